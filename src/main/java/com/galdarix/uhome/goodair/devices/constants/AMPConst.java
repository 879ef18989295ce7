/*
 * Holds the string codes for another device type: CmdName gives the codes that name a command or a
 * sensor report, and CmdValue gives the codes sent or received as that command's value. A caller
 * pairs a CmdName code with a CmdValue code for settings that have fixed choices; power uses the
 * command code itself as its value. Values repeat across fields and their meaning flips between
 * fields: TIMING_ICON_HAVE and RING_HUMMER_DO are 321000, while the other HAVE/OPEN values are
 * 321001, and wind runs from HIGH at 321000 through MUTE at 321003 with AUTO at 321004. A value is
 * therefore only meaningful next to its name. Every field is static and final, so there is no
 * shared state and no required call order.
 */
package com.galdarix.uhome.goodair.devices.constants;

/**
 * 常量类
 */
public class AMPConst {

    /**
     * 指令名称
     */
    public interface CmdName {
        /**
         * 开机
         */
        public static final String OPEN_DEVICE = "221001";
        /**
         * 关机
         */
        public static final String CLOSE_DEVICE = "221002";
        /**
         * 工作模式设置
         */
        public static final String MODE = "221003";
        /**
         * 风速设置
         */
        public static final String WIND = "221004";
        /**
         * 主导风板设置
         */
        public static final String GUIDE_PLATE = "221006";
        /**
         * 芳香剂种类设置
         */
        public static final String FRAGRANCE_KIND = "221005";
        /**
         * 定时关机开关
         */
        public static final String TIMING_CLOSE_DEVICE = "22100e";
        /**
         * 定时关机时间(小时)
         */
        public static final String TIMING_CLOSE_DEVICE_HOUR = "221007";
        /**
         * 定时关机时间(分钟)
         */
        public static final String TIMING_CLOSE_DEVICE_MINUTE = "221008";
        /**
         * 定时图标
         */
        public static final String TIMING_ICON = "22100d";
        /**
         * 显示灯开关设置
         */
        public static final String LED_DISPLAY = "22100b";
        /**
         * 健康负离子开关设置
         */
        public static final String HEALTH_ANION = "22100g";
        /**
         * 滤网更换提醒开关设置
         */
        public static final String STRAINER_CHANGE_WARN = "621001";
        /**
         * 蜂鸣器鸣响
         */
        public static final String RING_HUMMER = "22100a";
        /**
         * 功能结束标志
         */
        public static final String OPERATION_END_MARK = "2000ZU";
        /**
         * 用户故障(报警)查询
         */
        public static final String OPERATION_QUERY_WARN = "2000ZY";
        /**
         * 停止用户故障
         */
        public static final String OPERATION_END_WARN = "2000ZX";
        /**
         * 心跳
         */
        public static final String OPERATION_HEARTBEAT = "2000ZW";
        /**
         * 控制中心操作优先原则
         */
        public static final String OPERATION_OSPF = "2000ZT";
        /**
         * 临时操作标志
         */
        public static final String OPERATION_TEMP = "2000ZV";
        /**
         * 强制删除
         */
        public static final String FORCE_DELETE = "6020ZV";
        /**
         * 查询请求模式状态
         */
        public static final String OPERATION_QUERY_STATUS = "2000ZZ";
        /**
         * 儿童锁
         */
        public static final String CHILD_LOCK = "22100c";
        /**
         * 加湿设置
         */
        public static final String HUMIDIFICATION = "221009";
        /**
         * 加湿等级设置
         */
        public static final String SETTING_HUMIDIFICATION = "22100f";
        /**
         * 滤网更换提醒
         */
        public static final String STRAINERS1_USE_TIME = "62100f";
        /**
         * Filters 2 to 4 report their use time under codes that follow STRAINERS1_USE_TIME
         * (62100f, g, h, i), one name per filter. A handler for all filters must match each of the
         * four names separately; the Javadoc above applies to STRAINERS1_USE_TIME only.
         */
        public static final String STRAINERS2_USE_TIME = "62100g";
        /**
         * Third filter slot, the code after 62100g.
         */
        public static final String STRAINERS3_USE_TIME = "62100h";
        /**
         * Fourth and last filter slot. No constant exists for any further filter code.
         */
        public static final String STRAINERS4_USE_TIME = "62100i";
        /**
         * 空气质量
         */
        public static final String AIR_QUALITY = "62100a";
        /**
         * TVOC浓度
         */
        public static final String VOC_VALUE = "62100d";
        /**
         * PM2.5浓度
         */
        public static final String PM25_VALUE = "62100b";
        /**
         * CO₂浓度
         */
        public static final String CO2_VALUE = "62100e";
        /**
         * 甲醛浓度
         */
        public static final String FORMALDEHYDE_VALUE = "62100c";
        /**
         * PM2.5传感器有无
         */
        public static final String PM25_SENSOR = "621004";
        /**
         * TVOC传感器有无
         */
        public static final String VOC_SENSOR = "621006";
        /**
         * CO₂浓度传感器有无
         */
        public static final String CO2_SENSOR = "621007";
        /**
         * 甲醛浓度传感器有无
         */
        public static final String FORMALDEHYDE_SENSOR = "621005";
        /**
         * 室内湿度传感器有无
         */
        public static final String INDOOR_HUMIDITY_SENSOR = "621003";
        /**
         * 室内温度传感器有无
         */
        public static final String INDOOR_TEMPERATURE_SENSOR = "621002";
        /**
         * 室内温度
         */
        public static final String INDOOR_TEMPERATURE = "621008";
        /**
         * 室内湿度
         */
        public static final String INDOOR_HUMIDITY = "621009";
        /**
         * 故障码
         */
        public static final String ALARM_STOPPED = "521000";


    }

