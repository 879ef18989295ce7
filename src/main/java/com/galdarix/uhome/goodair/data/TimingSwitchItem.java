/*
 * Serializable row holder for one timing switch task. setStart keeps the two flags equal.
 */
package com.galdarix.uhome.goodair.data;

import com.galdarix.uhome.goodair.data.bean.TimingTask;

import java.io.Serializable;

public class TimingSwitchItem implements Serializable
{
    private static final long serialVersionUID = -3310444108664136111L;
    public String mTaskId;
    public String mTitle;
    public String mTime;
    public String mPeriod;
    public String mStatus;
    public String mDescribe;
    public TimingTask.Command mCommandBean;
    public String mRepeat;
    public boolean mIsEnable;
    public boolean isStart;

    public boolean getStart()
    {
        return isStart;
    }

    public void setStart(boolean isStart)
    {
        // Both flags get the same value, so they stay in step only when changed through this
        // setter.
        this.isStart=isStart;
        mIsEnable=isStart;
    }
}
