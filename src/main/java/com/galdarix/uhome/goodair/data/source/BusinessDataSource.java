package com.galdarix.uhome.goodair.data.source;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.bean.AdvAddFunctionResult;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ClassDeviceInfo;
import com.galdarix.uhome.goodair.data.bean.Curve;
import com.galdarix.uhome.goodair.data.bean.DeviceFilterStateResult;
import com.galdarix.uhome.goodair.data.bean.InProductSingleTypeResult;
import com.galdarix.uhome.goodair.data.bean.LoginResult;
import com.galdarix.uhome.goodair.data.bean.Room;
import com.galdarix.uhome.goodair.data.bean.SleepLineActiveInfo;
import com.galdarix.uhome.goodair.data.bean.TimingTask;
import com.galdarix.uhome.goodair.devices.bean.ClassDevInfoPo;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDevList;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;

import i.d_2;

import java.util.List;

/**
 * Business operations for devices, sleep curves, timing tasks, rooms, scenes and login.
 * BusinessRepository implements this interface and is itself built from a local and a remote
 * implementation, so one method set serves both layers.
 */
public interface BusinessDataSource {

    d_2<BaseResult> bindDevice(ClassInfo classInfo, List<UpCloudDevice> devices);

    d_2<BaseResult> bindDeviceUseUWS(ClassInfo classInfo, List<UpCloudDevice> devices);

    d_2<String> cancelSleepLine(String deviceId, String sleepId);

    d_2<String> createSleepLine(Curve curve);

    d_2<String> createTimingTask(TimingTask timingTask);

    d_2<BaseResult> deleteAccount1(String userId);

    d_2<String> deleteSleepLine(String sleepId);

    d_2<String> deleteTimingTask(String id);

    d_2<String> execSleepLine(String deviceId, String sleepId);

    d_2<AdvAddFunctionResult> getAdvAddFunctionList(String familyCode, String deviceCode, int from);

    d_2<DeviceFilterStateResult> getDeviceFilterState(String deviceId);

    /**
     * Three overloads share this name. The no-argument and four-argument forms yield
     * ClassDeviceInfo lists, and the five-argument form yields ClassDevInfoPo lists.
     */
    d_2<List<ClassDeviceInfo>> getDeviceList();

    d_2<List<ClassDeviceInfo>> getDeviceList(String familyAuth, String familyCode, String deviceCode, String subCode);

    d_2<List<ClassDevInfoPo>> getDeviceList(String familyAuth, String familyCode, String deviceCode, String subCode, boolean radarDev);

    d_2<String> getGroupControlCommand(String groupId);

    d_2<String[]> getInProductTypeList();

    d_2<List<Room>> getRooms();

    d_2<List<SleepLineActiveInfo>> getSleepActiveInfo(List<String> deviceIds);

    d_2<List<Curve>> getSleepLine(List<String> deviceIds);

    d_2<List<TimingTask>> getTimingTask();

    d_2<InProductSingleTypeResult> getUserProductTypeData(String singleType, String subType);

    /**
     * Login by phone and verification code. The other overloads take a login name and password,
     * and the last one carries every parameter.
     */
    d_2<LoginResult> login(String phone, int phoneCountryCode, String verifyCode, String areaCode);

    d_2<LoginResult> login(String loginName, String password);

    d_2<LoginResult> login(String loginName, String password, int accountType, int channel, String reqCode, String redirectUri);

    d_2<List<ClassDevInfoPo>> refreshDeviceList();

    d_2<DevicesInfoListResult> refreshDeviceListNew();

    /**
     * Takes a login result and hands back a login result, so it can be chained after login.
     */
    d_2<LoginResult> saveLoginInfo(LoginResult loginResult);

    d_2<BaseResult> saveUserProductTypeData(String singleType, String subType, String state, int valueType);

    d_2<String> setTimingTaskStatus(String taskId, boolean enable);

    d_2<BaseResult> smartSceneExecuteCommand(SmartSceneOpDevList smartSceneOpDevList);

    d_2<BaseResult> unbindDevice(String deviceId);

    d_2<String> updateDevRoomInfo(String deviceId, String roomId, String roomName);

    d_2<BaseResult> updateDevice(String deviceId, UpCloudDeviceAttribute deviceAttribute, UpCloudDeviceLocation deviceLocation);

    d_2<BaseResult> updateGroupControlCommand(String groupId, String controlCommand);

    d_2<String> updateSleepLine(Curve curve);

    /**
     * Returns nothing, unlike every other method here.
     */
    void updateToken(String token);
}
