/*
 * Builds JSON request bodies for the app's business calls and sends them through BusinessService,
 * returning each reply as an Observable passed through getTransformer(). The calls cover device
 * binding and listing, sleep curves, weekly timing tasks, rooms, group control, login and product
 * type data. Many bodies embed a ServiceContext built from the appId, appVersion and clientId
 * entries of getHeaders(). updateToken writes the access token back into that same header map, and
 * login does so for each result it emits. The constructor picks the host of the shared
 * mBusinessService, while other methods build a local service for a fixed host. getSleepLine
 * chains two requests: it loads the curves, then a second call marks which of them are active on
 * the given devices.
 */
package com.galdarix.uhome.goodair.data.source.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.AdvAddFunctionResult;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.bean.ClassDeviceInfo;
import com.galdarix.uhome.goodair.data.bean.Curve;
import com.galdarix.uhome.goodair.data.bean.CurveResult;
import com.galdarix.uhome.goodair.data.bean.DeviceFilterStateResult;
import com.galdarix.uhome.goodair.data.bean.DeviceListResult;
import com.galdarix.uhome.goodair.data.bean.InProductSingleTypeResult;
import com.galdarix.uhome.goodair.data.bean.InProductTypeResult;
import com.galdarix.uhome.goodair.data.bean.LoginResult;
import com.galdarix.uhome.goodair.data.bean.MacCurveInfo;
import com.galdarix.uhome.goodair.data.bean.Room;
import com.galdarix.uhome.goodair.data.bean.RoomsResult;
import com.galdarix.uhome.goodair.data.bean.SleepLineActiveInfo;
import com.galdarix.uhome.goodair.data.bean.SleepLineActiveResult;
import com.galdarix.uhome.goodair.data.bean.SleepLineResult;
import com.galdarix.uhome.goodair.data.bean.SleepLineSelectResult;
import com.galdarix.uhome.goodair.data.bean.TimingTask;
import com.galdarix.uhome.goodair.data.bean.TimingTaskIdResult;
import com.galdarix.uhome.goodair.data.bean.TimingTaskResult;
import com.galdarix.uhome.goodair.data.bean.UpdateDevRoomResult;
import com.galdarix.uhome.goodair.data.bean.request.CurveRequest;
import com.galdarix.uhome.goodair.data.bean.request.DevListReq;
import com.galdarix.uhome.goodair.data.bean.request.ServiceContext;
import com.galdarix.uhome.goodair.data.source.BusinessDataSource;
import com.galdarix.uhome.goodair.data.source.remote.services.BusinessService;
import com.galdarix.uhome.goodair.devices.bean.ClassDevInfoPo;
import com.galdarix.uhome.goodair.devices.bean.DevicesInfoListResult;
import com.galdarix.uhome.goodair.devices.bean.RefreshDeviceListResult;
import com.galdarix.uhome.goodair.ui.groupcontrol.GroupControlResult;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDevList;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LoginType;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Remote data source that builds JSON request bodies for BusinessService. Each body wraps its
 * payload under one key naming the operation, for example {"del_weektiming": {...}}. Many methods
 * use their own service for another base URL; the others use mBusinessService from the constructor.
 */
