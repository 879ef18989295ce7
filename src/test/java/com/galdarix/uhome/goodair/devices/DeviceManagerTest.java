/*
 * Moves a simulated device to another city through DeviceManager and checks the change on the
 * simulated cloud. The test logs in, starts the SDK and waits for it, then refreshes the user's
 * devices. These steps must come in that order, because getDevice only finds the cube after the
 * refresh. The modifyDeviceInfo call must come back with success code "00000", and the cloud must
 * then hold the new cityId for that MAC. Logging out after each test clears the UserManager
 * singleton.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.bean.result.BaseBResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.control.FromHome;
import com.galdarix.uhome.goodair.usdk.USdkHelper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.SimDevices;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;

/** What DeviceManager does that no screen test runs: a device's city changed by its cloud id. */
public class DeviceManagerTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // UserManager is a singleton, so a test that skipped destroy would leave the logged-in
        // user in place for the next test.
        UserManager.getInstance(app).destroy();
    }

    @Test
    public void movesADeviceToAnotherCityByItsId() throws Exception {
        FromHome.login();
        USdkHelper.startSdk(app, r -> { });
        await(() -> USdkHelper.sdkStarted);
        DeviceManager dm = UserManager.getInstance(app).getAirUser().deviceManager;
        List<List<UpDevice>> devices = new ArrayList<>();
        dm.refreshUserDevice(PreferenceConstant.getUserId(), callback(devices));
        // The first refresh result is what lets dm.getDevice find the cube by MAC below.
        await(() -> !devices.isEmpty());

        List<BaseBResult> got = new ArrayList<>();
        dm.modifyDeviceInfo(PreferenceConstant.getUserId(), dm.getDevice(SimDevices.CUBE.mac).getId(), null,
                new UpCloudDeviceLocation("2.1", "41.3", "200000017"), callback(got));
        await(() -> !got.isEmpty());
        assertEquals("00000", got.get(0).getRetCode());
        assertEquals("200000017", CloudServer.state().owner(SimDevices.CUBE.mac).devices.get(SimDevices.CUBE.mac).cityId);
    }

    /**
     * Collects each success into got so that await can poll it; a failure becomes an
     * AssertionError thrown on whatever thread delivers it.
     */
    private static <T> IUiCallback<T> callback(List<T> got) {
        return new IUiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                got.add(response);
            }

            @Override
            public void onFailure(BaseException error) {
                throw new AssertionError(error);
            }
        };
    }
}
