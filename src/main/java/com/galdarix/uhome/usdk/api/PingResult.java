/*
 * Mutable record of one ping: start and receive times, a time-use figure and an error text.
 * Callers set each field separately, and nothing here derives timeUse from the two times, so
 * keeping them consistent is up to the caller.
 */
package com.galdarix.uhome.usdk.api;

public class PingResult {
    private long startTime;
    private long receiveTime;
    private double timeUse;
    private String error;

    public  long getStartTime() {
        return startTime;
    }

    public void setTimeUse(double timeUse) {
        this.timeUse = timeUse;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setError(String error) {
        this.error = error;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public  double getTimeUse() {
        return timeUse;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        // The printed name is uSDKSinglePingResult rather than the class name, so log searches
        // must use that text.
        return "uSDKSinglePingResult{" +
                "startTime=" + startTime +
                ", receiveTime=" + receiveTime +
                ", timeUse=" + timeUse +
                ", error='" + error + '\'' +
                '}';
    }
}
