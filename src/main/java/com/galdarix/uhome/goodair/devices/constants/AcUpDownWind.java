/*
 * Represents nine swing positions, each tied to a six-character code, that are written as the
 * vertical wind direction. getCode(version) and the getNew218 methods convert between that code
 * and the single-digit string used under protocol 2.18SNew. instance finds a constant from its raw
 * code. parseCommand writes the position into the device's attribute map under a key chosen by
 * protocol version. It uses "202004" with the raw code for "2.18", windDirectionVertical with the
 * digit for 2.18SNew, and writes nothing for other versions.
 */
package com.galdarix.uhome.goodair.devices.constants;

import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.CommandNew;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.util.HashMap;
import java.util.Map;

public enum AcUpDownWind implements CommandNew {
    /**
     * Codes run from "302000" to "302008" in declaration order, so the last digit equals the
     * constant's ordinal. getCode(version) for 2.18SNew yields that digit.
     */
    WINDRIGIDITY("302000"),
    WINDUP("302001"),
    WINDONE("302002"),
    WINDDOWN("302003"),
    WINDTWO("302004"),
    WINDTHREE("302005"),
    WINDFOUR("302006"),
    WINDFIVE("302007"),
    WINDAUTO("302008");
    private String code;
    /**
     * Lookup tables keyed by the raw code. For "2.18" every code maps to itself, and the 2.18SNew
     * table maps it to the digit string from AcConstV218SNew.CmdValue.
     */
    private static final Map<String, String> CODE_V10_V218_MAP = new HashMap<String, String>();
    private static final Map<String, String> CODE_V10_V218NEW_MAP;
    private static final Map<String, String> CODE_V10_V218SNEW_MAP;

    static {
        CODE_V10_V218_MAP.put("302000", "302000");
        CODE_V10_V218_MAP.put("302001", "302001");
        CODE_V10_V218_MAP.put("302002", "302002");
        CODE_V10_V218_MAP.put("302003", "302003");
        CODE_V10_V218_MAP.put("302004", "302004");
        CODE_V10_V218_MAP.put("302005", "302005");
        CODE_V10_V218_MAP.put("302006", "302006");
        CODE_V10_V218_MAP.put("302007", "302007");
        CODE_V10_V218_MAP.put("302008", "302008");
        CODE_V10_V218NEW_MAP = new HashMap<String, String>();
        // Holds the same code-to-digit pairs as CODE_V10_V218SNEW_MAP.
        CODE_V10_V218NEW_MAP.put("302000", AcConstV218SNew.CmdValue.ZERO);
        CODE_V10_V218NEW_MAP.put("302001", AcConstV218SNew.CmdValue.ONE);
        CODE_V10_V218NEW_MAP.put("302002", AcConstV218SNew.CmdValue.TWO);
        CODE_V10_V218NEW_MAP.put("302003", AcConstV218SNew.CmdValue.THREE);
        CODE_V10_V218NEW_MAP.put("302004", AcConstV218SNew.CmdValue.FOUR);
        CODE_V10_V218NEW_MAP.put("302005", AcConstV218SNew.CmdValue.FIVE);
        CODE_V10_V218NEW_MAP.put("302006", AcConstV218SNew.CmdValue.SIX);
        CODE_V10_V218NEW_MAP.put("302007", AcConstV218SNew.CmdValue.SEVEN);
        CODE_V10_V218NEW_MAP.put("302008", AcConstV218SNew.CmdValue.EIGHT);
        CODE_V10_V218SNEW_MAP = new HashMap<String, String>();
        CODE_V10_V218SNEW_MAP.put("302000", AcConstV218SNew.CmdValue.ZERO);
        CODE_V10_V218SNEW_MAP.put("302001", AcConstV218SNew.CmdValue.ONE);
        CODE_V10_V218SNEW_MAP.put("302002", AcConstV218SNew.CmdValue.TWO);
        CODE_V10_V218SNEW_MAP.put("302003", AcConstV218SNew.CmdValue.THREE);
        CODE_V10_V218SNEW_MAP.put("302004", AcConstV218SNew.CmdValue.FOUR);
        CODE_V10_V218SNEW_MAP.put("302005", AcConstV218SNew.CmdValue.FIVE);
        CODE_V10_V218SNEW_MAP.put("302006", AcConstV218SNew.CmdValue.SIX);
        CODE_V10_V218SNEW_MAP.put("302007", AcConstV218SNew.CmdValue.SEVEN);
        CODE_V10_V218SNEW_MAP.put("302008", AcConstV218SNew.CmdValue.EIGHT);
    }

    /**
     * Rejects null so that instance and getCode never see a null code.
     */
    AcUpDownWind(String code) {
        if (code == null) {
            throw new IllegalArgumentException("code may not be null");
        }
        this.code = code;
    }

    /**
     * Same mapping and fallback as getNew218SAcUpDownWind, with the same NullPointerException on a
     * null status.
     */
    public static AcUpDownWind getNew218AcUpDownWind(String status) {
        switch (status) {
            case AcConstV218SNew.CmdValue.ZERO:
                return WINDRIGIDITY;
            case AcConstV218SNew.CmdValue.ONE:
                return WINDUP;
            case AcConstV218SNew.CmdValue.TWO:
                return WINDONE;
            case AcConstV218SNew.CmdValue.THREE:
                return WINDDOWN;
            case AcConstV218SNew.CmdValue.FOUR:
                return WINDTWO;
            case AcConstV218SNew.CmdValue.FIVE:
                return WINDTHREE;
            case AcConstV218SNew.CmdValue.SIX:
                return WINDFOUR;
            case AcConstV218SNew.CmdValue.SEVEN:
                return WINDFIVE;
            case AcConstV218SNew.CmdValue.EIGHT:
                return WINDAUTO;
            default:
                return WINDRIGIDITY;
        }
    }

