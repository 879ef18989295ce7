/*
 * Wraps ErrorConst values in public enum constants, and callers read the error id, secondary id
 * and message through the wrapped object. Lookup goes by constant name, with ERR_INTERNAL as the
 * fallback for any unmatched name. getErrorConst finds a constant by an ErrorConst's name and
 * passes that ErrorConst's id, message and secondary id to the setters of the object the constant
 * wraps. Enum constants are single shared instances, so every later reader of that constant sees
 * those values, including getErrorId, getValue and toString. Some constants, such as the
 * deprecated aliases, wrap the very same ErrorConst object as another constant, so they share
 * these values too.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.base.api.ErrorConst;

import java.util.HashMap;

/**
 * getErrorConst matches by name, so an ErrorConst value reaches a constant here only when a
 * constant of the same name exists; any other name yields ERR_INTERNAL.
 */
public enum uSDKErrorConst {
	//===================================================================
	// 无错误
	//===================================================================
	/**
	 * 无错误.
	 */
	RET_USDK_OK(ErrorConst.RET_USDK_OK),

	//===================================================================
	// 通用错误
	//===================================================================
	/**
	 * 参数格式错误或为空.
	 */
	ERR_USDK_INVALID_PARAM(ErrorConst.ERR_USDK_INVALID_PARAM),

	/**
	 * 未启动.
	 */
	ERR_USDK_UNSTARTED(ErrorConst.ERR_USDK_UNSTARTED),

	/**
	 * 超时.
	 */
	ERR_USDK_TIMEOUT(ErrorConst.ERR_USDK_TIMEOUT),
	/**
	 * 主线程过长操作.
	 */
	ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD(ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD),
	/**
	 * 未进行初始化
	 */
	ERR_USDK_NOT_CALL_INIT(ErrorConst.ERR_USDK_NOT_CALL_INIT),
	/**
	 * 内部错误
	 */
	ERR_INTERNAL(ErrorConst.ERR_INTERNAL),
	
	ERR_USDK_ALREADY_STOPPED(ErrorConst.ERR_USDK_ALREADY_STOPPED),

	/**
	 * 云端通用错误
	 */
	ERR_USDK_CLOUD_COMMON_ERROR(ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR),

	ERR_USDK_INVALID_COMMAND(ErrorConst.ERR_USDK_INVALID_COMMAND),
	/**
	 * 模块未启动.兼容性错误码.
	 */
	ERR_MODULE_UNSTARTED(ErrorConst.ERR_MODULE_UNSTARTED),

	/**
	 * 模块停止.兼容性错误码.
	 */
	ERR_MODULE_STOPPED(ErrorConst.ERR_MODULE_STOPPED),

	/**
	 * appId和appKey为空
	 */
	ERR_USDK_APPID_APPKEY_NULL(ErrorConst.ERR_USDK_APPID_APPKEY_NULL),
	/**
	 * 当前连接的SSID和创建时输入的SSID不匹配
	 */
	ERR_USDK_SSID_NOT_MATCHING(ErrorConst.ERR_USDK_SSID_NOT_MATCHING),

	/**
	 * init失败
	 */
	ERR_USDK_START_FAILED(ErrorConst.ERR_USDK_START_FAILED),

	/**
	 * uSDK正在初始化中
	 */
	ERR_USDK_STARTING(ErrorConst.ERR_USDK_STARTING),

	/**
	 * 路由版本过低
	 */
	ERR_USDK_ROUTER_VERSION_TOO_LOW(ErrorConst.ERR_USDK_ROUTER_VERSION_TOO_LOW),

	/**
	 * 不支持的路由器型号
	 */
	ERR_USDK_ROUTER_TYPE_UNSPPORTED(ErrorConst.ERR_USDK_ROUTER_TYPE_UNSPPORTED),

	/**
	 * 设备重复.
	 */
	ERR_USDK_REMOTE_DEVICE_DUPLICATE(ErrorConst.ERR_USDK_REMOTE_DEVICE_DUPLICATE),

	/**
	 * 设备不存在.
	 */
	ERR_USDK_REMOTE_DEVICE_NOT_EXIST(ErrorConst.ERR_USDK_REMOTE_DEVICE_NOT_EXIST),
	/**
	 * WIFI未打开.
	 */
	ERR_USDK_WIFI_NOT_ENABLE(ErrorConst.ERR_USDK_WIFI_NOT_ENABLE),
	
	
	/**
	 * 设备正在扫描中.
	 */
	ERR_USDK_DEVICE_SCANNING(ErrorConst.ERR_USDK_DEVICE_SCANNING),
	
