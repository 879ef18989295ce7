/*
 * Base for the local data sources: its constructor stores the RxPreference and Context in
 * protected fields that subclasses read directly.
 */
package com.galdarix.uhome.goodair.data.source.local;

import android.content.Context;

import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;

public abstract class AbsLocalDataSource{

    protected RxPreference mPreference;

    protected Context mContext;

    public AbsLocalDataSource(RxPreference rxPreference, Context context){
        mPreference = rxPreference;
        mContext = context;
    }
}