    /**
     * Inverse of getCode(AcConstV218SNew.VERSION): "7" gives WINDFIVE and "8" gives WINDAUTO. An
     * unlisted string such as "9" falls back to WINDRIGIDITY rather than failing. A null status
     * throws NullPointerException, since a switch on a String dereferences it.
     */
    public static AcUpDownWind getNew218SAcUpDownWind(String status) {
        switch (status) {
            case AcConstV218SNew.CmdValue.ZERO:
                return WINDRIGIDITY;
            case AcConstV218SNew.CmdValue.ONE:
                return WINDUP;
            case AcConstV218SNew.CmdValue.TWO:
                return WINDONE;
            case AcConstV218SNew.CmdValue.THREE:
                return WINDDOWN;
            case AcConstV218SNew.CmdValue.FOUR:
                return WINDTWO;
            case AcConstV218SNew.CmdValue.FIVE:
                return WINDTHREE;
            case AcConstV218SNew.CmdValue.SIX:
                return WINDFOUR;
            case AcConstV218SNew.CmdValue.SEVEN:
                return WINDFIVE;
            case AcConstV218SNew.CmdValue.EIGHT:
                return WINDAUTO;
            default:
                return WINDRIGIDITY;
        }
    }

    /**
     * Returns the first constant whose code equals codeValue. Unlike the getNew218 methods there
     * is no fallback: a miss throws IllegalArgumentException listing all nine codes.
     */
    public static AcUpDownWind instance(String codeValue) {
        for (AcUpDownWind type : values()) {
            if (type.code.equals(codeValue)) {
                return type;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(AcUpDownWind.class.getSimpleName());
        sb.append("[");

        for (AcUpDownWind type : AcUpDownWind.values()) {
            sb.append(type.code);
            sb.append(",");
        }
        // Removes the trailing comma left by the loop; values() always has nine entries, so there
        // is one to remove.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        throw new IllegalArgumentException(codeValue + " is not a constant in " + sb.toString());
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the code in the form the given protocol expects. Example:
     * WINDFIVE.getCode("2.18SNew") looks up "302007" and returns "7". With "2.18" it returns
     * "302007" unchanged through the identity table. Any other version, including null, skips the
     * tables and returns the raw code.
     */
    public String getCode(String version) {
        Map<String, String> map;
        if ("2.18".equals(version)) {
            map = CODE_V10_V218_MAP;
        } else if (AcConstV218SNew.VERSION.equals(version)) {
            map = CODE_V10_V218SNEW_MAP;
        } else {
            return getCode();
        }
        // Both tables used here hold all nine codes, so this lookup returns a value for every
        // constant.
        return map.get(getCode());
    }

    @Override
    public Map<String, String> parseCommand(AirConditionDevice device, Object data) {
        // The position is written into the map from getGroupAttribute, and that map is returned;
        // data is not read.
        Map<String, String> result = device.getGroupAttribute();
        HaierLogger.i("AcUpDownWind", "acupdownwind = " + this.toString());
        switch (this) {
            case WINDRIGIDITY:
                // Under "2.18" each branch writes this constant's own code under "202004",
                // matching getCode("2.18"). Under 2.18SNew it writes the digit that
                // getCode(AcConstV218SNew.VERSION) would give. For other versions every branch is
                // skipped and the map comes back with nothing added.
                if ("2.18".equals(device.getProtocolVersion())) {//固定风向(上下摇风)
                    result.put("202004", "302000");//固定
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//固定风向(上下摇风)
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.ZERO);//固定
                }
                break;
            case WINDUP:
                if ("2.18".equals(device.getProtocolVersion())) {//上下摇风1
                    result.put("202004", "302001");//风1
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//上下摇风1
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.ONE);//风1
                }
                break;
            case WINDONE:
                if ("2.18".equals(device.getProtocolVersion())) {//上下摇风2
                    result.put("202004", "302002");//风2
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//上下摇风2
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.TWO);//风2
                }
                break;
            case WINDDOWN:
                if ("2.18".equals(device.getProtocolVersion())) {//上下摇风3
                    result.put("202004", "302003");//风3
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//上下摇风3
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.THREE);//风3
                }
                break;
            case WINDTWO:
                if ("2.18".equals(device.getProtocolVersion())) {//上下摇风4
                    result.put("202004", "302004");//风4
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//上下摇风4
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.FOUR);//风4
                }
                break;
            case WINDTHREE:
                if ("2.18".equals(device.getProtocolVersion())) {//上下摇风5
                    result.put("202004", "302005");//风5
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//上下摇风5
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.FIVE);//风5
                }
                break;
            case WINDFOUR:
                if ("2.18".equals(device.getProtocolVersion())) {//上下摇风6
                    result.put("202004", "302006");//风6
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//上下摇风6
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.SIX);//风6
                }
                break;
            case WINDFIVE:
                if ("2.18".equals(device.getProtocolVersion())) {//上下摇风7
                    result.put("202004", "302007");//风7
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//上下摇风7
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.SEVEN);//风7
                }
                break;
            case WINDAUTO:
                if ("2.18".equals(device.getProtocolVersion())) {//自动摇风(上下摇风)
                    result.put("202004", "302008");//自动
                }else if (AcConstV218SNew.VERSION.equals(device.getProtocolVersion())) {//自动摇风(上下摇风)
                	result.put(AcConstV218SNew.CmdName.WINDDIRECTIONVERTICAL, AcConstV218SNew.CmdValue.EIGHT);//自动
                }
                break;
            // Every constant has its own case, so this is not reached.
            default:
                break;
        }

        return result;
    }
}
