/*
 * Gives the pull-to-refresh frame a header built in code: a spinner, a status title and a
 * last-update time. onRefreshStateChange shows the spinner and the refreshing text while a refresh
 * runs. When a refresh ends, the current time is saved in SharedPreferences under the key set by
 * setLastUpdateTimeRelateObject, and the label is redrawn. Without that key, nothing is stored and
 * the time line stays empty.
 */
package com.galdarix.uhome.goodair.widget.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;

/**
 * A PtrFrameLayout with the classic header: a spinner and "refreshing" while it refreshes, and
 * the time of the last refresh of the object set by setLastUpdateTimeRelateObject.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    /**
     * SharedPreferences file that holds one last-update time per key.
     */
    private static final String SHARED_PREFERENCE_NAME = "ptr_classic_last_update";

    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mLastUpdate;
    private String mLastUpdateTimeKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        // INVISIBLE rather than GONE keeps the spinner's space, so the header height (the frame's
        // refresh threshold) is the same whether or not it spins.
        mProgressBar.setVisibility(INVISIBLE);
        header.addView(mProgressBar);
        mTitle = new TextView(context);
        header.addView(mTitle);
        mLastUpdate = new TextView(context);
        header.addView(mLastUpdate);
        // Added before any inflated children, so the content stays the last child.
        setHeaderView(header);
    }

    /**
     * The time of the last refresh is kept per class of this object.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Every object of the same class shares one key and so one last-update time; object must
        // not be null.
        mLastUpdateTimeKey = object.getClass().getName();
        showLastUpdate();
    }

    private SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
    }

    private void showLastUpdate() {
        // -1 stands for "no time stored", either because there is no key or because nothing has
        // been saved under it yet.
        long time = mLastUpdateTimeKey == null ? -1 : getPreferences().getLong(mLastUpdateTimeKey, -1);
        // Shows only the time of day, in the device's 12- or 24-hour format.
        mLastUpdate.setText(time < 0 ? "" : DateFormat.getTimeFormat(getContext()).format(time));
    }

    @Override
    protected void onRefreshStateChange(boolean refreshing) {
        mProgressBar.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        mTitle.setText(refreshing ? getContext().getString(R.string.cube_ptr_refreshing) : "");
        // Only the end of a refresh records a time, and only when a key is set.
        if (!refreshing && mLastUpdateTimeKey != null) {
            getPreferences().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
            showLastUpdate();
        }
    }
}
