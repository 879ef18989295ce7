/*
 * Describes one timed task: type, status, time, dt, repeat, command, mac, user id, id, task name
 * and period, all as strings. The command is held twice. commandStr is bound to the JSON key
 * "command", and the transient Command object has to be built from it with Command.fromJson, or
 * turned back into it with Command.toJson. The bean keeps no link between the two, so callers
 * update both. Boolean helpers store fixed status words: "Y"/"N" for repeat and "START"/"STOP" for
 * status.
 */
package com.galdarix.uhome.goodair.data.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 定时任务信息
 */
public class TimingTask implements Serializable {

    private static final long serialVersionUID = 6980578670488958691L;

    private String type;
    private String status;
    private String time;
    private String dt;
    
    private String repeat;
    /**
     * Binds the JSON key "command" to this string field.
     */
    @SerializedName("command")
    private String commandStr;
    /**
     * Transient, so both Java serialization and Gson's defaults skip it. After deserialization it
     * stays null until it is set from commandStr.
     */
    private transient Command command;
    private String mac;
    private String userId;
    private String id;
    
    private String taskName;
    
    private String period;

    public Command getCommand() {
        return command;
    }

    public String getCommandStr() {
        return commandStr;
    }

    public String getDt() {
        return dt;
    }

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getPeriod() {
        return period;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only for the exact string "Y"; null, "y" and "N" give false.
     */
    public boolean isRepeat() {
        return "Y".equals(repeat);
    }

    /**
     * True only for the exact string "START"; "STOP", null and any other status give false.
     */
    public boolean isStart() {
        return "START".equals(status);
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setCommandStr(String commandStr) {
        this.commandStr = commandStr;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    /**
     * Stores "Y" for true and "N" for false, so isRepeat reads back the same value.
     */
    public void setRepeat(boolean repeat) {
        setRepeat(repeat ? "Y" : "N");
    }

    /**
     * Writes "START" or "STOP" into status, so isStart reads back the value just set.
     */
    public void setStart(boolean start) {
        setStatus(start ? "START" : "STOP");
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 定时任务中的命令字段
     */
    public static class Command implements Serializable {

        private static final long serialVersionUID = -8641565575381200385L;

        /**
         * Parses with the caller's Gson instance, and the JSON key "value" fills valueBeenList.
         */
        public static Command fromJson(Gson gson, String json) {
            return gson.fromJson(json, Command.class);
        }

        public static String toJson(Gson gson, Command command) {
            // Replaces every double quote with a single quote, those inside string values as well.
            // For example {"value":[]} becomes {'value':[]}.
            return gson.toJson(command).replace("\"", "'");
        }

        @SerializedName("value")
        private List<ValueBean> valueBeenList;

        /**
         * Leaves valueBeenList null until it is set.
         */
        public Command() {}

        public Command(List<ValueBean> valueBeenList) {
            this.valueBeenList = valueBeenList;
        }

        public List<ValueBean> getValueBeenList() {
            return valueBeenList;
        }

        public void setValueBeenList(List<ValueBean> valueBeenList) {
            this.valueBeenList = valueBeenList;
        }
    }
}
