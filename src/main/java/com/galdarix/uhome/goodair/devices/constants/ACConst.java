package com.galdarix.uhome.goodair.devices.constants;

/**
 * Command names and values for air conditioner protocol version 1.0. The same constant names exist
 * in AcConstV218 but with different codes. Set temperature is 20200E here and 202003 there, and
 * 20200a is humidification on here but powerful mode there.
 */
public class ACConst {
    /**
     * Identifies this table. AcConstV218 carries "2.18" and reuses these constant names with other
     * codes.
     */
    public static final String VERSION = "1.0";

    /**
     * Codes are case-sensitive strings, and many differ only in their last character, such as
     * 20200a and 20200D. The four empty codes at the end mark features with no command. They are
     * all equal, so they cannot be told apart by value.
     */
    public interface CmdName {
        /** 查询状态 */
        public static final String QUERY_STATUS = "2000ZZ";

        /** 查报警信息 */
        public static final String QUERY_ALARM = "2000ZY";

        /** 停止报警 */
        public static final String STOP_ALARM = "2000ZX";

        /** 强制删除 */
        public static final String FORCE_DELETE = "6020ZV";

        /** 关机 */
        public static final String CLOSE_DEVICE = "202001";

        /**
         * 开机 开机状态下 开机， 提示： 不能低于16度 不能高于32度 开机状态下 关机 提示： 温度低于16度 温度为32度 制冷且温度低于设定值+2
         * 制热且温度高于设定值-2
         */
        public static final String OPEN_DEVICE = "202002";

        /** 新风关 */
        public static final String CLOSE_NEW_TREND = "202003";

        /** 新风开 */
        public static final String OPEN_NEW_TREND = "202004";

        /** 健康负离子关 */
        public static final String CLOSE_HEALTH_ANION = "202005";

        /** 健康负离子开 */
        public static final String OPEN_HEALTH_ANION = "202006";

        /** 电热带关 */
        public static final String CLOSE_ELECTRICAL_HEATING = "202007";

        /**
         * 电热带开 制冷模式 制热模式除霜时 提示： “参数不匹配”
         */
        public static final String OPEN_ELECTRICAL_HEATING = "202008";

        /** 加湿关 */
        public static final String CLOSE_HUMIDIFICATION = "202009";

        /** 加湿开 */
        public static final String OPEN_HUMIDIFICATION = "20200a";

        /** 电子锁定关 */
        public static final String CLOSE_ELECTRONIC_LOCK = "20200j";

        /** 电子锁定开 */
        public static final String OPEN_ELECTRONIC_LOCK = "20200k";

        /** 自动清扫关 */
        public static final String CLOSE_AUTO_SWEEP = "20200l";

        /** 自动清扫开 */
        public static final String OPEN_AUTO_SWEEP = "20200m";

        /** 蜂鸣器鸣响 */
        public static final String RING_HUMMER = "20200n";

        /** 睡眠曲线 */
        public static final String SLEEP_CURVE = "20200o";

        /** 模式设定 20200D 制冷模式 制冷模式 请求温度=开机温度（自动温度） 除霜时 PWM0.3 4分钟 1.调节 5 转速下降5转，每隔2 分钟调节一次 2.调节 5 转速下降5转 提示：参数不匹配 */
        /** 远距离睡眠 制热模式 制热模式 请求温度=开机温度+2℃ 温度过高 关新风，风机90转 1.调节 6 转速下降5转，每隔2 分钟调节一次 2.调节 6 转速下降5转 制冷模式 */
        /** 制冷模式 请求温度=开机温度（自动温度） */
        /** 制热模式 请求温度=开机温度+2℃ */
        /** 除霜时 PWM0.3 4分钟 1.调节 5 转速下降5转，每隔2 分钟调节一次 2.调节 5 转速下降5转 提示：参数不匹配 */
        /** 制冷模式 制热模式 */
        public static final String SETTING_MODE = "20200D";

        /**
         * 设置温度 制冷时最高温度比开机温度高15℃，若超过30℃，置30℃ 制热时最低温度比开机温度低5℃，若低于16℃，置16℃ 提示：低于最低值时,提示：不能低于16度（或誊19 68,或最高值时 提示：不能高于32度（或誊25 68
         */
        public static final String SETTING_TEMPERATURE = "20200E";

        /**
         * 调节温度
         * 如果摄氏度转为华氏度，仅需将摄氏度输入温度转摄氏度，如26摄氏度，转华氏度温度值为79（不含小数点），上传至服务,
         * 运行摄氏度，屏显摄氏度，设置温度时可由79上调或下调；切换回摄氏度时，按华氏度79转摄氏温度即为26
         */
        public static final String SETTING_FAHRENHEIT_TYPE = "20200N";

