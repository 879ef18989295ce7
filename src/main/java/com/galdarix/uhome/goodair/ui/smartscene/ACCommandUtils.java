/*
 * Converts air conditioner settings between picker positions, a compact "key:value#key:value"
 * command string and display text. processCommand builds the string from power, mode position,
 * temperature and wind position. processCommandItem parses the string back into numeric positions,
 * and processCommandName parses it into a readable summary. saveGroupCommand renders the same
 * settings straight from positions. The positions index two fixed lists filled once in the
 * constructor, so the numbers processCommandItem returns line up with the positions processCommand
 * accepts, and the labels from getModeName and getWindName come from the Context given at
 * construction.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACWindEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *  ACCommandUtils - 空调 六位命令字符串工具类
 */

public class ACCommandUtils {

    private static final String TAG = ACCommandUtils.class.getSimpleName();

    /**
     * Used only to look up string resources, so each label reflects the resources in effect at the
     * time of the call.
     */
    private Context mContext;
    /**
     * 空调模式列表
     */
    private List<ACModeEnum> mModeCommand = new ArrayList<>();

    /**
     * 空调风速列表
     */
    private List<ACWindEnum> mWindCommand = new ArrayList<>();

    public ACCommandUtils(Context context) {
        this.mContext = context;

        // init must run here, before any other method, because every position lookup reads the two
        // lists it fills.
        init();
    }

    /**
     * The insertion order is the position contract: mode 0 REFRIGERATE, 1 HEATING, 2 DEHUMIDIFY, 3
     * BLOWING, 4 SMART; wind 0 HIGH, 1 MEDIUM, 2 LOW, 3 AUTOMATIC. processCommandItem returns
     * these same indices, so reordering here breaks the round trip between the two methods.
     */
    private void init() {
        //空调模式初始化
        mModeCommand.add(ACModeEnum.REFRIGERATE);  //制冷
        mModeCommand.add(ACModeEnum.HEATING);      //制热
        mModeCommand.add(ACModeEnum.DEHUMIDIFY);   //除湿
        mModeCommand.add(ACModeEnum.BLOWING);      //送风
        mModeCommand.add(ACModeEnum.SMART);        //自动

        //风速初始化
        mWindCommand.add(ACWindEnum.HIGH);
        mWindCommand.add(ACWindEnum.MEDIUM);
        mWindCommand.add(ACWindEnum.LOW);
        mWindCommand.add(ACWindEnum.AUTOMATIC); //自动风

    }

    /**
     * Any value not matched, which includes SMART and any other constant such as ENERGY_SAVE,
     * falls to the default and gets the auto-mode label; a null item throws NullPointerException
     * at the switch.
     */
    public String getModeName(ACModeEnum item) {
        String modeName;
        switch (item) {
            case REFRIGERATE:
                modeName = mContext.getString(R.string.mode_cool); //制冷
                break;
            case HEATING:
                modeName = mContext.getString(R.string.mode_heat);    //制热
                break;
            case DEHUMIDIFY:
                modeName = mContext.getString(R.string.mode_dehumidify_ac); //除湿
                break;
            case BLOWING:
                modeName = mContext.getString(R.string.mode_blow); //送风
                break;
            default:
                modeName = mContext.getString(R.string.mode_smart); //自动
                break;
        }
        return modeName;
    }

    /**
     * AUTOMATIC and anything else unmatched get the auto-wind label; a null item throws
     * NullPointerException at the switch.
     */
    public String getWindName(ACWindEnum item) {
        String windName;
        switch (item) {
            case HIGH:
                windName = mContext.getString(R.string.wind_1);  //强风
                break;
            case MEDIUM:
                windName = mContext.getString(R.string.wind_2);  //中风
                break;
            case LOW:
                windName = mContext.getString(R.string.wind_3);  //弱风
                break;
            default:
                windName = mContext.getString(R.string.wind_4);  //自动风
                break;
        }
        return windName;
    }

