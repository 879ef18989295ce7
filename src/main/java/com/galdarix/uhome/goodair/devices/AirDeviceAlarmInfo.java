package com.galdarix.uhome.goodair.devices;

import com.galdarix.uhome.updevice.device.UpDeviceAlarmLevelEnu;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serializable alarm record. The time comes either as text or as milliseconds.
 */
public class AirDeviceAlarmInfo implements Serializable {

    /**
     * 报警码
     */
    private String alarmCode;

    /**
     * 报警描述
     */
    private String alarmDesc;

    /**
     * 报警名字
     */
    private String alarmName;

    /**
     * 报警时间
     */
    private String alarmTime;

    private UpDeviceAlarmLevelEnu alarmlevel;

    private String mac;

    private String typeId;

    /**
     * 0 means unset, and getAlarmTime then falls back to the text value.
     */
    private long alarmTimeInMillis = 0;

    /**
     * @return the alarmCode
     */
    public String getAlarmCode() {
        return alarmCode;
    }

    /**
     * @return the alarmDesc
     */
    public String getAlarmDesc() {
        return alarmDesc;
    }

    /**
     * @return the alarmName
     */
    public String getAlarmName() {
        return alarmName;
    }

    /**
     * 报警时间
     *
     * @return
     */
    public String getAlarmTime() {
        // A non-zero millisecond value wins over the stored text. It is formatted as "yyyy-MM-dd
        // HH:mm:ss" in the default time zone. A new formatter is built on every call, so
        // concurrent calls never share one.
        if (alarmTimeInMillis != 0) {
            Date date = new Date(alarmTimeInMillis);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        }
        return alarmTime;
    }

    public long getAlarmTimeInMillis() {
        return alarmTimeInMillis;
    }

    public UpDeviceAlarmLevelEnu getAlarmlevel() {
        return alarmlevel;
    }

    /**
     * 获取Mac地址
     *
     * @return
     */
    public String getMac() {
        return mac;
    }

    /**
     * @return the typeId
     */
    public String getTypeId() {
        return typeId;
    }

    /**
     * @param alarmCode the alarmCode to set
     */
    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    /**
     * @param alarmDesc the alarmDesc to set
     */
    public void setAlarmDesc(String alarmDesc) {
        this.alarmDesc = alarmDesc;
    }

    /**
     * @param alarmName the alarmName to set
     */
    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    /**
     * 设置日期
     *
     * @param alarmTime
     */
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmTimeInMillis(long alarmTimeInMillis) {
        this.alarmTimeInMillis = alarmTimeInMillis;
    }

    public void setAlarmlevel(UpDeviceAlarmLevelEnu alarmlevel) {
        this.alarmlevel = alarmlevel;
    }

    /**
     * 设置Mac地址
     *
     * @param mac
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * @param typeId the typeId to set
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
