/*
 * A ScrollView with a flag that can turn scrolling off. With the flag off, it neither intercepts
 * nor handles touches, so children get the whole gesture.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical ScrollView whose scrolling can be locked (while a point of MoveLine is dragged).
 */
public class VerticalScrollViewCustom extends ScrollView {

    /**
     * Scrolling is allowed until setCanMove(false).
     */
    private boolean mCanMove = true;

    public VerticalScrollViewCustom(Context context) {
        super(context);
    }

    public VerticalScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanMove(boolean canMove) {
        mCanMove = canMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, it never intercepts, so a child that is dragging keeps receiving the moves.
        return mCanMove && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so the view does not scroll.
        return mCanMove ? super.onTouchEvent(ev) : false;
    }
}
