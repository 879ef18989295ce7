/*
 * init reports cloud state 1 and a reconnect with from 8 at once, whatever its arguments; added
 * devices get a key hashed from device id and type id, and all other calls return 0, at most
 * logging, so nothing reaches a simulated device or comes back to the app.
 */
package standin.core;

import com.galdarix.uhome.smart.service.SmartDeviceNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device side of the native core {@code all-in-one} (SmartDeviceNative, mid 7),
 * which lets the app act as a device: init reaches the cloud (dev_cloud_state_cb,
 * server_reconnect_suc with from 8), added devices get a key, reports and responses are taken and
 * logged in {@link SimCore#requests()}.
 */
@Implements(value = SmartDeviceNative.class, isInAndroidSdk = false)
public class ShadowSmartDeviceNative {

    /** "from" of messages the native side sends itself (3 is the Java noumenon loop). */
    private static final int FROM_NATIVE = 8;

    @RealObject
    private SmartDeviceNative real;

    @Implementation
    protected int init(String path, int mode, String appId, String appKey) {
        SimCore.log("smartInit " + mode + " " + appId);
        SimCore.send(real, "dev_cloud_state_cb", SimCore.obj("state", 1, "from", FROM_NATIVE));
        SimCore.send(real, "server_reconnect_suc", SimCore.obj("from", FROM_NATIVE));
        return 0;
    }

    @Implementation
    protected String addDevice(String devId, String typeId, String typeName, String version, String extra) {
        SimCore.log("smartAddDevice " + devId + " " + typeId);
        return SimCore.bindKey(devId, typeId);
    }

    @Implementation
    protected String addAuthDevice(String devId, String typeId, String typeName, String version, String extra) {
        SimCore.log("smartAddAuthDevice " + devId + " " + typeId);
        return SimCore.bindKey(devId, typeId);
    }

    @Implementation
    protected int delDevice(String devId) {
        SimCore.log("smartDelDevice " + devId);
        return 0;
    }

    @Implementation
    protected int reportStatus(String devId, String pairsJson) {
        SimCore.log("smartReportStatus " + devId + " " + pairsJson);
        return 0;
    }

    @Implementation
    protected int reportAlarm(String devId, String pairsJson) {
        SimCore.log("smartReportAlarm " + devId + " " + pairsJson);
        return 0;
    }

    @Implementation
    protected int reportBigData(String devId, String type, String data, int len) {
        SimCore.log("smartReportBigData " + devId + " " + type + " " + data);
        return 0;
    }

    @Implementation
    protected int businessUp(String devId, String type, byte[] data, int len) {
        SimCore.log("smartBusinessUp " + devId + " " + type + " " + len);
        return 0;
    }

    @Implementation
    protected int readRsp(String devId, int sn, String value, int errNo) {
        SimCore.log("smartReadRsp " + devId + " " + sn + " " + value + " " + errNo);
        return 0;
    }

    @Implementation
    protected int writeRsp(String devId, int sn, int errNo) {
        SimCore.log("smartWriteRsp " + devId + " " + sn + " " + errNo);
        return 0;
    }

    @Implementation
    protected int opRsp(String devId, int sn, String resultJson, int errNo) {
        SimCore.log("smartOpRsp " + devId + " " + sn + " " + resultJson + " " + errNo);
        return 0;
    }

    @Implementation
    protected int bindWindow(String devId, String sn) {
        SimCore.log("smartBindWindow " + devId + " " + sn);
        return 0;
    }

    @Implementation
    protected int refreshMdns() {
        return 0;
    }

    @Implementation
    protected int restartDevGW() {
        return 0;
    }

    @Implementation
    protected int release() {
        SimCore.log("smartRelease");
        return 0;
    }
}
