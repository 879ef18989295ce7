/*
 * Singleton that coordinates over-the-air firmware updates. checkIfNeedUpdate decides whether a
 * device is eligible. prepareToUpdate stores the main-thread handler and shows a confirm dialog.
 * Confirming calls executeUpdate, which shows a progress dialog and submits the job to
 * UpdateThreadPool. prepareToUpdate must run before executeUpdate, because the stored handler is
 * what gets passed to the job, the progress dialog and the error path. updateFinished closes the
 * progress dialog, and gateway checks are handed to the same pool.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.OnDialogFragmentClickListener;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.manager.RealmManager;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceNetTypeConst;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * 设备升级管理类
 * 
 */

public class FirmwareUpdateManager {
    private static final String TAG="FirmwareUpdateManager";

    private static final String SOFTWARE_VERSION_PREFIX="";
    private static final String HARDWARE_VERSION_PREFIX="";
    /**
     * Thresholds used by checkSoftwareVersion: a device qualifies only below version 1.2.3.
     */
    private static final int SOFTWARE_0_DIGIT = 1;
    private static final int SOFTWARE_1_DIGIT = 2;
    private static final int SOFTWARE_2_DIGIT =3;

    /**
     * Lazily created by getSingleInstance; holds the handler and progress dialog shared by every
     * caller.
     */
    private static FirmwareUpdateManager mFirmwareUpdateManager;
    private FirmWareUpdateMessageHandler mHandler;
    private FirmwareUpdateProgressDialogFragment mProgressDialogFragment;
    /**
     * Created in the private constructor, so there is one pool for the lifetime of the singleton.
     */
    private static UpdateThreadPool mUpdateThreadPool;

    private FirmwareUpdateManager() {
        mUpdateThreadPool=new UpdateThreadPool();
    }

