/*
 * Logs in through the log-in screen's fields, agreement box and button, against one account added
 * to CloudServer before each test. A correct password stores the user and starts home. A wrong
 * password keeps the stored user id at "0" and starts nothing, and an invalid email sends no
 * log-in request.
 */
package com.galdarix.uhome.goodair.activity;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private CloudState.Account ann;
    private LoginActivity login;

    @Before
    public void addAccount() {
        // Resetting first means each test sees only this one account.
        CloudServer.reset();
        ann = CloudServer.state().addAccount("ann@mail.test", "Secret123");
    }

    private void openLogin() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ui.awaitCloudKey is waited on before any field is typed.
        Ui.awaitCloudKey();
    }

    private void logIn(String account, String password) {
        Ui.type(login, R.id.account, account);
        Ui.type(login, R.id.password, password);
        // Clicks the agreement box each time before the button; the log-in is only tried with it
        // clicked.
        login.findViewById(R.id.cb_agree_private).performClick();
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emailAndPasswordLogInAndOpenHome() throws Exception {
        login = Ui.logIn("ann@mail.test", "Secret123");
        assertEquals(ann.userId, PreferenceConstant.getUserId());
        assertEquals("ann@mail.test", PreferenceConstant.getUserName());
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
        openLogin();
        logIn("ann@mail.test", "Wrong1234");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.string_login_pass_user_error), ShadowToast.getTextOfLatestToast());
        assertEquals("0", PreferenceConstant.getUserId());
        assertNull(nextStarted(login));
    }

    @Test
    public void anEmptyOrInvalidFieldSendsNothing() throws Exception {
        openLogin();
        Ui.type(login, R.id.account, "ann@mail.test");
        // With only the account typed and the password empty, the button stays disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        logIn("ann", "Secret123");
        // "ann" is not an email, so a toast refuses it and the button is enabled again for another
        // try.
        assertEquals(login.getString(R.string.string_invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        // No request containing the email log-in path reached CloudServer.
        assertFalse(CloudServer.state().requests().toString().contains("loginEmailAcounnt"));
    }
}
