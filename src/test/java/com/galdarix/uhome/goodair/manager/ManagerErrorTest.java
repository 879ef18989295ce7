/*
 * Maps server error codes and transport failures to the message strings the screens show, and
 * checks their side effects. Token codes start the login activity. B00010 makes the app fetch the
 * public key again from the simulated cloud. Every call goes through ManagerError.getErrorInfo
 * with the application context. Robolectric shadows record any started activity and set the
 * network state.
 */
package com.galdarix.uhome.goodair.manager;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.data.source.remote.exception.NoneResponseException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server codes and failures the screens turn into messages, and their side effects. */
public class ManagerErrorTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private String info(String code) {
        // Only the code matters here; "server text" is never expected in any message.
        return ManagerError.getErrorInfo(app, new HttpException("server text", code));
    }

    @Test
    public void serverCodesMapToTheirMessagesAndOnlyTokenCodesOpenLogin() {
        assertEquals(app.getString(R.string.string_login_pass_user_error), info("D00002"));
        // A compound code such as "B22109-22109" maps to the same message as D00002.
        assertEquals(app.getString(R.string.string_login_pass_user_error), info("B22109-22109"));
        assertEquals(app.getString(R.string.captcha_error), info("D00015"));
        assertEquals(app.getString(R.string.net_timeout, "A00001"), info("A00001"));
        // An unknown code falls back to request_error with the code itself as the argument.
        assertEquals(app.getString(R.string.request_error, "X123"), info("X123"));
        // None of the codes above may start an activity; only the token codes below do.
        assertNull(shadowOf(app).getNextStartedActivity());

        for (String code : new String[]{"D00003", "D00004", "B00007-21015"}) {
            assertEquals(app.getString(R.string.token_invalid), info(code));
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals("com.haieruhom.internationanl.ACTION.login", login.getAction());
            // FLAG_ACTIVITY_NEW_TASK is required because the login activity is started from the
            // Application context, not from an activity.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void publicKeyErrorFetchesTheKeyAgain() {
        CloudServer.reset();
        assertEquals(app.getString(R.string.public_key_error), info("B00010"));
        // The key is fetched in the background, so the test waits for the request to show up in
        // the server log.
        await(() -> CloudServer.state().requests().contains("POST /uam/v2/mgr/getPublicKey"));
        assertTrue(CloudServer.state().requests().contains("POST /uam/v2/mgr/getPublicKey"));
    }

    @Test
    public void transportFailuresMapByKind() {
        ResponseBody body = ResponseBody.create(MediaType.parse("text/plain"), "");
        assertEquals(app.getString(R.string.request_error, "404"), ManagerError.getErrorInfo(app,
                new retrofit2.adapter.rxjava.HttpException(Response.error(404, body))));
        // A 503 is reported as 90012, not as 503, while a 404 keeps its own status.
        assertEquals(app.getString(R.string.request_error, "90012"), ManagerError.getErrorInfo(app,
                new retrofit2.adapter.rxjava.HttpException(Response.error(503, body))));
        assertEquals(app.getString(R.string.request_error, "90003"), ManagerError.getErrorInfo(app, new NoneResponseException()));
        assertEquals(app.getString(R.string.request_error, "90005"), ManagerError.getErrorInfo(app, new UnknownHostException("x")));
        // Must come last: with no active network, the same UnknownHostException gives net_no
        // instead of 90005.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.net_no), ManagerError.getErrorInfo(app, new UnknownHostException("x")));
    }
}