public class BusinessRemoteDataSource extends AbsRemoteDataSource
      implements BusinessDataSource {
   /**
    * Service bound to the host the constructor chose from type. Methods that declare a local
    * variable of the same name shadow it and send their request through that local service
    * instead.
    */
   private final BusinessService mBusinessService;

   /**
    * type both goes to the parent constructor and selects the host of mBusinessService; the field
    * is assigned in every branch of the switch, as a final field must be.
    */
   public BusinessRemoteDataSource(int type, OkHttpClient okHttpClient) {
      super(type, okHttpClient);
      //获取BaseUrl, 然后取得service
      String baseUrl;
      // Types 0 and 1 fall through to the same host and 2 selects a second one. Any other value,
      // negatives included, takes the default host, which login, deleteAccount1 and the
      // five-argument getDeviceList also use.
      switch (type) {
         case 0:
         case 1:
            baseUrl = "https://203.0.113.10/";
            mBusinessService = createService(baseUrl, BusinessService.class);
            break;
         case 2:
            baseUrl = "https://203.0.113.20/";
            mBusinessService = createService(baseUrl, BusinessService.class);
            break;
         default:
            baseUrl = "https://api.example/";
            mBusinessService = createService(baseUrl, BusinessService.class);
      }
   }

   @Override
   public Observable<BaseResult> bindDevice(ClassInfo classInfo, List<UpCloudDevice> devices) {

      // Missing header keys come back as null and are copied into the ServiceContext unchanged;
      // the same three-value context is rebuilt this way in several methods below.
      Map<String, String> heads = getHeaders();

      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext serviceContext = new ServiceContext();
      serviceContext.setAppId(appId);
      serviceContext.setAppVersion(appVersion);
      serviceContext.setClientId(clientId);

      //三级结构的json对象devList
      JsonArray devList = new JsonArray();
      //设备list
      {
         // An empty list still sends a request, with an empty device_info array. Each device needs
         // a non-null location, because its city code is read directly into cityId.
         for (UpCloudDevice upCloudDevice : devices) {

            // Starts from the device's full Gson tree and then rewrites it, so any field not
            // removed below reaches the server as Gson serialised it.
            JsonObject deviceInfo = gson.toJsonTree(upCloudDevice).getAsJsonObject();
            deviceInfo.addProperty("cityId", upCloudDevice.getLocation().getCityCode());

            JsonObject statusObject = new JsonObject();
            // A device whose status is null is sent as offline, with isOnline false; otherwise the
            // flag is copied from the status.
            boolean isOnline = false;
            if(upCloudDevice.getStatus() != null) {
                isOnline = upCloudDevice.getStatus().isOnline();
            }
            statusObject.addProperty("isOnline", isOnline);
            // The serialised status object is dropped and replaced by an object holding only the
            // isOnline flag.
            deviceInfo.remove("status");
            deviceInfo.add("status", statusObject);

            // These four members are stripped from every device before it is added; remove has no
            // effect when a member is absent.
            deviceInfo.remove("baseboard");
            deviceInfo.remove("bindTime");
            deviceInfo.remove("data");
            deviceInfo.remove("product_model");
            devList.add(deviceInfo);
         }
      }

      // Resulting nesting: {dev_bind_info: {sctx, devices: {device_info: [device, ...]},
      // classinfo}}, with the device array two levels below the operation key.
      JsonObject devices_info = new JsonObject();
      devices_info.add("device_info",devList);

      //二级结构Json String
      JsonObject dev_bind_info = new JsonObject();
      {
         //三级结构的json对象sctx
         JsonElement sctx_json = gson.toJsonTree(serviceContext);

         //三级结构的json对象classInfo
         //若classInfo为null则赋值新对象
         JsonElement classinfo_json;
         // A null classInfo becomes a ClassInfo built from two empty strings, so the classinfo key
         // is present in every bind request.
         if(classInfo == null){
            classinfo_json = gson.toJsonTree(new ClassInfo("",""));
         }else{
            classinfo_json = gson.toJsonTree(classInfo);
         }

         dev_bind_info.add("sctx",sctx_json);
         dev_bind_info.add("devices",devices_info);
         dev_bind_info.add("classinfo",classinfo_json);
      }

      //一级结构Json String
      JsonObject info = new JsonObject();
      info.add("dev_bind_info",dev_bind_info);

      // Logs the whole request body at error level, including every device's remaining serialised
      // fields.
      HaierLogger.e("AbsRDS dev01","bindDevice: requestJson = " + info);

      //设置绑定设备的baseurl
      String baseUrl = "https://api.example:7263";
      // Binding goes to the host with the explicit port, through a service of its own.
      BusinessService mBusinessService = createService(baseUrl, BusinessService.class);
      // The reply is emitted as a BaseResult with no mapping; errors reach the subscriber through
      // the transformer chain.
      return mBusinessService.bindDevice(info)
              .compose(getTransformer());

   }

   @Override
   public Observable<BaseResult> bindDeviceUseUWS(ClassInfo classInfo, List<UpCloudDevice> devices) {

      JsonObject objectRoot = new JsonObject();

      // Only the first device is sent and classInfo is not used; an empty list makes get(0) throw
      // IndexOutOfBoundsException before any request is built.
      UpCloudDevice device = devices.get(0);

      HaierLogger.e("AbsRDS dev01", "device = " + device);
      // The body is flat, with no operation key and no sctx: deviceId, name and data taken
      // straight from the device.
      objectRoot.addProperty("deviceId", device.getId());
      objectRoot.addProperty("name", device.getName());
      objectRoot.addProperty("data", device.getData());

      HaierLogger.e("dev01", "requestJson = " + objectRoot);

      // A service of its own on the device host.
      BusinessService mBusinessService = createService("https://device.example/", BusinessService.class);
      return mBusinessService.bindDeviceUseUWS(objectRoot)
              .compose(getTransformer());
   }

   @Override
   public Observable<String> cancelSleepLine(String mac, String curveId) {
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      // Body {sleep_unexec_by_mac: {mac, curve_id, sctx}}; it matches execSleepLine except for the
      // outer key.
      JsonObject sleep_unexec_by_mac = new JsonObject();
      sleep_unexec_by_mac.addProperty("mac", mac);
      sleep_unexec_by_mac.addProperty("curve_id", curveId);
      sleep_unexec_by_mac.add("sctx", gson.toJsonTree(sctx));

      JsonObject info = new JsonObject();
      info.add("sleep_unexec_by_mac", sleep_unexec_by_mac);

      // Only the curve id from the CurveResult is emitted, not the whole result.
      return mBusinessService.cancelSleepLine(info)
                             .compose(getTransformer())
              .map(new Func1<CurveResult, String>() {
                 @Override
                 public String call(CurveResult curveResult) {
                    return curveResult.getCurveId();
                 }
              });
   }

   @Override
   public Observable<String> createSleepLine(Curve curve) {
      JsonObject curveObject = new JsonObject();
      // The curve is wrapped in CurveRequest before serialising, so the fields sent are those of
      // CurveRequest rather than Curve; updateSleepLine wraps it the same way.
      CurveRequest request = new CurveRequest(curve);
      curveObject.add("curve", gson.toJsonTree(request));

      JsonObject info = new JsonObject();
      info.add("add_uaircon_sleep_curve", curveObject);

      // The emitted value is the curve id from the reply.
      return mBusinessService.createSleepLine(info)
                             .compose(getTransformer())
              .map(new Func1<CurveResult, String>() {
                 @Override
                 public String call(CurveResult curveResult) {
                    return curveResult.getCurveId();
                 }
              });
   }

   @Override
   public Observable<String> createTimingTask(TimingTask task) {
      //set command String
      task.setCommandStr(TimingTask.Command.toJson(gson, task.getCommand()));
      //set json
      JsonObject taskJson = new JsonObject();
      // The command was first flattened into commandStr on the passed task, which is mutated in
      // place. getTimingTask reverses this with Command.fromJson on the same Gson.
      taskJson.add("task", gson.toJsonTree(task));
      //set info
      JsonObject info = new JsonObject();
      info.add("set_weektiming", taskJson);

      // Emits the id from the TimingTaskIdResult of the reply.
      return mBusinessService.createTimingTask(info)
                             .compose(getTransformer())
                             .map(new Func1<TimingTaskIdResult, String>() {
                                @Override
                                public String call(TimingTaskIdResult result) {
                                   return result.getId();
                                }
                             });
   }

   @Override
   public Observable<BaseResult> deleteAccount1(String loginId) {
      // A service of its own on the default host.
      String url = "https://api.example/";
      BusinessService mBusinessService = createService(url, BusinessService.class);

      // The login id goes straight to the service call; no JSON body or sctx is built here.
      return mBusinessService.deleteAccount1(loginId).compose(getTransformer());
   }

   @Override
   public Observable<String> deleteSleepLine(String curveId) {
      // Only the curve id is sent, with no sctx, under delete_uaircon_sleep_curve.
      JsonObject curveIdObject = new JsonObject();
      curveIdObject.addProperty("curve_id", curveId);

      JsonObject info = new JsonObject();
      info.add("delete_uaircon_sleep_curve", curveIdObject);

      // As with the other curve calls, only the reply's curve id is emitted.
      return mBusinessService.deleteSleepLine(info)
                             .compose(getTransformer())
                             .map(new Func1<CurveResult, String>() {
                                @Override
                                public String call(CurveResult curveResult) {
                                   return curveResult.getCurveId();
                                }
                             });
   }

   @Override
   public Observable<String> deleteTimingTask(String id) {
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      JsonObject taskJson = new JsonObject();
      // The id travels under taskid here, while setTimingTaskStatus sends a task id under id.
      taskJson.addProperty("taskid", id);
      taskJson.add("sctx", gson.toJsonTree(sctx));

      JsonObject info = new JsonObject();
      info.add("del_weektiming", taskJson);

      return mBusinessService.deleteTimingTask(info)
                             .compose(getTransformer())
                             .map(new Func1<TimingTaskIdResult, String>() {
                                @Override
                                public String call(TimingTaskIdResult result) {
                                   return result.getId();
                                }
                             });
   }

   @Override
   public Observable<String> execSleepLine(String mac, String curveId) {
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      // Body {sleep_exec_by_mac: {mac, curve_id, sctx}}, the counterpart of cancelSleepLine.
      JsonObject sleep_exec_by_mac = new JsonObject();
      sleep_exec_by_mac.addProperty("mac", mac);
      sleep_exec_by_mac.addProperty("curve_id", curveId);
      sleep_exec_by_mac.add("sctx", gson.toJsonTree(sctx));

      JsonObject info = new JsonObject();
      info.add("sleep_exec_by_mac", sleep_exec_by_mac);
      // Emits the curve id of the reply.
      return mBusinessService.execSleepLine(info)
                             .compose(getTransformer())
                             .map(new Func1<CurveResult, String>() {
                                @Override
                                public String call(CurveResult curveResult) {
                                   return curveResult.getCurveId();
                                }
                             });
   }

   /**
    * Uses a service of its own on the host with the explicit port.
    */
   @Override
   public Observable<AdvAddFunctionResult> getAdvAddFunctionList(String userId,
                                                          String mac, int functionType) {
      // Flat body of userId, mac and the numeric functionType, with no sctx or operation key.
      JsonObject json = new JsonObject();
      json.addProperty("userId", userId);
      json.addProperty("mac", mac);
      json.addProperty("functionType", functionType);

      String baseUrl = "https://api.example:7263";
      BusinessService mBusinessService = createService(baseUrl, BusinessService.class);

      return mBusinessService.getAdvAddFunctionList(json)
              .compose(getTransformer())
              .onErrorReturn(new Func1<Throwable, AdvAddFunctionResult>() {
                 @Override
                 public AdvAddFunctionResult call(Throwable throwable) {
                    HaierLogger.e("AbsRDS dev01", throwable.getMessage());
                    return null;
                 }
              })
              .map(new Func1<AdvAddFunctionResult, AdvAddFunctionResult>() {
                 @Override
                 public AdvAddFunctionResult call(AdvAddFunctionResult advancedFunctionResult) {
                    HaierLogger.d("AbsRDS dev01", "advancedFunctionResult: " + advancedFunctionResult);
                    return advancedFunctionResult;
                 }
              });
   }

   @Override
   public Observable<DeviceFilterStateResult> getDeviceFilterState(String deviceId) {
      // The device id goes to the service as is, through the field's host; no body is built.
      return mBusinessService.getDeviceFilterState(deviceId)
              .compose(getTransformer());
   }

   @Override
   public Observable<List<ClassDeviceInfo>> getDeviceList() {
      // All four filter fields of the request are left null; the result comes from the
      // four-argument overload below.
      return getDeviceList(null, null, null, null);
   }

   /**
    * Sent through the service of the constructor.
    */
   @Override
   public Observable<List<ClassDeviceInfo>> getDeviceList(String typeCode, String deviceType, String subType,
                                                String specialCode) {
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      // The filters land in differently named fields: deviceType becomes type and typeCode becomes
      // typeIdentifier, while subType and specialCode keep their names.
      DevListReq.DevListReqData data = new DevListReq.DevListReqData();
      data.setSctx(sctx);
      data.setSpecialCode(specialCode);
      data.setSubType(subType);
      data.setType(deviceType);
      data.setTypeIdentifier(typeCode);

      DevListReq request = new DevListReq();
      request.setData(data);

      // Emits the reply's class device list as returned, with none of the null or empty handling
      // that getRooms applies.
      return mBusinessService.getDeviceList(request)
                             .compose(getTransformer())
                             .map(new Func1<DeviceListResult, List<ClassDeviceInfo>>() {
                                @Override
                                public List<ClassDeviceInfo> call(DeviceListResult deviceListResult) {
                                   return deviceListResult.getClassDevList();
                                }
                             });
   }

   /**
    * Unlike the four-argument overload, this one uses its own service on the default host
    * and calls refreshDeviceList.
    */
   @Override
   public Observable<List<ClassDevInfoPo>> getDeviceList(String typeCode, String deviceType, String subType,
                                                  String specialCode, boolean isRegion) {
      // Same header-derived ServiceContext and DevListReq as the four-argument overload; only the
      // host, the service call and the reply type differ.
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      DevListReq.DevListReqData data = new DevListReq.DevListReqData();
      data.setSctx(sctx);
      data.setSpecialCode(specialCode);
      data.setSubType(subType);
      data.setType(deviceType);
      data.setTypeIdentifier(typeCode);

      DevListReq request = new DevListReq();
      request.setData(data);

      String baseUrl = "https://api.example/";
      BusinessService mBusinessService = createService(baseUrl, BusinessService.class);

      // Emits getCityListResult of the refresh reply as the list of ClassDevInfoPo.
      return mBusinessService.refreshDeviceList(request)
              .compose(getTransformer())
              .map(new Func1<RefreshDeviceListResult, List<ClassDevInfoPo>>() {
                 @Override
                 public List<ClassDevInfoPo> call(RefreshDeviceListResult result) {
                    return result.getCityListResult();
                 }
              });
   }



   @Override
   public Observable<String> getGroupControlCommand(String classRoomId) {

      // Body {getUserRoomGroupCtrl: {classRoomId}}; no sctx is attached.
      JsonObject infoObj = new JsonObject();
      JsonObject basicMsgObj = new JsonObject();
      basicMsgObj.addProperty("classRoomId",classRoomId);
      infoObj.add("getUserRoomGroupCtrl", basicMsgObj);

      // Emits the group control string of the reply, the same kind of value
      // updateGroupControlCommand sends back.
      return mBusinessService.getGroupControlCommand(infoObj)
              .compose(getTransformer())
              .map(new Func1<GroupControlResult, String>() {
                 @Override
                 public String call(GroupControlResult groupControlResult) {
                    return groupControlResult.getGroupCtrl();
                 }
              });
   }

   @Override
   public Observable<String[]> getInProductTypeList() {

      JsonObject json = new JsonObject();
      // The body holds one fixed productType value and names no user or device.
      json.addProperty("productType", "inProductType");

      String url = "https://api.example:7263";
      BusinessService mBusinessService = createService(url, BusinessService.class);

      return mBusinessService.getInProductTypeList(json)
              .compose(getTransformer())
              .onErrorReturn(new Func1<Throwable, InProductTypeResult>() {
                 @Override
                 public InProductTypeResult call(Throwable throwable) {
                    HaierLogger.e("AbsRDS dev01", "Error in getInProductTypeList: " + throwable.getMessage());
                    return null;
                 }
              })
              .map(new Func1<InProductTypeResult, String[]>() {
                 @Override
                 public String[] call(InProductTypeResult inProductTypeResult) {
                    if(inProductTypeResult != null){
                       return inProductTypeResult.getInProductTypeList();
                    }
                    return null;
                 }
              });
   }

   @Override
   public Observable<List<Room>> getRooms() {
      return mBusinessService.getRooms()
                             .compose(getTransformer())
                             .map(new Func1<RoomsResult, List<Room>>() {
                                @Override
                                public List<Room> call(RoomsResult roomsResult) {
                                   // A missing or empty room list yields a fresh empty ArrayList,
                                   // so the list emitted is never null. Otherwise the server's own
                                   // list object is returned.
                                   List<Room> rooms = new ArrayList<>();

                                   if (roomsResult.getClassRoomList() == null ||
                                      roomsResult.getClassRoomList().size() == 0){
                                      return rooms;
                                   }
                                   return roomsResult.getClassRoomList();
                                }
                             });
   }

   @Override
   public Observable<List<SleepLineActiveInfo>> getSleepActiveInfo(List<String> macList) {
      // Each mac is preceded by a comma and the first character is dropped afterwards. For example
      // ["A","B"] gives ",A,B" and then "A,B", while an empty list gives "".
      StringBuilder sb = new StringBuilder();
      for (String mac : macList) {
         sb.append(",");
         sb.append(mac);
      }
      //set json
      JsonObject macObject = new JsonObject();
      macObject.addProperty("mac", sb.toString().length() > 0 ? sb.toString().substring(1) : "");
      //set info
      JsonObject info = new JsonObject();
      info.add("get_active_info", macObject);

      // Emits the sleep point mac list of the reply without further checks.
      return mBusinessService.getSleepActiveInfo(info)
                             .compose(getTransformer())
                             .map(new Func1<SleepLineActiveResult, List<SleepLineActiveInfo>>() {
                                @Override
                                public List<SleepLineActiveInfo> call(SleepLineActiveResult result) {
                                   return result.getSleepPointMacList();
                                }
                             });
   }

   @Override
   public Observable<List<Curve>> getSleepLine(final List<String> macList) {
      JsonObject info = new JsonObject();
      // The request carries an empty inner object; macList is used only by the follow-up
      // getSleepSelect call.
      info.add("get_uaircon_sleep_curve", new JsonObject());

      return mBusinessService.getSleepLine(info)
                             .compose(getTransformer())
                             .map(new Func1<SleepLineResult, List<Curve>>() {
                                @Override
                                public List<Curve> call(SleepLineResult result) {
                                   List<Curve> sleepLineList = new ArrayList<>();

                                   // System curves are flagged and added first, then custom curves
                                   // are appended. With two system and one custom curve the list
                                   // is [sys, sys, custom], and either part may be absent.
                                   if (result.getSystemSleepCurveList() != null) {
                                      for (Curve curve : result.getSystemSleepCurveList()) {
                                         curve.setSystemCurve(true);
                                      }
                                      sleepLineList.addAll(result.getSystemSleepCurveList());
                                   }
                                   if (result.getCustomSleepCurveList() != null) {
                                      sleepLineList.addAll(result.getCustomSleepCurveList());
                                   }
                                   return sleepLineList;
                                }
                             })
                             .flatMap(new Func1<List<Curve>, Observable<List<Curve>>>() {
                                @Override
                                public Observable<List<Curve>> call(List<Curve> curves) {
                                   return getSleepSelect(curves, macList);
                                }
                             });
   }

   /**
    * Second step of getSleepLine: asks which curves are active for the given macs and sets start
    * on each matching curve. A curve matches when its sleepid equals the sleepid of any curve
    * listed under any returned mac. If macs m1 and m2 are sent and sleepid 5 is listed only under
    * m2, the curve with sleepid 5 is still started.
    */
   private Observable<List<Curve>> getSleepSelect(final List<Curve> curves, List<String> macList) {
      //set request params
      JsonObject info = new JsonObject();
      StringBuilder sb = new StringBuilder();
      for (String mac : macList) {
         sb.append(",");
         sb.append(mac);
      }
      JsonObject sleep_select = new JsonObject();
      // Same comma join as in getSleepActiveInfo; an empty macList sends "".
      sleep_select.addProperty("mac", sb.toString().length() > 0 ? sb.toString().substring(1) : "");
      info.add("sleep_select", sleep_select);
      // Copied into a new list that the map returns; the Curve objects inside are the same ones
      // passed in and get their start flag set in place.
      final List<Curve> list = new ArrayList<>(curves);

      return mBusinessService.getSleepSelect(info)
                             .compose(getTransformer())
                             .map(new Func1<SleepLineSelectResult, List<Curve>>() {
                                @Override
                                public List<Curve> call(SleepLineSelectResult result) {
                                   // With no active data every curve is returned as it came in,
                                   // system flags included.
                                   if (result.getSleepMac() == null || result.getSleepMac().size() == 0) {
                                      return list;
                                   }
                                   for (Curve curve : list) {
                                      // Curves without a sleepid are skipped because equals is
                                      // called on that id; a null sleepid on a returned item
                                      // simply never matches.
                                      if (curve.getSleepid() == null){
                                         continue;
                                      }
                                      for (MacCurveInfo curveInfo : result.getSleepMac()) {
                                         if (curveInfo.getCurveList() == null || curveInfo.getCurveList().size() == 0){
                                            continue;
                                         }

                                         for (Curve item : curveInfo.getCurveList()) {
                                            // Only ever sets start to true, so a curve that was
                                            // already started stays started even when no mac lists
                                            // it.
                                            if (curve.getSleepid().equals(item.getSleepid())) {
                                               curve.setStart(true);
                                            }
                                         }
                                      }
                                   }
                                   return list;
                                }
                             });
   }

   @Override
   public Observable<List<TimingTask>> getTimingTask() {
      JsonObject info = new JsonObject();
      // The request carries an empty inner object under get_weektiming.
      info.add("get_weektiming", new JsonObject());

      return mBusinessService.getTimingTask(info)
                             .compose(getTransformer())
                             .map(new Func1<TimingTaskResult, List<TimingTask>>() {
                                @Override
                                public List<TimingTask> call(TimingTaskResult timingTaskResult) {
                                   // A missing or empty task list yields an empty list. Otherwise
                                   // each task's commandStr is parsed back into a Command,
                                   // reversing what createTimingTask does before sending.
                                   List<TimingTask> taskList = new ArrayList<>();
                                   if (timingTaskResult.getTaskList() == null ||
                                      timingTaskResult.getTaskList().size() == 0){
                                      return taskList;
                                   }
                                   for (TimingTask task : timingTaskResult.getTaskList()) {
                                      task.setCommand(TimingTask.Command.fromJson(gson,
                                         task.getCommandStr()));
                                      taskList.add(task);
                                   }
                                   return taskList;
                                }
                             });
   }

   @Override
   public Observable<InProductSingleTypeResult> getUserProductTypeData(String mac, String userId) {

      // Flat body of mac and userId on the host with the explicit port. Errors are logged and
      // emitted as null, and no mapping follows.
      JsonObject json = new JsonObject();
      json.addProperty("mac", mac);
      json.addProperty("userId", userId);

      String url = "https://api.example:7263";
      BusinessService mBusinessService = createService(url, BusinessService.class);

      return mBusinessService.getUserProductTypeData(json)
              .compose(getTransformer())
              .onErrorReturn(new Func1<Throwable, InProductSingleTypeResult>() {
                 @Override
                 public InProductSingleTypeResult call(Throwable throwable) {
                    HaierLogger.e("AbsRDS dev01", "Error in getUserProductTypeData: " + throwable.getMessage());
                    return null;
                 }
              });
   }

   @Override
   public Observable<LoginResult> login(String loginId, int loginType, String thirdpartyAppId,
                              String thirdpartyAccessToken) {
      // Third-party login: the password field carries the fixed string "password" and the given
      // loginType goes into accType. The loginType sent is 0.
      return login(loginId, "password", loginType, 0, thirdpartyAppId, thirdpartyAccessToken);
   }

   @Override
   public Observable<LoginResult> login(String loginId, String password) {
      // Password login: accType 0, loginType derived from the login id by LoginType.getType, and
      // no third-party fields.
      return login(loginId, password, 0, LoginType.getType(loginId), null, null);
   }

   @Override
   public Observable<LoginResult> login(String loginId, String password, int accType, int loginType,
                              String thirdpartyAppId, String thirdpartyAccessToken) {
      JsonObject json = new JsonObject();
      json.addProperty("loginId", loginId);
      json.addProperty("password", password);
      json.addProperty("accType", accType);
      json.addProperty("loginType", loginType);
      // sequenceId is taken from getSequenceId() each time a request is built.
      json.addProperty("sequenceId", getSequenceId());
      // Third-party fields are added only when both the app id and the token are non-null and
      // non-empty. A request with only one of them sends neither.
      if(thirdpartyAppId != null && thirdpartyAppId.length() != 0 &&
              thirdpartyAccessToken != null && thirdpartyAccessToken.length() != 0){
         json.addProperty("thirdpartyAccessToken", thirdpartyAccessToken);
         json.addProperty("thirdpartyAppId", thirdpartyAppId);
      }

      String url = "https://api.example/";
      BusinessService mBusinessService = createService(url, BusinessService.class);

      return mBusinessService.login(json)
                             .compose(getTransformer())
                             .doOnNext(new Action1<LoginResult>() {
                                @Override
                                public void call(LoginResult loginResult) {
                                //登录时候更新accessToken
                                   updateToken(loginResult.getAccessToken());
                                   DataManager.instance().getmGdprRepository().updateToken(loginResult.getAccessToken());

                                }
                             });
   }

   @Override
   public Observable<List<ClassDevInfoPo>> refreshDeviceList() {
      // Delegates to the five-argument getDeviceList with no filters and isRegion false.
      return getDeviceList(null, null, null, null, false);
   }

   /**
    * Uses a service of its own on the device host; the mapper returns the result as is.
    */
   @Override
   public Observable<DevicesInfoListResult> refreshDeviceListNew() {

      String url = "https://device.example/";
      BusinessService mBusinessService = createService(url, BusinessService.class);

      // The call takes no arguments, so no JSON body or sctx is built for this request.
      return mBusinessService.refreshDeviceListNew()
              .compose(getTransformer())
              .map(new Func1<DevicesInfoListResult, DevicesInfoListResult>() {
                 @Override
                 public DevicesInfoListResult call(DevicesInfoListResult result) {
                    return result;
                 }
              });
   }

   @Override
   public Observable<LoginResult> saveLoginInfo(LoginResult data) {

      // Nothing is sent: the Observable completes without emitting, and data is not read.
      return Observable.empty();
   }

   @Override
   public Observable<BaseResult> saveUserProductTypeData(String userId, String mac, String inProductType, int workMode) {
      // Flat body of userId, mac, inProductType and workMode on the host with the explicit port.
      // Failures are logged and emitted as null instead of reaching onError.
      JsonObject json = new JsonObject();
      json.addProperty("userId", userId);
      json.addProperty("mac", mac);
      json.addProperty("inProductType", inProductType);
      json.addProperty("workMode", workMode);
      String url = "https://api.example:7263";
      BusinessService mBusinessService = createService(url, BusinessService.class);

      return mBusinessService.saveUserProductTypeData(json)
              .compose(getTransformer())
              .onErrorReturn(new Func1<Throwable, InProductTypeResult>() {
                 @Override
                 public InProductTypeResult call(Throwable throwable) {
                    HaierLogger.e("AbsRDS dev01", "Error in saveUserProductTypeData: " + throwable.getMessage());
                    return null;
                 }
              });
   }

   @Override
   public Observable<String> setTimingTaskStatus(String id, boolean status) {
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      JsonObject taskJson = new JsonObject();
      taskJson.addProperty("id", id);
      // true sends "START" and false sends "STOP"; the id is sent as given.
      taskJson.addProperty("status", status ? "START" : "STOP");

      // Here sctx sits beside task, not inside it: {change_weektiming_status: {task: {id, status},
      // sctx}}.
      JsonObject info = new JsonObject();
      info.add("task", taskJson);
      info.add("sctx", gson.toJsonTree(sctx));

      JsonObject changeJson = new JsonObject();
      changeJson.add("change_weektiming_status", info);
      // Emits the id from the reply's TimingTaskIdResult.
      return mBusinessService.setTimingTaskStatus(changeJson)
                             .compose(getTransformer())
                             .map(new Func1<TimingTaskIdResult, String>() {
                                @Override
                                public String call(TimingTaskIdResult result) {
                                   return result.getId();
                                }
                             });
   }

   @Override
   public Observable<BaseResult> smartSceneExecuteCommand(SmartSceneOpDevList opDevList) {
      JsonObject object = new JsonObject();
      // The whole scene operation list is serialised by Gson under smartSceneOpDevList, with no
      // sctx added.
      JsonElement jsonElement = gson.toJsonTree(opDevList);
      object.add("smartSceneOpDevList", jsonElement);
      return mBusinessService.smartSceneExecuteCommand(object)
                .compose(getTransformer());
   }

   @Override
   public Observable<BaseResult> unbindDevice(String deviceId) {
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      // Body {dev_unbind_info: {sctx, deviceId}}; the reply is emitted as a BaseResult without
      // mapping.
      JsonObject info = new JsonObject();
      info.add("sctx", gson.toJsonTree(sctx));
      info.addProperty("deviceId", deviceId);

      JsonObject unBindInfo = new JsonObject();
      unBindInfo.add("dev_unbind_info", info);

      return mBusinessService.unbindDevice(unBindInfo)
              .compose(getTransformer());
   }

   @Override
   public Observable<String> updateDevRoomInfo(String deviceId,String cityId, String newRoomId) {

      JsonObject devRoomInfo = new JsonObject();
      devRoomInfo.addProperty("deviceId", deviceId);
      devRoomInfo.addProperty("cityId", cityId);
      // newRoomId is sent under classRoomName. cityId is passed as given, and the reply's class id
      // is what gets emitted.
      devRoomInfo.addProperty("classRoomName", newRoomId);

      JsonObject updateDevRoomInfo = new JsonObject();
      updateDevRoomInfo.add("updateDevRoomInfo", devRoomInfo);

      return mBusinessService.updateDevRoomInfo(updateDevRoomInfo)
                             .compose(getTransformer())
                             .map(new Func1<UpdateDevRoomResult, String>() {
                                @Override
                                public String call(UpdateDevRoomResult updateDevRoomResult) {
                                   return updateDevRoomResult.getClassId();
                                }
                             });
   }

   @Override
   public Observable<BaseResult> updateDevice(String deviceId, UpCloudDeviceAttribute upCloudDeviceAttribute, UpCloudDeviceLocation upCloudDeviceLocation) {
      Map<String, String> heads = getHeaders();
      String appId = heads.get("appId");
      String appVersion = heads.get("appVersion");
      String clientId = heads.get("clientId");

      ServiceContext sctx = new ServiceContext();
      sctx.setAppId(appId);
      sctx.setAppVersion(appVersion);
      sctx.setClientId(clientId);

      JsonObject info = new JsonObject();
      info.add("sctx", gson.toJsonTree(sctx));
      info.addProperty("deviceId", deviceId);
      // A null attribute or location leaves its key out of the body, so only the parts given are
      // sent alongside sctx and deviceId.
      if(upCloudDeviceAttribute != null){
         info.add("attr", gson.toJsonTree(upCloudDeviceAttribute));
      }
      if(upCloudDeviceLocation != null){
         info.add("location", gson.toJsonTree(upCloudDeviceLocation));
      }

      JsonObject changeDevinfoInfo = new JsonObject();
      changeDevinfoInfo.add("upd_devinfo_info", info);

      // Body {upd_devinfo_info: {sctx, deviceId, attr?, location?}} is sent through the field's
      // host.
      return mBusinessService.updateDevice(changeDevinfoInfo)
              .compose(getTransformer());
   }

   @Override
   public Observable<BaseResult> updateGroupControlCommand(String classRoomId, String groupCtrl) {
      JsonObject json = new JsonObject();
      JsonObject basicMsgObj = new JsonObject();
      // Body {updUserRoomGroupCtrl: {classRoomId, groupCtrl}}, the counterpart of
      // getGroupControlCommand.
      basicMsgObj.addProperty("classRoomId", classRoomId);
      basicMsgObj.addProperty("groupCtrl", groupCtrl);
      json.add("updUserRoomGroupCtrl",basicMsgObj);

      return mBusinessService.updateGroupControlCommand(json)
              .compose(getTransformer());
   }

   @Override
   public Observable<String> updateSleepLine(Curve curve) {
      JsonObject sleep_curve_object = new JsonObject();
      // Same CurveRequest wrapping as createSleepLine; only the outer key
      // update_uaircon_sleep_curve differs.
      CurveRequest request = new CurveRequest(curve);
      sleep_curve_object.add("curve", gson.toJsonTree(request));

      JsonObject info = new JsonObject();
      info.add("update_uaircon_sleep_curve", sleep_curve_object);

      return mBusinessService.updateSleepLine(info)
                             .compose(getTransformer())
                             .map(new Func1<CurveResult, String>() {
                                @Override
                                public String call(CurveResult curveResult) {
                                   return curveResult.getCurveId();
                                }
                             });
   }

   @Override
   public void updateToken(String token) {
      // Stores the token under accessToken in the map getHeaders() returns, the same map from
      // which the sctx values are read; login calls this for each result.
      getHeaders().put("accessToken",token);
   }
}