	/**
	 * 设备扫描回调函数未注册 .
	 */
	ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST(ErrorConst.ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST),
	/**
	 * 设备正在配置中.
	 */
	ERR_USDK_DEVICE_CONFIG_IN_PROGRESS(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS),
	/**
	 * 配置被取消.
	 *
	 */
	@Deprecated
	ERR_USDK_SMARTCONFIG_BE_CANCELED(ErrorConst.ERR_USDK_CONFIG_BE_CANCELED),
	/**
	 * 配置被取消.
	 *
	 */
	ERR_USDK_CONFIG_BE_CANCELED(ErrorConst.ERR_USDK_CONFIG_BE_CANCELED),
	/**
	 * 收到ack但找不到设备
	 */
	@Deprecated
	ERR_USDK_RECV_ACK_BUT_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE),
	/**
	 * 收到ack但找不到设备
	 */
	@Deprecated
	ERR_USDK_SACONFIG_RECV_ACK_BUT_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE),
	/**
	 * 收到ack但找不到设备
	 */
	ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE),
	/**
	 * 收到ack但本地路由没有切换到要配置的网络.
	 */
	@Deprecated
	ERR_USDK_RECV_SOFTAP_ACK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID),
	/**
	 * 收到ack但本地路由没有切换到要配置的网络
	 */
	ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID(ErrorConst.ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID),
	/**
	 * 从设备获取到的UplusId无效
	 */
	ERR_USDK_DEVICE_UPLUSID_INVALID(ErrorConst.ERR_USDK_DEVICE_UPLUSID_INVALID),
	/**
	 * 在规定的时间内既没收到getconfigInfo的ack也没有发送离线数据包.
	 */
	ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK(ErrorConst.ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK),

	/**
	 * 在规定的时间内既没收到softapConfig的ack也没有发送离线数据包.
	 */
	ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK(ErrorConst.ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK),
	/**
	 * softap配置过程中用户取消了配置.
	 */
	ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER(ErrorConst.ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER),
	/**
	 * 获取到的设备ID不匹配，正常的设备，ID号（UplusID）是唯一的；否则就会出现这个问题.
	 */
	ERR_USDK_DEVICE_UPLUSID_NOT_MATCH(ErrorConst.ERR_USDK_DEVICE_UPLUSID_NOT_MATCH),
	
	/**
	 * softap配置 时，当前的ssid不是海尔智能设备（IOT）；
	 */
	ERR_USDK_CURRENT_SSID_IS_NOT_IOT(ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT),
	
	/**
	 * SmartAp配置中，没有收到smartconfig回应包,且当前ssid发生了变化,点击完成时执行
	 */
	ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED(ErrorConst.ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED),
	
	/**
	 * smartAP 没有收到重连路由器的修改ssid的回应包，并且没有搜索到设备
	 */
	ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE(ErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE),
	
	/**
	 * smartAP 没有收到重连路由器的修改ssid的回应包，并且没有连接到指定的ssid
	 */
	ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID(ErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID),
	/**
	 * 已经建立了连接，不能重复连接
	 * */
	ERR_USDK_DEVICE_ALREADY_CONNECTED(ErrorConst.ERR_USDK_DEVICE_ALREADY_CONNECTED),
	/**
	 * 查询设备属性出错.
	 */
	ERR_USDK_DEVICE_READ_ATTR(ErrorConst.ERR_USDK_DEVICE_READ_ATTR),
	/**
	 * 当前设备已离线，不能执行此命令(服务器未找到当前设备连接的网关).
	 */
	ERR_USDK_DEVICE_NOT_CONNECT(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECT),
	
	/**
	 * 设备尚未建立连接，请先建立连接设备（配置设备或选择一个设备，调用连接接口，连接上设备）.
	 */
	ERR_USDK_DEVICE_NOT_CONNECTED(ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED),
	
	ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT(ErrorConst.ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT),
	
	/**
	 * 设备正忙.
	 */
	ERR_USDK_DEVICE_IS_BUSY(ErrorConst.ERR_USDK_DEVICE_IS_BUSY),
	
	ERR_USDK_DEVICE_NOT_LOCAL(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL),

	/**
	 * 调用连接到网关接口.
	 */
	ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST),

	/**
	 * 网关已处于连接成功状态，不允许重复连接.
	 */
	ERR_USDK_GATEWAY_IS_CONNECTED(ErrorConst.ERR_USDK_GATEWAY_IS_CONNECTED),
	/**
	 * 设备尚未准备好，不能进行绑定操作.
	 */
	@Deprecated
	ERR_USDK_DEVICE_IS_NOT_READY_TO_BIND(ErrorConst.ERR_USDK_DEVICE_IS_NOT_READY_TO_BIND),

	/**
	 * 不支持的操作.
	 */
	ERR_USDK_NOT_SUPPORT(ErrorConst.ERR_USDK_NOT_SUPPORT),
	
	ERR_USDK_DEVICE_NOT_NETQUALITY(ErrorConst.ERR_USDK_DEVICE_NOT_NETQUALITY),
	
	ERR_USDK_DEVICE_NOT_GET_NETQUALITY(ErrorConst.ERR_USDK_DEVICE_NOT_GET_NETQUALITY),
	
	ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE(ErrorConst.ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE),
	
	ERR_USDK_DEVICE_AUTHORIZE_ERROR(ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_ERROR),
	ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR(ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR),
	/**
	 * 设备没有找到.
	 */
	ERR_USDK_DEVICE_NOT_FOUND(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND),
	/**
	 * 追踪未开始.
	 */
	ERR_USDK_TRACE_IS_NOT_STARTED(ErrorConst.ERR_USDK_TRACE_IS_NOT_STARTED),
	/**
	 * 追踪步骤重复.
	 */
	ERR_USDK_TRACE_NODE_DUPLICATED(ErrorConst.ERR_USDK_TRACE_NODE_DUPLICATED),
	/**
	 * 追踪步骤乱序.
	 */
	ERR_USDK_TRACE_NODE_STEP_DISORDER(ErrorConst.ERR_USDK_TRACE_NODE_STEP_DISORDER),
	/**
	 * 设备已经在绑定中，不允许继续操作.
	 */
	ERR_USDK_DEVICE_IS_IN_BINDING(ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING),
	
	/**
	 * 设备不在绑定流程中，不允许继续绑定操作.
	 */
	ERR_USDK_DEVICE_IS_NOT_IN_BINDING(ErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING),

	/**
	 * 绑定被取消.
	 */
	ERR_USDK_BIND_DEVICE_IS_CANCELED(ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED),

	/**
	 * 获取绑定信息超时.
	 */
	ERR_USDK_GET_BINDINFO_TIMEOUT(ErrorConst.ERR_USDK_GET_BINDINFO_TIMEOUT),

	/**
	 * 绑定设备超时.
	 */
	ERR_USDK_BIND_DEVICE_TIMEOUT(ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT),

	/**
	 * 网关下设备正在被添加.
	 */
	ERR_USDK_UGW_DEVICE_ADDING(ErrorConst.ERR_USDK_UGW_DEVICE_ADDING),
	/**
	 * 网关下设备已经被添加.
	 */
	ERR_USDK_UGW_DEVICE_ALREADY_ADD(ErrorConst.ERR_USDK_UGW_DEVICE_ALREADY_ADD),
	
	
	ERR_USDK_PING_IS_IN_WORKING(ErrorConst.ERR_USDK_PING_IS_IN_WORKING),
	
	ERR_USDK_PING_IS_STOPED(ErrorConst.ERR_USDK_PING_IS_STOPED),
	
	/**
	 * Reported by uSDKHTTPDNSManager.lookup when resolution yields no usable address list.
	 */
	ERR_USDK_HTTP_DNS_ERROR(ErrorConst.ERR_USDK_HTTP_DNS_ERROR),
	;

	/**
	 * 通过转成ErrorConst的名字来直接获取uSDKErrorConst。
	 * 
	 * @param ec
	 */
	public static uSDKErrorConst getErrorConst(ErrorConst ec) {
		// An unmatched name returns ERR_INTERNAL, and the setters below then overwrite the values
		// of the object that ERR_INTERNAL wraps. A null ec throws NullPointerException here,
		// before anything is set.
		uSDKErrorConst ret = getInstance(ec.name());
		// The writes go to the object held by the shared enum constant, so they outlive this call.
		// For example, ErrorConst.ERR_USDK_CONFIG_BE_CANCELED returns ERR_USDK_CONFIG_BE_CANCELED,
		// never the alias ERR_USDK_SMARTCONFIG_BE_CANCELED. Both constants wrap the same object,
		// so the new values show through both of them.
		ret.errorConst.setErrorId(ec.getErrorId());
		ret.errorConst.setErrorInfo(ec.getErrorInfo());
		ret.errorConst.setSecondErrorId(ec.getSecondErrorId());
		return ret;
	}

	/**
	 * valueOf throws both for a name that matches no constant and for null, and both cases return
	 * ERR_INTERNAL.
	 */
	public static uSDKErrorConst getInstance(String name) {
		try {
			return valueOf(name);
		} catch (Exception e) {
			return ERR_INTERNAL;
		}
	}

	/**
	 * Reads through to the wrapped ErrorConst, so it reflects any id last set by getErrorConst.
	 */
	public int getErrorId() {
		return errorConst.getErrorId();
	}
	
	/**
	 * Also read live from the wrapped ErrorConst.
	 */
	public int getSecondErrorId(){
		return errorConst.getSecondErrorId();
	}

	private static HashMap<Integer, uSDKErrorConst> mMap = new HashMap<Integer, uSDKErrorConst>();
	static {
		for (uSDKErrorConst usdkec : uSDKErrorConst.values()) {
			mMap.put(usdkec.errorConst.getErrorId(), usdkec);
		}
	}

	/**
	 * The message text comes from the wrapped ErrorConst and can likewise be replaced through
	 * getErrorConst.
	 */
	public String getValue() {
		return errorConst.getErrorInfo();
	}
	
	/**
	 * Assigned once in the constructor, so the reference stays fixed. The object it points to can
	 * still be changed through getErrorConst, and it may be the same object that another constant
	 * wraps.
	 */
	private ErrorConst errorConst;

	uSDKErrorConst(ErrorConst ec) {
		errorConst = ec;
	}

	/**
	 * Prints only the two ids, not the constant name or message, so two constants wrapping the
	 * same ErrorConst print identically.
	 */
	@Override
	public String toString() {
		return "uSDKErrorConst{" +
				"errorId=" + getErrorId() +
				", secondErrorId=" + getSecondErrorId() +
				'}';
	}
}