    /**
     * 组合六位命令字符串
     */
    public String processCommand(int power, int modePosition, int temperature, int windPosition) {

        // Example with power 1, modePosition 0, temperature 26, windPosition 0: the result is
        // "202002:202002#20200D:302001#20200E:26#20200F:302001", with no trailing separator.
        StringBuffer sbSendCmd = new StringBuffer();

        List<BasicCommand> commands = new ArrayList<>();
        commands.add(new BasicCommand(ACCommandEnum.POWER.name(), power == 1 ? DeviceSwitchEnum.ON.name() : DeviceSwitchEnum.OFF.name()));

        // Positions are read only when power is 1. In that case modePosition must be 0 to 4 and
        // windPosition 0 to 3, or get throws IndexOutOfBoundsException.
        if (power == 1) {
            commands.add(new BasicCommand(ACCommandEnum.MODE.name(), mModeCommand.get(modePosition).name()));
            commands.add(new BasicCommand(ACCommandEnum.TEMPERATURE.name(), String.valueOf(temperature)));
            commands.add(new BasicCommand(ACCommandEnum.WIND.name(), mWindCommand.get(windPosition).name()));
        }


        /*
         * 命令格式：key:value，以#分隔
         * 202002 开机，202001 关机
         * 20200D（模式）：302001（制冷）302002（除湿）302004（制热）302006（送风）302000（自动）
         * 20200E（温度）
         * 20200F（风速）：302001（强风）302002（中风）302003（弱风）302005（自动风）
         */
        // 开关
        if (power == 1) {
            // The power pair repeats the same code as key and value; the parsers below only test
            // the key, so the value part is not read back.
            sbSendCmd.append("202002")
                    .append(":")
                    .append("202002")
                    .append("#");
        } else {
            //关机
            sbSendCmd.append("202001")
                    .append(":")
                    .append("202001");
            // Any power other than 1 counts as off and returns the single pair "202001:202001" at
            // once, so no mode, temperature or wind pairs are written.
            return sbSendCmd.toString();
        }


        //模式
        sbSendCmd.append("20200D").append(":");
        // valueOf on the constant's own name yields the same constant, so this is just the list
        // entry at modePosition.
        ACModeEnum acModeEnum = ACModeEnum.valueOf(mModeCommand.get(modePosition).name());
        switch (acModeEnum) {
            case REFRIGERATE:
                //制冷
                sbSendCmd.append("302001");
                break;
            case DEHUMIDIFY:
                //除湿
                sbSendCmd.append("302002");
                break;
            case HEATING:
                //制热
                sbSendCmd.append("302004");
                break;
            case BLOWING:
                //送风
                sbSendCmd.append("302006");
                break;
            case SMART:
            // The list never contains ENERGY_SAVE, so only SMART reaches this branch from here;
            // both encode as 302000, which the parsers read back as SMART.
            case ENERGY_SAVE:
                //自动 = 节能
                sbSendCmd.append("302000");
                break;
            // No list entry reaches this. If one did, the value would be empty, and
            // "20200D:".split(":") has length 1, so both parsers would reject the whole string.
            default:
                break;
        }
        // Closes the mode pair; the final wind pair gets no '#', which the parsers accept because
        // they split on '#'.
        sbSendCmd.append("#");

        //温度
        int t = Integer.parseInt(String.valueOf(temperature));
        // Written as plain decimal digits so that processCommandItem can read it back with
        // Integer.parseInt.
        sbSendCmd.append("20200E").append(":").append(t + "").append("#");

        //风速
        sbSendCmd.append("20200F").append(":");
        ACWindEnum acWindEnum = ACWindEnum.valueOf(mWindCommand.get(windPosition).name());
        switch (acWindEnum) {
            case HIGH:
                //强风
                sbSendCmd.append("302001");
                break;
            case MEDIUM:
                //中风
                sbSendCmd.append("302002");
                break;
            case LOW:
                //弱风
                sbSendCmd.append("302003");
                break;
            // AUTOMATIC and any other constant encode as 302005.
            default:
                //自动风
                sbSendCmd.append("302005");
                break;
        }


        return sbSendCmd.toString();
    }

