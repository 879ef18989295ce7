/*
 * A ScrollView that takes over a touch sequence only when its own interception logic agrees and
 * the drag so far is more vertical than horizontal, leaving horizontal drags to its children. It
 * also never scrolls by itself to bring a child rectangle on screen, and it shows no fading edges.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private GestureDetector mGestureDetector;
	private boolean scrolling;
	View.OnTouchListener mGestureListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// endX and endY hold offsets from the down point; a move from (100,100) to (130,110)
			// is mostly horizontal, so the event stays with the child.
			endX = ev.getX() - startX;
			endY = ev.getY() - startY;
			if (Math.abs(endY) > Math.abs(endX)) {
				scrolling = true;
			} else {
				scrolling = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			scrolling = false;
			break;
		}

		// 仅在纵向滑动时拦截，横向滑动交给子控件处理
		return super.onInterceptTouchEvent(ev) && scrolling;
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// The scroll view should never attempt to scroll
		// to any rectangle
		return 0;
	}

	static class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceY) > Math.abs(distanceX))
				return true;
			return false;
		}
	}

}
