/*
 * Holds the string constants for protocol version "2.18SNew": the version tag itself, the
 * attribute names written into a device's attribute map, and the values placed under those names.
 * AcExtraFunc and AcUpDownWind compare a device's protocol version against VERSION. On a match
 * they write CmdName keys with CmdValue values instead of the coded keys they use for other
 * versions.
 */
package com.galdarix.uhome.goodair.devices.constants;

public class AcConstV218SNew {
    /**
     * Matched with equals against the device's protocol version string. It differs from the plain
     * "2.18" literal that callers check first, so the two select separate branches.
     */
    public static final String VERSION = "2.18SNew";


    /**
     * Interface fields are implicitly public static final, and these are compile-time constant
     * strings, so AcUpDownWind can use them as case labels in a switch on a String.
     */
    public interface CmdValue {
        /**
         * 通用常量
         */
        String ZERO = "0";
        /**
         * Digit strings carry enumerated settings under 2.18SNew. For example, AcUpDownWind sends
         * SEVEN for WINDFIVE and EIGHT for WINDAUTO.
         */
        String ONE = "1";
        String TWO = "2";
        String THREE = "3";
        String FOUR = "4";
        String FIVE = "5";
        String SIX = "6";
        String SEVEN = "7";
        String EIGHT = "8";
        String NINE = "9";
        String TEN = "10";
        String ELEVEN = "11";

        /**
         * On/off attributes are sent as the text "true" or "false", not as Java booleans.
         */
        String BOOL_TRUE = "true";
        String BOOL_FALSE = "false";


        /********    设置温度    */
        //制冷默认值
        String SETTING_REFRIGERATE_DEFALT_TEMPRETURE = "29";

        //制热默认值
        String SETTING_HEATING_DEFALT_TEMPRETURE = "22";

        //除湿默认值
        String SETTING_DEHUMIDIFY_DEFALT_TEMPRETURE = "26";
        //送风默认值
        String SETTING_BLOWING_DEFALT_TEMPRETURE = "26";
        //PMV默认值
        String SETTING_PMV_DEFALT_TEMPRETURE = "26";


    }


    /**
     * 命令名称
     */
    public interface CmdName {

        /**
         * Each value is used verbatim as a map key, so changing one of these strings changes the
         * key that gets written.
         */
        String ONOFFSTATUS = "onOffStatus";
        String LOCKSTATUS = "lockStatus";
        String LIGHTSTATUS = "lightStatus";
        String OPERATIONMODE = "operationMode";
        String ECHOSTATUS = "echoStatus";
        String INDOORTEMPERATRUE = "indoorTemperature";
        String OUTDOORTEMPERATURE = "outdoorTemperature";
        String INTELLIGENCESTATUS = "intelligenceStatus";
        String RAPIDMODE = "rapidMode";
        String SCREENDISPLAYSTATUS = "screenDisplayStatus";
        String HEALTHMODE = "healthMode";
        String MUTESTATUS = "muteStatus";
        String ELECTRICHEATINGSTATUS = "electricHeatingStatus";
        String WINDDIRECTIONVERTICAL = "windDirectionVertical";
        String WINDDIRECTIONHORIZONTAL = "windDirectionHorizontal";
        String SPECIALMODE = "specialMode";
        String HUMANSENSINGSTATUS = "humanSensingStatus";
        String ERRACKFLAG = "ErrAckFlag";
        String SENSINGRESULT = "sensingResult";
        String LOCALFILTERCHANGEFLAG = "localFilterChangeFlag";
        String CLOUDFILTERCHANGEFLAG = "cloudFilterChangeFlag";
        String TEMPUNIT = "tempUnit";
        String SILENTSLEEPSTATUS = "silentSleepStatus";
        String SELFCLEANINGSTATUS = "selfCleaningStatus";
        String PMVSTATUS = "pmvStatus";
        String GETALLPROPERTY = "getAllProperty";
        String CLEANINGTIMESTATUS = "cleaningTimeStatus";
        String DEGREEHEATINGSTATUS = "10degreeHeatingStatus";
        String HALFDEGREESETTINGSTATUS = "halfDegreeSettingStatus";
        String WINDSPEED = "windSpeed";
        String TARGETTEMPERATURE = "targetTemperature";
        String TARGETHUMIDITY = "targetHumidity";
        String HUMIDIFICATIONSTATUS = "humidificationStatus";
        String FRESHAIRSTATUS = "freshAirStatus";
        String ENERGYSAVEPERIOD = "energySavePeriod";
        String ENERGYSAVINGSTATUS = "energySavingStatus";
        String STOPCURRENTALARM = "stopCurrentAlarm";
        String OPSRC = "opSrc";
        String TOTALCLEANINGTIME = "totalCleaningTime";
        String PM2P5CLEANINGSTATUS = "pm2p5CleaningStatus";
        String PM2P5LEVEL = "pm2p5Level";
        String TOTALELECTRICITYUSED = "totalElectricityUsed";
        String CO2VALUE = "co2Value";
        String VOCVALUE = "vocValue";
        String OUTDOORPM2P5VALUE = "outdoorPM2p5Value";
        String CH2OVALUE = "ch2oValue";
        String INDOORPM2P5VALUE = "indoorPM2p5Value";
        String INDOORHUMIDITY = "indoorHumidity";
        String CH2OCLEANINGSTATUS = "ch2oCleaningStatus";
        String AIRQUALITY = "airQuality";
        String ERRCODE = "errCode";
        String ACTYPE = "acType";
    }

}