    /**
     * 指令值
     */
    public interface CmdValue {
        /**
         * NULL is a null reference, as in AMCConst.CmdValue and unlike the empty-string NULL of
         * the air-conditioner classes. Calling a method on it throws NullPointerException, so test
         * it with == or Objects.equals.
         */
        public static final String NULL = null;

        /**
         * Power values repeat the CmdName power codes, so the value string equals the command name
         * it is paired with.
         */
        public static final String OPEN_DEVICE = "221001";
        /**
         * 221002 is also the close-device name and value in AMCConst, so power codes alone do not
         * show which device type a message belongs to.
         */
        public static final String CLOSE_DEVICE = "221002";
        /**
         * 无风感模式（a）
         */
        public static final String MODE_AUTO = "321001";
        /**
         * 无风感加湿模式（a）
         */
        public static final String MODE_HUMIDIFICATION_PEACE_QUIET = "321007";
        /**
         * 空气新风模式（a）
         */
        public static final String MODE_AIR_PEACE_QUIET = "321008";
        /**
         * 无风感睡眠模式（a）
         */
        public static final String MODE_SLEEP = "321002";
        /**
         * 无风感杀菌模式（a）
         */
        public static final String MODE_STERILIZATION = "321003";
        /**
         * 无风感自动杀菌模式（a）
         */
        public static final String MODE_AUTO_STERILIZATION = "321004";
        /**
         * 无风感睡眠杀菌模式（a）
         */
        public static final String MODE_SLEEP_STERILIZATION = "321005";
        /**
         * 无风感清香模式（a）
         */
        public static final String MODE_FRESH = "321006";
        /**
         * 无风感快速净化模式（a）
         */
        public static final String MODE_FAST_PURIFY = "321009";
        /**
         * 绵柔风
         */
        public static final String WIND_MUTE = "321003";
        /**
         * 轻柔风
         */
        public static final String WIND_LOW = "321002";
        /**
         * 自由风
         */
        public static final String WIND_MID = "321001";
        /**
         * 强劲风
         */
        public static final String WIND_HIGH = "321000";
        /**
         * 自动风
         */
        public static final String WIND_AUTO = "321004";
        /**
         * 一般模式（a）
         */
        public static final String GUIDE_PLATE_GENERAL = "321000";
        /**
         * 扫风模式（a）
         */
        public static final String GUIDE_PLATE_SWING = "321001";
        /**
         * 任意模式（a）
         */
        public static final String GUIDE_PLATE_ARBITRARILY = "321002";
        /**
         * 青草
         */
        public static final String FRAGRANCE_KIND_GREEN_GRASS = "321003";
        /**
         * 柠檬
         */
        public static final String FRAGRANCE_KIND_LEMON = "321004";
        /**
         * 绿茶
         */
        public static final String FRAGRANCE_KIND_GREEN_TEA = "321002";
        /**
         * 桉树
         */
        public static final String FRAGRANCE_KIND_EUCALYPTUS = "321001";
        /**
         * 无
         */
        public static final String FRAGRANCE_KIND_NONE = "321000";
        /**
         * 玫瑰
         */
        public static final String FRAGRANCE_KIND_ROSE = "321005";
        /**
         * 甜橙
         */
        public static final String FRAGRANCE_KIND_SWEET_ORANGE = "321006";
        /**
         * 有
         */
        public static final String LOCK_HAVE = "321001";
        /**
         * 无
         */
        public static final String LOCK_NONE = "321000";

