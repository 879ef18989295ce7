/*
 * Drives the account-ending flows end to end: each test starts from a reset CloudServer holding
 * one account, logs in through the UI, opens the system settings screen, clicks through logout or
 * deletion, then checks the screen started next along with the cloud and stored-token state.
 * Deletion runs from settings to the declaration screen, to the email-code screen, to a dialog
 * fragment tagged cancellation. openVerification and confirmDeletion share this path between
 * tests, and the verification field carries the code screen's controller from openVerification to
 * the rotation test.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.ui.login.VerifyEmailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out and delete the account from the system settings the drawer opens. */
public class AccountEndTest extends AppTestBase {

    /**
     * The account created in setup, compared against what the cloud maps the session token to.
     */
    private CloudState.Account ann;
    private SystemSettingsActivity settings;
    /**
     * Set by openVerification and kept so a test can recreate the code screen.
     */
    private ActivityController<VerifyEmailActivity> verification;

    @Before
    public void logInAndOpenSettings() throws Exception {
        // Resets the shared CloudServer so earlier tests' accounts, sessions and codes do not leak
        // in; the server itself is started once in AppTestBase.
        CloudServer.reset();
        ann = CloudServer.state().addAccount("ann@mail.test", "Secret123");
        // Login must land on HomeActivity, so a failed login stops the test here rather than later
        // in settings.
        assertEquals(HomeActivity.class.getName(), nextStarted(Ui.logIn("ann@mail.test", "Secret123"))
                .getComponent().getClassName());
        // Built directly with no intent; the tests only need its buttons.
        settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensLogin() throws Exception {
        // Captured before logout because the preference is emptied afterwards and the cloud lookup
        // still needs the old value.
        String token = PreferenceConstant.getUserToken();
        assertEquals(ann, CloudServer.state().accountByToken(token));
        settings.findViewById(R.id.logout_btn).performClick();
        Ui.answerDialog(settings.getString(R.string.btn_str_yes));
        // Logout completes asynchronously; await advances the main looper until some activity
        // start is queued, and it peeks so that nextStarted can still consume that start.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        // An empty string, not null, marks the cleared token.
        assertEquals("", PreferenceConstant.getUserToken());
        // The cloud no longer maps the old token to ann, so the session ended on the server and
        // not only locally.
        assertNull(CloudServer.state().accountByToken(token));
        assertTrue(settings.findViewById(R.id.logout_btn).getVisibility() != View.VISIBLE);
    }

    /** Settings, cancellation, the declaration's yes: the code screen, once the code was mailed. */
    private VerifyEmailActivity openVerification() throws Exception {
        settings.findViewById(R.id.cancellation).performClick();
        // The cancellation click queues the declaration screen's start; nextStarted consumes it,
        // and the activity is built with that same intent.
        DeclareActivity declare = Robolectric.buildActivity(DeclareActivity.class, nextStarted(settings)).setup().get();
        Ui.click(declare.getWindow().getDecorView(), declare.getString(R.string.btn_str_yes));
        Intent verify = nextStarted(declare);
        // The code screen must be addressed to ann, whose email is passed as the email extra.
        assertEquals("ann@mail.test", verify.getStringExtra("email"));
        // Keeps the controller from setup() rather than only the activity, so
        // theConfirmationStaysWhenTheScreenTurns can recreate it.
        verification = Robolectric.buildActivity(VerifyEmailActivity.class, verify).setup();
        VerifyEmailActivity verifying = verification.get();
        // Waits until the cloud has recorded a code for this address, so the later lookup of the
        // code does not return null.
        await(() -> CloudServer.state().lastVerificationCode("ann@mail.test") != null);
        return verifying;
    }

    private void confirmDeletion(VerifyEmailActivity verifying) throws Exception {
        Ui.type(verifying, R.id.code_edit, CloudServer.state().lastVerificationCode("ann@mail.test"));
        verifying.findViewById(R.id.verify_btn).performClick();
        // A short idle lets the verify result post the dialog fragment before it is looked up by
        // tag.
        idle(10);
        // A null result here means the confirmation never showed; the cast is needed because
        // findFragmentByTag returns a plain Fragment.
        DialogFragment confirm = (DialogFragment) verifying.getSupportFragmentManager().findFragmentByTag("cancellation");
        confirm.getDialog().findViewById(R.id.btn_yes).performClick();
        // Deletion ends with a screen start, so waiting for that start also waits for the cloud's
        // answer.
        await(() -> shadowOf(verifying).peekNextStartedActivity() != null);
    }

    @Test
    public void deletingTheAccountWithTheEmailedCodeRemovesIt() throws Exception {
        VerifyEmailActivity verifying = openVerification();
        confirmDeletion(verifying);
        // The code screen finishes itself as it hands over to the next screen.
        assertTrue(verifying.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(verifying).getComponent().getClassName());
        // account returns null once the cloud has removed the account.
        assertNull(CloudServer.state().account("ann@mail.test"));
        // The stored token is emptied as on logout.
        assertEquals("", PreferenceConstant.getUserToken());
    }

    @Test
    public void theConfirmationStaysWhenTheScreenTurns() throws Exception {
        VerifyEmailActivity verifying = openVerification();
        Ui.type(verifying, R.id.code_edit, CloudServer.state().lastVerificationCode("ann@mail.test"));
        verifying.findViewById(R.id.verify_btn).performClick();
        idle(10);
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // fragment has to come back from saved state.
        VerifyEmailActivity turned = verification.recreate().get();
        assertNotNull(turned.getSupportFragmentManager().findFragmentByTag("cancellation"));
    }

    @Test
    public void aSessionTheCloudForgotOpensTheLoginScreenThroughItsAction() throws Exception {
        // the cloud forgets every session; the account itself is there again
        CloudServer.reset();
        // Re-adding the account lets the code still be mailed, while the token the app holds from
        // the earlier login is no longer known to the cloud.
        CloudServer.state().addAccount("ann@mail.test", "Secret123");
        VerifyEmailActivity verifying = openVerification();
        confirmDeletion(verifying);
        // The cloud refuses the deletion for the unknown token, and the app shows this as the
        // token_invalid toast.
        assertEquals(verifying.getString(R.string.token_invalid), ShadowToast.getTextOfLatestToast());
        // The next start is resolved through the package manager because the intent may name an
        // action instead of a component, and it must resolve to LoginActivity.
        ResolveInfo login = verifying.getPackageManager().resolveActivity(nextStarted(verifying), 0);
        assertEquals(LoginActivity.class.getName(), login.activityInfo.name);
        // The account survives because the deletion was refused.
        assertNotNull(CloudServer.state().account("ann@mail.test"));
    }
}
