/*
 * Holds two pieces of extra air-conditioner state, a filter state string and a timing-task flag,
 * which are set together in the constructor and can later be replaced through the setters.
 */
package com.galdarix.uhome.goodair.devices;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AirConditionExtra {
    private String filterState;//滤网状态
    /**
     * String constants "1" to "3" offered as filter-state values, though the constructor and
     * setter accept any string.
     */
    public static final String LEVEL1 = "1";
    public static final String LEVEL2 = "2";
    public static final String LEVEL3 = "3";
    private boolean taskTimingStart;


    public AirConditionExtra(String filterState, boolean taskTimingStart) {
        this.filterState = filterState;
        this.taskTimingStart = taskTimingStart;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterState {
    }

    public String getFilterState() {
        return filterState;
    }

    public boolean isTaskTimingStart() {
        return taskTimingStart;
    }

    public void setFilterState(String filterState) {
        this.filterState = filterState;
    }

    public void setTaskTimingStart(boolean taskTimingStart) {
        this.taskTimingStart = taskTimingStart;
    }
}
