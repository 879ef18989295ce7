/*
 * Checks that Facebook and Twitter sign-in each log the user in. The helper taps the provider's
 * button, checks the action of the sign-in intent, answers it with RESULT_OK and the given extras,
 * and waits until home opens. Each test then expects the stored user id to belong to the
 * CloudServer account keyed by a numeric prefix plus the provider's user id, and the stored
 * third-party name to be the provider's display name.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Facebook and Twitter sign-in: the test answers the stand-ins' sign-in screens as the user would. */
public class ThirdPartyLoginTest extends AppTestBase {

    private void signInAnswered(LoginActivity login, int viewId, String action, Intent answer) throws Exception {
        login.findViewById(viewId).performClick();
        // The for-result record keeps the intent that receiveResult needs to route the answer back
        // to the login screen.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(action, nextStarted(login).getAction());
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        // Peeking waits without consuming, so the home intent is still there for nextStarted.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void facebookSignInLogsInAsAFacebookAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInAnswered(login, R.id.facebook, LoginManager.ACTION_LOGIN, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-42").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_NAME, "Ann Fb"));
        // The account key is "5001:" followed by the Facebook user id given in the answer.
        assertEquals(CloudServer.state().account("5001:fb-42").userId, PreferenceConstant.getUserId());
        assertEquals("Ann Fb", PreferenceConstant.getThirdPartLoginName());
    }

    @Test
    public void twitterSignInLogsInAsATwitterAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInAnswered(login, R.id.twitter, TwitterAuthClient.ACTION_AUTHORIZE, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, 77L).putExtra(TwitterAuthClient.EXTRA_SCREEN_NAME, "ann_tw")
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token").putExtra(TwitterAuthClient.EXTRA_TOKEN_SECRET, "tw-secret"));
        // Twitter's numeric user id 77 appears as "5002:77", under a different prefix from
        // Facebook's.
        assertEquals(CloudServer.state().account("5002:77").userId, PreferenceConstant.getUserId());
        assertEquals("ann_tw", PreferenceConstant.getThirdPartLoginName());
    }
}
