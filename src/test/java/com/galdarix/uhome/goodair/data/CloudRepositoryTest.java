/*
 * Calls the data layer's repositories directly against CloudServer, without any screen. Login
 * stores a token and user id, and the device-list and user-info calls of two different
 * repositories are both answered using that token. Logout clears the token, after which calls fail
 * with the token_invalid message and a login intent is started. The encrypted login returns a
 * result code, after which acceptUserPrivacy records a version on the account, and a wrong
 * password gives the login-error message. The static await helper turns each Observable into a
 * blocking call for the test.
 */
package com.galdarix.uhome.goodair.data;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoBean;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.secure.RSAHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The repositories against the cloud stand-in: signed requests, the token's way, error results. */
public class CloudRepositoryTest extends AppTestBase {

    /** Subscribes and waits until the observable ends: "done", or the error. */
    static <T> Object await(Observable<T> observable, List<T> into) {
        // A one-slot array is used because lambdas can only capture effectively final locals; the
        // slot ends up holding the Throwable or "done".
        final Object[] end = new Object[1];
        // onNext items go into the caller's list, and whichever of error or completion comes first
        // fills the slot the wait polls.
        observable.subscribe(into::add, e -> end[0] = e, () -> end[0] = "done");
        await(() -> end[0] != null);
        // If the wait returns without an end event, this fails with "no answer" instead of
        // returning null.
        assertNotNull("no answer", end[0]);
        return end[0];
    }

    @Test
    public void loginStoresTheTokenThatSignedCallsOnEveryServiceCarry() {
        CloudState.Account account = CloudServer.state().addAccount("ann@mail.example", "Secret123");
        DataManager data = DataManager.instance();

        assertEquals("done", await(data.getBusinessRepository().login("ann@mail.example", "Secret123"), new ArrayList<>()));
        // The token saved in preferences must resolve on the server to the very same account
        // object.
        assertSame(account, CloudServer.state().accountByToken(PreferenceConstant.getUserToken()));
        assertEquals(account.userId, PreferenceConstant.getUserId());

        // the device service (business client, "/uds/" rule) lists the account's devices
        List<DevicesInfoListResult> list = new ArrayList<>();
        assertEquals("done", await(data.getBusinessRepository().refreshDeviceListNew(), list));
        List<String> macs = new ArrayList<>();
        for (DevicesInfoBean device : list.get(0).getDeviceinfos()) {
            macs.add(device.getDeviceId());
        }
        // Expects the four SimDevices in exactly this order, even though the account was added
        // with only an email and a password.
        assertEquals(List.of(SimDevices.AC.mac, SimDevices.CUBE.mac, SimDevices.PURIFIER.mac, SimDevices.AC_218S_NEW.mac), macs);
        // the account service (GDPR client) knows the user by the same token
        List<UserInfoUwsResult> user = new ArrayList<>();
        assertEquals("done", await(data.getmGdprRepository().getUserInfoUws(), user));
        assertEquals(account.userId, user.get(0).getUserId());
    }

    @Test
    public void loggedOutTokenIsRefusedAndSendsTheUserToLogin() {
        CloudServer.state().addAccount("bob@mail.example", "Secret123");
        DataManager data = DataManager.instance();
        await(data.getBusinessRepository().login("bob@mail.example", "Secret123"), new ArrayList<>());
        String token = PreferenceConstant.getUserToken();

        assertEquals("done", await(data.getCommonRepository().logout(), new ArrayList<>()));
        // Logout leaves an empty string as the stored token, and the server no longer resolves the
        // old one.
        assertEquals("", PreferenceConstant.getUserToken());
        assertNull(CloudServer.state().accountByToken(token));

        // With the token cleared, the call ends in an error instead of completing, and its
        // Throwable maps to the token_invalid text.
        Object error = await(data.getmGdprRepository().getUserInfoUws(), new ArrayList<>());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_invalid),
                ManagerError.getErrorInfo(RuntimeEnvironment.getApplication(), (Throwable) error));
        // Besides the error, the app starts an activity with the login action, sending the user
        // back to login.
        assertEquals("com.haieruhom.internationanl.ACTION.login",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void encryptedLoginAsksForThePrivacyAgreementUntilItIsAccepted() {
        CloudState.Account account = CloudServer.state().addAccount("cem@mail.example", "Secret123");
        account.privacyVersion = "";
        DataManager data = DataManager.instance();
        RSAHelper rsa = RSAHelper.getRSAHelper();
        // The wait treats an encode result equal to its input as "key not loaded yet"; any other
        // output means encryption is ready.
        await(() -> !rsa.encode("x").equals("x"));   // the key DataManager.init asked for

        List<LoginUwsResult> login = new ArrayList<>();
        assertEquals("done", await(data.getmGdprRepository().loginUws(rsa.encode("cem@mail.example"),
                rsa.encode("Secret123"), ""), login));
        // The test expects retCode "00001" here, and uses this result's access token for the
        // privacy call that follows.
        assertEquals("00001", login.get(0).getRetCode());
        // Acceptance is sent with the access token from the login answer, not with the token
        // stored in preferences.
        assertEquals("done", await(data.getmGdprRepository().acceptUserPrivacy("V1.0.0", login.get(0).getAccessToken()),
                new ArrayList<>()));
        assertEquals("V1.0.0", account.privacyVersion);
        // a wrong password is an error result the login screen shows
        Object error = await(data.getmGdprRepository().loginUws(rsa.encode("cem@mail.example"), rsa.encode("nope"), ""),
                new ArrayList<>());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_login_pass_user_error),
                ManagerError.getErrorInfo(RuntimeEnvironment.getApplication(), (Throwable) error));
    }
}
