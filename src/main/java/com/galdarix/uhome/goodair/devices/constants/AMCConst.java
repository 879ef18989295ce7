/*
 * Holds the string codes used to talk to one kind of device: CmdName lists the codes that name a
 * command or a status report, and CmdValue lists the codes carried as the value of that command or
 * report. A caller takes a name from CmdName and, for settings with a fixed set of choices, pairs
 * it with a value from CmdValue; for power on and off the value string is the command code itself.
 * Many values are the same string in different fields, and "321001" means on for sleep but off for
 * the light, so a value can only be read together with the name it arrived with. Every field is
 * static and final, so no state is shared and no call order is needed.
 */
package com.galdarix.uhome.goodair.devices.constants;

/**
 * AMCConst declares no members of its own and only nests the two code tables; nothing creates or
 * sets it up, so the codes are read as AMCConst.CmdName.X and AMCConst.CmdValue.X.
 */
public class AMCConst {

    /**
     * Every field of an interface is implicitly public, static and final, so the modifiers written
     * below add nothing and no code can reassign a code at run time. The seven OPERATION_ codes
     * are the same strings as the OPERATION_ codes of the same names in AMPConst.CmdName, so code
     * that checks only these strings cannot tell the two devices apart.
     */
    public interface CmdName {

        /**
         * 查类型3的命令 操作确认
         */
        public static final String OPERATION_END_MARK = "2000ZU";

        /**
         * 临时操作标志
         */
        public static final String OPERATION_TEMP = "2000ZV";

        /**
         * 控制中心操作优先原则
         */
        public static final String OPERATION_OSPF = "2000ZT";


        /**
         * 查报警信息
         */
        public static final String OPERATION_QUERY_WARN = "2000ZY";

        /**
         * 停止报警
         */
        public static final String OPERATION_END_WARN = "2000ZX";

        /**
         * 心跳
         */
        public static final String OPERATION_HEARTBEAT = "2000ZW";

        /**
         * 查询请求模式状态
         */
        public static final String OPERATION_QUERY_STATUS = "2000ZZ";

        /**
         * 空气净化器所有推送及控制指令集合
         **/
        /**
         * 工作模式
         */
        public static final String OPERATIVE_MODE = "621001";

        /**
         * 负离子[PM2.5]
         */
        public static final String ENVIRONMENT_OPERATIVE_FULIZI = "621002";

        /**
         * 压缩机状态[VOC]
         */
        public static final String ENVIRONMENT_OPERATIVE_YAJIZHUANGTAI = "621003";

        /**
         * 静化器状态[CO]
         */
        public static final String ENVIRONMENT_OPERATIVE_JINGHUAQI_STATUS = "621004";

        /**
         * 加湿状态[甲醛]
         */
        public static final String ENVIRONMENT_OPERATIVE_JIASHI_STATUS = "621005";

        /**
         * 除霜状态
         */
        public static final String ENVIRONMENT_OPERATIVE_CHUSHI_STATUS = "621006";

        /**
         * 室内温度
         */
        public static final String ENVIRONMENT_OPERATIVE_TEMPERATURE_ROOM = "621007";

        /**
         * 室内湿度
         */
        public static final String ENVIRONMENT_OPERATIVE_SHIDU_ROOM = "621008";

        /**
         * PM25浓度等级
         */
        public static final String ENVIRONMENT_OPERATIVE_PM_LEVEL = "621009";

        /**
         * VOC浓度等级
         */
        public static final String ENVIRONMENT_OPERATIVE_VOC_LEVEL = "62100a";

        /**
         * PM25浓度值
         */
        public static final String ENVIRONMENT_OPERATIVE_PM_VALUE = "62100b";


        /**
         * 灯光 开关
         */
        public static final String SETTING_LIGHT = "22100a";

        /**
         * 睡眠
         */
        public static final String SETTING_SLEEP = "221008";

        /**
         * 儿童锁
         */
        public static final String SETTING_LOCK = "221009";

        /**
         * 风速 设置
         */
        // 小风速 普通风速 高风速
        public static final String SETTING_WIND = "221004";

        /**
         * 设置模式
         */
        // 0 智能 1 净化 2 加湿 3 加湿净化 4除湿 5除湿净化 6送风
        public static final String SETTING_MODE = "221003";

         /**
          * 语音开关
          */
        public static final String SETTING_RESOUND = "22100b";

        /**
         * 定时关机
         */
        // 0 停止定时 1 正在定时 2 到时间
        public static final String SETTING_TIMMER = "221006";

        /**
         * 定时时长
         */
        public static final String SETTING_TIMMER_TIME_LENTH = "221007";

        /**
         * 空气湿度
         */
        public static final String SETTING_HUMIDITY = "221005";

        /**
         * 关机
         */
        public static final String CLOSE_DEVICE = "221002";

        /**
         * 开机
         */
        public static final String OPEN_DEVICE = "221001";

        /**
         * 故障码
         */
        public static final String ENVIRONMENT_OPERATIVE_DELETE_FORCE = "6210ZV";


