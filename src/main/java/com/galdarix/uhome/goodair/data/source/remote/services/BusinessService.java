/*
 * Declares the Retrofit endpoints of the main business API and absolute URLs for each server
 * environment. Each method maps one HTTP call to an RxJava 1 Observable of a result bean. Most
 * methods take a JsonObject body that the caller builds; the device-list calls take a DevListReq
 * instead, and a few put a device id, MAC or message code into the URL path. The methods carry
 * only relative paths, so the host comes from whichever base URL the Retrofit instance was built
 * with.
 */
package com.galdarix.uhome.goodair.data.source.remote.services;

import com.google.gson.JsonObject;
import retrofit2.http.Path;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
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

import rx.Observable;

/**
 * Each base URL joins the scheme, a host from BaseService and a trailing slash, which Retrofit
 * requires in a base URL; the relative paths below resolve against it.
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
     * Unlike the base URLs above, this one has a port and no trailing slash, so any path appended
     * to it must bring its own leading slash.
     */
    String TEST_SERVER_BIND_URL = "https://" + BaseService.PRODUCT_HOST + ":7263";

    /* **************************************** Account Relative *******************************************************/

    @POST("uhome/acbiz/login")
    Observable<LoginResult> login(@Body JsonObject requestBody);


    /**新设备服务
     *
     * */

    /******************************************************************
     * Device Control
     ****************************************************************/
    @GET("/uds/v1/protected/deviceinfos")
    Observable<DevicesInfoListResult> refreshDeviceListNew();

    /**
     * 临时修改设备服务
     */
    String TEMP_DEVICE_LIST_URL = "https://" + BaseService.PRODUCT_HOST_TEMP_218S + "/uds/v1/protected/deviceinfos";

    /**
     * This is the same path as bindDeviceUseUWS, but as an absolute URL on the temporary host, so
     * it does not depend on the base URL the Retrofit instance uses.
     */
    String TEMP_BIND_URL = "https://" + BaseService.PRODUCT_HOST_TEMP_218S + "/uds/v1/protected/bindDevice";

    /**
     * 老版本调用方式
     */
    @POST("uhome/acbiz/device/unbind_new")
    Observable<BaseResult> unbindDevice(@Body JsonObject requestBody);

    /**
     * 新版本接口调用方式
     */
    @POST("uds/v1/protected/{deviceId}/unbindDevice")
    Observable<BaseResult> unbindDeviceNew(@Path("deviceId") String deviceId);


    /**
     * Runs a smart-scene operation on the devices described by the JSON body; the reply is parsed
     * as the generic BaseResult.
     */
    @POST("uhome/acbiz/device/v25/smartSceneOpDev")
    Observable<BaseResult> smartSceneExecuteCommand(@Body JsonObject requestBody);

    /**
     * In Retrofit, a path that starts with a slash resolves from the host root. These base URLs
     * have no path of their own, so such paths reach the same address as paths without the slash.
     */
    @POST("/uhome/acbiz/getAdvancedFunctionList")
    Observable<AdvAddFunctionResult> getAdvAddFunctionList(@Body JsonObject requestBody);

    @POST("/uhome/acbiz/device/v25/getUserRoomGroupCtrl")
    Observable<GroupControlResult> getGroupControlCommand(@Body JsonObject requestBody);

    /**
     * Modify the group control state of the device
     */
    @POST("/uhome/acbiz/device/v25/updUserRoomGroupCtrl")
    Observable<BaseResult> updateGroupControlCommand(@Body JsonObject requestBody);

    /**
     * Takes a typed DevListReq instead of a JsonObject, so the request body is produced by the
     * Retrofit converter from that bean's fields.
     */
    @POST("uhome/acbiz/device/v25/get_userDevlist")
    Observable<RefreshDeviceListResult> refreshDeviceList(@Body DevListReq devListReq);

    /**
     * 浏览云端classRoom信息
     **/
    @POST("uhome/acbiz/device/v25/getUserClassRoomInfo")
    Observable<RoomsResult> getRooms();

    /**
     * 绑定设备
     */
    @POST("/uhome/acbiz/device/saveRoom")
    Observable<BaseResult> bindDevice(@Body JsonObject requestBody);


    /**
     * Binds through the uds/v1 path family used by refreshDeviceListNew, as opposed to bindDevice,
     * which uses the saveRoom endpoint.
     */
    @POST("uds/v1/protected/bindDevice")
    Observable<BaseResult> bindDeviceUseUWS (@Body JsonObject requestBody);

    /**
     * 修改设备信息
     */
    @POST("uhome/acbiz/device/upd_devinfo_new")
    Observable<BaseResult> updateDevice(@Body JsonObject requestBody);

    /**
     * Modify Device Room Information
     */
    @POST("uhome/acbiz/device/v25/updateDevRoomInfo")
    Observable<UpdateDevRoomResult> updateDevRoomInfo(@Body JsonObject requestBody);


    /**
     * The three product-type calls all take a JSON body: one lists types, one reads a user's
     * per-type data, and saveUserProductTypeData stores that data.
     */
    @POST("/uhome/acbiz/getInProductTypeList")
    Observable<InProductTypeResult> getInProductTypeList(@Body JsonObject requestBody);

    @POST("/uhome/acbiz/get/userProductTypeData")
    Observable<InProductSingleTypeResult> getUserProductTypeData(@Body JsonObject requestBody);

    @POST("/uhome/acbiz/save/userProductTypeData")
    Observable<BaseResult> saveUserProductTypeData(@Body JsonObject requestBody);

    /**
     * 查询设备滤网状态
     */
    @POST("uhome/acbiz/device/{mac}/get_filter_state")
    Observable<DeviceFilterStateResult> getDeviceFilterState(@Path("mac") String mac);


    /**
     * The sleep-curve calls follow one pattern: add, update, delete, execute and cancel all return
     * CurveResult, while the select, active-info and info queries each parse into their own result
     * type.
     */
    @POST("uhome/acbiz/sleepline/add_sleep_new")
    Observable<CurveResult> createSleepLine(@Body JsonObject requestBody);

    @POST("uhome/acbiz/sleepline/update_sleep_new")
    Observable<CurveResult> updateSleepLine(@Body JsonObject requestBody);


    @POST("uhome/acbiz/sleepline/del_sleep_new")
    Observable<CurveResult> deleteSleepLine(@Body JsonObject requestBody);

    @POST("uhome/acbiz/sleepline/sleep_select_new")
    Observable<SleepLineSelectResult> getSleepSelect(@Body JsonObject requestBody);

    /**
     * Execute and cancel share the by_mac endpoint family and both return CurveResult; neither has
     * a path parameter, so the JSON body carries everything.
     */
    @POST("uhome/acbiz/sleepline/sleep_exec_by_mac_new")
    Observable<CurveResult> execSleepLine(@Body JsonObject requestBody);


    @POST("uhome/acbiz/sleepline/sleep_unexec_by_mac_new")
    Observable<CurveResult> cancelSleepLine(@Body JsonObject requestBody);

    @POST("uhome/acbiz/sleepline/get_active_info_new")
    Observable<SleepLineActiveResult> getSleepActiveInfo(@Body JsonObject requestBody);


    @POST("uhome/acbiz/sleepline/get_info_new")
    Observable<SleepLineResult> getSleepLine(@Body JsonObject requestBody);


    /**
     * Of the weekly timing calls, create, delete and status change all answer with
     * TimingTaskIdResult; only getTimingTask returns the full TimingTaskResult.
     */
    @POST("uhome/acbiz/set_weektiming_new2")
    Observable<TimingTaskIdResult> createTimingTask(@Body JsonObject requestBody);

    @POST("uhome/acbiz/get_weektiming_new2")
    Observable<TimingTaskResult> getTimingTask(@Body JsonObject requestBody);


    /**
     * The paths mix _new and _new2 suffixes, so each must stay exactly as written.
     */
    @POST("uhome/acbiz/del_weektiming_new")
    Observable<TimingTaskIdResult> deleteTimingTask(@Body JsonObject requestBody);


    @POST("uhome/acbiz/change_weektiming_status_new")
    Observable<TimingTaskIdResult> setTimingTaskStatus(@Body JsonObject requestBody);

    /**
     * Uses the same DevListReq body as refreshDeviceList but a different endpoint, and the reply
     * is parsed into DeviceListResult rather than RefreshDeviceListResult.
     */
    @POST("uhome/acbiz/device/get_devlist_new2")
    Observable<DeviceListResult> getDeviceList(@Body DevListReq devListReq);


    /**
     * 注销账号 1.0
     */
    @POST("uhome/acbiz/user/applyDeleteAccount/{msgCode}")
    Observable<BaseResult> deleteAccount1(@Path("msgCode") String msgCode);

}
