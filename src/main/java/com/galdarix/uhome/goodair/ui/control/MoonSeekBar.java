/*
 * Draws a temperature control: a crescent-shaped colored arc below a white circle that shows the
 * current value, a draggable thumb on the arc, and reduce/add buttons at the arc's ends, and
 * reports the chosen value through OnControlTempClick. onMeasure derives all geometry (arc center,
 * radius, button rectangles, shaders) from the measured width, and onDraw only paints that state.
 * A value and a thumb position are linked through a thumb angle from 0 to sweepAngle. calcPonit
 * turns the stored value into an angle, moveCtrPointFromAngle places the thumb and writes the
 * value back, and drags feed getAngleForPoint into the same method. In right-to-left layouts the
 * scale, colors and button roles are mirrored.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;
import com.galdarix.uhome.goodair.utils.HaierLogger;

public class MoonSeekBar extends View {

    private Context context;

    /**
     * Palette for the thumb's shadow color; points at one of the four arrays below, chosen by
     * layout direction and by whether control is enabled (colors1 family when enabled, grey
     * colors2 family when not).
     */
    private int[] colors;
    private final int[] colors1 = new int[]{Color.rgb(245, 175, 159), Color.rgb(241, 152, 130), Color.rgb(250, 230, 95),
            Color.rgb(205, 250, 123), Color.rgb(159, 216, 198), Color.rgb(152, 186, 220), Color.rgb(152, 182, 215)};
    private final int[] colors2 = new int[]{Color.rgb(175, 175, 175), Color.rgb(180, 180, 180), Color.rgb(190, 190, 190),
            Color.rgb(215, 215, 215), Color.rgb(220, 220, 220), Color.rgb(200, 200, 200), Color.rgb(175, 175, 175)};
    /**
     * Same colors as colors1 in reverse order, so the gradient runs the other way in right-to-left
     * layouts; colors2Rtl likewise reverses colors2.
     */
    private final int[] colors1Rtl = new int[]{Color.rgb(152, 182, 215), Color.rgb(152, 186, 220), Color.rgb(159, 216, 198),
            Color.rgb(205, 250, 123), Color.rgb(250, 230, 95), Color.rgb(241, 152, 130), Color.rgb(245, 175, 159)};
    private final int[] colors2Rtl = new int[]{Color.rgb(175, 175, 175), Color.rgb(200, 200, 200), Color.rgb(220, 220, 220),
            Color.rgb(215, 215, 215), Color.rgb(190, 190, 190), Color.rgb(180, 180, 180), Color.rgb(175, 175, 175)};
    /**
     * Gradient stops as fractions of a full turn for SweepGradient, which starts at 3 o'clock and
     * runs clockwise: 0.15 is 54° and 0.3 is 108°, inside the 50°–130° arc, so the arc past 108°
     * shows the last color. getShadowColor also uses them as weights.
     */
    private final float[] colorPositions = new float[]{0.15f, 0.17f, 0.18f, 0.21f, 0.25f, 0.27f, 0.3f};
    /**
     * Stops in use, LTR or RTL set; must have the same length as colors since getShadowColor
     * indexes both with one counter.
     */
    private float[] colorPositionsPaint;
    private final float[] colorPositionsRtl = new float[]{0.2f, 0.23f, 0.25f, 0.29f, 0.32f, 0.33f, 0.35f};
    private int width = 0;
    private int height = 0;

    /**
     * Arc radius, width / 2 - 100, set in onMeasure; zero before the first measure.
     */
    float radius;
    /**
     * How far, in pixels, the white covering circle's center sits above centerPoint; it sets how
     * thick the crescent is.
     */
    float offset = 70;

    private Paint paint;
    private Paint paint2;
    /**
     * Canvas angles in degrees, clockwise from 3 o'clock: the arc covers 50° to 130°, the lower
     * part of the circle. sweepAngle is also the full range of the thumb angle.
     */
    float startAngle = 50;
    float sweepAngle = 80;
    /**
     * Center of the arc circle, placed above the view so only its lower edge is on screen;
     * ctrPoint is the thumb, tempCirclePoint the center of the value circle.
     */
    private PointF centerPoint;
    private PointF ctrPoint;
    private PointF tempCirclePoint;

    /**
     * Arc endpoints at thumb angles 0 and sweepAngle; the end labels and both buttons are placed
     * from their x.
     */
    private PointF seekBarStartPoint;
    private PointF seekBarEndPoint;

    private Bitmap btnReduce;
    private Bitmap btnAdd;
    private Bitmap btnCtr;

    private int tempCircleRadius;

    private float downX;
    private float downY;

    /**
     * Shader in use for the arc: mShader1 (colors) when control is enabled, mShader2 (grey)
     * otherwise; both are rebuilt in onMeasure.
     */
    private Shader mShader;
    private Shader mShader1;
    private Shader mShader2;
    /**
     * rectF1 bounds the arc circle; rectF2 bounds the white covering circle whose center is offset
     * pixels higher.
     */
    private RectF rectF1;
    private RectF rectF2;

    private Paint mTempturePaint;
    private Paint mTemptureUnitPaint;
    private Paint mTemptureUnitSmallPaint;
    private float temptureTextX;
    private float temptureTextY;
    private float temptureUnitX;
    private float temptureUnitY;
    private float temptureTextSize;
    private float temptureUnitSize;
    private float temptureUnitSizeSmall;

    /**
     * isSelected: the current gesture started on the thumb, so moves drag it. isControlTemp: same
     * start, kept until ACTION_UP to send one callback with the final value.
     */
    private boolean isSelected = false;
    private boolean isControlTemp = false;
    private Rect temptureRect = new Rect();
    private Rect temptureUnitrRect = new Rect();
    private Rect temptureUnitrSmallRect = new Rect();
    private Rect btnReduceRect = new Rect();
    private Rect btnAddRect = new Rect();

    private Tempture tempture = new Tempture();
    /**
     * When false, drags and button taps change nothing, and the arc and shadow use the grey
     * palettes.
     */
    private boolean isCanControl = false;
    private boolean isHumidification = false;
    /**
     * Since the lowest arc point is centerPoint.y + radius, this is the gap between the value
     * circle's bottom edge and the arc's lowest point.
     */
    float moonSeekBarmarginTempcircle;

    public MoonSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public MoonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MoonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoonSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Sets up paints, text metrics and bitmaps; geometry waits for onMeasure because the size is
     * not known yet.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (isRtl()) {
            colors = colors1Rtl;
            colorPositionsPaint = colorPositionsRtl;
        } else {
            colors = colors1;
            colorPositionsPaint = colorPositions;
        }
        height = getHeight();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // software layer so the shadow layer on the paint is rendered
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeCap(Paint.Cap.ROUND);

        centerPoint = new PointF();
        ctrPoint = new PointF();
        tempCirclePoint = new PointF();
        seekBarStartPoint = new PointF();
        seekBarEndPoint = new PointF();

        temptureTextSize = DimensionPixelUtil.sp2px(context, 30);
        temptureUnitSize = DimensionPixelUtil.sp2px(context, 20);
        temptureUnitSizeSmall = DimensionPixelUtil.sp2px(context, 10);
        mTempturePaint = new Paint();
        mTempturePaint.setAntiAlias(true);
        mTempturePaint.setStrokeWidth(3);
        mTempturePaint.setTextAlign(Paint.Align.CENTER);
        mTempturePaint.setTextSize(temptureTextSize);
        mTempturePaint.setColor(Color.BLACK);
        mTemptureUnitPaint = new Paint();
        mTemptureUnitPaint.setAntiAlias(true);
        mTemptureUnitPaint.setStrokeWidth(3);
        mTemptureUnitPaint.setTextAlign(Paint.Align.CENTER);
        mTemptureUnitPaint.setTextSize(temptureUnitSize);
        mTemptureUnitPaint.setColor(Color.BLACK);
        mTemptureUnitSmallPaint = new Paint();
        mTemptureUnitSmallPaint.setAntiAlias(true);
        mTemptureUnitSmallPaint.setStrokeWidth(3);
        mTemptureUnitSmallPaint.setTextAlign(Paint.Align.CENTER);
        mTemptureUnitSmallPaint.setTextSize(temptureUnitSizeSmall);
        mTemptureUnitSmallPaint.setColor(context.getResources().getColor(R.color.light_black));
        // Text bounds are measured once here from the default value 16 and the Celsius sign;
        // onMeasure positions text from them and they are not re-measured when the value or unit
        // changes.
        mTempturePaint.getTextBounds(tempture.tempNum + "", 0, (tempture.tempNum + "").length(), temptureRect);
        mTemptureUnitPaint.getTextBounds("℃", 0, "℃".length(), temptureUnitrRect);
        mTemptureUnitSmallPaint.getTextBounds("℃", 0, "℃".length(), temptureUnitrSmallRect);

        // Both button rectangles are sized from btnReduce in onMeasure, so the add icon is scaled
        // to that size.
        btnReduce = BitmapFactory.decodeResource(getResources(), R.drawable.icon_temp_reduce);
        btnAdd = BitmapFactory.decodeResource(getResources(), R.drawable.icon_temp_add);
        btnCtr = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_up);

        moonSeekBarmarginTempcircle = DimensionPixelUtil.sp2px(context, 35);
    }

    /**
     * Maps a thumb angle (0..sweepAngle) to a point on the arc. Subtracting sweepAngle / 2 makes
     * the middle angle point straight down; sin gives the x offset and cos the y offset, y growing
     * downward. Example with 80: angle 0 becomes -40°, giving x = cx - 0.643r, y = cy + 0.766r,
     * the lower-left end at canvas angle 130°; angle 80 gives the lower-right end.
     */
    public PointF calcCtrPointXY(float angle) {
        PointF po = new PointF();
        po.x = (float) (radius * Math.sin(((angle - sweepAngle / 2) * Math.PI / 180))) + centerPoint.x;
        po.y = (float) (radius * Math.cos(((angle - sweepAngle / 2) * Math.PI / 180))) + centerPoint.y;
        return po;
    }

    /**
     * Thumb hit test: a square centered on ctrPoint with half side of the thumb bitmap width plus
     * 20 px; the width is used for both axes.
     */
    private boolean isInPoint(PointF start) {
        boolean isInControl = false;
        if (start.x > ctrPoint.x - (btnCtr.getWidth() + 20) && start.x < ctrPoint.x + (btnCtr.getWidth() + 20)
                && start.y > ctrPoint.y - (btnCtr.getWidth() + 20) && start.y < ctrPoint.y + (btnCtr.getWidth() + 20)) {
            isInControl = true;
        }
        return isInControl;
    }

    /**
     * Converts the stored value into a thumb angle. Example (16..30, step 14, value 23): (23 - 16)
     * * 80 / 14 = 40, mid-arc. In RTL the angle is measured from the maximum, clamped at 0.
     * moveCtrPointFromAngle recomputes the value from the angle, so a value above the maximum is
     * set back to it, while one below the minimum gives a negative angle and leaves the thumb
     * where it was.
     */
    private void calcPonit() {
        float ctrAngle = (tempture.tempNum - tempture.minTemp) * sweepAngle / tempture.stepLenght;
        if (isRtl()) {
            ctrAngle = Math.max(0f, (tempture.maxTemp - tempture.tempNum) * sweepAngle / tempture.stepLenght);
        }
        paint.setShadowLayer(15, 0, 10, getShadowColor(ctrAngle));
        moveCtrPointFromAngle(ctrAngle);
    }

    /**
     * Picks one palette color for the shadow from where the angle lies on the arc. Stops act as
     * weights summed from the array's end (from its start in RTL) until the running share exceeds
     * pre. Example LTR, angle 40: pre 0.5, total 1.53, shares 0.196, 0.373, 0.536, so it stops at
     * index 4. If no share exceeds pre, the color set before the loop is kept.
     */
    private int getShadowColor(float angle) {
        float pre = angle / sweepAngle;
        float allWeight = 0;
        for (float f : colorPositionsPaint) {
            allWeight += f;
        }
        float weightForAngle = 0;
        int color = colors[colors.length - 1];
        if (isRtl()) {
            for (int i = 0; i < colors.length; i++) {
                weightForAngle += colorPositionsPaint[i];
                if (pre < (weightForAngle / allWeight)) {
                    color = colors[(colors.length - 1) - i];
                    break;
                }
            }
        } else {
            color = colors[0];
            for (int i = colors.length - 1; i >= 0; i--) {
                weightForAngle += colorPositionsPaint[i];
                if (pre < (weightForAngle / allWeight)) {
                    color = colors[i];
                    break;
                }
            }
        }
        return color;
    }

    // angle of the touch point on the arc, measured from the arc's start
    public float getAngleForPoint(float px, float py) {
        double tx = px - centerPoint.x;
        double ty = py - centerPoint.y;
        double length = Math.sqrt(tx * tx + ty * ty);
        // acos of ty / length is the angle between the touch direction and straight down, 0..180°;
        // touches right of center become 360 minus it so the whole circle is covered.
        float angle = (float) Math.toDegrees(Math.acos(ty / length));
        if (px > centerPoint.x) {
            angle = 360f - angle;
        }
        // Shifts so the left arc end is 0 and the right end is sweepAngle. With 80: straight down
        // gives 400, then 40; 30° left of down gives 370, then 10; 40° right of down gives 320,
        // then 80. Just left of the arc yields values under 360, just right of it values over 80.
        angle = sweepAngle / 2 + 360 - angle;
        if (angle > 360) {
            angle = angle - 360;
        }
        HaierLogger.d(angle);
        return angle;
    }

    /**
     * In range the angle is used as is; up to 90° past the right end sticks to sweepAngle, and
     * within sweepAngle below 360 sticks to 0. Any other angle, such as a drag over the top of the
     * circle, clears isSelected so moves are ignored until the next ACTION_DOWN, and nothing is
     * redrawn.
     */
    public void moveCtrPointFromAngle(float angle) {
        if (angle >= 0 && angle <= sweepAngle) {
            ctrPoint = calcCtrPointXY(angle);
            paint.setShadowLayer(15, 0, 10, getShadowColor(angle));
            tempture.tempNum = changeTempture(angle);
        } else if (angle > sweepAngle && angle < sweepAngle + 90) {
            ctrPoint = calcCtrPointXY(sweepAngle);
            paint.setShadowLayer(15, 0, 10, getShadowColor(sweepAngle));
            tempture.tempNum = changeTempture(sweepAngle);
        } else if (angle < 360 && angle > 360 - sweepAngle) {
            ctrPoint = calcCtrPointXY(0);
            paint.setShadowLayer(15, 0, 10, getShadowColor(0));
            tempture.tempNum = changeTempture(0);
        } else {
            isSelected = false;
            return;
        }
        invalidate();
    }

    /**
     * Inverse of calcPonit: minTemp + round(angle / sweepAngle * stepLenght). With 16..30: angle
     * 40 gives 16 + 7 = 23; angle 20 gives 16 + round(3.5) = 20. In RTL the angle is mirrored
     * first, using 80, equal to the current sweepAngle.
     */
    public int changeTempture(float angle) {
        if (isRtl()) {
            angle = 80 - angle;
        }
        return tempture.minTemp + Math.round((angle / sweepAngle * tempture.stepLenght));
    }

    /**
     * Returns, in radians, atan((r·sin s + offset) / r · cos s) with s half the sweep; drawSeekBar
     * scales it by 360 into half the sweep of the white wedge.
     */
    private double calcNewAngle() {
        double s = ((double) sweepAngle / 2) * Math.PI / 180;
        double st = (radius * Math.sin(s)) + offset;
        return Math.atan(st / radius * Math.cos(s));
    }

    /**
     * Distance from the white circle's center to either arc endpoint, which lies r·sin s aside and
     * r·cos s + offset below that center. The white circle thus passes through both endpoints and
     * stays inside the arc elsewhere, leaving a band zero wide at the ends and r + offset -
     * newRadius wide at the middle.
     */
    private double calcNewRadius() {
        double s = ((double) sweepAngle / 2) * Math.PI / 180;
        double st = radius * Math.sin(s);
        double ct = radius * Math.cos(s);
        double ct2 = ct + offset;
        return Math.sqrt(Math.pow(st, 2) + Math.pow(ct2, 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        float marginCtrCircle = DimensionPixelUtil.sp2px(context, 5);
        float marginTop = DimensionPixelUtil.sp2px(context, 30);
        // Example width 1080: radius 440, value circle radius 180 centered at x 540.
        radius = width / 2 - 100;
        tempCircleRadius = width / 6;
        tempCirclePoint.x = width / 2;
        tempCirclePoint.y = tempCircleRadius + marginCtrCircle;
        centerPoint.x = width / 2;
        centerPoint.y = tempCirclePoint.y - radius + moonSeekBarmarginTempcircle + tempCircleRadius;

        // Endpoints need the new centerPoint and radius, and calcPonit needs both, so this order
        // must stay.
        seekBarStartPoint = calcCtrPointXY(0);
        seekBarEndPoint = calcCtrPointXY(sweepAngle);
        calcPonit();
        if (isRtl()) {
            colorPositionsPaint = colorPositionsRtl;
            mShader1 = new SweepGradient(centerPoint.x, centerPoint.y, colors1Rtl, colorPositionsPaint);
            mShader2 = new SweepGradient(centerPoint.x, centerPoint.y, colors2Rtl, colorPositionsPaint);
        } else {
            colorPositionsPaint = colorPositions;
            mShader1 = new SweepGradient(centerPoint.x, centerPoint.y, colors1, colorPositionsPaint);
            mShader2 = new SweepGradient(centerPoint.x, centerPoint.y, colors2, colorPositionsPaint);
        }
        // Repeats setIsCanControl's choice, since a call before the first measure found no shaders
        // yet.
        if (isCanControl) {
            if (isRtl()) {
                colors = colors1Rtl;
            } else {
                colors = colors1;
            }
            mShader = mShader1;
        } else {
            if (isRtl()) {
                colors = colors2Rtl;
            } else {
                colors = colors2;
            }
            mShader = mShader2;
        }

        rectF1 = new RectF(centerPoint.x - radius, centerPoint.y - radius,
                centerPoint.x + radius, centerPoint.y + radius);
        rectF2 = new RectF(centerPoint.x - (float) calcNewRadius(), (centerPoint.y - offset) - (float) calcNewRadius(),
                centerPoint.x + (float) calcNewRadius(), (centerPoint.y - offset) + (float) calcNewRadius());

        // Value text is centered half a unit-sign width left of the circle center, the unit sign
        // half the value text width plus 10 px right of it; both baselines sit half the value text
        // height below the center.
        temptureTextX = tempCirclePoint.x - temptureUnitrRect.width() / 2;
        temptureTextY = (tempCirclePoint.y + temptureRect.height() / 2);
        temptureUnitX = tempCirclePoint.x + temptureRect.width() / 2 + 10;
        temptureUnitY = (tempCirclePoint.y + temptureRect.height() / 2);

        // In RTL the add button goes to the left arc end and reduce to the right, matching the
        // mirrored scale; both are vertically centered on the value circle, not the arc ends.
        if (isRtl()) {
            btnAddRect.left = (int) seekBarStartPoint.x - btnReduce.getWidth() / 2;
            btnAddRect.top = (int) tempCirclePoint.y - btnReduce.getHeight() / 2;
            btnAddRect.right = (int) seekBarStartPoint.x + btnReduce.getWidth() / 2;
            btnAddRect.bottom = (int) tempCirclePoint.y + btnReduce.getHeight() / 2;
            btnReduceRect.left = (int) seekBarEndPoint.x - btnReduce.getWidth() / 2;
            btnReduceRect.top = (int) tempCirclePoint.y - btnReduce.getHeight() / 2;
            btnReduceRect.right = (int) seekBarEndPoint.x + btnReduce.getWidth() / 2;
            btnReduceRect.bottom = (int) tempCirclePoint.y + btnReduce.getHeight() / 2;
        } else {
            btnReduceRect.left = (int) seekBarStartPoint.x - btnReduce.getWidth() / 2;
            btnReduceRect.top = (int) tempCirclePoint.y - btnReduce.getHeight() / 2;
            btnReduceRect.right = (int) seekBarStartPoint.x + btnReduce.getWidth() / 2;
            btnReduceRect.bottom = (int) tempCirclePoint.y + btnReduce.getHeight() / 2;
            btnAddRect.left = (int) seekBarEndPoint.x - btnReduce.getWidth() / 2;
            btnAddRect.top = (int) tempCirclePoint.y - btnReduce.getHeight() / 2;
            btnAddRect.right = (int) seekBarEndPoint.x + btnReduce.getWidth() / 2;
            btnAddRect.bottom = (int) tempCirclePoint.y + btnReduce.getHeight() / 2;
        }
        setMeasuredDimension(width, (int) (2 * marginTop + 2 * tempCircleRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: arc and its white cover first, then the value circle, then the thumb on
        // top, then the buttons and end labels.
        super.onDraw(canvas);
        drawSeekBar(canvas);
        drawTempCircle(canvas);
        drawCtrPoint(canvas);
        drawText(canvas);
    }

    private void drawCtrPoint(Canvas canvas) {
        canvas.drawBitmap(btnCtr, ctrPoint.x - btnCtr.getWidth() / 2, ctrPoint.y - btnCtr.getHeight() / 2, null);
    }

    /**
     * Draws the colored pie wedge of the arc circle, then covers it with a light wedge from the
     * higher center spanning 90 - offsetAngle to 90 + offsetAngle, so only the crescent stays
     * colored.
     */
    private void drawSeekBar(Canvas canvas) {
        paint2.setShader(mShader);

        canvas.drawArc(rectF1, startAngle, sweepAngle, true, paint2);
        paint2.setShader(null);
        paint2.setColor(context.getResources().getColor(R.color.light_white));
        float offsetAngle = (float) calcNewAngle() * 360;

        canvas.drawArc(rectF2, 90 - offsetAngle, offsetAngle * 2, true, paint2);
    }

    private void drawTempCircle(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setShader(null);
        canvas.drawCircle(tempCirclePoint.x, tempCirclePoint.y, tempCircleRadius, paint);

        paint.setColor(Color.BLACK);
        mTemptureUnitPaint.setColor(Color.BLACK);

        // isHumidification replaces the value with a fixed label chosen by whether the value is
        // above 30; the unit sign is still drawn after it.
        if (isHumidification) {
            if (tempture.tempNum > 30) {
                canvas.drawText("50", temptureTextX, temptureTextY, mTempturePaint);
            } else {
                canvas.drawText("10", temptureTextX, temptureTextY, mTempturePaint);
            }
        } else {
            canvas.drawText(tempture.tempNum + "", temptureTextX, temptureTextY, mTempturePaint);
        }
        canvas.drawText(tempture.unit, temptureUnitX, temptureUnitY, mTemptureUnitPaint);
    }

    /**
     * Range labels are placed by unit-sign widths: the start label 1.8 sign widths plus one
     * small-sign width left of the start point with its small sign one sign width further right,
     * the end label 1.8 widths right of the end point. In RTL they swap so the maximum is on the
     * left.
     */
    private void drawText(Canvas canvas) {
        canvas.drawBitmap(btnReduce, null, btnReduceRect, null);
        canvas.drawBitmap(btnAdd, null, btnAddRect, null);
        // Recolors the shared unit paint for the labels; drawTempCircle sets it back to black on
        // each draw.
        mTemptureUnitPaint.setColor(context.getResources().getColor(R.color.light_black));
        int minTemp = tempture.minTemp;
        int maxTemp = tempture.maxTemp;
        if (isRtl()) {
            minTemp = tempture.maxTemp;
            maxTemp = tempture.minTemp;
        }
        canvas.drawText(minTemp + "", seekBarStartPoint.x - temptureUnitrRect.width() * 1.8f - temptureUnitrSmallRect.width(), seekBarStartPoint.y + temptureUnitrRect.height() / 2, mTemptureUnitPaint);
        canvas.drawText(maxTemp + "", seekBarEndPoint.x + temptureUnitrRect.width() * 1.8f, seekBarEndPoint.y + temptureUnitrRect.height() / 2, mTemptureUnitPaint);
        canvas.drawText(tempture.unit, seekBarStartPoint.x - temptureUnitrRect.width() * 1.8f - temptureUnitrSmallRect.width() + temptureUnitrRect.width(), seekBarStartPoint.y + temptureUnitrRect.height() / 2, mTemptureUnitSmallPaint);
        canvas.drawText(tempture.unit, seekBarEndPoint.x + temptureUnitrRect.width() * 1.8f + temptureUnitrRect.width(), seekBarEndPoint.y + temptureUnitrRect.height() / 2, mTemptureUnitSmallPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                PointF pos = new PointF(downX, downY);
                isSelected = isInPoint(pos);
                isControlTemp = isSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (isSelected && isCanControl) {
                    float angle = getAngleForPoint(x, y);
                    moveCtrPointFromAngle(angle);
                }
                break;
            case MotionEvent.ACTION_UP:
                int x1 = (int) event.getX();
                int y1 = (int) event.getY();
                // Buttons act on ACTION_UP at the lift point, one step per tap and only within the
                // range; each step moves the thumb and notifies the listener.
                if (btnReduceRect.contains(x1, y1)
                        && tempture.tempNum > tempture.minTemp
                        && isCanControl) {
                    tempture.tempNum -= 1;
                    calcPonit();
                    invalidate();
                    onControlTempClick.onClick(tempture.tempNum);
                }

                if (btnAddRect.contains(x1, y1)
                        && tempture.tempNum < tempture.maxTemp
                        && isCanControl) {
                    tempture.tempNum += 1;
                    calcPonit();
                    invalidate();
                    onControlTempClick.onClick(tempture.tempNum);
                }

                // A gesture that began on the thumb, drag or plain tap, reports its final value
                // once here.
                if (isControlTemp && isCanControl) {
                    isControlTemp = false;
                    onControlTempClick.onClick(tempture.tempNum);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    private OnControlTempClick onControlTempClick;

    public void setOnControlTempClick(OnControlTempClick onControlTempClick) {
        this.onControlTempClick = onControlTempClick;
    }

    /**
     * Switches palette and shader, then calcPonit so the shadow color follows the new palette.
     * Before the first onMeasure the shaders are still null and mShader is null until onMeasure
     * repeats this.
     */
    public void setIsCanControl(boolean isCanControl) {
        this.isCanControl = isCanControl;
        if (isCanControl) {
            if (isRtl()) {
                colors = colors1Rtl;
            } else {
                colors = colors1;
            }
            mShader = mShader1;
        } else {
            if (isRtl()) {
                colors = colors2Rtl;
            } else {
                colors = colors2;
            }
            mShader = mShader2;
        }
        calcPonit();
        invalidate();
    }

    /**
     * Scale comes from the value alone: up to 30 is Celsius 16..30 (14 steps), above 30 Fahrenheit
     * 60..86 (26 steps). stepLenght equals maxTemp - minTemp, so the range spans the whole arc.
     */
    public void setTempture(int tempture, boolean isHumidification) {
        this.isHumidification = isHumidification;
        this.tempture.unit = "℃";
        int minTemp = 16;
        int maxTemp = 30;
        int stepLenght = 14;
        // values above 30 are treated as Fahrenheit
        if (tempture > 30) {
            minTemp = 60;
            maxTemp = 86;
            stepLenght = 26;
            this.tempture.unit = "℉";
        }
        this.tempture.tempNum = tempture;
        this.tempture.stepLenght = stepLenght;
        this.tempture.maxTemp = maxTemp;
        this.tempture.minTemp = minTemp;
        calcPonit();
        invalidate();
    }

    /**
     * Recycles the three bitmaps; the view must not be drawn or measured afterwards since onDraw
     * and onMeasure read them.
     */
    public void destroy() {
        if (btnAdd != null) {
            btnAdd.recycle();
        }
        if (btnReduce != null) {
            btnReduce.recycle();
        }
        if (btnCtr != null) {
            btnCtr.recycle();
        }
    }

    private Tempture getTempNum() {
        return tempture;
    }

    /**
     * Read from the resources' configuration on every call, not from the view's own layout
     * direction.
     */
    private boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Mutable value state read and written by the methods above: current value, range and unit,
     * defaulting to the Celsius range.
     */
    private static class Tempture {
        int tempNum = 16;
        int stepLenght = 14;
        int minTemp = 16;
        int maxTemp = 30;
        String unit = "℃";
    }
}
