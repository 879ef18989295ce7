/*
 * Turns a tap on a device-type item into a navigation step for the device-binding flow.
 * itemClicked first requires a view context and a passing Wi-Fi permission check, then sets
 * mBindType and picks the route from the item's type code. Each route except the default one
 * builds a Bundle with "bindType" and "device_type_item" and passes it, with a step number, to the
 * listener set through setOnBtnClickListener. Other type codes go to the view's goOldBindProcess
 * instead.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.List;

public class SelectDeviceTypePresenter implements SelectDeviceTypeContract.Presenter {

    private final SelectDeviceTypeContract.View mView;

    public interface onBtnClickListener {
        void onNextClick(int step, Bundle bundle);

        void onBackClick(int step, Bundle bundle);
    }

    /**
     * Stays null until setOnBtnClickListener is called; every route checks it, so steps chosen
     * before then are dropped with no error.
     */
    private onBtnClickListener mBtnClickListener;

    /**
     * Null until the first click that gets past the context and permission checks; getBindType
     * returns whatever the last such click set.
     */
    private String mBindType;

    public SelectDeviceTypePresenter(SelectDeviceTypeContract.View mView) {
        this.mView = mView;
        // The view gets a reference back to this presenter, so building the presenter is enough to
        // connect the two.
        this.mView.setPresenter(this);
    }

    @Override
    public String getBindType() {
        return mBindType;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void itemClicked(DeviceTypeInfo typeInfo) {
        Context context = mView.context();
        if (context == null) return;

        // getWiFiPermission runs on every click before the check; if the check fails, the click
        // ends before mBindType or any step is touched.
        mView.getWiFiPermission();
        if (!mView.checkWiFiPermission()) {
            return;
        }
        mBindType = "softap";
        int type = typeInfo.getType();
        // Type 1 goes to step 2 or 3, types 5 and 6 go to step 7, and any other code, such as 3,
        // switches mBindType to "smartlink" and hands off to the view.
        switch (type) {
            case 1:
                goNewBindProcess(typeInfo);
                break;
            case 5:
            case 6:
                goBindWindowAcProcess(typeInfo);
                break;
            default:
                mBindType ="smartlink";
                mView.goOldBindProcess("smartlink");
                break;
        }
    }

    private void goNewBindProcess(DeviceTypeInfo typeInfo) {
        // Step 3 is chosen only when both hold: a matching hotspot is in the scan results and the
        // bind type is "smartlink"; otherwise the same bundle goes to step 2.
        if(hasFirstDevice() && mBindType.equals("smartlink")){
            Bundle bundle = new Bundle();
            bundle.putString("bindType", mBindType);
            bundle.putSerializable("device_type_item", typeInfo);
            if (null != mBtnClickListener) {
                mBtnClickListener.onNextClick(3, bundle);
            }
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bindType", mBindType);
        bundle.putSerializable("device_type_item", typeInfo);
        if (null != mBtnClickListener) {
            mBtnClickListener.onNextClick(2, bundle);
        }
    }

    private void goBindWindowAcProcess(DeviceTypeInfo typeInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("bindType", mBindType);
        bundle.putSerializable("device_type_item", typeInfo);
        if (null != mBtnClickListener) {
            mBtnClickListener.onNextClick(7, bundle);
        }
    }

    // 扫描附近是否有空调设备热点
    private boolean hasFirstDevice() {
        Context appContext = mView.context().getApplicationContext();
        WifiManager mWifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // Reads the latest results the system already holds, since no scan is started here;
        // returns true at the first SSID starting with the fixed prefix and false if none match.
        List<ScanResult> ssidList = mWifiManager.getScanResults();
        for (ScanResult scanResult : ssidList) {
            String ssid = scanResult.SSID;
            if(ssid.startsWith("uplus-haier-ac")){
                return true;
            }
        }
        return false;
    }

    public void setOnBtnClickListener(onBtnClickListener listener) {
        this.mBtnClickListener = listener;
    }
}
