/*
 * Holds the state shared by every home-screen device item: identifiers, warning data, loading flag
 * and refresh counter, the Android Context, type, status and the underlying device. Subclasses
 * supply the icon, the description and the power Observables, and they read the device through
 * getAirDevice, which is typed by T. setUpDevice stores one device object in both an untyped and a
 * typed field, so both getters return the same instance.
 */
package com.galdarix.uhome.goodair.ui.home.homedevice.item;

import android.content.Context;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.ui.home.homedevice.HomeDeviceStatus;
import com.galdarix.uhome.goodair.ui.home.homedevice.HomeDeviceType;
import com.galdarix.uhome.updevice.device.UpDevice;

import rx.Observable;

public abstract class DeviceItem<T extends UpDevice> extends AbstractItem {

    protected String mMac;
    protected String mWarnCode;
    protected int mWarnResourceId;
    protected String mCityCode;
    protected boolean mIsPowerOn;
    private boolean mIsLoading;
    private int mRefreshTimes;
    protected Context mContext;
    protected HomeDeviceType mDeviceType;
    /**
     * Starts in the off status, so a new item of the subclasses shown here has a gray icon and an
     * empty description until setDeviceStatus is called.
     */
    protected HomeDeviceStatus mDeviceStatus = new HomeDeviceStatus(R.string.device_status_off);

    protected UpDevice mUpDevice;
    protected T mAirDevice;
    private boolean mHasTimer;

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        this.mMac = mac;
    }

    public String getWarnCode() {
        return mWarnCode;
    }

    public void setWarnCode(String warnCode) {
        mWarnCode = warnCode;
    }

    public int getWarnResourceId() {
        return mWarnResourceId;
    }

    public void setWarnResourceId(int warnResourceId) {
        this.mWarnResourceId = warnResourceId;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public HomeDeviceType getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(HomeDeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public void setIsPowerOn(boolean isPowerOn) {
        mIsPowerOn = isPowerOn;
    }

    public abstract int getDeviceIconId();

    public boolean isHasTimer() {
        return mHasTimer;
    }

    public void setHasTimer(boolean hasTimer) {
        this.mHasTimer = hasTimer;
    }

    public abstract String getDescription();

    /**
     * The air conditioner, air magic cube and purifier items override this to read the device's
     * power switch, so for them setIsPowerOn does not change the result.
     */
    public boolean getIsPowerOn() {
        return mIsPowerOn;
    }

    public HomeDeviceStatus getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(HomeDeviceStatus deviceStatus) {
        this.mDeviceStatus = deviceStatus;
    }

    public abstract Observable<HomeDeviceError> powerOff();

    public abstract Observable<HomeDeviceError> powerOn();

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    /**
     * The counter starts at 0, grows by one on each call and changes otherwise only through
     * setRefreshTimes.
     */
    public void addRefreshTimes() {
        this.mRefreshTimes ++;
    }

    public int getRefreshTimes() {
        return mRefreshTimes;
    }

    public void setRefreshTimes(int refreshTimes) {
        mRefreshTimes = refreshTimes;
    }

    /**
     * Precondition: upDevice must be an instance of T. The cast is unchecked, so a mismatch is not
     * caught here but only where a subclass uses the value as its concrete device type.
     */
    public void setUpDevice(UpDevice upDevice) {
        mUpDevice = upDevice;
        mAirDevice = (T) upDevice;
    }
    public UpDevice getUpDevice() {
        return mUpDevice;
    }

    public T getAirDevice() {
        return mAirDevice;
    }
}
