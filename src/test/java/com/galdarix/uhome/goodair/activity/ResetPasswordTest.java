/*
 * Walks the forgot-password path from the login screen's help link to a new password stored on the
 * server account. A first attempt uses a verification code that cannot match and expects the
 * verification_error toast with no activity started. The user then taps the captcha image for a
 * new captcha, and a second attempt with the real code finishes the screen, returns to login and
 * changes the account's password.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ResetPasswordTest extends AppTestBase {

    @Test
    public void aNewPasswordIsSetWithTheEmailedCodeFromTheLoginScreensHelpLink() throws Exception {
        CloudServer.reset();
        CloudState.Account ann = CloudServer.state().addAccount("ann@mail.test", "Secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(login, R.id.account, "ann@mail.test");
        login.findViewById(R.id.tv_help).performClick();
        // The help link's intent, carrying the typed email, is the one ForgetPasswordActivity is
        // built from.
        Intent help = nextStarted(login);
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, help).setup().get();
        Ui.awaitCloudKey();
        await(() -> CloudServer.state().lastCaptcha() != null);

        reset.findViewById(R.id.count_down).performClick();
        await(() -> CloudServer.state().lastVerificationCode("ann@mail.test") != null);
        Ui.type(reset, R.id.password, "Better456");
        Ui.type(reset, R.id.forget_pwd_captcha, CloudServer.state().lastCaptcha());
        // Picks whichever of two six-digit strings differs from the emailed code: if the server
        // sent 000000 the test types 111111, otherwise 000000, so this attempt cannot pass
        // verification.
        Ui.type(reset, R.id.email_verification_code, "000000".equals(CloudServer.state()
                .lastVerificationCode("ann@mail.test")) ? "111111" : "000000");
        reset.findViewById(R.id.btn_send).performClick();
        // The second condition skips a toast that names the email and waits for the toast
        // answering the send.
        await(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().contains("ann@mail.test"));
        assertEquals(reset.getString(R.string.verification_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(reset));

        // a captcha counts once: the user taps the image for a new one
        reset.findViewById(R.id.iv_forget_pwd_captcha).performClick();
        // Two captcha requests are expected: the one made when the screen opened and the one from
        // tapping the image.
        await(() -> CloudServer.state().requests().stream().filter(r -> r.endsWith("/captcha")).count() == 2);
        Ui.type(reset, R.id.forget_pwd_captcha, CloudServer.state().lastCaptcha());
        Ui.type(reset, R.id.email_verification_code, CloudServer.state().lastVerificationCode("ann@mail.test"));
        reset.findViewById(R.id.btn_send).performClick();
        await(() -> reset.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        assertEquals("Better456", ann.password);
    }
}
