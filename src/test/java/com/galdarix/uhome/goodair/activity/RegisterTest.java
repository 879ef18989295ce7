/*
 * Drives the registration screen against CloudServer. Setup resets the server state, opens the
 * activity and waits until the public key and a first captcha have arrived, so each test starts
 * from a fresh captcha. The first test asks for an emailed code and fills every field from the
 * captcha and code the server recorded, then expects the account to exist and login to open. The
 * second expects a lowercase-only password to be refused with a toast and no account created.
 */
package com.galdarix.uhome.goodair.activity;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {

    private RegisterActivity register;

    @Before
    public void openRegister() throws Exception {
        // Resetting first makes lastCaptcha and lastVerificationCode reflect only requests made by
        // this test's activity.
        CloudServer.reset();
        // as the consent page opens it once the user agreed
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.awaitCloudKey();
        // The captcha must exist before it can be typed; the tests read it back from the server
        // state instead of from the image.
        await(() -> CloudServer.state().lastCaptcha() != null);
    }

    @Test
    public void registeringWithTheEmailedCodeCreatesTheAccountAndOpensLogin() throws Exception {
        Ui.type(register, R.id.account, "bob@mail.test");
        Ui.type(register, R.id.password, "Secret123");
        register.findViewById(R.id.count_down).performClick();
        // Waiting for the server's record of the code ensures the send request completed before
        // the code is read back below.
        await(() -> CloudServer.state().lastVerificationCode("bob@mail.test") != null);
        assertFalse(register.findViewById(R.id.count_down).isEnabled());

        Ui.type(register, R.id.register_captcha, CloudServer.state().lastCaptcha());
        Ui.type(register, R.id.email_verification_code, CloudServer.state().lastVerificationCode("bob@mail.test"));
        register.findViewById(R.id.cb_agree_private).performClick();
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        register.findViewById(R.id.btn_register).performClick();
        await(() -> register.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertNotNull(CloudServer.state().account("bob@mail.test"));
    }

    @Test
    public void aPasswordWithoutAnUpperCaseLetterIsRefusedBeforeSending() {
        Ui.type(register, R.id.account, "bob@mail.test");
        Ui.type(register, R.id.password, "secret12");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.psw_too_simple), ShadowToast.getTextOfLatestToast());
        // A null account shows the refusal happened on the device, before any register request
        // reached the server.
        assertNull(CloudServer.state().account("bob@mail.test"));
    }
}
