/*
 * Turns each optional air-conditioner feature into attribute entries for a device, choosing keys
 * and values by the device's protocol version. Every constant carries a code, and instance looks a
 * constant up by that code. parseCommand takes the device's attribute map and may first add a
 * version-specific entry shared by all features. It then adds the entries for this one feature
 * according to an on/off flag passed as data, and returns the same map. There are three version
 * paths: the exact string "2.18", the 2.18SNew tag, and every other version, which mostly uses
 * paired coded keys.
 */
package com.galdarix.uhome.goodair.devices.constants;

import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.CommandNew;
import com.galdarix.uhome.goodair.devices.DeviceTypeIdManager;

import java.util.Map;

/**
 * 扩展功能
 *
 */
public enum AcExtraFunc implements CommandNew {

    //上下摆风
    EXTRA_OPT_WIND_UP_DOWN("20200I"),
    EXTRA_OPT_WIND_LEFT_RIGHT("20200J"),
    //电加热
    EXTRA_OPT_HEATING("202008"),
    //卫生模式
    EXTRA_OPT_HEALTH("202006"),
    //童锁
    EXTRA_OPT_ELOCK("20200k"),
    //人体接近
    EXTRA_OPT_MOVING("20200H"),
    //自清洁
    EXTRA_OPT_CLEAN("20200m"),
    //加湿
    EXTRA_OPT_HUMIDIFY("20200a"),
    //新风
    EXTRA_OPT_NEW_WIND("202004"),

    EXTRA_OPT_SLEEP("20200o"),

    //PM2.5净化
    EXTRA_OPT_PURIFY(""),

    EXTRA_OPT_PURIFY_AUTO(""),


    //辅助加热
    EXTRA_OPT_10_HEATING(""),

    EXTRA_OPT_CLEAN_TIME_STATUS(""),

    /******
     屏幕显示
     */
    EXTRA_OPT_SCREEN_DISPLAY("");

    /**
     * Set once by the constructor, which rejects null, so instance can call equals on it without a
     * null check.
     */
    private String code;

    private AcExtraFunc(String code) {
        if (code == null) {
            throw new IllegalArgumentException("code may not be null");
        }
        this.code = code;
    }

