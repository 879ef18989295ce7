/*
 * Checks the privacy-consent page on both of its entry routes: the log-in screen's sign-up link,
 * and a log-in for an account whose privacyVersion in CloudServer is empty. Agreeing leads on to
 * registration or to home, while disagreeing finishes the page and kills the process.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;

import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentTest extends AppTestBase {

    /** The consent page as the log-in screen's sign-up link opens it. */
    private PrivacyAgreementWebActivity openFromSignUp() {
        // Builds the log-in screen, taps sign-up and builds the consent page from the Intent that
        // tap started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_sign).performClick();
        Intent consent = nextStarted(login);
        return Robolectric.buildActivity(PrivacyAgreementWebActivity.class, consent).setup().get();
    }

    @Test
    public void signUpShowsTheBundledConsentPageAndAgreeingOpensRegistration() throws Exception {
        PrivacyAgreementWebActivity page = openFromSignUp();
        assertEquals(page.getString(R.string.privary_statement_title1),
                ((TextView) page.findViewById(R.id.action_title)).getText().toString());
        // The WebView shadow records the last loaded URL; the part after the asset prefix is then
        // opened to show that the bundled page exists and is not empty.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy/agreement_tip_en.html", url);
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() >= 0);
        }

        page.findViewById(R.id.agree).performClick();
        // On this route, agreeing opens registration and finishes the consent page.
        assertEquals(RegisterActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLoginBeforeThePolicyWasAcceptedAsksForConsentAndAgreeingLogsIn() throws Exception {
        CloudServer.reset();
        CloudState.Account cat = CloudServer.state().addAccount("cat@mail.test", "Secret123");
        // An empty privacyVersion stops the log-in at consent, so no token is stored until the
        // user agrees.
        cat.privacyVersion = "";
        Intent consent = nextStarted(Ui.logIn("cat@mail.test", "Secret123"));
        assertEquals(PrivacyAgreementWebActivity.class.getName(), consent.getComponent().getClassName());
        assertEquals("", PreferenceConstant.getUserToken());

        PrivacyAgreementWebActivity page = Robolectric.buildActivity(PrivacyAgreementWebActivity.class, consent)
                .setup().get();
        page.findViewById(R.id.agree).performClick();
        // Agreeing finishes the log-in later, so the test waits for the next started screen; the
        // account then holds V1.0.0 and the stored user id matches.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertEquals("V1.0.0", cat.privacyVersion);
        assertEquals(cat.userId, PreferenceConstant.getUserId());
    }

    @Test
    public void decliningConsentEndsTheApp() {
        PrivacyAgreementWebActivity page = openFromSignUp();
        // Back is ignored here: the page keeps running, so only the two buttons leave it.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.disagree).performClick();
        assertTrue(page.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
