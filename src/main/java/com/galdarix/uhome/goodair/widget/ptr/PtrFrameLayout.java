/*
 * Lays out a header directly above the content and moves both down by mOffset while the user
 * drags. dispatchTouchEvent watches each gesture until it is clearly a downward pull that the
 * PtrHandler allows. At that point it cancels the children's touch handling and turns finger
 * movement into offset. startRefresh holds the offset at the header height and notifies both the
 * subclass and the handler. refreshComplete undoes that. While refreshing, touches pass straight
 * to the children. Subclasses follow changes through onPositionChange and onRefreshStateChange.
 */
package com.galdarix.uhome.goodair.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh: the content (the last child) follows a downward pull at half the finger's
 * distance with the header above it. Pulled past the header's height, the frame refreshes: it
 * holds the header in view and calls PtrHandler.onRefreshBegin until refreshComplete().
 * With setPullToRefresh(true) the refresh starts while still pulling, otherwise on release.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Divisor from finger distance to offset; 2 means the content moves half as far as the finger.
     */
    private static final float RESISTANCE = 2f;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private boolean mPullToRefresh;
    private boolean mDisableWhenHorizontalMove;
    private boolean mRefreshing;
    private boolean mPulling;
    private boolean mHorizontalMove;
    private float mDownX;
    private float mDownY;
    /**
     * How far, in pixels, the content is pushed down; the header's bottom edge sits at this
     * offset.
     */
    private int mOffset;
    /**
     * Minimum movement before a gesture counts as horizontal or as a pull.
     */
    private final int mTouchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            // Replacing a header removes the old one. The new header goes in at index 0, so the
            // content can stay the last child.
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        return mContent;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated frames take their last child as the content.
        mContent = getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets the frame's own size from the specs before the children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Frames built in code get their content here, at the first measure.
        if (mContent == null && getChildCount() > 0) {
            mContent = getChildAt(getChildCount() - 1);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // The header gets an unspecified height so its full natural height is known even
                // when the frame is short; that height is the refresh threshold.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                int height = child.getMeasuredHeight();
                // The header ends where the content starts. At offset 0 it lies entirely above the
                // top edge. With a 120 px header and offset 60, it spans -60 to 60 and the content
                // starts at 60.
                child.layout(0, mOffset - height, width, mOffset);
            } else {
                child.layout(0, mOffset, width, mOffset + child.getMeasuredHeight());
            }
        }
    }

    private int getHeaderHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private void setOffset(int offset) {
        // Offsets are clamped to 0, so dragging above the start point cannot move the content
        // above the top.
        mOffset = Math.max(0, offset);
        // A new layout pass is needed because onLayout places the children from mOffset.
        requestLayout();
        onPositionChange(mOffset, getHeaderHeight());
    }

    /**
     * Called when the pull distance changes; the header follows it.
     */
    protected void onPositionChange(int offset, int headerHeight) {
    }

    /**
     * Called when a refresh starts and when it completes.
     */
    protected void onRefreshStateChange(boolean refreshing) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled frame, missing content or running refresh skips all pull tracking.
        if (!isEnabled() || mContent == null || mRefreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts undecided.
                mPulling = false;
                mHorizontalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mPulling) {
                    // Once a move passes the slop with more sideways than vertical distance, the
                    // rest of the gesture is left to the children.
                    if (mDisableWhenHorizontalMove && !mHorizontalMove && Math.abs(dx) > mTouchSlop
                            && Math.abs(dx) > Math.abs(dy)) {
                        mHorizontalMove = true;
                    }
                    // Upward moves and downward moves shorter than the slop stay with the
                    // children.
                    if (mHorizontalMove || dy < mTouchSlop) {
                        break;
                    }
                    // The handler decides whether the content may be pulled; without a handler the
                    // frame never pulls.
                    if (mPtrHandler == null || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        break;
                    }
                    mPulling = true;
                    // Re-anchors at the current point, so the offset grows from 0 instead of
                    // jumping by half the slop.
                    mDownY = ev.getY();
                    // The children get a copy of this event marked as cancelled, so they drop
                    // pressed states or their own scrolling once the frame takes over. The copy is
                    // recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // A finger 300 px below the anchor gives an offset of 150.
                setOffset((int) ((ev.getY() - mDownY) / RESISTANCE));
                // In pull-to-refresh mode the refresh starts as soon as the offset reaches the
                // header height, before the finger lifts.
                if (mPullToRefresh && mOffset >= getHeaderHeight()) {
                    startRefresh();
                }
                // Moves are consumed while pulling, so the children do not see them.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // On release, a refresh starts only if the pull reached a header that has a
                    // height; otherwise the content snaps back to 0.
                    if (mOffset >= getHeaderHeight() && getHeaderHeight() > 0) {
                        startRefresh();
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        // The header is held fully in view by setting the offset to its height. mRefreshing makes
        // later touches bypass tracking until refreshComplete.
        mPulling = false;
        mRefreshing = true;
        setOffset(getHeaderHeight());
        onRefreshStateChange(true);
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Ends a refresh: the header goes back out of view.
     */
    public void refreshComplete() {
        // The completion callback fires only when a refresh was running; the offset is reset
        // either way.
        if (mRefreshing) {
            mRefreshing = false;
            onRefreshStateChange(false);
        }
        setOffset(0);
    }
}