    /**
     * 根据空调六位命令数值  取到对应item的值
     *
     * @param commandCode 空调六位命令字符串
     */
    public HashMap<String, Integer> processCommandItem(String commandCode) {

        // Null or empty input returns null rather than an empty map, so callers must null-check
        // the result.
        if (TextUtils.isEmpty(commandCode)) {
            HaierLogger.e(TAG, "processCommandItem commandCode为空 ");
            return null;
        }

        //存储原6位命令
        Map<String, String> commandMap = new LinkedHashMap<>();

        //  以六位为单位 拆分
        String[] data = commandCode.split("#");
        // String.split drops trailing empty strings, so a trailing '#' is tolerated. An empty
        // segment between two '#' is not tolerated, because it fails the two-part check below.
        HaierLogger.d(TAG, "processCommandItem # data.length " + data.length);

        //拆分每个命令组和 + 对应的数据
        for (String elem : data) {
            //   字符串转数组  key：value
            String[] commands = elem.split(":");

            // Each segment must split into exactly two parts; a missing or extra ':' rejects the
            // whole string with null, even after earlier pairs were accepted. A repeated key keeps
            // its first position but takes the last value.
            if (commands.length == 2) {
                //正常
                commandMap.put(commands[0], commands[1]);
            } else {
                HaierLogger.e(TAG, "processCommandItem ： data.length " + data.length + "六位命令字符串格式异常");
                return null;
            }

        }

        //存值
        HashMap<String, Integer> deviceValues = new HashMap<>();

        //遍历map
        for (Map.Entry<String, String> entry : commandMap.entrySet()) {

            // For the off string the only key is 202001, giving {open=0}. Every other key sets
            // open to 1, so the example string from processCommand yields {open=1, mode=0,
            // temp=26, wind=0}.
            if ("202001".equals(entry.getKey())) {
                deviceValues.put("open", 0);//关机
            } else {
                deviceValues.put("open", 1);//开机
                // An unknown mode or wind code adds no key, so the map can lack "mode" or "wind"
                // while still holding open=1.
                if ("20200D".equals(entry.getKey())) {
                    //模式
                    if ("302001".equals(entry.getValue())) {
                        //制冷
                        deviceValues.put("mode", 0);
                    } else if ("302004".equals(entry.getValue())) {
                        //制热
                        deviceValues.put("mode", 1);
                    } else if ("302002".equals(entry.getValue())) {
                        //除湿
                        deviceValues.put("mode", 2);
                    } else if ("302006".equals(entry.getValue())) {
                        //送风
                        deviceValues.put("mode", 3);
                    } else if ("302000".equals(entry.getValue())) {
                        //自动
                        deviceValues.put("mode", 4);
                    }
                }

                //温度
                if ("20200E".equals(entry.getKey())) {
                    // Throws NumberFormatException if the temperature value is not an integer.
                    int t = Integer.parseInt(entry.getValue());

                    deviceValues.put("temp", t);
                }

                //风速
                if ("20200F".equals(entry.getKey())) {
                    if ("302001".equals(entry.getValue())) {
                        //强风
                        deviceValues.put("wind", 0);
                    } else if ("302002".equals(entry.getValue())) {
                        //中风
                        deviceValues.put("wind", 1);
                    } else if ("302003".equals(entry.getValue())) {
                        //弱风
                        deviceValues.put("wind", 2);
                    } else if ("302005".equals(entry.getValue())) {
                        //自动风
                        deviceValues.put("wind", 3);
                    }
                }
            }
        }
        return deviceValues;
    }

