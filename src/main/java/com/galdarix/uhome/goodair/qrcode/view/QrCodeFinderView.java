package com.galdarix.uhome.goodair.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame over the camera preview: the outside is dimmed, the square in the middle has white
 * corners and a scan line moving down through it.
 */
public class QrCodeFinderView extends View {

    private static final long ANIMATION_DELAY = 30L;
    private static final int MASK_COLOR = 0x60000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private int mScanLineTop;

    public QrCodeFinderView(Context context) {
        super(context);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2;
        int top = (h - side) / 3;
        mFrame.set(left, top, left + side, top + side);
        mScanLineTop = mFrame.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        int corner = mFrame.width() / 10;
        int stroke = Math.max(4, corner / 6);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + corner, mFrame.top + stroke, mPaint);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + stroke, mFrame.top + corner, mPaint);
        canvas.drawRect(mFrame.right - corner, mFrame.top, mFrame.right, mFrame.top + stroke, mPaint);
        canvas.drawRect(mFrame.right - stroke, mFrame.top, mFrame.right, mFrame.top + corner, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - stroke, mFrame.left + corner, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - corner, mFrame.left + stroke, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - corner, mFrame.bottom - stroke, mFrame.right, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - stroke, mFrame.bottom - corner, mFrame.right, mFrame.bottom, mPaint);

        mPaint.setColor(Color.GREEN);
        canvas.drawRect(mFrame.left + stroke, mScanLineTop, mFrame.right - stroke, mScanLineTop + stroke / 2 + 1, mPaint);
        mScanLineTop += stroke;
        if (mScanLineTop >= mFrame.bottom - stroke) {
            mScanLineTop = mFrame.top;
        }
        postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
    }
}
