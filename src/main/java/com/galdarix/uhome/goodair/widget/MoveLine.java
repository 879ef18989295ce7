package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ChartPoint;
import com.galdarix.uhome.goodair.bean.Temperature;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.SleepTimerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义View，可上下拖动点
 */
public class MoveLine extends View implements View.OnTouchListener {
    /**
     * Icon drawn at every point, loaded at 0.7 scale in setImageRes; it stays null until that
     * method runs, so the view must not draw points before then.
     */
    private Bitmap pointBmp;
    /**
     * Overlay drawn over the point at index num while it is pressed in drag mode; its width also
     * shifts every x position by half of itself.
     */
    private Bitmap downBmp;
    /**
     * Popup bubble that holds the temperature and time text of the point at index num; setImageRes
     * enlarges it by 1.2 when PreferenceConstant.isHour24() is false.
     */
    private Bitmap pointBox;
    private Bitmap defaultBmp;
    /**
     * The bitmap sizes below are read once in setImageRes after scaling and stay 0 until then,
     * which would collapse every offset that uses them.
     */
    private float downBmpHight;
    private float pointBmpHight;
    private float pointBmpWidth;
    private float defaultBmpWidth;
    private float downBmpWidth;
    private float defaultBmpHeight;
    private float pointBoxHight;
    private float pointBoxWidth;

    /**
     * Plot height in pixels, recomputed in each onDraw as view height minus marginTop,
     * pointBmpHight and half of downBmpHight.
     */
    private float lineBmpHight;
    /**
     * Finger y of the previous move event; comparing it with currentY tells whether the drag is
     * going up or down.
     */
    float lastY;
    private float currentY;
    private float downX;
    private float downY;
    /**
     * Fixed 20dp offset added to every y coordinate so the top point icon and its popup have room
     * above the grid.
     */
    private float marginTop;

    /**
     * Pixels per one degree: lineBmpHight / splitYLables. Because splitYLables is always twice
     * horizontalLineCount, two degrees span one grid gap.
     */
    private volatile float meanAxisYLables;
    /**
     * Pixels between neighbouring horizontal grid lines: lineBmpHight / horizontalLineCount.
     */
    private float meanAxisYLines;
    private float lineAxisWidth;
    /**
     * Number of horizontal gaps the chart is sized for; setData sets it to entry count minus 1,
     * with values below 5 raised to 4, and onMeasure and drawHorizontalLine derive the width from
     * it.
     */
    private int lablesY = 48;
    /**
     * Horizontal spacing between neighbouring points in pixels, 65dp unless setInterval changes
     * it.
     */
    private int interval;
    private static final int INTERVAL = 65;
    private int dimenSleepTimerTimeTextSize;
    /**
     * onMeasure overwrites both counts on every pass: 8 and 16 for Celsius, 14 and 28 for
     * Fahrenheit, matching the 14 and 26 degree spans drawn by getPointHeight.
     */
    private int horizontalLineCount = 8;
    private int splitYLables = 16;
    private Paint lineGridPaint;
    private Paint lineAxisPaint;
    private Paint lineLinkPointPaint;
    private Paint lineBottomShadowPaint;
    private Paint lineVerticalPaint;
    /**
     * Screen coordinates of the temperatures, matched by index; they are cached between draws and,
     * while a drag is in progress, move apart from the stored temperature.
     */
    private ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
    private ArrayList<Temperature> temperatures = new ArrayList<Temperature>();
    /**
     * y of the lowest value (16 °C or 60 °F), one grid gap above the bottom axis; with
     * lineBmpHight 660 and 8 lines, 660 - 82.5 plus the offsets. getTempByY measures from here and
     * upward drags only change the value above it.
     */
    private float yMinValue;

    /**
     * True from an ACTION_DOWN that lands on a point until the next ACTION_UP.
     */
    private boolean isSelected = false;
    /**
     * When true, the next initPoints rebuilds the cached points even if some already exist; set
     * from the isDraw argument of setData.
     */
    private boolean isRefresh = false;
    private PointF point;
    private float pointWidth;
    private float pointHeight;
    /**
     * Index of the selected point and of the point whose popup is drawn; setData starts it at the
     * first or, in RTL, the last index, and each successful hit test moves it.
     */
    private int num = 0;
    /**
     * Enables vertical dragging and changes icon offsets and label positions.
     */
    private boolean canDrag = false;
    private Path lineBottomShadowPath = new Path();
    private Paint textBoxTempPaint;
    private Paint textBoxTimePaint;
    /**
     * Scroll containers that are locked while a point is held and unlocked on release.
     */
    HorizontalScrollViewCustom editorScroll;
    VerticalScrollViewCustom verticalScrollView;
    private float textBoxTempSize;
    private float textBoxTimeSize;
    
