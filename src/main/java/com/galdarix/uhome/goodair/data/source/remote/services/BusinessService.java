package com.galdarix.uhome.goodair.data.source.remote.services;

import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.data.bean.AdvAddFunctionResult;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.CurveResult;
import com.galdarix.uhome.goodair.data.bean.DeviceFilterStateResult;
import com.galdarix.uhome.goodair.data.bean.DeviceListResult;
import com.galdarix.uhome.goodair.data.bean.InProductSingleTypeResult;
import com.galdarix.uhome.goodair.data.bean.InProductTypeResult;
import com.galdarix.uhome.goodair.data.bean.LoginResult;
import com.galdarix.uhome.goodair.data.bean.RoomsResult;
import com.galdarix.uhome.goodair.data.bean.SleepLineActiveResult;
import com.galdarix.uhome.goodair.data.bean.SleepLineResult;
import com.galdarix.uhome.goodair.data.bean.SleepLineSelectResult;
import com.galdarix.uhome.goodair.data.bean.TimingTaskIdResult;
import com.galdarix.uhome.goodair.data.bean.TimingTaskResult;
import com.galdarix.uhome.goodair.data.bean.UpdateDevRoomResult;
import com.galdarix.uhome.goodair.data.bean.request.DevListReq;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.devices.bean.RefreshDeviceListResult;
import com.galdarix.uhome.goodair.ui.groupcontrol.GroupControlResult;

import i.d_2;

/**
 * Every base URL here ends at the host root with "/". The debug and SSL debug URLs point to the
 * same address, because DEBUG_HOST and DEBUG_VERIFY_HOST are equal.
 */
public interface BusinessService {

    /**
     * Production Environmental URL
     */
    String PRODUCT_BASE_RUL = "https://" + BaseService.PRODUCT_HOST + "/";

    /**
     * Temporary Production Environmental URL
     */
    String PRODUCT_BASE_TEMP_218S_RUL = "https://" + BaseService.PRODUCT_HOST_TEMP_218S + "/";

    /**
     * Pre-Production Environmental URL
     */
    String PRE_PRODUCT_BASE_RUL = "https://" + BaseService.PRE_PRODUCT_HOST + "/";

    /**
     * Debug Environmental URL
     */
    String DEBUG_BASE_URL = "https://" + BaseService.DEBUG_HOST + "/";

    /**
     * Debug Environmental URL for SSL
     */
    String DEBUG_VERIFY_BASE_URL = "https://" + BaseService.DEBUG_VERIFY_HOST + "/";

    /**
     * This is the production host on port 7263 with no trailing slash, so a caller adding a path
     * must supply the leading "/".
     */
    String TEST_SERVER_BIND_URL = "https://" + BaseService.PRODUCT_HOST + ":7263";

    /* **************************************** Account Relative *******************************************************/

    @h.s.o("uhome/acbiz/login")
    d_2<LoginResult> login(@h.s.a_2 JsonObject requestBody);


    /**新设备服务
     *
     * */

    /******************************************************************
     * Device Control
     ****************************************************************/
    @h.s.f_2("/uds/v1/protected/deviceinfos")
    d_2<DevicesInfoListResult> refreshDeviceListNew();

    /**
     * 临时修改设备服务
     */
    String TEMP_DEVICE_LIST_URL = "https://" + BaseService.PRODUCT_HOST_TEMP_218S + "/uds/v1/protected/deviceinfos";

    /**
     * This has the same path as bindDeviceUseUWS but on the temporary host. As a full URL it does
     * not depend on whichever base URL is chosen.
     */
    String TEMP_BIND_URL = "https://" + BaseService.PRODUCT_HOST_TEMP_218S + "/uds/v1/protected/bindDevice";

    /**
     * 老版本调用方式
     */
    @h.s.o("uhome/acbiz/device/unbind_new")
    d_2<BaseResult> unbindDevice(@h.s.a_2 JsonObject requestBody);

    /**
     * 新版本接口调用方式
     */
    @h.s.o("uds/v1/protected/{deviceId}/unbindDevice")
    d_2<BaseResult> unbindDeviceNew(@h.s.s("deviceId") String deviceId);


    /**
     * The base URLs end at the host root, so under standard relative resolution a path with or
     * without a leading "/" reaches the same place. That would stop holding if a base URL gained a
     * path segment.
     */
    @h.s.o("uhome/acbiz/device/v25/smartSceneOpDev")
    d_2<BaseResult> smartSceneExecuteCommand(@h.s.a_2 JsonObject requestBody);

    /**
     * This has the same "/uhome/acbiz" prefix as the other calls. The leading slash only matters
     * if the base URL carries a path.
     */
    @h.s.o("/uhome/acbiz/getAdvancedFunctionList")
    d_2<AdvAddFunctionResult> getAdvAddFunctionList(@h.s.a_2 JsonObject requestBody);

    @h.s.o("/uhome/acbiz/device/v25/getUserRoomGroupCtrl")
    d_2<GroupControlResult> getGroupControlCommand(@h.s.a_2 JsonObject requestBody);

    /**
     * Modify the group control state of the device
     */
    @h.s.o("/uhome/acbiz/device/v25/updUserRoomGroupCtrl")
    d_2<BaseResult> updateGroupControlCommand(@h.s.a_2 JsonObject requestBody);

