package com.galdarix.uhome.goodair.devices.constants;

/**
 * Air conditioner constants for protocol 2.18. Constant names match ACConst but most codes differ,
 * so the two classes cannot be mixed. For example, SETTING_MODE is 202005 here and 20200D there.
 */
public class AcConstV218 {
    public static final String VERSION = "2.18";

    /**
     * Unlike ACConst, most features here have a single command carrying CmdValue.OPEN or CLOSE as
     * its value, instead of separate open and close codes.
     */
    public interface CmdName {
        /**
         * 关机
         */
        public static final String CLOSE_DEVICE = "202001";
        /**
         * 开机 开机状态下 开机， 提示： 不能低于16度 不能高于32度 开机状态下 关机
         * 提示： 温度低于16度 温度为32度 制冷且温度低于设定值+2 制热且温度高于设定值-2
         */
        public static final String OPEN_DEVICE = "202002";
        /**
         * 设置温度 制冷时最高温度比开机温度高15℃，若超过30℃，置30℃ 制热时最低温度比开机温度低5℃，若低于16℃，置16℃
         * 提示：低于最低值时,提示：不能低于16度（或誊19 68,或最高值时 提示：不能高于32度（或誊25 68
         */
        public static final String SETTING_TEMPERATURE = "202003";
        /**
         * 模式设定 制冷模式 制冷模式 请求温度=开机温度（自动温度） 除霜时 PWM0.3 4分钟 1.调节 5 转速下降5转，每隔2
         * 分钟调节一次 2.调节 5 转速下降5转 提示：参数不匹配
         */
        /**
         * 远距离睡眠 制热模式 制热模式 请求温度=开机温度+2℃ 温度过高 关新风，风机90转 1.调节 6 转速下降5转，每隔2
         * 分钟调节一次 2.调节 6 转速下降5转 制冷模式
         */
        /** 制冷模式 请求温度=开机温度（自动温度） */
        /** 制热模式 请求温度=开机温度+2℃ */
        /**
         * 除霜时 PWM0.3 4分钟 1.调节 5 转速下降5转，每隔2 分钟调节一次 2.调节 5 转速下降5转 提示：参数不匹配
         */
        /** 制冷模式 制热模式 */
        public static final String SETTING_MODE = "202005";
        /**
         * 特殊模式 100（激情） 25℃ 风速（高）
         */
        /** 150（午睡） 27℃ 风速（低） */
        /** 200（温馨） 29℃ 风速（低） */
        public static final String SETTING_SPECIAL_MODE = "202006";
        /**
         * 风板上下 百度云对应： 下 传值低 百度云对应风向值为1 中 传值弱 百度云对应风向值为2 上 传值强 百度云对应风向值为3 自动 传值自动 百度云对应风向值为4
         */
        public static final String SETTING_PLACE_WIND_UP_DOWN = "202004";
        /**
         * 自动、风速设定 强 传值高 百度云对应风速值为1 弱 传值低 百度云对应风速值为2 中 传值中 百度云对应风速值为3 越界 百度云对应风速值为4
         */
        public static final String SETTING_WIND_SPEED = "202007";
        /**
         * 电伴热开关
         */
        public static final String SETTING_ELECTRICAL_HEATING = "202009";
        /**
         * 健康负离子开关
         */
        public static final String SETTING_HEALTH_ANION = "202008";
        /**
         * 触碰开关
         */
        public static final String SETTING_TOUCHING = "20200m";
        /**
         * 开定时开机小时数
         */
        public static final String SETTING_OPEN_TIMING_HOUR = "20200y";
        /**
         * 开定时开机分钟数
         */
        public static final String SETTING_OPEN_TIMING_MINUTE = "20200z";
        /**
         * 关定时开机小时数 注：设定具体小时分钟后，再进行开定时关系
         */
        public static final String SETTING_CLOSE_TIMING_HOUR = "20200A";
        /**
         * Codes are case-sensitive. This code differs from SETTING_MUTE (20200b) only by letter
         * case, and the hour code 20200A differs from SETTING_POWERFUL (20200a) the same way.
         */
        public static final String SETTING_CLOSE_TIMING_MINUTE = "20200B";
        /**
         * 当前时间小时数
         */
        public static final String SETTING_CUR_HOUR = "20200v";
        /**
         * 当前时间分钟数
         */
        public static final String SETTING_CUR_MINUTE = "20200w";
        /**
         * 空调上报温度 除霜时 PWM0.3 4分钟 提示：参数不匹配
         */
        public static final String INDOOR_TEMPERATURE = "602001";
        /**
         * 空调上报湿度
         */
        public static final String INDOOR_HUMIDITY = "602002";
        /**
         * 室外（口）温度：AD转换为8℃~60℃实际温度
         */
        public static final String OUTDOOR_TEMPERATURE = "602003";
        /**
         * 空气质量 巡检间隔：5分钟
         */
        public static final String AIR_QUALITY = "602006";
        /**
         * PM2.5值 0~60(优) 61~90（良） 90以上（坏） PM2.5不小于150上报失败
         */
        public static final String PM25_VALUE = "602008";
        /**
         * 强力
         */
        public static final String SETTING_POWERFUL = "20200a";
        /**
         * 蜂鸣器
         */
        public static final String SETTING_RING_HUMMER = "20200e";
        /**
         * 自动清扫
         */
        public static final String SETTING_AUTO_SWEEP = "20200s";
        /**
         * 定时开关
         */
        public static final String SETTING_TIMING = "20200x";
        /**
         * 10度开机
         */
        public static final String SETTING_TEN_DEGREES_HEATING = "20200f";
        /**
         * 智能
         */
        public static final String SETTING_SMART = "20200i";
        /**
         * Pmv调节
         */
        public static final String SETTING_PMV = "20200j";
        /**
         * PM2.5清零
         */
        public static final String SETTING_CLEARED_PM25 = "20200q";
        /**
         * 甲醛清零
         */
        public static final String SETTING_CLEARED_FORMALDEHYDE = "20200r";
        /**
         * 加湿
         */
        public static final String SETTING_HUMIDIFICATION = "20200p";
        /**
         * 健康新风
         */
        public static final String SETTING_NEW_TREND = "20200o";
        /**
         * ECO模式
         */
        public static final String SETTING_ECO = "20200u";
        /**
         * 设置湿度
         */
        public static final String SETTING_HUMIDITY = "20200l";
        /**
         * 摄氏度/华氏度
         */
        public static final String SETTING_FAHRENHEIT_TYPE = "20200k";
        /**
         * 半度温度调节
         */
        public static final String SETTING_HALF_TEMPERATURE = "20200h";
        /**
         * 风板左右
         */
        public static final String SETTING_PLACE_WIND_LEFT_RIGHT = "20200n";
        /**
         * 电子锁定
         */
        public static final String SETTING_ELECTRONIC_LOCK = "20200d";
        /**
         * 显示灯
         */
        public static final String SETTING_LED_DISPLAY = "20200g";
        /**
         * 静音
         */
        public static final String SETTING_MUTE = "20200b";
        /**
         * 无感睡眠
         */
        public static final String SETTING_MUTE_SLEEP = "20200c";
        /**
         * 灯光
         */
        public static final String SETTING_LIGHT = "20200t";

    }