        /**
         * 自动、风速设定 强 传值高 百度云对应风速值为1 弱 传值低 百度云对应风速值为2 中 传值中 百度云对应风速值为3 越界 百度云对应风速值为4
         */
        public static final String SETTING_WIND_SPEED = "20200F";

        /**
         * 设置相对湿度 设置 20%（除虚拟加湿模式） 设置 30% 设置 40% 设置 50%（除虚拟加湿模式） 设置 60% 80% 100% 默认值：设备开机（除虚拟加湿模式）相对湿
         * 度默认值：40 设备开机（虚拟加湿模式）默认湿度：0 提示：虚拟加湿不能设置相对湿度，显示： ”参数不匹配”
         */
        public static final String SETTING_HUMIDITY = "20200G";

        /** 半度温度调节 */
        public static final String SETTING_HALF_TEMPERATURE = "20200T";

        /**
         * 风板上下 百度云对应： 下 传值低 百度云对应风向值为1 中 传值弱 百度云对应风向值为2 上 传值强 百度云对应风向值为3 自动 传值自动 百度云对应风向值为4
         */
        public static final String SETTING_PLACE_WIND_UP_DOWN = "20200I";

        /**
         * 风板左右 自动 传值高 百度云对应风向值为6 右 传值中 百度云对应风向值为7 中 传值低 百度云对应风向值为8 左 传值弱 百度云对应风向值为9
         */
        public static final String SETTING_PLACE_WIND_LEFT_RIGHT = "20200J";

        /** 触碰 方式1: 风板左右自动 方式2：风板上下自动 */
        public static final String SETTING_TOUCHING = "20200H";

        /** 节能 反馈温度 灭屏 */
        public static final String SETTING_SAVE_POWER = "20200M";

        /**
         * 强劲 将相关项置为默认值 制冷模式 制热模式 除霜时 PWM0.3 4分钟 提示：参数不匹配 自动温度 风速：风速上限，不进入自动 电伴热：强制同设置电伴热状态 清扫：清扫关 蜂鸣器
         * 强劲鸣响
         */
        public static final String SETTING_POWERFUL = "20200O";

        /** 静音 */
        public static final String SETTING_MUTE = "20200P";

        /**
         * 健康 健康UP 健康UP不单独记忆，在关机下按服务给的模式恢复模式、温度、风速等 提示对应状态：除霜时 提示： ”参数不匹配”
         */
        public static final String SETTING_HEALTH_UP = "20200Q";

        /** 健康DOWN */
        public static final String SETTING_HEALTH_DOWN = "20200R";

        /** 屏显开 */
        public static final String SETTING_SCREEN_ON = "20200S";

        /** 空调上报温度 除霜时 PWM0.3 4分钟 提示：参数不匹配 */
        public static final String INDOOR_TEMPERATURE = "602001";

        /** 空调上报湿度 */
        public static final String INDOOR_HUMIDITY = "602002";

        /** 室外（口）温度：AD转换为8℃~60℃实际温度 */
        public static final String OUTDOOR_TEMPERATURE = "602003";

        /** 空气质量 巡检间隔：5分钟 */
        public static final String AIR_QUALITY = "602004";

        /** 开关（0-关 1-开） */
        public static final String POWER = "602007";

        /** PM2.5值 0~60(优) 61~90（良） 90以上（坏） PM2.5不小于150上报失败 */
        public static final String PM25_VALUE = "602008";

        /** 修改当前温度可设置为整数或0.5结尾的小数 */
        public static final String INDOOR_TEMPERATURE_HALF = "60200a";

        /**
         * 点灭原因： 1、请求参数 2、水满 3、接收遥控器正常语 4、接受遥控器不支持切换或按键 5、语音设备代替遥控发语音确认
         */
        public static final String ALARM_STOPPED = "502000";

        /** 空气净化（无对应指令） */
        public static final String AIR_PURIFY = "";

        /** 空气净化自动（无对应指令） */
        public static final String AIR_PURIFY_AUTO = "";

        /** 屏显状态（无对应指令） */
        public static final String SCREEN_DISPLAY_STATUS = "";

        /** 十度制热（无对应指令） */
        public static final String TEN_HEATING = "";
    }

