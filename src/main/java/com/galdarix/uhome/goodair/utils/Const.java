/*
 * Holds the app's shared constants and one helper that converts density-independent pixels to
 * whole pixels. The constants are preference file and key names, intent extra and dialog tags,
 * broadcast action strings, activity request and result codes, handler message codes, string
 * status codes, device identifier, type and model strings, and default city and climate values.
 * Every field is static final and the class has no instance state, so its members are read
 * directly through the class name.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;

public class Const {

	/**
	 * Differs from CODE_REQUEST_NET_ERROR only in its last digit, so code checks must compare the
	 * full string.
	 */
	public static final String CODE_DEVICE_WARN_STRING = "40000001"; // 设备停电停水报警
	public static final String EMAIL = "email";// 用来告诉重置密码页面，重置密码的类型是什么

	/**
	 * Shares its first fifteen characters with the desktop identifier below, so a prefix
	 * comparison of that length would not tell the two purifiers apart.
	 */
	public static final String IDENTIFIER_JINGHUAQI = "01c12002400081084040000000000000";// 是净化器的标识符

	public static final String IDENTIFIER_JINGHUAQI_DESKTOP = "01c1200240008100c100000000000000";//台式净化器的网络型标识码
	/**
	 * Much longer than the 32-character identifiers around it, so no shared fixed-length check
	 * covers all of them.
	 */
	public static final String IDENTIFIER_SANHEYI = "111c120024000810330200118999990000000000000000000000000000000000";//是三合一的标识符
	public static final String MODEL_SANHEYI = "34";

	/**
	 * Has the same value as MODEL_JINGHUAQI, so a match on "33" alone does not show whether a type
	 * or a model field was compared.
	 */
	public static final String TYPE_JINGHUAQI = "33";// 是净化器类型的id
	public static final String MODEL_JINGHUAQI = "33";
	public static final String MODEL_JINGHUAQI_DESKTOP = "35";//台式净化器的网络型net
	/**
	 * Contains an uppercase "C"; String.equals is case-sensitive, so a lowercase copy of this
	 * identifier would not match.
	 */
	public static final String IDENTIFIER_AIR_CONDITIONER_WHOLE = "0000000000000000C040000000041410";
	public static final String IDENTIFIER_AIR_CONDITIONER_SPLI = "00000000000000008080000000041410";
	/**
	 * Type codes are bare digits while the model codes below are zero-padded, so "2" and "02" are
	 * not equal as strings.
	 */
	public static final String TYPE_AIR_CONDITIONER_SPLI = "2";
	public static final String TYPE_AIR_CONDITIONER_WHOLE = "3";
	/**
	 * Model codes run from "02" to "07" with no "01"; they are listed out of numeric order.
	 */
	public static final String MODEL_AIR_CONDITIONER_WHOLE = "03"; // 全热交新风
	public static final String MODEL_AIR_CONDITIONER_DIAOLUOJI = "05";
	public static final String MODEL_AIR_CONDITIONER_FENGGUANJI = "06"; // 风管机
	public static final String MODEL_AIR_CONDITIONER_QIANRUJI = "07"; // 嵌入机
	public static final String MODEL_AIR_CONDITIONER_CHUANGZHISHI = "04"; // 窗置式/立柜式新风
	public static final String MODEL_AIR_CONDITIONER_SPLIT = "02"; // 分体式新风
	/**
	 * Broadcast actions match only on the exact string, so every sender and receiver must use
	 * these constants unchanged, including the differing prefixes of the actions below.
	 */
	public static final String VERSION_UPDATE = "com.haieruhome.internationanl.ACTION.upgrade";
	public static final String MODEL = "model";// 用来告诉注册或者验证页面，是注册还是验证
	/**
	 * Shares values with other small int codes in this class, such as REQ_CAMERA and
	 * REQ_PERMISSION, so it is only unambiguous within one handler.
	 */
	public static final int CHANGE_WIFI_END = 5;

	public static final int CHANGE_WIFI_FAIL = 4;

	/**
	 * Paired with CITY_NAME_DEFATUL_STRING; changing one without the other leaves the default code
	 * and name out of step.
	 */
	public static final String CITY_CODE_DEFATUL_STRING = "101120201";
	public static final String CITY_NAME_DEFATUL_STRING = "青岛";

	public static final String SP_FILE_WIFI = "haier_config";
	public static final String SP_KEY_AUTO_CONFIG = "haier.auto.config";
	
	public static final String BROADCAST_DEVICE_PUSHMESSAGE = "com.galdarix.action.pushmessage";

	public static final String BROADCAST_DEVICE_PUSHMESSAGE_REFRESH_UI = "com.galdarix.action.pushmessage.refresh.ui";

	public static final String BROADCAST_REFRESH_TEMPERATURE_XIAOQU = "com.galdarix.action.refresh.xiaoqu.temperature";

	public static final String BROADCAST_REFRESH_BBS_ENTRY_BUTTON = "com.galdarix.action.refresh.bbs.entry.button";

	public static final String SP_KEY_BACK_OPENED = "haier_back_opened";

	public static final String DEVICE_CHANGED = "com.haieruhom.internationanl.ACTION.device_changed";

	/**
	 * A non-empty marker string, so a check for it stays separate from a check for null or "".
	 */
	public static final String NONE_DATA = "NONE";

	public static final String DIA_FRG_TAG_AVATAR = "dia_frg_tag_avatar";
	/**
	 * 网络不可达
	 */
	public static final String CODE_REQUEST_NET_ERROR = "40000002";

	public static final int CONFIG_WIFI_SUCCESS = 2;

	public static final String DIA_FRG_TAG_LOCATION = "dia_frg_tag_location";

	/**
	 * The bind-step request codes run from 100 to 106 in flow order. The value 100 is also used by
	 * NICKNAME, so a result handler that sees both must tell them apart another way.
	 */
	public static final int REQUEST_BIND_STEP_HINT = 100;

	public static final int REQUEST_BIND_STEP_INPUT = 101;

	public static final int REQUEST_BIND_STEP_CONFIGNET = 102;

	public static final int REQUEST_BIND_STEP_RESULT = 103;

	public static final int REQUEST_BIND_STEP_SOFTAP = 104;

	public static final int REQUEST_BIND_STEP_SOFTAP_TIP = 105;
	public static final int REQUEST_BIND_STEP_SOFTAP_CHOOSE_NET = 106;
	public static final String SP_KEY_USDK_LOGIN_IP = "haier.usdk.login.ip";
	public static final String SP_KEY_USDK_LOGIN_PORT = "haier.usdk.login.port";
	public static final String SP_KEY_CITY_JSON = "haier.city.json";
	public static final String SYS_GROUP_ID = "My Home";
	public static final String SYS_GROUP_NAME = "My Home";

	/**
	 * Two release codes are kept, so a check for a released alarm has to test both values.
	 */
	public static final String ALARM_RELEASE = "521000";

	public static final String ALARM_RELEASE1 = "502000";
	/**
	 * 218s专属解除警报
	 */
	public static final String ALARM_RELEASE_218S = "alarmCancel";

	public static final int REQ_CODE = 1;// 注册、登录成功后，回调关闭登录、注册页面

	public static final int RES_CODE = 2;

	public static final String DEVICE_CONNECTED = "com.haieruhom.internationanl.ACTION.device_connected";

	public static final String NEW_MESSAGE = "com.galdarix.goodair2.internationanl.new.message";

	public static final String LOGIN_SUCCESS_ACTION = "com.haieruhome.internationanl.ACTION.login.success";

	public static final String LOGOUT_ACTION = "com.haieruhome.internationanl.ACTION.logout";

	/**
	 * Far above the small message codes such as MSG_REFRESH = 1, so the two cannot collide in one
	 * handler.
	 */
	public static final int USDK_START_SUCCESS = 9999;

	public static final int MSG_USDK_EXEC_RESULT = 90000;

	public static final String FINDPASSWORD = "http://m.appvendor.example/ids/mobile/find-pwd-loginName.jsp";

	public static final String FINDPASSWORDOFOTHERS = "http://www.appvendor.example/ids/uk/vendor_forget_password.jsp";

	public static final String DEVICE_REMOTE_LOGIN_SUCCESS = "com.galdarix.goodair.internationanl.remotelogin.suceess";

	public static final String DEVICE_ALARM_NOTIFY_ACTION = "com.haieruhom.internationanl.ACTION.message";

	public static final String GOTO_LOGIN = "com.haieruhom.internationanl.ACTION.login";

	public static final String READPROTOCOL = "file:///android_asset/agreement.html";
	// 真实体验
	public static final String TRUEEXPERIENCE = "true_experience";

	public static final String DIA_FRG_TAG_SCAN = "dia_frg_tag_scan";

	// to local login
	public static final String LOCAL_LOGIN = "local_login";

	// to net work login
	public static final String NET_LOGIN = "net_login";

	// go to HomeActivity where
	public static final String GO_WHERE = "go_where";

	// go and Bind device
	public static final String GO_BING_DEVICE = "begin_bind_device";
	// bind device is from
	public static final String GO_FROM = "bind_device_from";

	public static final String OUT_GO_BINDDEVICE = "bindDevice";
	// recreate UI and get playMus des
	public static final String GET_PLAYMUSIC = "get_playmusic";
	public static final String NOT_GETPLAYMUSIC = "not_get_playmusic";
	// recreate UI and get info
	public static final String GET_INFORMATION = "get_information";
	public static final String NOT_GETINFORMATION = "not_get_information";

	public static final String SELF_CLEAN = "self_clean";

	public static final String GROUPCONTRAL = "group_contral";
	public static final String SINGLECONTRAL = "single_contral";
	// from touming experience click
	public static final String VIRTALEXPERIENCE = "virtual_experience";
	public static final String GETCURRENTMACVALUE = "macValue";

	public static final String SP_KEY_CURRENT_MAC = "haier_mac_current";

	public static final int LENGHT_SHOW_TIME_HOME_LIFESERVER_DIALOG = 5000;

	public static final int REQ_CODE_ASSEMBLY_MODE = 3;

	public static final int SELF_CLEANING_RES_CODE = 1001;

	/**
	 * Zero stands for a mode not yet chosen, which is the default of an unset int field.
	 */
	public static final int SELF_CLEAN_MODE_UNKNOWN = 0;

	public static final int SELF_CLEAN_MODE_ONE_TO_ONE = 1;

	public static final int SELF_CLEAN_MODE_ONE_TO_MANY = 2;

	public static final String SP_KEY_LOCAL_DEVICE_GROUP_JSON = "haier.local.devices_group.json";

	public static final String EXTRA_KEY_SSID = "haier.device.ssid";

	public static final String EXTRA_KEY_CONFIG = "haier.device.mCurrentConfig";

	public static final String EXTRA_KEY_CONFIG_INFO = "haier.config.info";
	public static final String SP_KEY_WIFI = "haier.wifi.pwd";

	public static final String SP_KEY_WIFI_NAME = "haier.wifi.name";

	public static final String LIST_TIMER_BEAN = "list_timer_bean";
	/**
	 * gps 权限设置
	 */
	public static final int GPS_REQUEST_CODE = 2000;
	/**
	 * Defaults of 26 and 36 are whole numbers, so any fractional setting needs another field.
	 */
	public static final int DEFAULT_TEMP = 26;
	public static final int DEFAULT_HUMIDITY = 36;
	public static final int REQ_CAMERA = 1;
	public static final int REQ_MEDIASTORE = 2;
	public static final int REQ_CROP = 3;
	public static final int REQ_PERMISSION = 4;
	public static final int WIFI_SCAN_SUCCESS = 1;
	public static final String TEMP_PIC = "temp.jpg";
	public static final String INNER = "inner";
	public static final int NICKNAME = 100;
	/**
	 * 个人空间设置昵称界面进入判断值
	 */
	public static final int NICKNAME_USER = 101;

	/**
	 * These custom codes differ from Android's Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so
	 * callers must compare against these constants and not the platform ones.
	 */
	public static final int RESULT_CODE_OK = 16;

	public static final int RESULT_CODE_CANCEL = 17;
	
	public static final int MODEL_REQ_CODE = 1000;

	/**
	 * The three success codes share the value "00000", so a reply cannot be traced to its source
	 * by this code; GDPR_ERROR "00001" differs only in its last digit.
	 */
	public static final String NET_REQUEST_OK = "00000"; 

	public static final String NET_REQUEST_OK_BIGDATA = "00000"; 

	public static final String NET_REQUEST_OK_USDK = "00000"; 
	
	/**
	 * This success code is a word, not digits, so it cannot be compared against the numeric codes
	 * above.
	 */
	public static final String NET_REQUEST_OK_OPERATION = "ERROR_OK"; 
	public static final String NET_ERROR_DEVS_NULL_OPERATION = "ERROR_DEVS_NULL"; 
	public static final int MSG_REFRESH = 1;
	
	public static final String GDPR_ERROR = "00001";// 一般的错误
	public static final String GDPR_VERSION = "V1.0.0";// 版本号
	public static final String PERMISSION_DIALOG_TITLE = "permission_dialog_title";// 获取权限title
	public static final String PERMISSION_DIALOG_CONTENT = "permission_dialog_content";// 获取权限content
	
	public static final String SP_KEY_LEAVE_OPENED = "haier_leave_opened";
	
	public static final String SP_KEY_OBJ_JSON_AC_FUN = "haier_objJson_acFunResult";
	public static final String SP_KEY_OBJ_JSON_AP_FUN = "haier_objJson_apFunResult";
	
	public static final int TIME_DURATION_SHOW_OPTION_INFO = 5000;
	
	public static final String SP_KEY_HAVE_NEW_BLOG_BOOLEAN = "haier_isHaveNewBlog";
	
	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float value) {
		// Density is the scale factor over the 160 dpi baseline, for example 1.5 on a 240 dpi
		// screen.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive input: 7 dp at density 1.5
		// gives 10.5 + 0.5 = 11.0, so 11. For negative input the cast truncates toward zero: -7
		// gives -10.5 + 0.5 = -10.0, so -10 and not -11.
		return (int) (value * scale + 0.5f);
	}
}