    /**
     * This takes a DevListReq object instead of a JsonObject, so its body shape comes from that
     * class's fields. getDeviceList does the same.
     */
    @h.s.o("uhome/acbiz/device/v25/get_userDevlist")
    d_2<RefreshDeviceListResult> refreshDeviceList(@h.s.a_2 DevListReq devListReq);

    /**
     * 浏览云端classRoom信息
     **/
    @h.s.o("uhome/acbiz/device/v25/getUserClassRoomInfo")
    d_2<RoomsResult> getRooms();

    /**
     * 绑定设备
     */
    @h.s.o("/uhome/acbiz/device/saveRoom")
    d_2<BaseResult> bindDevice(@h.s.a_2 JsonObject requestBody);


    /**
     * The path matches TEMP_BIND_URL. This version resolves against the selected environment's
     * base URL instead of the temporary host.
     */
    @h.s.o("uds/v1/protected/bindDevice")
    d_2<BaseResult> bindDeviceUseUWS (@h.s.a_2 JsonObject requestBody);

    /**
     * 修改设备信息
     */
    @h.s.o("uhome/acbiz/device/upd_devinfo_new")
    d_2<BaseResult> updateDevice(@h.s.a_2 JsonObject requestBody);

    /**
     * Modify Device Room Information
     */
    @h.s.o("uhome/acbiz/device/v25/updateDevRoomInfo")
    d_2<UpdateDevRoomResult> updateDevRoomInfo(@h.s.a_2 JsonObject requestBody);


    /**
     * The in-product type calls below share one body style. Only the list call returns
     * InProductTypeResult, and the save call returns BaseResult.
     */
    @h.s.o("/uhome/acbiz/getInProductTypeList")
    d_2<InProductTypeResult> getInProductTypeList(@h.s.a_2 JsonObject requestBody);

    @h.s.o("/uhome/acbiz/get/userProductTypeData")
    d_2<InProductSingleTypeResult> getUserProductTypeData(@h.s.a_2 JsonObject requestBody);

    @h.s.o("/uhome/acbiz/save/userProductTypeData")
    d_2<BaseResult> saveUserProductTypeData(@h.s.a_2 JsonObject requestBody);

    /**
     * 查询设备滤网状态
     */
    @h.s.o("uhome/acbiz/device/{mac}/get_filter_state")
    d_2<DeviceFilterStateResult> getDeviceFilterState(@h.s.s("mac") String mac);


    /**
     * Create, update, delete, execute and cancel for sleep lines all return CurveResult. Only the
     * select, active-info and info queries have their own result types.
     */
    @h.s.o("uhome/acbiz/sleepline/add_sleep_new")
    d_2<CurveResult> createSleepLine(@h.s.a_2 JsonObject requestBody);

    @h.s.o("uhome/acbiz/sleepline/update_sleep_new")
    d_2<CurveResult> updateSleepLine(@h.s.a_2 JsonObject requestBody);


    @h.s.o("uhome/acbiz/sleepline/del_sleep_new")
    d_2<CurveResult> deleteSleepLine(@h.s.a_2 JsonObject requestBody);

    @h.s.o("uhome/acbiz/sleepline/sleep_select_new")
    d_2<SleepLineSelectResult> getSleepSelect(@h.s.a_2 JsonObject requestBody);

    /**
     * Execute and cancel are separate endpoints. Cancelling goes through sleep_unexec_by_mac_new,
     * not through an update.
     */
    @h.s.o("uhome/acbiz/sleepline/sleep_exec_by_mac_new")
    d_2<CurveResult> execSleepLine(@h.s.a_2 JsonObject requestBody);


    @h.s.o("uhome/acbiz/sleepline/sleep_unexec_by_mac_new")
    d_2<CurveResult> cancelSleepLine(@h.s.a_2 JsonObject requestBody);

    @h.s.o("uhome/acbiz/sleepline/get_active_info_new")
    d_2<SleepLineActiveResult> getSleepActiveInfo(@h.s.a_2 JsonObject requestBody);


    @h.s.o("uhome/acbiz/sleepline/get_info_new")
    d_2<SleepLineResult> getSleepLine(@h.s.a_2 JsonObject requestBody);


    /**
     * Create, delete and status change for timing tasks return TimingTaskIdResult. Only
     * getTimingTask returns the full task result.
     */
    @h.s.o("uhome/acbiz/set_weektiming_new2")
    d_2<TimingTaskIdResult> createTimingTask(@h.s.a_2 JsonObject requestBody);

    @h.s.o("uhome/acbiz/get_weektiming_new2")
    d_2<TimingTaskResult> getTimingTask(@h.s.a_2 JsonObject requestBody);


    @h.s.o("uhome/acbiz/del_weektiming_new")
    d_2<TimingTaskIdResult> deleteTimingTask(@h.s.a_2 JsonObject requestBody);


    /**
     * Enabling or disabling a task goes through this endpoint, not through createTimingTask.
     */
    @h.s.o("uhome/acbiz/change_weektiming_status_new")
    d_2<TimingTaskIdResult> setTimingTaskStatus(@h.s.a_2 JsonObject requestBody);

    @h.s.o("uhome/acbiz/device/get_devlist_new2")
    d_2<DeviceListResult> getDeviceList(@h.s.a_2 DevListReq devListReq);


    /**
     * 注销账号 1.0
     */
    @h.s.o("uhome/acbiz/user/applyDeleteAccount/{msgCode}")
    d_2<BaseResult> deleteAccount1(@h.s.s("msgCode") String msgCode);

}