    /**
     * 根据空调六位命令数值  取到对应item的名称
     *
     * @param commandCode 空调六位命令字符串
     */
    public String processCommandName(String commandCode) {

        // Parses with the same rules as processCommandItem: null or empty input, or any segment
        // not of the form key:value, returns null.
        if (TextUtils.isEmpty(commandCode)) {
            HaierLogger.e(TAG, "processCommandName commandCode为空 ");
            return null;
        }

        //存储原6位命令
        Map<String, String> commandMap = new LinkedHashMap<>();

        //  以六位为单位 拆分
        String[] data = commandCode.split("#");
        HaierLogger.d(TAG, "processCommandName # data.length " + data.length);

        //拆分每个命令组和 + 对应的数据
        for (String elem : data) {
            //   字符串转数组  key：value
            String[] commands = elem.split(":");

            if (commands.length == 2) {
                //正常
                commandMap.put(commands[0], commands[1]);
            } else {
                HaierLogger.e(TAG, "processCommandName ： data.length " + data.length + "六位命令字符串格式异常");
                return null;
            }

        }

        //输出格式 —— 模式|温度C°|风速   或  关机
        StringBuilder sb = new StringBuilder();

        //遍历map
        for (Map.Entry<String, String> entry : commandMap.entrySet()) {

            // An off string yields only the power-off label; the on key 202002 matches none of the
            // branches and appends nothing.
            if ("202001".equals(entry.getKey())) {
                sb.append(mContext.getString(R.string.device_power_off));//关机
            } else {
                // Pieces are appended in the order the pairs appear in the input, because
                // LinkedHashMap keeps insertion order.
                if ("20200D".equals(entry.getKey())) {
                    //模式
                    if ("302001".equals(entry.getValue())) {
                        //制冷
                        sb.append(getModeName(ACModeEnum.REFRIGERATE));
                    } else if ("302004".equals(entry.getValue())) {
                        //制热
                        sb.append(getModeName(ACModeEnum.HEATING));
                    } else if ("302002".equals(entry.getValue())) {
                        //除湿
                        sb.append(getModeName(ACModeEnum.DEHUMIDIFY));
                    } else if ("302006".equals(entry.getValue())) {
                        //送风
                        sb.append(getModeName(ACModeEnum.BLOWING));
                    } else if ("302000".equals(entry.getValue())) {
                        //自动
                        sb.append(getModeName(ACModeEnum.SMART));
                    }
                    // The separator is appended even for an unknown mode code. For example, the
                    // string from processCommand gives "<REFRIGERATE label>|26C°|<HIGH label>".
                    sb.append("|");
                }

                //温度
                if ("20200E".equals(entry.getKey())) {
                    // The value is copied as-is, not parsed, so a non-numeric temperature does not
                    // throw here as it does in processCommandItem.
                    sb.append(entry.getValue() + "C°");
                    sb.append("|");
                }

                //风速
                if ("20200F".equals(entry.getKey())) {
                    // Wind gets no trailing separator; with an unknown wind code the text ends at
                    // the '|' left by the temperature.
                    if ("302001".equals(entry.getValue())) {
                        //强风
                        sb.append(getWindName(ACWindEnum.HIGH));
                    } else if ("302002".equals(entry.getValue())) {
                        //中风
                        sb.append(getWindName(ACWindEnum.MEDIUM));
                    } else if ("302003".equals(entry.getValue())) {
                        //弱风
                        sb.append(getWindName(ACWindEnum.LOW));
                    } else if ("302005".equals(entry.getValue())) {
                        //自动风
                        sb.append(getWindName(ACWindEnum.AUTOMATIC));
                    }
                }
            }
        }

        return sb.toString();
    }


    /**
     * 保存Group  状态信息
     */
    public String saveGroupCommand(int power, int modePosition, int temperature, int windPosition) {
        // Unlike processCommandName, an on state starts with "1|". For example, power 1,
        // modePosition 1, temperature 24 and windPosition 2 give "1|<HEATING label>|24C°|<LOW
        // label>", and off gives only the power-off label. The same position ranges as in
        // processCommand apply when power is 1.
        StringBuilder sb = new StringBuilder();

        if (power == 1) {
            //开关
            sb.append(1); //开机
            sb.append("|").append(getModeName(mModeCommand.get(modePosition)));   //模式
            sb.append("|").append(temperature + "C°");  //温度
            sb.append("|").append(getWindName(mWindCommand.get(windPosition)));   //风速
        } else {
            sb.append(mContext.getString(R.string.device_power_off));//关机
        }
        return sb.toString();
    }


}