    public interface CmdValue {
        /**
         * An empty string, as in ACConst. AMCConst and AMPConst use null instead.
         */
        public static final String NULL = "";
        /**
         * 模式设定 智能模式 智能模式 温度：自动温度 风速：不进入自动模式 提示：参数不匹配
         */
        /**
         * 制冷模式 制冷模式 温度：自动温度 风速：不进入自动模式
         */
        /**
         * 除湿模式 除湿模式 温度：强制开机动温度 风速：不进入自动模式
         */
        /**
         * 制热模式 制热模式 温度：自动温度+2℃ 风速：不进入自动模式
         */
        public static final String SETTING_MODE_SMART = "302000";
        /**
         * Mode values are the same strings as in ACConst.CmdValue. Between the versions only the
         * command code for setting the mode changes.
         */
        public static final String SETTING_MODE_REFRIGERATION = "302001";
        public static final String SETTING_MODE_DEHUMIDIFICATION = "302002";
        public static final String SETTING_MODE_BLOWING_IN = "302006";
        public static final String SETTING_MODE_HOT = "302004";
        /**
         * A plain number as text, not a 302 code like its neighbours, so it must be parsed before
         * any arithmetic.
         */
        public static final String SETTING_PMV_DEFALT_TEMPRETURE = "26";