    /**
     * 检测设备是否可以进行OTA升级
     * @param context 用于获取Realm实例
     * @param device  待检测设备
     * @return true if need， false if no need
     */
    public static boolean checkIfNeedUpdate(Context context,UpDevice device){
        // Only an AirConditionDevice can qualify; any other type, or null, returns false.
        if (device==null){
            return false;
        }
        if (device instanceof AirConditionDevice){
            AirConditionDevice airConditionDevice = (AirConditionDevice) device;
            String softWareVersion = airConditionDevice.getSoftwareVersion();
            if (TextUtils.isEmpty(softWareVersion)){
                return false;
            }
            // Devices at or above 1.2.3, or with a version that is not in three numeric parts, are
            // rejected here.
            if (!checkSoftwareVersion(softWareVersion)){
                return false;
            }
            UpCloudDeviceSmartLinkVersion version = device.getCloudDevice().getVersion().getSmartlink();
            // Without smartlink version data there is no hardware version to check, so the device
            // is treated as not needing an update.
            if (version == null){
                return false;
            }
            String hardWareVersion = version.getHardware();
            String localIp = airConditionDevice.getLocalIp();

            RealmManager realmManager = RealmManager.getRealmManager(context);
            Realm realm = realmManager.getRealmInstance();
            if (realm!=null){
                RealmResults<FirmwareGatewayRecord> result=realm.where(FirmwareGatewayRecord.class).equalTo("mac", device.getMac())
                        .findAll();
                if (result!=null && result.size()>0){
                    FirmwareGatewayRecord firmwareGatewayRecord=result.get(0);
                    if (firmwareGatewayRecord!=null){
                        String gateway = firmwareGatewayRecord.getGateway();
                        DeviceGateway.OVERSEA_GATEWAY.equals(gateway);
                    }

                }
            }
            // 必须要不在离线状态才行,并且同一个WIFI下才会出现红点
            if (!TextUtils.isEmpty(hardWareVersion) && hardWareVersion.startsWith(HARDWARE_VERSION_PREFIX)
                    && device.getDeviceStatus()!= UpDeviceStatusEnu.OFFLINE
                    && (UpSdkDeviceNetTypeConst.LOCAL.equals(device.getNetType()) || !TextUtils.isEmpty(localIp))){
                // Reached only if the hardware version is non-empty and has the prefix, the device
                // is not OFFLINE, and it is either on the local net type or has a known local IP.
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 检测软件版本是否可以进行更新
     * @param version  软件版本
     * @return  true 如果版本号小于1.2.3，false 如果版本号等于或者大于1.2.3
     */
    private static boolean checkSoftwareVersion(String version) {
        // Compares the parts from left to right, e.g. "0.9.9" → true at the first part, "1.1.9" →
        // true at the second, "1.2.2" → true at the third, while "1.2.3" and "2.0.0" fall through
        // to false.
        if (TextUtils.isEmpty(version)){
            return false;
        }
        if (version.startsWith(SOFTWARE_VERSION_PREFIX)){
            version = version.replace(SOFTWARE_VERSION_PREFIX,"");
        }
        boolean isLargeThan_0=false;
        boolean isLargeThan_1=false;
        String[] split = version.split("\\.");
        // Only versions with exactly three dot-separated parts are compared; a non-numeric part
        // gives false.
        if (split.length == 3) {
            try {
                int _0 = Integer.valueOf(split[0]);
                if (_0 < SOFTWARE_0_DIGIT) {
                    return true;
                } else if (_0 == SOFTWARE_0_DIGIT) {
                    isLargeThan_0 = true;
                }
                int _1 = Integer.valueOf(split[1]);
                if (isLargeThan_0 && _1 < SOFTWARE_1_DIGIT) {
                    return true;
                } else if (isLargeThan_0 && _1 == SOFTWARE_1_DIGIT) {
                    isLargeThan_1 = true;
                }
                int _2 = Integer.valueOf(split[2]);
                if (isLargeThan_1 && _2 < SOFTWARE_2_DIGIT) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false ;
    }

    /**
     * Double-checked creation under the class lock so concurrent first calls build one instance.
     */
    public static FirmwareUpdateManager getSingleInstance() {
        if (mFirmwareUpdateManager==null){
            synchronized (FirmwareUpdateManager.class){
                if (mFirmwareUpdateManager==null){
                    mFirmwareUpdateManager=new FirmwareUpdateManager();
                }
            }
        }
        return mFirmwareUpdateManager;
    }

    /**
     * 通过点操作界面之后触发升级请求
     */
    private OnDialogFragmentClickListener<UpDevice> mOnUpdateClicked=new OnDialogFragmentClickListener<UpDevice>() {
        @Override
        public void onNegativeClicked(BaseActivity activity) {

        }

        @Override
        public void onPositiveClicked(BaseActivity activity, UpDevice upDevice) {
            // Confirming the dialog from prepareToUpdate starts the update for the device that
            // dialog carries.
            executeUpdate(activity, upDevice);
        }
    };

    /**
     * 提供准备升级
     * @param activity  当前activity，可以是任意activity
     * @param upDevice  待升级设备，这里是设备信息
     * @param messageHandler 日志handler，在主线程trigger
     */
    public void prepareToUpdate(BaseActivity activity, UpDevice upDevice,FirmWareUpdateMessageHandler messageHandler) {
        // The handler must belong to the main looper, because the messages it receives drive
        // dialogs.
        if (Looper.getMainLooper() !=messageHandler.getLooper()){
            throw new IllegalStateException("must run in main thread!!");
        }
        if (upDevice == null || activity == null || activity.getFragmentManager()==null){
            HaierDebug.log(TAG,"prepareToUpdate error device "+upDevice+" , activity "+activity);
            return;
        }
        // Stored for later executeUpdate calls, including retries from the handler's error dialog.
        mHandler =messageHandler;
        UpdateFirmwareDialogFragment updateFirmwareDialogFragment = UpdateFirmwareDialogFragment.newInstance(activity,
                activity.getString(R.string.hint_str), activity.getString(R.string.need_wifi_module),
                activity.getString(R.string.string_confirm), "", mOnUpdateClicked, false
        );
        updateFirmwareDialogFragment.setDevice(upDevice);
        updateFirmwareDialogFragment.show(activity);
    }

    /**
     * 检测该设备是否需要检测网关
     * @param activity 检测过程中的回调写在这个activity中
     * @param device 待检测设备
     */
    public void submitGatewayCheckJob(BaseActivity activity, AirConditionDevice device) {
        // Null arguments are ignored, and no job is submitted.
        if (activity ==null || device==null){
            return;
        }
        mUpdateThreadPool.submitGatewayCheckJob(activity,device);
    }

    /**
     * 提供升级服务,OTA执行升级
     * @param activity 某些情况下需要指定activity
     * @param upDevice 待升级设备
     */
    public void executeUpdate(BaseActivity activity, UpDevice upDevice) {
        // A progress dialog that is still showing is replaced, so only one is tracked.
        if (mProgressDialogFragment !=null && mProgressDialogFragment.isShowing()){
            mProgressDialogFragment.dismiss();
        }
        mProgressDialogFragment = new FirmwareUpdateProgressDialogFragment();
        // The progress dialog gets the same stored handler the job posts to.
        mProgressDialogFragment.setMessageHandler(mHandler);
        mProgressDialogFragment.show(activity);
        // The subscription runs on a new thread; only onError acts, and success is reported by the
        // job through the handler.
        Observable.from(mUpdateThreadPool.submit(activity, upDevice,mHandler))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HaierDebug.log(TAG,"onError e = "+e);
                        // ERROR is posted only while the progress dialog is still showing, so an
                        // error after it has closed opens no retry dialog.
                        if (mProgressDialogFragment.isShowing()){
                            mProgressDialogFragment.dismiss();
                            if (mHandler !=null){
                                Message msg = mHandler.obtainMessage();
                                msg.what =FirmWareUpdateMessageHandler.ERROR;
                                msg.obj="retry";
                                mHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Called when the update finishes to close the progress dialog opened by executeUpdate; it
     * does nothing if no update has started.
     */
    public void updateFinished() {
        if (mProgressDialogFragment !=null){
            mProgressDialogFragment.dismissAllowingStateLoss();
        }
    }

}
