package com.galdarix.uhome.goodair.widget.ptr;

import android.view.View;

/**
 * Decides whether the content may be pulled down and starts the refresh.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);
}