        /** 自动模式 */
        /** 强 */
        /** 中 */
        /** 弱 */
        public static final String SETTING_WIND_SPEED_AUTO = "302005";
        /**
         * Wind speeds match ACConst: high 302001, medium 302002, low 302003 and auto 302005.
         * 302004 has no wind meaning here.
         */
        public static final String SETTING_WIND_SPEED_HIGH = "302001";
        public static final String SETTING_WIND_SPEED_MEDIUM = "302002";
        public static final String SETTING_WIND_SPEED_LOW = "302003";
        /**
         * 风板上下刚性
         */
        public static final String SETTING_PLACE_WIND_UP_DOWN_RIGIDITY = "302000";
        /**
         * Fixed vane positions: up is 302001 and down is 302003. The numbered positions below skip
         * 302003, so ONE is 302002 and TWO to FIVE run from 302004 to 302007.
         */
        public static final String SETTING_PLACE_WIND_UP_DOWN_UP = "302001";
        public static final String SETTING_PLACE_WIND_UP_DOWN_DOWN = "302003";
        /**
         * 风板上下自动
         */
        public static final String SETTING_PLACE_WIND_UP_DOWN_AUTO = "302008";
        public static final String SETTING_PLACE_WIND_UP_DOWN_ONE = "302002";
        public static final String SETTING_PLACE_WIND_UP_DOWN_TWO = "302004";
        public static final String SETTING_PLACE_WIND_UP_DOWN_THREE = "302005";
        public static final String SETTING_PLACE_WIND_UP_DOWN_FOUR = "302006";
        public static final String SETTING_PLACE_WIND_UP_DOWN_FIVE = "302007";
        /**
         * 风板左右刚性
         */
        public static final String SETTING_PLACE_WIND_LEFT_RIGHT_RIGIDITY = "302001";
        /**
         * 风板左右自动
         */
        public static final String SETTING_PLACE_WIND_LEFT_RIGHT_AUTO = "302008";
        /**
         * 触碰开
         */
        public static final String SETTING_TOUCHING_OPEN = "302003";
        /**
         * 触碰关
         */
        public static final String SETTING_TOUCHING_CLOSE = "302000";
        /**
         * 开
         */
        public static final String OPEN = "302001";
        /**
         * 关
         */
        public static final String CLOSE = "302000";
        /**
         * 开机
         */
        public static final String OPEN_DEVICE = "202002";
        /**
         * 关机
         */
        public static final String CLOSE_DEVICE = "202001";
        /**
         * The same strings as OPEN and CLOSE, so a code value compares equal to the matching
         * switch value.
         */
        public static final String CODE_HAVE = "302001";
        public static final String CODE_NONE = "302000";
        /**
         * Compile-time aliases of OPEN and CLOSE. Changing those changes these too, but callers
         * compiled against the old value keep the old string until they are rebuilt.
         */
        public static final String SETTING_PMV_OPEN = OPEN;
        public static final String SETTING_PMV_CLOSE = CLOSE;
        public static final String SETTING_HALF_TEMPERATURE_CLOSE = CLOSE;
        public static final String SETTING_HALF_TEMPERATURE_OPEN = OPEN;
        /**
         * Air quality runs from best, 302000, to worst, 302003. These are the same values as in
         * ACConst.CmdValue.
         */
        public static final String AIR_QUALITY_EXCELLENT = "302000";
        public static final String AIR_QUALITY_GOOD = "302001";
        public static final String AIR_QUALITY_CENTRE = "302002";
        public static final String AIR_QUALITY_BAD = "302003";
    }
}