    /**
     * Scans values() and returns the first constant whose code equals codeValue, so when several
     * constants share a code the earliest declared one wins. A null codeValue matches nothing
     * because equals(null) is false. On a miss it throws IllegalArgumentException whose message
     * lists every code in declaration order, separated by commas.
     */
    public static AcExtraFunc instance(String codeValue) {
        for (AcExtraFunc type : values()) {
            if (type.code.equals(codeValue)) {
                return type;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(AcExtraFunc.class.getSimpleName());
        sb.append("[");

        for (AcExtraFunc type : AcExtraFunc.values()) {
            sb.append(type.code);
            sb.append(",");
        }
        // Drops the comma after the last code; values() is never empty, so there is always one to
        // remove.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        throw new IllegalArgumentException(codeValue + " is not a constant in " + sb.toString());
    }


    /**
     * True only when the device and its cloud device are both non-null and DeviceTypeIdManager
     * accepts the product model through isDeviceUnitAir or isDeviceWindMachine. A null at either
     * level gives false rather than an exception.
     */
    private boolean isDeviceUnitAir(AirConditionDevice device) {
        return device != null && device.getCloudDevice() != null && (DeviceTypeIdManager.getInstance().isDeviceUnitAir(device.getCloudDevice().getProductModel()) || DeviceTypeIdManager.getInstance().isDeviceWindMachine(device.getCloudDevice().getProductModel()));
    }


    public String getCode() {
        return code;
    }

    @Override
    public Map<String, String> parseCommand(AirConditionDevice device, Object data) {
        // Entries are put directly into the map returned by getGroupAttribute, and that same map
        // is returned. A null device throws NullPointerException here.
        Map<String, String> result = device.getGroupAttribute();
        // Runs before the switch for every constant, but only for the two 2.18 variants; for
        // 2.18SNew it sets halfDegreeSettingStatus to "false". For any other version nothing is
        // added at this step.
        if ("2.18".equals(device.getProtocolVersion())) {
            result.put("20200h", "302000");
        } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
            //半度设置状态
            result.put(AcConstV218SNew.CmdName.HALFDEGREESETTINGSTATUS, AcConstV218SNew.CmdValue.BOOL_FALSE);
        }

        // data is the on/off flag: null means off, a Boolean is unboxed, and any other type throws
        // ClassCastException on this cast.
        boolean isReverse = false;
        if (data != null) {
            isReverse = (boolean) data;
        }
        switch (this) {

            // Example: protocol "2.18SNew" with data true puts windDirectionVertical = "8". With
            // an unmatched version and data true, "20200I" gets "302008", and "20200J" also gets
            // "302007" only if isDeviceUnitAir holds.
            case EXTRA_OPT_WIND_UP_DOWN:
                //左右摆风扩展模块设置、上下摆风扩展模块设置
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("202004", isReverse ? "302008" : "302000");
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, isReverse ? AcConstV218SNew.CmdValue.EIGHT : AcConstV218SNew.CmdValue.ZERO);
                } else if (isReverse) {
                    result.put("20200I", "302008");//自动
                    if (isDeviceUnitAir(device)) {
                        result.put("20200J", "302007");//风5
                    }
                } else {
                    result.put("20200I", "302000");//关闭摆风
                    if (isDeviceUnitAir(device)) {
                        result.put("20200J", "302000");//关闭摆风
                    }
                }
                break;
            case EXTRA_OPT_WIND_LEFT_RIGHT:
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("20200n", isReverse ? "302008" : "302001");
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    result.put(AcConstV218SNew.CmdName.WINDDIRECTIONHORIZONTAL, isReverse ? AcConstV218SNew.CmdValue.SEVEN : AcConstV218SNew.CmdValue.ZERO);
                } else {
                    result.put("20200J", isReverse ? "302007" : "302000");
                }
                break;
            case EXTRA_OPT_HEATING:
                if ("2.18".equals(device.getProtocolVersion())) {//2.18
                    result.put("202009", isReverse ? "302001" : "302000");//电加热模块
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //        		电加热状态
                    result.put(AcConstV218SNew.CmdName.ELECTRICHEATINGSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                } else {
                    // For versions other than the two 2.18 variants, the feature is switched with
                    // two complementary keys. When on, the feature key holds its own code and its
                    // partner is set to an empty string; when off, the reverse. Health, lock,
                    // clean, humidify and fresh air repeat this pattern.
                    result.put("202008", isReverse ? "202008" : "");//电加热模块
                    result.put("202007", isReverse ? "" : "202007");//稳态加热
                }
                break;
            case EXTRA_OPT_HEALTH:
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("202008", isReverse ? "302001" : "302000");//卫生模块
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //        		健康
                    result.put(AcConstV218SNew.CmdName.HEALTHMODE, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                } else {
                    result.put("202006", isReverse ? "202006" : "");//卫生模块
                    result.put("202005", isReverse ? "" : "202005");//防冷模块
                }
                break;
            case EXTRA_OPT_ELOCK:
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("20200d", isReverse ? "302001" : "302000");
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    result.put(AcConstV218SNew.CmdName.LOCKSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                } else {
                    result.put("20200k", isReverse ? "20200k" : "");//电子锁模块
                    result.put("20200j", isReverse ? "" : "20200j");//声音模块
                }
                break;
            case EXTRA_OPT_MOVING:
                if ("2.18".equals(device.getProtocolVersion())) {//2.18
                    result.put("20200m", isReverse ? "302003" : "302000");//人体接近模块
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //人体感应状态
                    result.put(AcConstV218SNew.CmdName.HUMANSENSINGSTATUS, isReverse ? AcConstV218SNew.CmdValue.THREE : AcConstV218SNew.CmdValue.ZERO);
                } else {
                    result.put("20200H", isReverse ? "302003" : "302000");//人体接近模块
                }
                break;
            case EXTRA_OPT_CLEAN:
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("20200s", isReverse ? "302001" : "302000");
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //自动清洁状态
                    result.put(AcConstV218SNew.CmdName.SELFCLEANINGSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                } else {
                    result.put("20200m", isReverse ? "20200m" : "");
                    result.put("20200l", isReverse ? "" : "20200l");
                }
                break;
            case EXTRA_OPT_HUMIDIFY:
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("20200p", isReverse ? "302001" : "302000");
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //加湿状态
                    result.put(AcConstV218SNew.CmdName.HUMIDIFICATIONSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                } else {
                    result.put("20200a", isReverse ? "20200a" : "");//加湿模块
                    result.put("202009", isReverse ? "" : "202009");
                }
                break;
            case EXTRA_OPT_NEW_WIND:
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("20200o", isReverse ? "302001" : "302000");
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //新风状态
                    result.put(AcConstV218SNew.CmdName.FRESHAIRSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                } else {
                    result.put("202004", isReverse ? "202004" : "");
                    result.put("202003", isReverse ? "" : "202003");
                }
                break;
            case EXTRA_OPT_SLEEP:
                // Both 2.18 variants add nothing for sleep; only other versions write "20200o".
                if ("2.18".equals(device.getProtocolVersion()) || AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //非睡眠模式
                } else {
                    result.put("20200o", isReverse ? "302001" : "302000");//清新睡眠
                }
                break;
            case EXTRA_OPT_PURIFY:
                // Purify and 10-degree heating write only for 2.18SNew; for any other version this
                // case adds nothing.
                if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //pm2.5净化
                    result.put(AcConstV218SNew.CmdName.PM2P5CLEANINGSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                }
                break;
            case EXTRA_OPT_10_HEATING:
                if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //10度辅助加热
                    result.put(AcConstV218SNew.CmdName.DEGREEHEATINGSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                }
                break;
            case EXTRA_OPT_CLEAN_TIME_STATUS:
                // Always set to "true" for 2.18SNew regardless of data, so passing false does not
                // turn it off.
                if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //清洁时间状态
                    result.put(AcConstV218SNew.CmdName.CLEANINGTIMESTATUS, AcConstV218SNew.CmdValue.BOOL_TRUE);
                }
                break;
            case EXTRA_OPT_SCREEN_DISPLAY:
                // Screen display has no branch for other versions, so for them the map comes back
                // unchanged.
                if ("2.18".equals(device.getProtocolVersion())) {
                    result.put("20200g", isReverse ? "302001" : "302000");
                } else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {
                    //        		屏幕显示
                    result.put(AcConstV218SNew.CmdName.SCREENDISPLAYSTATUS, isReverse ? AcConstV218SNew.CmdValue.BOOL_TRUE : AcConstV218SNew.CmdValue.BOOL_FALSE);
                }
                break;
            // Reached only by EXTRA_OPT_PURIFY_AUTO, which has no case of its own, so it gets just
            // the common entry, if any.
            default:
                break;
        }

        return result;
    }


}
