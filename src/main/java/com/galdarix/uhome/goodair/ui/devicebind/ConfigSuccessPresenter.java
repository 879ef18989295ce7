/*
 * Drives the bind step: it holds the chosen city and room, turns picker results into view updates,
 * and asks the device manager to bind the devices under the user, room and city location. The
 * device list is taken from the static sDeviceList at construction, so that field must be filled
 * before the presenter is built. The constructor registers itself with the view and gets the
 * device manager through the view's context. init, called from the fragment's onAttach, must run
 * before any method that uses the database or location helper.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.bean.result.BaseBResult;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.LocationUtil;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

public class ConfigSuccessPresenter implements ConfigSuccessContract.Presenter {
    private static final String TAG = "CSP lyl";
    private TCity mCity;
    private String mRoomName = "";
    private LocationUtil mLocationTools;
    /**
     * Static hand-off read once in the constructor; assigning a new list later does not change
     * mDeviceList of an existing presenter.
     */
    public static List<uSDKDevice> sDeviceList;

    /**
     * Request code 65535 with RESULT_OK looks the city up by areaId; an empty areaId keeps the
     * previous city, and onLocation is called either way. Room picker results are applied for any
     * result code whenever data is present. All other codes go to the location helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65535
                && resultCode == Activity.RESULT_OK){
            String areaId = data.getStringExtra("areaId");
            if (!TextUtils.isEmpty(areaId)) {
                mCity = mDataBaseManager.getCityByAreaId(areaId);
            }
            mView.onLocation(mCity);
        } else if (requestCode == ConfigSuccessFragment.CHOOSE_ROOM) {
            if (null != data) {
                mRoomName = data.getStringExtra("device_room");
                mView.setRoom(mRoomName);
            }
        } else {
            mLocationTools.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without a chosen city it shows a toast and returns before any progress dialog opens. The
     * location uses the city's longitude, latitude and area id, and ClassInfo carries the room id
     * together with the area id.
     */
    @Override
    public void bindDevice(String mRoomid) {
        if (mCity == null) {
            mView.showToast(mView.context().getString(R.string.select_device_city));
            return;
        }

        mView.showProgressDialog("");

        UpCloudDeviceLocation location = new UpCloudDeviceLocation(mCity.getLongitude(),
                mCity.getLatitude(),mCity.getAreaid());

        String userId = PreferenceConstant.getUserId();

        ClassInfo classInfo = new ClassInfo("",mRoomid,mCity.getAreaid());
        // Device types 1, 5 and 6 pass through unchanged as name; any other type, or missing type
        // info, sends -1.
        int name = -1;
        if (null != mTypeInfo) {
            int type = mTypeInfo.getType();
            if (1 == type) {
                name = 1;
            } else if (5 == type) {
                name = 5;
            } else if (6 == type) {
                name = 6;
            }
        }

        mDeviceManager.bindDevice(userId, classInfo, location, mDeviceList, name, new IUiCallback<BaseBResult>() {
            @Override
            public void onFailure(BaseException exception) {
                // The progress dialog is stopped first, so it closes even when no message follows
                // because the view has no context.
                mView.stopProgressDialog();
                if (mView.context() == null) {
                    return;
                }
                String errorMsg = ManagerError.getErrorInfo(mView.context(), exception.getCode(),
                        exception.getMessage());
                mView.bindFailed(errorMsg);
            }

            @Override
            public void onSuccess(BaseBResult result) {
                mView.stopProgressDialog();
                // Only retCode 00000 counts as success. Any other code is turned into a message by
                // ManagerError, the same way transport failures are in onFailure.
                if ("00000".equals(result.getRetCode())) {
                    mView.bindSuccess();
                } else {
                    if (mView.context() == null) {
                        return;
                    }
                    String errorMsg = ManagerError.getErrorInfo(mView.context(), result.getRetCode(), result.getRetInfo());
                    mView.bindFailed(errorMsg);
                }
            }
        });
    }

    private final ConfigSuccessContract.View mView;
    private final String mBindType;
    private final DeviceTypeInfo mTypeInfo;
    private final List<uSDKDevice> mDeviceList;
    private DeviceManager mDeviceManager;
    private DataBaseManager mDataBaseManager;

    public ConfigSuccessPresenter(String bindType, DeviceTypeInfo typeInfo, ConfigSuccessContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mBindType = bindType;
        mTypeInfo = typeInfo;
        mDeviceList = sDeviceList;
        Log.e(TAG, "mDeviceList = " + mDeviceList);
        mDeviceManager = UserManager.getInstance(mView.context()).getAirUser().deviceManager;
    }

    /**
     * Does nothing; the fragment calls it on resume while no location is shown.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Stops the location helper created in init; the fragment calls this from onPause.
     */
    @Override
    public void unsubscribe() {
        mLocationTools.stopLocation();
    }

    @Override
    public String getBindType() {
        return mBindType;
    }

    @Override
    public DeviceTypeInfo getDeviceType() {
        return mTypeInfo;
    }

    @Override
    public void init(Activity context) {
        mDataBaseManager = DataBaseManager.getInstance(context);
        mLocationTools = LocationUtil.create(context);
    }

    @Override
    public List<uSDKDevice> getDeviceList() {
        return mDeviceList;
    }

    /**
     * Called from the fragment's onDestroyView and stops the same location helper as unsubscribe.
     */
    @Override
    public void destroy() {
        mLocationTools.stopLocation();
    }
}