        /**
         * 加湿
         */
        public static final String HUMIDIFICATION_HAVE = "321001";
        /**
         * HUMIDIFICATION_VALUE_NONE and HUMIDIFICATION_NONE are both 321000, so they compare
         * equal. A switch statement that uses both as case labels fails to compile with a
         * duplicate label, and only one of them can appear in a given switch.
         */
        public static final String HUMIDIFICATION_VALUE_NONE = "321000";
        /**
         * 无
         */
        public static final String HUMIDIFICATION_NONE = "321000";
        /**
         * 有
         */
        public static final String STRAINER_CHANGE_WARN_HAVE = "321001";
        /**
         * 无
         */
        public static final String STRAINER_CHANGE_WARN_NONE = "321000";
        /**
         * 开
         */
        public static final String LED_DISPLAY_OPEN = "321001";
        /**
         * 无
         */
        public static final String LED_DISPLAY_CLOSE = "321000";
        /**
         * 有
         */
        public static final String HEALTH_ANION_HAVE = "321001";
        /**
         * 无
         */
        public static final String HEALTH_ANION_NONE = "321000";
        /**
         * 鸣响
         */
        public static final String RING_HUMMER_DO = "321000";
        /**
         * 不响
         */
        public static final String RING_HUMMER_UNDO = "321001";
        /**
         * 有
         */
        public static final String CO2_SENSOR_HAVE = "321001";
        /**
         * 无
         */
        public static final String CO2_SENSOR_NONE = "321000";
        /**
         * 有
         */
        public static final String FORMALDEHYDE_SENSOR_HAVE = "321001";
        /**
         * 无
         */
        public static final String FORMALDEHYDE_SENSOR_NONE = "321000";
        /**
         * 有
         */
        public static final String INDOOR_HUMIDITY_SENSOR_HAVE = "321001";
        /**
         * 无
         */
        public static final String INDOOR_HUMIDITY_SENSOR_NONE = "321000";
        /**
         * 有
         */
        public static final String INDOOR_TEMPERATURE_SENSOR_HAVE = "321001";
        /**
         * 无
         */
        public static final String INDOOR_TEMPERATURE_SENSOR_NONE = "321000";
        /**
         * 有
         */
        public static final String PM25_SENSOR_HAVE = "321001";
        /**
         * 无
         */
        public static final String PM25_SENSOR_NONE = "321000";
        /**
         * 有
         */
        public static final String VOC_SENSOR_HAVE = "321001";
        /**
         * 无
         */
        public static final String VOC_SENSOR_NONE = "321000";
        /**
         * 有
         */
        public static final String TIMING_ICON_HAVE = "321000";
        /**
         * 无
         */
        public static final String TIMING_ICON_NONE = "321001";
        /**
         * 有
         */
        public static final String TIMING_CLOSE_DEVICE_HAVE = "321001";
        /**
         * 无
         */
        public static final String TIMING_CLOSE_DEVICE_NONE = "321000";
        /**
         * 无
         */
        public static final String MODE_NONE = "321000";
        /**
         * 极佳
         */
        public static final String AIR_QUALITY_1 = "321000";
        /**
         * 优质
         */
        public static final String AIR_QUALITY_2 = "321001";
        /**
         * 良好
         */
        public static final String AIR_QUALITY_3 = "321002";
        /**
         * 不佳
         */
        public static final String AIR_QUALITY_4 = "321003";
        /**
         * 较差
         */
        public static final String AIR_QUALITY_5 = "321004";
        /**
         * 极差
         */
        public static final String AIR_QUALITY_6 = "321005";
    }

}
