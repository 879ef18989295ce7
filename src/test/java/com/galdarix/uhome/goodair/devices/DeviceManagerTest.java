package com.galdarix.uhome.goodair.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.text.TextUtils;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.DeviceWarn;
import com.galdarix.uhome.goodair.activity.HandleMessagePushDialog;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.DeviceListManager;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.result.BaseBResult;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.callback.ConfigCallback;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMCModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.AMPWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.firmwareupdate.FirmwareUpdateManager;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.usdk.USdkHelper;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.core.SimCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs through DeviceManager and the device classes, on the cloud and core stand-ins. */
public class DeviceManagerTest extends AppTestBase {

    private Context app;
    private DeviceManager dm;

    @Before
    public void logInOnHomeWifi() throws Exception {
        SimCore.reset();
        CloudServer.reset();
        app = RuntimeEnvironment.getApplication();
        String email = "dm" + System.nanoTime() + "@mail.example";
        CloudServer.state().addAccount(email, "Secret123");
        DataManager.instance().getBusinessRepository().login(email, "Secret123").subscribe();
        until(() -> !PreferenceConstant.getUserToken().isEmpty());
        // as the first screen does: the SDK starts, then Android reports the Wi-Fi and LAN search runs
        USdkHelper.startSdk(app, r -> { });
        until(() -> USdkHelper.sdkStarted);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> uSDKDeviceManager.getSingleInstance().getDevice(SimDevices.PURIFIER.mac) != null);
        dm = UserManager.getInstance(app).getAirUser().deviceManager;
    }

    @After
    public void logOut() {
        UserManager.getInstance(app).destroy();
    }

    @Test
    public void listsTheUsersDevicesFromTheCloudAndConnectsThem() throws Exception {
        List<UpDevice> devices = refresh();
        assertEquals(SimDevices.BOUND.size(), devices.size());
        assertTrue(dm.getDevice(SimDevices.CUBE.mac) instanceof AirMagicCubeDevice);
        assertTrue(dm.getDevice(SimDevices.PURIFIER.mac) instanceof MagicPurifierDevice);
        assertEquals(app.getResources().getStringArray(R.array.rooms)[0],
                dm.getDeviceRooms().get(0).getClassInfo().getName());
        // connected: each device's own state arrived
        for (UpDevice device : devices) {
            until(() -> device.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE);
        }
    }

    @Test
    public void writesPowerModeAndTemperatureOnTheAirConditionerAndReadsTheStateBack() throws Exception {
        AcDeviceV218 ac = connected(SimDevices.AC);
        ac.execCommand(app, new BasicCommand("POWER", "OFF"), ok());
        until(() -> ac.getPowerSwitch() == DeviceSwitchEnum.OFF);
        ac.execCommand(app, new BasicCommand("MODE", "HEATING"), ok());
        until(() -> ac.getMode() == ACModeEnum.HEATING);
        ac.execCommand(app, new BasicCommand("TEMPERATURE", "23"), ok());
        until(() -> ac.getTemperature() == 23f);
        assertEquals("302004", SimCore.attr(SimDevices.AC.mac, "202005"));
        assertEquals("23", SimCore.attr(SimDevices.AC.mac, "202003"));
        ac.execCommand(app, new BasicCommand("POWER", "ON"), ok());
        until(() -> ac.getPowerSwitch() == DeviceSwitchEnum.ON);
        assertEquals("", SimCore.attr(SimDevices.AC.mac, "202001"));
    }

    @Test
    public void commandsTheMagicCubeAndThePurifier() throws Exception {
        AirMagicCubeDevice cube = connected(SimDevices.CUBE);
        MagicPurifierDevice purifier = connected(SimDevices.PURIFIER);
        cube.execCommand(new BasicCommand("MODE", "PURIFY"), ok());
        purifier.execCommand(new BasicCommand("WIND", "LOW"), ok());
        until(() -> cube.getMode() == AMCModeEnum.PURIFY && purifier.getWind() == AMPWindEnum.LOW);
        assertEquals("321001", SimCore.attr(SimDevices.CUBE.mac, "221003"));
        assertEquals("321002", SimCore.attr(SimDevices.PURIFIER.mac, "221004"));
        purifier.execCommand(new BasicCommand("POWER", "OFF"), ok());
        until(() -> purifier.getDeviceStatus() == UpDeviceStatusEnu.STANDBY);
    }

    @Test
    public void anArrivingAlarmIsDecodedKeptWithTheDeviceAndStoredForTheUser() throws Exception {
        AcDeviceV218 ac = connected(SimDevices.AC);
        // the home list follows the devices
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new DeviceListManager(home).updateRoomListFromDeviceRoomList(dm.getDeviceRooms());
        SimCore.raiseAlarm(SimDevices.AC.mac, "502001");
        until(() -> ac.getDeviceStatus() == UpDeviceStatusEnu.ALARM);
        AirDeviceAlarmInfo alarm = dm.getAllDeviceAlarm().get(SimDevices.AC.mac).get(0);
        assertEquals("502001", alarm.getAlarmCode());
        String text = app.getString(R.string.ac_alarm_desc_502002);
        assertEquals(text, alarm.getAlarmDesc());
        DeviceWarn warn = DataBaseManager.getInstance(app).getDeviceWarns(PreferenceConstant.getUserId()).get(0);
        assertEquals(text, warn.getWarnString());
        Intent dialog = shadowOf(home).getNextStartedActivity();
        assertEquals(HandleMessagePushDialog.TYPE_ALARM, dialog.getIntExtra(HandleMessagePushDialog.KEY_TYPE, -1));
    }

    @Test
    public void smartLinkConfiguresTheNewDeviceThenBindsIt() throws Exception {
        refresh();
        List<uSDKDevice> found = configure(cb -> dm.configDevice("SimHome", "Secret123", 60, cb));
        assertEquals(SimDevices.NEW_AC.mac, found.get(0).getDeviceId());
        bind(found);
        assertEquals(PreferenceConstant.getUserId(), CloudServer.state().owner(SimDevices.NEW_AC.mac).userId);
    }

    @Test
    public void softApConfiguresTheNewDeviceThenBindsIt() throws Exception {
        refresh();
        // success is found by the check five ticks before the end
        List<uSDKDevice> found = configure(cb -> dm.softApConfig(null, "SimHome", "Secret123", 7, cb));
        assertEquals(SimDevices.NEW_AC.mac, found.get(0).getDeviceId());
        bind(found);
        assertEquals(PreferenceConstant.getUserId(), CloudServer.state().owner(SimDevices.NEW_AC.mac).userId);
    }

    @Test
    public void groupCommandSwitchesTheAirConditionerOnWithModeTemperatureAndWind() throws Exception {
        AcDeviceV218 ac = connected(SimDevices.AC);
        ac.execCommand(app, new BasicCommand("POWER", "OFF"), ok());
        until(() -> ac.getPowerSwitch() == DeviceSwitchEnum.OFF);
        ac.execCommand(ac.getGroupName(), Arrays.<Command>asList(new BasicCommand("GROUP_POWER", "ON"),
                new BasicCommand("MODE", "BLOWING"), new BasicCommand("GROUP_TEMPERATURE", "22"),
                new BasicCommand("WIND", "HIGH")), ok());
        until(() -> ac.getPowerSwitch() == DeviceSwitchEnum.ON && ac.getMode() == ACModeEnum.BLOWING);
        assertEquals(ACWindEnum.HIGH, ac.getWind());
        assertEquals(22f, ac.getTemperature(), 0f);
    }

    @Test
    public void movesADeviceToAnotherCityByItsId() throws Exception {
        refresh();
        List<Object> got = new ArrayList<>();
        dm.modifyDeviceInfo(PreferenceConstant.getUserId(), dm.getDevice(SimDevices.CUBE.mac).getId(), null,
                new UpCloudDeviceLocation("2.1", "41.3", "200000017"), callback(got));
        until(() -> !got.isEmpty());
        assertEquals("00000", ((BaseBResult) got.get(0)).getRetCode());
        assertEquals("200000017", CloudServer.state().owner(SimDevices.CUBE.mac).devices.get(SimDevices.CUBE.mac).cityId);
    }

    @Test
    public void firmwareCheckOffersAnUpdateForAnOldAirConditionerOnTheLan() throws Exception {
        AcDeviceV218 ac = connected(SimDevices.AC);
        until(() -> ac.getNetType() == UpSdkDeviceNetTypeConst.LOCAL || !TextUtils.isEmpty(ac.getLocalIp()));
        assertTrue(FirmwareUpdateManager.checkIfNeedUpdate(app, ac));
    }

    @SuppressWarnings("unchecked")
    private <T extends UpDevice> T connected(SimDevices.Entry entry) throws Exception {
        refresh();
        UpDevice device = dm.getDevice(entry.mac);
        until(() -> device.getDeviceStatus() != UpDeviceStatusEnu.OFFLINE);
        return (T) device;
    }

    private static UpExecOperationResultCallBack ok() {
        return result -> assertEquals(UpDeviceError.OK, result.getError());
    }

    private List<uSDKDevice> configure(java.util.function.Consumer<ConfigCallback> start) throws Exception {
        List<List<uSDKDevice>> got = new ArrayList<>();
        start.accept(new ConfigCallback() {
            @Override
            public void onFailure(UpDeviceResult result) {
                throw new AssertionError(result);
            }

            @Override
            public void onProgress(int currentCount) {
            }

            @Override
            public void onSuccess(List<uSDKDevice> devices) {
                got.add(devices);
            }
        });
        until(() -> !got.isEmpty());
        return got.get(0);
    }

    private void bind(List<uSDKDevice> devices) throws Exception {
        List<Object> got = new ArrayList<>();
        dm.bindDevice(PreferenceConstant.getUserId(), new ClassInfo("", "defaultRoom0", CloudState.HOME_CITY),
                new UpCloudDeviceLocation("", "", CloudState.HOME_CITY), devices, 1, callback(got));
        until(() -> !got.isEmpty());
        assertEquals("00000", ((BaseBResult) got.get(0)).getRetCode());
    }

    private static IUiCallback<BaseBResult> callback(List<Object> got) {
        return new IUiCallback<BaseBResult>() {
            @Override
            public void onSuccess(BaseBResult response) {
                got.add(response);
            }

            @Override
            public void onFailure(BaseException error) {
                got.add(error);
            }
        };
    }

    private List<UpDevice> refresh() throws Exception {
        List<List<UpDevice>> got = new ArrayList<>();
        dm.refreshUserDevice(PreferenceConstant.getUserId(), new IUiCallback<List<UpDevice>>() {
            @Override
            public void onSuccess(List<UpDevice> response) {
                got.add(response);
            }

            @Override
            public void onFailure(BaseException error) {
                throw new AssertionError(error);
            }
        });
        until(() -> !got.isEmpty());
        return got.get(0);
    }

    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertTrue("condition not reached", done.call());
    }
}
