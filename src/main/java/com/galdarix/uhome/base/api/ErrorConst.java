/*
 * Turns integer error ids into shared enum constants through BY_ID, a map filled once when the
 * enum class initializes and keyed by each constant's starting id. Each constant also carries a
 * text, first its own name, and a second id, first 0. Enum constants are single shared instances,
 * so the setters change the value that every holder of that constant sees, and the map keys are
 * never updated after a setter runs.
 */
package com.galdarix.uhome.base.api;

import java.util.HashMap;

/**
 * Error codes of the SDK. Native calls and responses report the id; getErrorConstById turns it
 * back into the constant, and an id with no constant becomes ERR_INTERNAL carrying that id.
 */
public enum ErrorConst {
    /**
     * Success is 0; each error id is negative, running from -10001 down to -10065 one step at a
     * time, and no two constants share an id, so no BY_ID key is overwritten.
     */
    RET_USDK_OK(0),
    ERR_USDK_INVALID_PARAM(-10001),
    ERR_USDK_UNSTARTED(-10002),
    ERR_USDK_TIMEOUT(-10003),
    ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD(-10004),
    ERR_USDK_NOT_CALL_INIT(-10005),
    ERR_INTERNAL(-10006),
    ERR_USDK_ALREADY_STOPPED(-10007),
    ERR_USDK_CLOUD_COMMON_ERROR(-10008),
    ERR_USDK_INVALID_COMMAND(-10009),
    ERR_MODULE_UNSTARTED(-10010),
    ERR_MODULE_STOPPED(-10011),
    ERR_USDK_APPID_APPKEY_NULL(-10012),
    ERR_USDK_SSID_NOT_MATCHING(-10013),
    ERR_USDK_START_FAILED(-10014),
    ERR_USDK_STARTING(-10015),
    ERR_USDK_ROUTER_VERSION_TOO_LOW(-10016),
    ERR_USDK_ROUTER_TYPE_UNSPPORTED(-10017),
    ERR_USDK_REMOTE_DEVICE_DUPLICATE(-10018),
    ERR_USDK_REMOTE_DEVICE_NOT_EXIST(-10019),
    ERR_USDK_WIFI_NOT_ENABLE(-10020),
    ERR_USDK_DEVICE_SCANNING(-10021),
    ERR_USDK_DEVICE_SCANNER_LISTENER_NOT_REGIST(-10022),
    ERR_USDK_DEVICE_CONFIG_IN_PROGRESS(-10023),
    ERR_USDK_CONFIG_BE_CANCELED(-10024),
    ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE(-10025),
    ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID(-10026),
    ERR_USDK_DEVICE_UPLUSID_INVALID(-10027),
    ERR_USDK_TIMEOUT_WITHOUT_GETCONFIGINFO_ACK(-10028),
    ERR_USDK_TIMEOUT_WITHOUT_SOFTAPCONFIG_ACK(-10029),
    ERR_USDK_SOFTAP_CONFIG_IS_CANCELED_BY_USER(-10030),
    ERR_USDK_DEVICE_UPLUSID_NOT_MATCH(-10031),
    ERR_USDK_CURRENT_SSID_IS_NOT_IOT(-10032),
    ERR_USDK_SOFTAP_CONFIG_NOT_RECEIVE_ACK_BUT_SSID_CHANGED(-10033),
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE(-10034),
    ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID(-10035),
    ERR_USDK_DEVICE_ALREADY_CONNECTED(-10036),
    ERR_USDK_DEVICE_READ_ATTR(-10037),
    ERR_USDK_DEVICE_NOT_CONNECT(-10038),
    ERR_USDK_DEVICE_NOT_CONNECTED(-10039),
    ERR_USDK_SUBDEVICE_DO_NOT_NEED_CONNECT(-10040),
    ERR_USDK_DEVICE_IS_BUSY(-10041),
    ERR_USDK_DEVICE_NOT_LOCAL(-10042),
    ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST(-10043),
    ERR_USDK_GATEWAY_IS_CONNECTED(-10044),
    ERR_USDK_DEVICE_IS_NOT_READY_TO_BIND(-10045),
    ERR_USDK_NOT_SUPPORT(-10046),
    ERR_USDK_DEVICE_NOT_NETQUALITY(-10047),
    ERR_USDK_DEVICE_NOT_GET_NETQUALITY(-10048),
    ERR_USDK_DEVICE_UNSUPPORTED_AUTHORIZE(-10049),
    ERR_USDK_DEVICE_AUTHORIZE_ERROR(-10050),
    ERR_USDK_DEVICE_AUTHORIZE_INVALID_ERROR(-10051),
    ERR_USDK_DEVICE_NOT_FOUND(-10052),
    ERR_USDK_TRACE_IS_NOT_STARTED(-10053),
    ERR_USDK_TRACE_NODE_DUPLICATED(-10054),
    ERR_USDK_TRACE_NODE_STEP_DISORDER(-10055),
    ERR_USDK_DEVICE_IS_IN_BINDING(-10056),
    ERR_USDK_DEVICE_IS_NOT_IN_BINDING(-10057),
    ERR_USDK_BIND_DEVICE_IS_CANCELED(-10058),
    ERR_USDK_GET_BINDINFO_TIMEOUT(-10059),
    ERR_USDK_BIND_DEVICE_TIMEOUT(-10060),
    ERR_USDK_UGW_DEVICE_ADDING(-10061),
    ERR_USDK_UGW_DEVICE_ALREADY_ADD(-10062),
    ERR_USDK_PING_IS_IN_WORKING(-10063),
    ERR_USDK_PING_IS_STOPED(-10064),
    ERR_USDK_HTTP_DNS_ERROR(-10065);

    /**
     * Keys are the ids the constants had at class initialization: after
     * getCustomInternalErrorConst(-20000), ERR_INTERNAL reports -20000, yet BY_ID.get(-10006)
     * still returns it and BY_ID.get(-20000) still returns null.
     */
    private static final HashMap<Integer, ErrorConst> BY_ID = new HashMap<Integer, ErrorConst>();

    static {
        // Runs after every constant has been built, because enum constants are created before the
        // later static initializers, so each errorId is already set here.
        for (ErrorConst ec : values()) {
            BY_ID.put(ec.errorId, ec);
        }
    }

    private int errorId;

    /**
     * Starts as the constant's name, for example "ERR_USDK_TIMEOUT", until setErrorInfo replaces
     * it.
     */
    private String errorInfo;

    /**
     * Extra number carried next to the main id; it stays 0 until setSecondErrorId is called.
     */
    private int secondErrorId;

    ErrorConst(int errorId) {
        this.errorId = errorId;
        this.errorInfo = name();
    }

    /**
     * Example: -10003 gives ERR_USDK_TIMEOUT and 0 gives RET_USDK_OK; -12345 has no entry, so
     * ERR_INTERNAL comes back with its id set to -12345 while its info stays "ERR_INTERNAL".
     */
    public static ErrorConst getErrorConstById(int id) {
        ErrorConst ec = BY_ID.get(id);
        return ec != null ? ec : getCustomInternalErrorConst(id);
    }

    /**
     * Writes the id into the one ERR_INTERNAL instance and returns it, so a later call with
     * another id changes the id that every earlier receiver of ERR_INTERNAL reads.
     */
    public static ErrorConst getCustomInternalErrorConst(int id) {
        ERR_INTERNAL.setErrorId(id);
        return ERR_INTERNAL;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getSecondErrorId() {
        return secondErrorId;
    }

    public void setSecondErrorId(int secondErrorId) {
        this.secondErrorId = secondErrorId;
    }
}