    /**
     * Chooses the unit for the value range, the value copied in setData, the grid density in
     * onMeasure and the text suffix.
     */
    private boolean isFahrenheitType = false;
    /**
     * Top edge of the plot area, marginTop plus half the point icon, computed in setImageRes for
     * callers that align views with the chart.
     */
    private float chartMarginTop;
    /**
     * Extra touch slop of 20dp (truncated to whole pixels) added on each side of a point icon when
     * hit-testing.
     */
    private final float paddingdragpoint;
    private Context context;

    public MoveLine(Context context) {
        // Delegates so every constructor reaches init and the touch slop setup.
        this(context, null);
    }

    public MoveLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paddingdragpoint = (int) DimensionPixelUtil.dip2px(context, 20);
        this.context = context;
        init(context, attrs);
    }

    public MoveLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paddingdragpoint = (int) DimensionPixelUtil.dip2px(context, 20);
        this.context = context;
        init(context, attrs);
    }

    //绘制横向网格线和底部坐标轴
    private void drawHorizontalLine(Canvas canvas) {
        for (int i = 0; i <= horizontalLineCount; i++) {
            float startX = 0;
            float startY = 0;
            float endX = 0;
            float endY = 0;
            Paint paint = null;
            if (i == 0) {
                startY = pointBmpHight / 2 + marginTop;
                endY = startY;
                endX = interval * lablesY + downBmpWidth;
                paint = lineGridPaint;
            } else if (i == horizontalLineCount) {
                startY = lineBmpHight + pointBmpHight / 2 + marginTop;
                endY = startY;
                endX = interval * lablesY + downBmpWidth;
                paint = lineAxisPaint;
            } else {
                startY = lineBmpHight - meanAxisYLines * i + pointBmpHight / 2 + marginTop;
                endY = startY;
                endX = interval * lablesY + downBmpWidth;
                paint = lineGridPaint;
            }
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }

    private void drawLineBottomShadow(Canvas canvas) {
        int size = points.size();
        int halfSize = size / 2;
        lineBottomShadowPath.reset();

        ChartPoint point;
        float lineBottomStart = lineBmpHight + pointBmpHight / 2 + marginTop;
        for (int i = 0; i <= halfSize; i++) {
            if (i < size) {
                point = points.get(i);
                if (i == 0) {
                    lineBottomShadowPath.moveTo(point.x, lineBottomStart);
                }
                lineBottomShadowPath.lineTo(point.x, point.y);
                if (i == halfSize) {
                    lineBottomShadowPath.lineTo(point.x, lineBottomStart);
                    lineBottomShadowPath.close();
                }
            }
        }
        canvas.drawPath(lineBottomShadowPath, lineBottomShadowPaint);

        lineBottomShadowPath.reset();

        for (int i = halfSize; i < size; i++) {
            point = points.get(i);
            if (i == halfSize) {
                lineBottomShadowPath.moveTo(point.x, lineBottomStart);
            }
            lineBottomShadowPath.lineTo(point.x, point.y);
            if (i == size - 1) {
                lineBottomShadowPath.lineTo(point.x, lineBottomStart);
                lineBottomShadowPath.close();
            }
        }
        canvas.drawPath(lineBottomShadowPath, lineBottomShadowPaint);
    }

    /**
     * Iterates the cached points and reads temperatures at the same index, so temperatures must
     * hold at least as many entries as points; text bounds are measured per point to centre the
     * labels inside the popup.
     */
    private void drawPointAndLine(Canvas canvas) {
        int size = points.size();
        for (int i = 0; i < size; i++) {
            boolean flag = false;
            ChartPoint point = points.get(i);
            Temperature temperature = temperatures.get(i);
            String textBoxTemp = isFahrenheitType ? temperature.getTemperature() + "°F" : temperature.getTemperature() + "°C";
            String textBoxTime = temperature.getTime();
            Rect textBoxTempBounds = new Rect();
            Rect rectTextBoxTime = new Rect();
            textBoxTempPaint.getTextBounds(textBoxTemp, 0, textBoxTemp.length(), textBoxTempBounds);
            textBoxTimePaint.getTextBounds(textBoxTime, 0, textBoxTime.length(), rectTextBoxTime);
            float widthTextBoxTemp = textBoxTempBounds.width();
            float widthTextBoxTime = rectTextBoxTime.width();
            // The last point has no successor, so it draws its popup and icon here and breaks
            // before points.get(i + 1) would run past the end.
            if (i + 1 == size) {
                if(i == num) {
                    // The popup goes above the point when it fits below the top edge, otherwise
                    // below it; for the last point the box is right-aligned so its right edge ends
                    // at point.x + downBmpWidth / 2, and the text is centred at box left +
                    // pointBoxWidth / 2.
                    if(point.y - pointBoxHight - downBmpHight / 2 > 0) {
                        canvas.drawBitmap(pointBox, point.x - pointBoxWidth + downBmpWidth / 2, point.y - pointBoxHight - pointBmpHight / 2, textBoxTempPaint);
                        // Temperature and time baselines sit at two thirds and one third of the
                        // box height above the point.
                        canvas.drawText(textBoxTemp, point.x - pointBoxWidth / 2 + downBmpWidth / 2 - widthTextBoxTemp / 2, point.y - (pointBoxHight) / 3 * 2, textBoxTempPaint);
                        canvas.drawText(textBoxTime, point.x - pointBoxWidth / 2 + downBmpWidth / 2 - widthTextBoxTime / 2, point.y - (pointBoxHight) / 3, textBoxTimePaint);
                    }
                    if(point.y - pointBoxHight - downBmpHight / 2 <= 0) {
                        canvas.drawBitmap(pointBox, point.x - pointBoxWidth + downBmpWidth / 2, point.y + pointBmpHight / 2, textBoxTempPaint);
                        canvas.drawText(textBoxTemp, point.x - pointBoxWidth / 2 + downBmpWidth / 2 - widthTextBoxTemp / 2, point.y + pointBoxHight / 3 + pointBmpHight, textBoxTempPaint);
                        canvas.drawText(temperature.getTime(), point.x - pointBoxWidth / 2 + downBmpWidth / 2 - widthTextBoxTime / 2, point.y + pointBoxHight / 3 * 2 + pointBmpHight, textBoxTimePaint);
                    }
                }

                if(!canDrag) {
                    canvas.drawBitmap(pointBmp, point.x - pointBmpWidth / 2,
                        point.y -  pointBmpWidth/ 2, textBoxTempPaint);
                } else {
                    canvas.drawBitmap(pointBmp, point.x - pointBmpWidth / 2,
                        point.y - pointBmpHight / 2, textBoxTempPaint);
                    // flag is never set, so the overlay appears only on the selected index while a
                    // point is held.
                    if ((i == num ? true : flag) & isSelected) {
                        canvas.drawBitmap(downBmp, point.x - downBmpWidth / 2,
                            point.y - downBmpHight / 2, textBoxTempPaint);
                    }
                }

                break;
            }
            ChartPoint point2 = points.get(i + 1);
            // Segments link each point to the next one, so the line is drawn before the icons are
            // placed over it.
            canvas.drawLine(point.x, point.y, point2.x, point2.y, lineLinkPointPaint);

            // Same above-or-below choice as for the last point, but centred on point.x; when the
            // centred box would start left of 0 it is pinned to x 0 and the text centred in that
            // pinned box.
            if(i == num) {
                if (point.y - pointBoxHight - downBmpHight / 2 > 0) {
                    if (point.x - pointBoxWidth / 2 < 0) {
                        canvas.drawBitmap(pointBox, 0, point.y - pointBoxHight - pointBmpHight / 2, textBoxTempPaint);
                        canvas.drawText(textBoxTemp, 0 - widthTextBoxTemp / 2 + pointBoxWidth / 2, point.y - (pointBoxHight) / 3 * 2, textBoxTempPaint);
                        canvas.drawText(textBoxTime, 0 - widthTextBoxTime / 2 + pointBoxWidth / 2, point.y - (pointBoxHight) / 3, textBoxTimePaint);
                    } else {
                        canvas.drawBitmap(pointBox, point.x - pointBoxWidth / 2, point.y - pointBoxHight - pointBmpHight / 2, textBoxTempPaint);
                        canvas.drawText(textBoxTemp, point.x - widthTextBoxTemp / 2, point.y - (pointBoxHight) / 3 * 2, textBoxTempPaint);
                        canvas.drawText(textBoxTime, point.x - widthTextBoxTime / 2, point.y - (pointBoxHight) / 3, textBoxTimePaint); //画弹窗的时间
                    }
                }

                if (point.y - pointBoxHight - downBmpHight / 2 <= 0) {
                    if (point.x - pointBoxWidth / 2 < 0) {
                        canvas.drawBitmap(pointBox, 0, point.y + pointBmpHight / 2, textBoxTempPaint);
                        canvas.drawText(textBoxTemp, 0 - widthTextBoxTemp / 2 + pointBoxWidth / 2, point.y + pointBoxHight / 3 + pointBmpHight, textBoxTempPaint);
                        canvas.drawText(textBoxTime, 0 - widthTextBoxTime / 2 + pointBoxWidth / 2, point.y + pointBoxHight / 3 * 2 + pointBmpHight, textBoxTimePaint);
                    } else {
                        canvas.drawBitmap(pointBox, point.x - pointBoxWidth / 2, point.y + pointBmpHight / 2, textBoxTimePaint);
                        canvas.drawText(textBoxTemp, point.x - widthTextBoxTemp / 2, point.y + pointBoxHight / 3 + pointBmpHight, textBoxTempPaint);
                        canvas.drawText(textBoxTime, point.x - widthTextBoxTime / 2, point.y + pointBoxHight / 3 * 2 + pointBmpHight, textBoxTimePaint);
                    }
                }
            }

            if(!canDrag) {
                canvas.drawBitmap(pointBmp, point.x - pointBmpWidth / 2,
                    point.y -  pointBmpWidth/ 2, textBoxTempPaint);
            } else {
                canvas.drawBitmap(pointBmp, point.x - pointBmpWidth / 2, point.y - pointBmpHight / 2, textBoxTempPaint);
                if (i == num && isSelected) {
                    canvas.drawBitmap(downBmp, point.x - downBmpWidth / 2, point.y - downBmpHight / 2, textBoxTempPaint);
                }
            }
        }
    }

    private void drawTextAndVerticalLine(Canvas canvas, float harlibtAxisWidth) {
        // Draws one vertical line and one time label per data entry plus per time slot that
        // follows the last entry, so the axis continues past the data.
        if(temperatures == null) {
            return;
        }
        List<Temperature> mSleepTimer = null;
        int size = temperatures.size();
        // With more than one entry, the last entry's time is split at the colon as hour and minute
        // and passed to SleepTimerUtil with 23, 30 and 0; a time without a colon or with
        // non-numeric parts is caught and only the data entries get lines.
        if (size > 1) {
            try {
                String time = temperatures.get(size - 1).getTime();
                String hour = time.substring(0, time.indexOf(":"));
                String minute = time.substring(time.indexOf(":") + 1);
                mSleepTimer = SleepTimerUtil.createTemperatureList(Integer.parseInt(hour), Integer.parseInt(minute), 23, 30, 0);
            } catch(Exception e) {

            }
        }

        List<Temperature> mSleepTemperatureByTime = new ArrayList<Temperature>();
        mSleepTemperatureByTime.addAll(temperatures);
        if(mSleepTimer != null && mSleepTimer.size() > 0) {
            // The first generated entry is removed before the rest is appended after the data
            // entries.
            mSleepTimer.remove(0);
            mSleepTemperatureByTime.addAll(mSleepTimer);
        }

        int size1 = mSleepTemperatureByTime.size();
        for (int i = 0; i < size1; i++) {
            // Only the x position of the returned point is used here; it is the same x the data
            // points use for that index.
            ChartPoint p = getPoint(mSleepTemperatureByTime.get(i), i);
            if (i + 1 == mSleepTemperatureByTime.size()) {
                float y;
                if(canDrag) {
                    // Label baseline below the axis: in drag mode below the full point icon plus
                    // 8dp, otherwise 15dp below the plot height.
                    y = lineBmpHight + pointBmpHight + (int)DimensionPixelUtil.dip2px(context, 8) + marginTop;
                } else {
                    y = lineBmpHight + (int)DimensionPixelUtil.dip2px(context, 15) + marginTop;
                }
                // Labels are shifted left by half the measured width of "00:00" so they centre
                // under their vertical line.
                canvas.drawText(mSleepTemperatureByTime.get(i).getTime(), p.x - harlibtAxisWidth, y, lineAxisPaint);
            }
            float startY = lineBmpHight + pointBmpHight / 2 + marginTop;
            float endY = 0 + marginTop;
            // Each vertical line runs from the bottom axis up to marginTop.
            canvas.drawLine(p.x, startY, p.x, endY, lineVerticalPaint);
            float y;
            if(canDrag) {
                y = lineBmpHight + pointBmpHight + (int)DimensionPixelUtil.dip2px(context, 8) + marginTop;
            } else {
                y = lineBmpHight + (int)DimensionPixelUtil.dip2px(context, 15) + marginTop;
            }
            canvas.drawText(mSleepTemperatureByTime.get(i).getTime(), p.x - harlibtAxisWidth, y, lineAxisPaint);
        }
    }

    /**
     * Builds the screen position of an entry at a given index by combining getPointWidth and
     * getPointHeight with the current per-degree scale.
     */
    private ChartPoint getPoint(Temperature temperature, int i) {
        float x = getPointWidth(i);
        float y = getPointHeight(temperature.getTemperature(), meanAxisYLables);
        return new ChartPoint(x, y);
    }

    /**
     * Maps a temperature to a y coordinate: y = marginTop + pointBmpHight / 2 + lineBmpHight -
     * mean * (t - base + 2), with base 16 °C or 60 °F. With lineBmpHight 320 and mean 20, 20 °C
     * gives 320 - 80 - 40 = 200 plus the offsets. The result is also stored in pointHeight.
     */
    private float getPointHeight(int temp, float mean) {
        switch (temp) {
            case 16:
                pointHeight = 0 +lineBmpHight + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 17:
                pointHeight = 0 +lineBmpHight - mean + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 18:
                pointHeight = 0 +lineBmpHight - mean * 2 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 19:
                pointHeight = 0 +lineBmpHight - mean * 3 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 20:
                pointHeight = 0 +lineBmpHight - mean * 4 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 21:
                pointHeight = 0 +lineBmpHight - mean * 5 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 22:
                pointHeight = 0 +lineBmpHight - mean * 6 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 23:
                pointHeight = 0 +lineBmpHight - mean * 7 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 24:
                pointHeight = 0 +lineBmpHight - mean * 8 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 25:
                pointHeight = 0 +lineBmpHight - mean * 9 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 26:
                pointHeight = 0 +lineBmpHight - mean * 10 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 27:
                pointHeight = 0 +lineBmpHight - mean * 11 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 28:
                pointHeight = 0 +lineBmpHight - mean * 12 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 29:
                pointHeight = 0 +lineBmpHight - mean * 13 + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 30:
                // 30 °C reduces to the top grid line because lineBmpHight equals 16 * mean in
                // Celsius mode.
                pointHeight = 0 + pointBmpHight / 2 + mean * 2 - mean * 2 + marginTop;
                break;
            case 60:
                pointHeight = 0 +lineBmpHight + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                pointHeight = 0 +lineBmpHight - (temp - 60) * mean + pointBmpHight / 2 - mean * 2 + marginTop;
                break;
            case 86:
                // 86 °F likewise lands on the top grid line because lineBmpHight equals 28 * mean
                // in Fahrenheit mode.
                pointHeight = 0 + pointBmpHight / 2 + mean * 2 - mean * 2 + marginTop;
                break;
            default:
                // Any value outside both ranges is placed 2 * mean above marginTop, outside the
                // plot area.
                pointHeight = 0 - mean * 2 + marginTop;
                break;
        }
        return pointHeight;
    }

    /**
     * x = downBmpWidth / 2 + interval * i, so the first point is shifted by half the overlay icon;
     * with interval 195 and downBmpWidth 40, index 3 gives 605. Also stored in pointWidth.
     */
    private float getPointWidth(int i) {
        pointWidth = downBmpWidth / 2 + interval * i;
        return pointWidth;
    }

    private void init(Context context, AttributeSet attrs) {
        setOnTouchListener(this);
        // The constructor runs this before setImageRes, so chartMarginTop can later be derived
        // from marginTop.
        marginTop = DimensionPixelUtil.dip2px(context, 20);
        int dimensionPixelOffset = (int) DimensionPixelUtil.dip2px(context, INTERVAL);
        interval = dimensionPixelOffset;
        dimenSleepTimerTimeTextSize = getResources().getDimensionPixelOffset(R.dimen.dimen_sleepTimer_timeTextSize);
        lineGridPaint = new Paint();
        lineGridPaint.setTextSize(dimenSleepTimerTimeTextSize);
        lineGridPaint.setAntiAlias(true);
        lineGridPaint.setColor(Color.argb(80, 129, 144, 148));
        lineVerticalPaint = new Paint();
        lineVerticalPaint.setTextSize(dimenSleepTimerTimeTextSize);
        lineVerticalPaint.setAntiAlias(true);
        lineVerticalPaint.setColor(getResources().getColor(R.color.color_general_chart_green_line));
        lineAxisPaint = new Paint();
        lineAxisPaint.setTextSize(dimenSleepTimerTimeTextSize);
        lineAxisPaint.setAntiAlias(true);
        lineAxisPaint.setColor(Color.BLACK);
        String demoTime = "00:00";
        Rect hAxisRect = new Rect();
        lineAxisPaint.getTextBounds(demoTime, 0, demoTime.length(), hAxisRect);
        // Width of "00:00" in the axis paint; onDraw passes half of it to centre every time label.
        lineAxisWidth = hAxisRect.width();

        lineLinkPointPaint = new Paint();
        lineLinkPointPaint.setStrokeWidth(3);
        lineLinkPointPaint.setAntiAlias(true);
        lineLinkPointPaint.setColor(getResources().getColor(R.color.color_general_chart_green_line));
        lineBottomShadowPaint = new Paint();
        lineBottomShadowPaint.setAntiAlias(true);
        lineBottomShadowPaint.setColor(getResources().getColor(R.color.color_general_chart_blue));

        textBoxTempSize = (int) DimensionPixelUtil.dip2px(context, 18);
        textBoxTempPaint = new Paint();
        textBoxTempPaint.setAntiAlias(true);
        textBoxTempPaint.setTextSize(textBoxTempSize);
        textBoxTempPaint.setColor(Color.BLACK);

        textBoxTimeSize = (int) DimensionPixelUtil.dip2px(context, 14);
        textBoxTimePaint = new Paint();
        textBoxTimePaint.setAntiAlias(true);
        textBoxTimePaint.setTextSize(textBoxTimeSize);
        textBoxTimePaint.setColor(Color.BLACK);
    }

    private void initPoints(List<Temperature> temperatures) {
        // By operator precedence, points are rebuilt when none are cached or when isRefresh is
        // set, so drag positions and cached points survive later redraws.
        if (temperatures != null && points.size() == 0 || isRefresh) {
            points.clear();
            int count = temperatures.size();
            for (int i = 0; i < count; i++) {
                Temperature temperature = temperatures.get(i);
                float x2 = getPointWidth(i);
                // A value of 0 stops building and returns before isRefresh is cleared, so the
                // rebuild runs again on the next draw and only the points before it exist.
                if (temperature.getTemperature() == 0) {
                    return;
                }
                float y2 = getPointHeight(temperature.getTemperature(), meanAxisYLables);
                ChartPoint point = new ChartPoint(x2, y2);
                points.add(point);
            }
            isRefresh = false;
        }
    }

    /**
     * Hit test run on ACTION_DOWN: each point's position is recomputed from its temperature, not
     * taken from the cache, and accepted inside a box of half icon size plus the slop. With
     * pointBmpWidth 30 and slop 40, x must lie strictly within ±55 pixels. The first matching
     * index becomes num.
     */
    private boolean isInPoint(PointF point) {
        for (int i = 0; i < temperatures.size() && i < points.size(); i++) {
            Temperature temperature = temperatures.get(i);
            float p_x = getPointWidth(i);
            float p_y = getPointHeight(temperature.getTemperature(), meanAxisYLables);
            double rangeX = pointBmpWidth / 2 + paddingdragpoint;
            if (p_x - rangeX < point.x && p_x + rangeX > point.x) {
                double rangeY = pointBmpHight / 2 + paddingdragpoint;
                if (p_y - rangeY < point.y && p_y + rangeY > point.y) {
                    num = i;
                    return true;
                }
            }
        }
        return false;
    }

    //判断布局是不是rtl布局
    private boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    //滑动后改变点的坐标
    private void setPoints(List<Temperature> temperatures) {
        // Rebuilds every cached point from the temperatures with no guard, so a dragged point
        // snaps to the y of its whole-degree value; like initPoints it stops at the first 0.
        if (temperatures != null) {
            points.clear();
            int size = temperatures.size();
            for (int i = 0; i < size; i++) {
                Temperature temperature = temperatures.get(i);
                float x2 = getPointWidth(i);
                if (temperature.getTemperature() == 0) {
                    return;
                }
                float y2 = getPointHeight(temperature.getTemperature(), meanAxisYLables);
                ChartPoint point = new ChartPoint(x2, y2);
                points.add(point);
            }
        }
    }

    public float getChartMarginTop() {
        return chartMarginTop;
    }

    /**
     * Returns the live internal list, not a copy; in RTL it is reversed in place on each call,
     * which restores the order passed to setData, and a second call flips it back.
     */
    public ArrayList<Temperature> getData() {
        if(isRtl()) {
            Collections.reverse(temperatures);
        }
        return temperatures;
    }
    
    public int getHorizontalLineCount() {
        return horizontalLineCount;
    }

    public int getInterval() {
        return interval;
    }
    
    /**
     * Pixels per two degrees, equal to one grid gap; it stays 0 until the first onDraw.
     */
    public float getYInterval() {
        return meanAxisYLables * 2;
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    /**
     * Only redraws; the grid density chosen in onMeasure changes after a layout pass such as
     * refresh, and setData reads the flag, so it should be set before data is supplied.
     */
    public void isFahrenheitType(boolean isFahrenheitType) {
        this.isFahrenheitType = isFahrenheitType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputes the scale from the current height on each draw: height 780, marginTop 60 and
        // icons 40 pixels high give lineBmpHight 660, 41.25 pixels per degree and 82.5 per grid
        // gap in Celsius.
        float axisHeight = getHeight() - marginTop - pointBmpHight - downBmpHight / 2;
        this.lineBmpHight = axisHeight;

        meanAxisYLables = this.lineBmpHight / splitYLables;//线条间距
        meanAxisYLines = this.lineBmpHight / horizontalLineCount;//坐标轴间距
        yMinValue = 0 + lineBmpHight - meanAxisYLines + pointBmpHight / 2 + marginTop;//y轴最小值

        // Points must be built after the scale above is set, because their y values use
        // meanAxisYLables; then the grid, the time lines and finally the line with icons and popup
        // are drawn on top.
        initPoints(temperatures);
        drawHorizontalLine(canvas);
        drawTextAndVerticalLine(canvas, lineAxisWidth / 2);
        drawPointAndLine(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: height is fixed at 260dp or, in Fahrenheit, 420dp, and
        // the two line counts are reset here for the unit.
        int droidChartHeight;
        if(isFahrenheitType) {
            droidChartHeight = (int) DimensionPixelUtil.dip2px(context, 420);
            horizontalLineCount = 14;
            splitYLables = 28;
        }else {
            horizontalLineCount = 8;
            splitYLables = 16;
            droidChartHeight = (int) DimensionPixelUtil.dip2px(context, 260);
        }
        // Width fits lablesY gaps plus the overlay icon plus half a gap: interval 195, lablesY 10
        // and downBmpWidth 40 give 1950 + 40 + 97.5, stored as 2087.
        int droidChartWidth = (int) (interval * lablesY + downBmpWidth + interval / (float)2);
        setMeasuredDimension(droidChartWidth, droidChartHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed and triggers a redraw, so the chart tracks the finger on each
        // move.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastY = downY = event.getY();
                point = new PointF(downX, downY);
                isSelected = isInPoint(point);
                if(isSelected) {
                    // Holding a point locks both scroll containers so the drag is not taken as a
                    // scroll.
                    editorScroll.setCanMove(false);//如果点击到点，则点击锁死横向滚动
                    verticalScrollView.setCanMove(false);
                }
                HaierLogger.i("ACTION_DOWN", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                if(isSelected) {
                    if(canDrag) {
                        // The cached point follows the finger first and is then clamped between
                        // the top edge (marginTop + pointBmpHight / 2) and the bottom axis.
                        points.get(num).y= currentY;
                        //限制点的拖动范围
                        if (currentY < marginTop + pointBmpHight / 2) {
                            points.get(num).y = currentY = marginTop + pointBmpHight / 2;
                        }
                        if (currentY > lineBmpHight + pointBmpHight / 2 + marginTop) {
                            points.get(num).y = currentY = lineBmpHight + pointBmpHight / 2 + marginTop;
                        }
                        if (currentY < pointBmpHight / 2) {
                            points.get(num).y = currentY = pointBmpHight / 2;
                        }

                        // Upward move: the offset from the press is rounded to whole degrees; the
                        // value is set from the absolute y only when that step count changes, the
                        // value is below the maximum and the point is above yMinValue. With 40
                        // pixels per degree, 90 pixels up gives 2 steps.
                        if(lastY > currentY) {
                            int move = Math.round((downY - currentY) / meanAxisYLables);
                            if(isFahrenheitType) {
                                if(move != flagMove && temperatures.get(num).getTemperature() + 1 <= 86 && currentY <yMinValue) {
                                    temperatures.get(num).setTemperature(getTempByY(currentY));
                                }
                            } else {
                                if(move != flagMove && temperatures.get(num).getTemperature() + 1 <= 30 && currentY <yMinValue) {
                                    temperatures.get(num).setTemperature(getTempByY(currentY));
                                }
                            }
                            flagMove = move;
                        }
                        // Downward move uses the same step count, but only while the current value
                        // is above the minimum; flagMove is kept so each step updates once.
                        if(lastY < currentY) {
                            int move = Math.round((currentY - downY) / meanAxisYLables);
                            if(isFahrenheitType) {
                                if(move != flagMove && temperatures.get(num).getTemperature() - 1 >= 60) {
                                    temperatures.get(num).setTemperature(getTempByY(currentY));
                                }
                            } else {
                                if(move != flagMove && temperatures.get(num).getTemperature() - 1 >= 16) {
                                    temperatures.get(num).setTemperature(getTempByY(currentY));
                                }
                            }
                            flagMove = move;
                        }
                        lastY = currentY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isSelected) {
                    if(canDrag) {
                        // On release the dragged point snaps to its whole-degree position;
                        // flagMove and the selection are reset and both scroll containers are
                        // unlocked whether or not a point was held.
                        setPoints(temperatures);
                    }
                }
                flagMove = 0;
                isSelected = false;
                editorScroll.setCanMove(true);//点击事件结束，开启横向滚动
                verticalScrollView.setCanMove(true);//点击事件结束，开启竖向滚动
                HaierLogger.i("ACTION_UP:","ACTION_UP");
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Step count seen in the previous move event; starts at 0 after each release, so a movement
     * that rounds to 0 steps never changes the value.
     */
    int flagMove;

    /**
     * Inverse of getPointHeight, measured from yMinValue (the y of 16 °C or 60 °F), rounded to
     * whole degrees and clamped to 16–30 or 60–86. Example: mean 20 and y = yMinValue - 61 gives
     * round(3.05) + 16 = 19. A y below yMinValue is clamped to the minimum.
     */
    private int getTempByY(float y) {
        if(isFahrenheitType) {
            int temp = Math.round((yMinValue - y) / meanAxisYLables) + 60;
            if(temp < 60) {
                return 60;
            }
            if(temp > 86) {
                return 86;
            }
            return temp;
        } else {
            int temp = Math.round((yMinValue - y) / meanAxisYLables) + 16;
            if(temp < 16) {
                return 16;
            }
            if(temp > 30) {
                return 30;
            }
            return temp;
        }
    }

    /**
     * requestLayout reruns onMeasure so a new lablesY, interval or unit resizes the view; cached
     * points are rebuilt only when none exist or setData was called with isDraw true.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * Returns a scaled copy made with a scaling matrix and recycles the source, so the caller must
     * not use the bitmap it passed in; 0.7 on a 50 × 50 icon gives 35 × 35.
     */
    public Bitmap scaleBmp(Bitmap originalBmp, float scaleX, float scaleY) {
        int width = originalBmp.getWidth();
        int height = originalBmp.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scalingBmp = Bitmap.createBitmap(originalBmp, 0, 0, width, height, matrix, false);
        originalBmp.recycle();
        return scalingBmp;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /**
     * Overwrites each entry's temperature with its unit value from getHSTemperature or
     * getSSTemperature according to isFahrenheitType, so that flag must be set first; the caller's
     * objects and, in RTL, the caller's list order are changed.
     */
    public void setData(List<Temperature> temperatureData, boolean canDrag, boolean isDraw) {
        if(isFahrenheitType) {
            for (Temperature temperature : temperatureData) {
                temperature.setTemperature(temperature.getHSTemperature());
            }
        } else {
            for (Temperature temperature : temperatureData) {
                temperature.setTemperature(temperature.getSSTemperature());
            }
        }
        int flag = 0;
        if (isRtl()) {
            Collections.reverse(temperatureData);
            // In RTL the list is reversed, so the last index holds the entry that came first, and
            // num puts the popup on it.
            flag = temperatureData.size() - 1;
        }
        num = flag;
        // The entries are copied into the internal list, but cached points stay unless isDraw is
        // true or none exist yet.
        isRefresh = isDraw;
        temperatures.clear();
        temperatures.addAll(temperatureData);
        if(temperatureData != null && temperatureData.size() > 0) {
            // Three entries give lablesY 2, raised to 4 below; an empty list keeps the previous
            // count, 48 at first.
            lablesY = temperatureData.size() - 1;
        }
        if(lablesY < 5) {
            lablesY = 4;
        }
        this.canDrag = canDrag;
    }

    /**
     * onMeasure resets this count on every measure pass, so a value set here lasts only until the
     * next layout.
     */
    public void setHorizontalLineCount(int number) {
        horizontalLineCount = number;
    }

    /**
     * Must run before the view draws points or handles touches: it loads and scales the icons,
     * records their sizes and sets chartMarginTop.
     */
    public void setImageRes() {
        Bitmap point = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sleeptimer_point_change);
        pointBmp = scaleBmp(point, 0.7f, 0.7f);
        point = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sleeptimer_point_down);
        downBmp = scaleBmp(point, 0.7f, 0.7f);
        point = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sleeptimer_point_default);
        defaultBmp = point;
        defaultBmpWidth = point.getWidth();
        defaultBmpHeight = point.getHeight();
        defaultBmp = scaleBmp(defaultBmp, 1.2f, 1.2f);
        point = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sleeptimer_point_box);
        pointBox = point;
        if(!PreferenceConstant.isHour24()) {
            pointBox = scaleBmp(pointBox, 1.2f, 1.2f);
        }
        pointBmpWidth = pointBmp.getWidth();
        pointBmpHight = pointBmp.getHeight();
        downBmpWidth = downBmp.getWidth();
        downBmpHight = downBmp.getHeight();
        pointBoxWidth = pointBox.getWidth();
        pointBoxHight = pointBox.getHeight();
        chartMarginTop = marginTop + pointBmpHight / 2;
    }

    /**
     * Cached points keep their old x positions until they are rebuilt, so this should be followed
     * by setData with isDraw true and refresh.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Required before the first touch, since the touch handler calls this container on every
     * release.
     */
    public void setScroll(HorizontalScrollViewCustom scroll) {
        editorScroll = scroll;
    }

    public void setVerticalScroll(VerticalScrollViewCustom scroll) {
        verticalScrollView = scroll;
    }
    
}