    /**
     * A value only has meaning together with the command it is sent with. "302000" is smart mode,
     * Celsius, rigid vanes, touch off, screen display on, buzzer on and excellent air quality
     * alike. Never compare a value without also checking its command.
     */
    public interface CmdValue {
        /**
         * An empty string rather than null, so NULL.equals(x) does not throw. AMCConst and
         * AMPConst define NULL as a real null.
         */
        public static final String NULL = "";
        /**
         * Unit values for CmdName.SETTING_FAHRENHEIT_TYPE. Fahrenheit shares 302001 with cooling
         * mode and high wind speed, and Celsius shares 302000 with smart mode.
         */
        public static final String FAHRENHEIT_TYPE = "302001";
        public static final String CELSIUS_TYPE = "302000";

        /**
         * For these on/off features the value is the command code itself, copied from CmdName. A
         * change to a code there needs the same change here.
         */
        public static final String CLOSE_NEW_TREND = "202003";
        public static final String OPEN_NEW_TREND = "202004";
        public static final String CLOSE_HEALTH_ANION = "202005";
        public static final String OPEN_HEALTH_ANION = "202006";
        public static final String CLOSE_ELECTRICAL_HEATING = "202007";
        public static final String OPEN_ELECTRICAL_HEATING = "202008";
        public static final String CLOSE_ELECTRONIC_LOCK = "20200j";
        public static final String OPEN_ELECTRONIC_LOCK = "20200k";
        public static final String CLOSE_AUTO_SWEEP = "20200l";
        public static final String OPEN_AUTO_SWEEP = "20200m";
        public static final String CLOSE_HUMIDIFICATION = "202009";
        public static final String OPEN_HUMIDIFICATION = "20200a";
        /**
         * Power values also equal their command codes: close is 202001 and open is 202002.
         */
        public static final String CLOSE_DEVICE = "202001";
        public static final String OPEN_DEVICE = "202002";
        /** 智能模式 */
        public static final String SETTING_MODE_SMART = "302000";
        /** 制冷模式 */
        public static final String SETTING_MODE_REFRIGERATION = "302001";
        /** 除湿模式 */
        public static final String SETTING_MODE_DEHUMIDIFICATION = "302002";
        /** 吹风模式 */
        public static final String SETTING_MODE_BLOWING_IN = "302006";
        /** 制热模式 */
        public static final String SETTING_MODE_HOT = "302004";

        /** 高 */
        public static final String SETTING_WIND_SPEED_HIGH = "302001";
        /** 中 */
        public static final String SETTING_WIND_SPEED_MIDDLE = "302002";
        /** 低 */
        public static final String SETTING_WIND_SPEED_LOW = "302003";
        /** 自动 */
        public static final String SETTING_WIND_SPEED_AUTO = "302005";

        /** 风板左右刚性 */
        public static final String SETTING_PLACE_WIND_LEFT_RIGHT_RIGIDITY = "302000";
        /** 风板左右自动 */
        public static final String SETTING_PLACE_WIND_LEFT_RIGHT_AUTO = "302007";

        /** 风板上下刚性 */
        public static final String SETTING_PLACE_WIND_UP_DOWN_RIGIDITY = "302000";
        /** 风板上下自动 */
        public static final String SETTING_PLACE_WIND_UP_DOWN_AUTO = "302008";

        /** 触碰开 */
        public static final String SETTING_TOUCHING_OPEN = "302003";
        /** 触碰关 */
        public static final String SETTING_TOUCHING_CLOSE = "302000";

        /** 屏显有 */
        public static final String SCREEN_DISPLAY_HAVE = "302000";
        /** 屏显无 */
        public static final String SCREEN_DISPLAY_NONE = "302001";

        /** 蜂鸣器响 */
        public static final String RING_HUMMER_DO = "302000";
        /** 蜂鸣器不响 */
        public static final String RING_HUMMER_UNDO = "302001";

        /** 睡眠曲线关 */
        public static final String SLEEP_CURVE_INVALID = "302000";
        /** 睡眠曲线开 */
        public static final String SLEEP_CURVE_VALID = "302001";

        /** 强制删除有 */
        public static final String FORCE_DELETE_HAVE = "302001";
        /** 强制删除无 */
        public static final String FORCE_DELETE_NONE = "302000";

        /** 编码有 */
        public static final String CODE_HAVE = "302001";
        /** 编码无 */
        public static final String CODE_NONE = "302000";

        /** 空气质量优秀 */
        public static final String AIR_QUALITY_EXCELLENT = "302000";
        /** 空气质量良好 */
        public static final String AIR_QUALITY_GOOD = "302001";
        /** 空气质量中 */
        public static final String AIR_QUALITY_CENTRE = "302002";
        /** 空气质量差 */
        public static final String AIR_QUALITY_BAD = "302003";
    }
}