        /**
         * 点灭原因：很据必选字段排序，不上报故障码
         * 0 无
         * 1 超出压缩机组件使用时间设定值上报
         * 2 进出风温差大故障上报
         * 3 室内环境温度探测故障上报
         * 4 室外环境温度探测故障上报
         * 5 室内环境湿度探测故障上报
         * 6 通讯故障上报
         * 7 室内换热温度探测故障上报
         * 8 室内排气温度探测故障上报
         * 9 高压检测故障上报
         * 10 水满上报
         */
        public static final String ALARM_STOPPED = "521000";


    }

    /**
     * Values are unique only within one field: "321000" alone is the value for smart mode, normal
     * mode, light on, sleep off, lock off, automatic wind and timer stopped, among others. Any
     * lookup from a value back to its meaning must therefore first branch on the CmdName it came
     * with.
     */
    public interface CmdValue {

        /**
         * NULL here is a null reference, unlike the empty-string NULL in the air-conditioner
         * constant classes. Calling equals or length on it throws NullPointerException, so compare
         * against it with == or Objects.equals.
         */
        public static final String NULL = null;

        /**
         * 加湿状态
         */
        public static final String ENVIRONMENT_OPERATIVE_JIASHI_STATUS_HAVE = "321001";

        /**
         * 加湿状态
         */
        public static final String ENVIRONMENT_OPERATIVE_JIASHI_STATUS_NONE = "321000";


        /**
         * 压缩开关
         */
        public static final String ENVIRONMENT_OPERATIVE_YAJIZHUANGTAI_ON = "321001";
        /**
         * ON and OFF reuse the 321001/321000 pair of the humidifying status above, where 321001
         * means the state is present and 321000 means it is absent.
         */
        public static final String ENVIRONMENT_OPERATIVE_YAJIZHUANGTAI_OFF = "321000";

        /**
         * 负离子开关
         */
        public static final String ENVIRONMENT_OPERATIVE_FULIZI_ON = "321001";
        /**
         * Same pair as above, with 321001 on and 321000 off; this is the reverse of
         * SETTING_LIGHT_ON and SETTING_LIGHT_OFF further down, where 321000 means on.
         */
        public static final String ENVIRONMENT_OPERATIVE_FULIZI_OFF = "321000";

        /**
         * 是否除霜
         */
        public static final String ENVIRONMENT_OPERATIVE_CHUSHI_STATUS_HAVE = "321001";

        /**
         * 是否除霜
         */
        public static final String ENVIRONMENT_OPERATIVE_CHUSHI_STATUS_NONE = "321000";



        /**
         * 净化器状态
         */
        public static final String ENVIRONMENT_OPERATIVE_JINGHUAQI_STATUS_HAVE = "321001";

        /**
         * 净化器状态
         */
        public static final String ENVIRONMENT_OPERATIVE_JINGHUAQI_STATUS_NONE = "321000";

        /**
         * PM浓度[PM2.5]
         */
        public static final String ENVIRONMENT_OPERATIVE_PM_LEVEL_1 = "321000";//pm0后上报1 优

        /**
         * PM levels 1 to 5 run from 321000 to 321004, and the last digit is the level minus one.
         * For example, a reported 321001 is level 2.
         */
        public static final String ENVIRONMENT_OPERATIVE_PM_LEVEL_2 = "321001";

        /**
         * Level 3: last digit 2.
         */
        public static final String ENVIRONMENT_OPERATIVE_PM_LEVEL_3 = "321002";

        /**
         * Level 4: last digit 3.
         */
        public static final String ENVIRONMENT_OPERATIVE_PM_LEVEL_4 = "321003";

        /**
         * Level 5 is the highest PM level code here. A PM level above 321004 matches none of these
         * five constants.
         */
        public static final String ENVIRONMENT_OPERATIVE_PM_LEVEL_5 = "321004";

        /**
         * VOC浓度[VOC]
         */
        public static final String ENVIRONMENT_OPERATIVE_VOC_LEVEL_1 = "321000";//VOCK0后上报 1优

        /**
         * Same digit rule as the PM levels, so 321001 is VOC level 2.
         */
        public static final String ENVIRONMENT_OPERATIVE_VOC_LEVEL_2 = "321001";

        /**
         * VOC level 3: last digit 2.
         */
        public static final String ENVIRONMENT_OPERATIVE_VOC_LEVEL_3 = "321002";

        /**
         * VOC levels stop at level 4 (321003). A VOC level of 321004 has no constant here,
         * although a PM level of 321004 does.
         */
        public static final String ENVIRONMENT_OPERATIVE_VOC_LEVEL_4 = "321003";

        /**
         * 类型值
         */
        //类型 = 1 标识 智能
        public static final String MODE_SMART = "321000";
        //类型 = 2 标识 净化
        public static final String MODE_PURIFY = "321001";
        //类型 = 3 标识 加湿
        public static final String MODE_HUMIDIFY = "321002";
        //类型 = 4 标识 加湿 + 净化
        public static final String MODE_PURIFY_HUMIDIFY = "321003";
        //类型 = 5 标识 除湿
        public static final String MODE_DEHUMIDIFY = "321004";
        //类型 = 6 标识 除湿 + 净化
        public static final String MODE_PURIFY_DEHUMIDIFY = "321005";
        //类型 = 7 标识 送风
        public static final String MODE_BLOWING = "321006";



        /**
         * 正常模式
         */
        public static final String ENVIRONMENT_OPERATIVE_MODE_NORMAL = "321000";

        /**
         * 除霜模式
         */
        public static final String ENVIRONMENT_OPERATIVE_MODE_DEFROST = "321001";

        /**
         * 灯光 开关
         */
        // 灯光 打开
        public static final String SETTING_LIGHT_ON = "321000";
        // 灯光 关闭
        public static final String SETTING_LIGHT_OFF = "321001";

        /**
         * 睡眠
         */
        // 睡眠开
        public static final String SETTING_SLEEP_ON = "321001";
        // 睡眠关
        public static final String SETTING_SLEEP_OFF = "321000";

        /**
         * 儿童锁
         */
        // 锁 开
        public static final String SETTING_LOCK_HAVE = "321001";
        // 锁 关
        public static final String SETTING_LOCK_NONE = "321000";

        /**
         * 风速 设置
         */
        // 小风速
        public static final String WIND_LOW = "321004";
        // 普通风速
        public static final String WIND_MEDIUM = "321003";
        // 高风速
        public static final String WIND_HIGH = "321002";
        // 极高风速
        public static final String WIND_VERY_HIGH = "321001";
        // "自动风速"
        public static final String WIND_AUTOMATIC = "321000";

        /**
         * Wind codes do not rise with speed. Very high is 321001 and each slower step adds one,
         * down to low at 321004; automatic sits at 321000 and muted comes after low at 321005.
         * Sorting by string therefore does not sort by speed.
         */
        public static final String WIND_MUTED = "321005";

        /**
         * 定时关机
         */
        // 通知APP的定时关机还有多久关机 低字节存放:时间(移动时间轴)
        // 每位时间单位=1(分钟). 最低位为true(1),表示有定时任务,
        // 最高位为true(1)代表定时任务到时，本位执行完立即上报定时已到
        // 例如:
        // 设备上报联动语句:1300
        // 转为二进制: 0001,0011,0000,0000
        // 最高位:0 余项时间轴:1 00010011 最低位:0
        // 定时时长:0001,0011 = 0x13 = 19(分钟)
        // 含义: 最高位等于0,设备没到时,最低位等于0, 定时进行中,时间轴根据8位值动态移动点亮,距定时关机结束剩余时间19分钟

        // 0 停止定时 1 正在定时 2 到时间
        public static final String SETTING_TIMMER_NONE = "321000";
        // 正在定时
        public static final String SETTING_TIMMER_ON = "321001";
        // 到时间
        public static final String SETTING_TIMMER_OFF = "321002";
        /**
         * 空气湿度
         */
        // 相对湿度CO
        public static final String SETTING_HUMIDITY_CO = "321001";
        // 相对湿度AU
        public static final String SETTING_HUMIDITY_AU = "321000";
        // 相对湿度40
        public static final String SETTING_HUMIDITY_40 = "321002";
        // 相对湿度45
        public static final String SETTING_HUMIDITY_45 = "321003";
        // 相对湿度50
        public static final String SETTING_HUMIDITY_50 = "321004";
        // 相对湿度55
        public static final String SETTING_HUMIDITY_55 = "321005";
        // 相对湿度60
        public static final String SETTING_HUMIDITY_60 = "321006";
        // 相对湿度65
        public static final String SETTING_HUMIDITY_65 = "321007";
        // 相对湿度70
        public static final String SETTING_HUMIDITY_70 = "321008";
        // 相对湿度75
        public static final String SETTING_HUMIDITY_75 = "321009";
        // 相对湿度80
        public static final String SETTING_HUMIDITY_80 = "32100a";



        /**
         * 开关机
         */
        public static final String CLOSE_DEVICE = "221002";
        /**
         * OPEN_DEVICE and CLOSE_DEVICE repeat the CmdName codes of the same names, so where a
         * value is given for power it is the same string as the command name.
         */
        public static final String OPEN_DEVICE = "221001";

        /**
         * In the force-delete pair HAVE is 321000 and NONE is 321001, the reverse of the lock,
         * sleep and humidifying pairs, which use 321001 for present.
         */
        public static final String ENVIRONMENT_OPERATIVE_DELETE_FORCE_HAVE = "321000";
        public static final String ENVIRONMENT_OPERATIVE_DELETE_FORCE_NONE = "321001";


        /**
         * Voice-prompt values use the same polarity as the light pair, with ON as 321000 and OFF
         * as 321001, the opposite of sleep and lock.
         */
        public static final String SETTING_RESOUND_ON = "321000";
        public static final String SETTING_RESOUND_OFF = "321001";

    }

}
