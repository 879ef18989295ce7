/*
 * Draws a two-series line chart over a 24-hour X axis, with point bitmaps marking each value and a
 * legend above. Data and strings come in through the setters or the full constructor. setLineData
 * hands the lists to calcIntervalValue, which fixes minValue, maxValue, dis and intervalValue for
 * the Y scale. onDraw derives the plot size from the view size and draws the legend and axes. It
 * then places each point's bitmap and writes its pixel centre back into the ChartPoint, joins
 * those centres with lines, and draws the bitmaps again on top; with both lists null or empty it
 * draws only the no-data hint, if one is set.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ChartPoint;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;

import java.util.List;

/**
 * 双折线表
 */
public class LineView extends View {

	// 坐标轴线条宽度
	private float axislineWidth;
	// 右侧文字的宽度
	private float yLableWidth;
	// 曲线1数据集合
	private List<ChartPoint> listOut;
	// 曲线2数据集合
	private List<ChartPoint> listIn;
	// 最大值
	private float maxValue;
	//最小值
	private float minValue;
	//间隔数量
	private final int intervalNum = 5;
	//间隔值
	private float intervalValue;
	// 折线颜色
	private int lineColor = 0x5F777777;
	// 轴线颜色
	private int fineLineColor = 0xFF777777;
	// 刻度文本颜色
	private int labelTextColor = 0xFF000000;
	// 无数据文本颜色
	private int nodataTextColor = 0xFF999999;
	// 折线宽度
	private float lineWidth;
	// 坐标轴线条
	private Paint xAxisPaint;
	// 坐标轴文本
	private Paint xAxisLabelPaint;
	//坐标轴右侧文本
	private Paint xAxisLabelTextPaint;
	//无数据提示画笔
	private Paint noDataHint;
	//画笔
	private Paint paintLine;
	// 刻度文本大小,右侧文字的大小
	private float textSize;
	// 无数据文本大小
	private float nodataTextSize;
	// X轴刻度间隔
	private float intervalX;
	// Y轴刻度间隔
	private float intervalY;
	// 两个图例之间的距离
	private float legentDis;
	// 边距
	private float moveYlabel, moveXlabel, marginLeft, marginRight, marginTop, marginBottom, lableMargin, lableHeight, width, height;
	// x轴单位文字
	private String chartUnitHour = "";
	// Y轴单位文字
	private String chartUnitTemp = "";
	// 曲线1标识
	private String chartTempOut = "";
	// 曲线2标识
	private String chartTempIn = "";
	// 无数据提示
	private String chartNodataHint = "";
	//Y轴刻度差
	private float dis,unitValue;
	//曲线1标识的Bitmap
	private Bitmap bitmapPointOut;
	//曲线2标识的Bitmap
	private Bitmap bitmapPointIn;
	//曲线1标识的资源id
	private int pointImgOut;
	//曲线2标识的资源id
	private int pointImgIn;

	/**
	 * Leaves both lists null, so onDraw shows at most the no-data hint until setLineData is
	 * called.
	 */
	public LineView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The bitmaps and Y scale are computed before init, which only sets sizes, paints and layout
	 * params, so neither step depends on the other.
	 */
	public LineView(Context context, List<ChartPoint> listOut, List<ChartPoint> listIn, String chartUnitTemp, String chartTempOut, String chartTempIn, int pointImgOut, int pointImgIn) {
		super(context);
		this.listOut = listOut;
		this.listIn = listIn;
		this.chartUnitTemp = chartUnitTemp;
		this.chartTempOut = chartTempOut;
		this.chartTempIn = chartTempIn;
		this.pointImgOut = pointImgOut;
		this.pointImgIn = pointImgIn;

		initPointImg();
		calcIntervalValue();
		init(context);
	}

	/**
	 * This is the constructor the layout inflater calls; the attributes are not read, and no point
	 * bitmaps are set, so setPointImg must supply them before data is drawn.
	 */
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 计算纵坐标最大值，最小值，间隔
	 */
	private void calcIntervalValue() {
		// Seeds min and max from the first available point so the scans below start from a real
		// value; with no points at all the scale falls back to 0..30.
		if (listOut != null && listOut.size() > 0) {
			minValue = maxValue = listOut.get(0).getValue();
		} else if (listIn != null && listIn.size() > 0) {
			minValue = maxValue = listIn.get(0).getValue();
		} else {
			minValue = 0;
			maxValue = 30;
		}

		if (listOut != null) {
			for (ChartPoint p : listOut) {
				if (minValue > p.getValue()) {
					minValue = p.getValue();
				}
				if (maxValue < p.getValue()) {
					maxValue = p.getValue();
				}
			}
		}

		if (listIn != null) {
			for (ChartPoint p : listIn) {
				if (minValue > p.getValue()) {
					minValue = p.getValue();
				}
				if (maxValue < p.getValue()) {
					maxValue = p.getValue();
				}
			}
		}

		// dis keeps the raw spread here so the small-spread branch can tell when all values are
		// equal.
		dis = maxValue-minValue;
		if ((maxValue-minValue) <= 1) {
			intervalValue = 0.2f;
		} else if ((maxValue-minValue) <= 2) {
			intervalValue = 0.4f;
		} else if ((maxValue-minValue) <= 5) {
			intervalValue = 1f;
		} else if ((maxValue-minValue) <= 10) {
			intervalValue = 2f;
		} else if ((maxValue-minValue) <= 20) {
			intervalValue = 5f;
		} else if ((maxValue-minValue) <= 50) {
			intervalValue = 10f;
		} else if ((maxValue-minValue) <= 100) {
			intervalValue = 20f;
		} else if ((maxValue-minValue) <= 200) {
			intervalValue = 40f;
		} else if ((maxValue-minValue) <= 300) {
			intervalValue = 60f;
		} else if ((maxValue-minValue) <= 400) {
			intervalValue = 80f;
		} else if ((maxValue-minValue) <= 500) {
			intervalValue = 100f;
		}
		// Pads the range so the labels fall on round steps. With a spread under 1, each end moves
		// out by 0.1 when it is not a multiple of 0.2 or when all values are equal, so a flat
		// series at 5 becomes 4.9..5.1.
		if (maxValue - minValue < 1) {
			if (maxValue % 0.2 != 0 || dis == 0) {
				maxValue += 0.1f;
			}
			if (minValue % 0.2 != 0 || dis == 0) {
				minValue -= 0.1f;
			}
		} else if (maxValue - minValue < 10){
			if (maxValue % 2 != 0) {
				maxValue += 1f;
			}
			if (minValue % 2 != 0) {
				minValue -= 1f;
			}
			dis = maxValue-minValue;
			if(10-dis>0){
				maxValue+=(10-dis)/2;
				minValue-=(10-dis)/2;
			}
		} else {
			// With a spread of 10 or more, max rises to the next multiple of 10 above it and min
			// drops to a multiple of 10, a full 10 lower if it already was one; 23..57 becomes
			// 20..60.
			maxValue = maxValue + 10 - maxValue%10;
			if (minValue%10 == 0) {
				minValue = minValue - 10;
			} else {
				minValue = minValue - (minValue%10);
			}
		}
		
		// The final range is split into intervalNum (5) equal steps, so the six Y labels run from
		// minValue to maxValue; 20..60 gives steps of 8.
		dis = maxValue-minValue;
		intervalValue = dis/intervalNum;
	}

	/**
	 * 绘制图例
	 */
	private void drawLegend(Canvas canvas) {
		Rect r1 = new Rect();
		Rect r2 = new Rect();
		// Lays out left to right from marginLeft: chartTempIn with bitmapPointIn, a gap of
		// legentDis, then chartTempOut with bitmapPointOut.
		float x = marginLeft;
		xAxisLabelPaint.getTextBounds(chartTempIn, 0, chartTempIn.length(), r1);
		xAxisLabelPaint.getTextBounds(chartTempOut, 0, chartTempOut.length(), r2);

		// The baseline is set at the text's own height so the text's top sits near the view's top
		// edge. Each bitmap is bottom-aligned to that baseline and placed one bitmap width past
		// the end of its text.
		canvas.drawText(chartTempIn, x, r1.height(), xAxisLabelPaint);
		x += r1.width() + bitmapPointIn.getWidth();
		canvas.drawBitmap(bitmapPointIn, x, r1.height() - bitmapPointIn.getHeight(), null);
		x += legentDis;
		canvas.drawText(chartTempOut, x, r2.height(), xAxisLabelPaint);
		x += r2.width() + bitmapPointOut.getWidth();
		canvas.drawBitmap(bitmapPointOut, x, r2.height() - bitmapPointOut.getHeight(), null);
	}

	/**
	 * 绘制折线
	 */
	private void drawLineData(Canvas canvas) {
		ChartPoint p1, p2;
		// Reads the pixel centres that drawPointData stored in each ChartPoint, so it must run
		// after drawPointData in the same pass; a list of one point has no segment to draw.
		if (listOut != null && listOut.size() > 1) {
			for (int i = 0; i < listOut.size() - 1; i++) {
				p1 = listOut.get(i);
				p2 = listOut.get(i + 1);
				canvas.drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), paintLine);
			}
		}

		if (listIn != null && listIn.size() > 1) {
			for (int i = 0; i < listIn.size() - 1; i++) {
				p1 = listIn.get(i);
				p2 = listIn.get(i + 1);
				canvas.drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), paintLine);
			}
		}
	}

	/**
	 * 绘制无数据时的提示文本
	 */
	private void drawNoDataHint(Canvas canvas) {
		Rect rect = new Rect();
		noDataHint.getTextBounds(chartNodataHint, 0, chartNodataHint.length(), rect);
		// Centres the text: x moves left by half its width, and the baseline sits half the text
		// height below the view's middle.
		float x = getWidth() / 2f - rect.width() / 2f;
		float y = getHeight() / 2f + rect.height() / 2f;
		canvas.drawText(chartNodataHint, x, y, noDataHint);
	}

	/**
	 * 绘制圆点数据
	 */
	private void drawPointData(Canvas canvas) {
		ChartPoint p;
		float x, y;
		if (listOut != null) {
			for (int i = 0; i < listOut.size(); i++) {
				p = listOut.get(i);
				// Each position step is intervalX pixels from marginLeft, and Y rises unitValue
				// pixels per unit above minValue from the X axis. Half the bitmap size is
				// subtracted so the bitmap is centred on that point.
				x = p.getPosition() * intervalX + marginLeft - bitmapPointOut.getWidth() / 2f;
				y = getHeight() - marginBottom - unitValue * (p.getValue() - minValue) - bitmapPointOut.getHeight() / 2f;
				canvas.drawBitmap(bitmapPointOut, x, y, null);

				// Writes the centre back into the caller's ChartPoint, for drawLineData to join.
				p.setX(x + bitmapPointOut.getWidth() / 2f);
				p.setY(y + bitmapPointOut.getHeight() / 2f);
			}
		}

		if (listIn != null) {
			for (int i = 0; i < listIn.size(); i++) {
				p = listIn.get(i);
				x = p.getPosition() * intervalX + marginLeft - bitmapPointIn.getWidth() / 2f;
				y = getHeight() - marginBottom - unitValue * (p.getValue() - minValue) - bitmapPointIn.getHeight() / 2f;
				canvas.drawBitmap(bitmapPointIn, x, y, null);

				p.setX(x + bitmapPointIn.getWidth() / 2f);
				p.setY(y + bitmapPointIn.getHeight() / 2f);
			}
		}
	}

	/**
	 * 绘制X轴
	 */
	private void drawXAxis(Canvas canvas) {
		canvas.drawLine(marginLeft, getHeight() - marginBottom, getWidth() - marginRight, getHeight() - marginBottom, xAxisPaint);
		// Labels the ticks 0 to 24 at every even value, each centred on its tick by half its
		// measured width; the unit text goes one "24"-label width past the last tick.
		for (int i = 0; i <= 24; i++) {
			if (i % 2 == 0) {
				String text = i + "";
				Rect r = new Rect();
				xAxisLabelPaint.getTextBounds(text, 0, text.length(), r);
				canvas.drawText(i + "", i * intervalX - r.width() / 2f + marginLeft, getHeight() - moveXlabel, xAxisLabelPaint);
			}
		}
		canvas.drawText(chartUnitHour, 24 * intervalX + marginLeft + yLableWidth, getHeight() - moveXlabel, xAxisLabelTextPaint);
	}

	/**
	 * 绘制Y轴
	 */
	private void drawYAxis(Canvas canvas) {
		canvas.drawLine(marginLeft, getHeight() - marginBottom, marginLeft, marginTop, xAxisPaint);
		String text;
		// Draws six labels, from minValue up in intervalValue steps, one every intervalY pixels; a
		// trailing ".0" is cut, so 20.0 shows as 20.
		for (int i = 0; i < 6; i++) {
			text = minValue + (intervalValue * i) + "";
			if (text.endsWith(".0")) {
				text = text.substring(0, text.indexOf("."));
			}
			Rect r = new Rect();
			xAxisLabelPaint.getTextBounds(text, 0, text.length(), r);
			// Each label is right-aligned to moveYlabel, and half the label height is added to the
			// baseline so the text is vertically centred on its tick.
			canvas.drawText(text, moveYlabel - r.width(), getHeight() - marginBottom - intervalY * i + lableHeight / 2, xAxisLabelPaint);
		}

		Rect r = new Rect();
		xAxisLabelPaint.getTextBounds(chartUnitTemp, 0, chartUnitTemp.length(), r);
		// The unit text sits one label height plus lableMargin above the top of the plot, clear of
		// the top label.
		canvas.drawText(chartUnitTemp, moveYlabel - r.width(), getHeight() - marginBottom - height - lableHeight - lableMargin, xAxisLabelTextPaint);
	}

	private void init(Context context) {
		chartUnitHour = context.getResources().getString(R.string.chart_unit_hour);

		// All sizes are converted from sp or dp for the current screen density.
		textSize = DimensionPixelUtil.sp2px(context, 10);
		nodataTextSize = DimensionPixelUtil.sp2px(context, 15);

		legentDis = DimensionPixelUtil.dip2px(context, 20);

		moveXlabel = DimensionPixelUtil.dip2px(context, 2);

		moveYlabel = DimensionPixelUtil.dip2px(context, 35);
		marginBottom = DimensionPixelUtil.dip2px(context, 15);
		marginLeft = DimensionPixelUtil.dip2px(context, 40);
		marginRight = DimensionPixelUtil.dip2px(context, 30);
		marginTop = DimensionPixelUtil.dip2px(context, 20);
		lableMargin = DimensionPixelUtil.dip2px(context, 3);

		lineWidth = DimensionPixelUtil.dip2px(context, 2);
		axislineWidth = 1;

		xAxisPaint = new Paint();
		xAxisPaint.setStrokeWidth(axislineWidth);
		xAxisPaint.setColor(fineLineColor);
		xAxisPaint.setAntiAlias(true);

		xAxisLabelPaint = new Paint();
		xAxisLabelPaint.setStrokeWidth(axislineWidth);
		xAxisLabelPaint.setColor(labelTextColor);
		xAxisLabelPaint.setTextSize(textSize);
		xAxisLabelPaint.setAntiAlias(true);

		xAxisLabelTextPaint = new Paint();
		xAxisLabelTextPaint.setStrokeWidth(axislineWidth);
		xAxisLabelTextPaint.setColor(fineLineColor);
		xAxisLabelTextPaint.setTextSize(textSize);
		xAxisLabelTextPaint.setAntiAlias(true);

		noDataHint = new Paint();
		noDataHint.setStrokeWidth(axislineWidth);
		noDataHint.setColor(nodataTextColor);
		noDataHint.setTextSize(nodataTextSize);
		noDataHint.setAntiAlias(true);

		paintLine = new Paint();
		paintLine.setStrokeWidth(lineWidth);
		paintLine.setColor(lineColor);
		paintLine.setAntiAlias(true);

		// Asks to fill the parent in both directions when the view is added without other layout
		// params.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 初始化圆点图片
	 */
	private void initPointImg() {
		// Decodes from the stored resource ids, so pointImgOut and pointImgIn must be set first;
		// the full constructor and setPointImg both do so.
		bitmapPointOut = BitmapFactory.decodeResource(getResources(), pointImgOut);
		bitmapPointIn = BitmapFactory.decodeResource(getResources(), pointImgIn);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 数据为空时，给予提示
		if (!(listOut != null && listOut.size() != 0) && !(listIn != null && listIn.size() != 0)) {
			// The hint is drawn only when a non-empty text was set; otherwise the view stays
			// blank.
			if (chartNodataHint != null && chartNodataHint.length() > 0) {
				drawNoDataHint(canvas);
			}
			return;
		}

		// "24" is measured as the widest X label, and its height serves as the label height for
		// both axes.
		Rect r = new Rect();
		xAxisLabelPaint.getTextBounds("24", 0, 2, r);
		lableHeight = r.height();
		yLableWidth = r.width();

		// Half a label is taken off each plot size so that the "24" label, centred on the last
		// tick, and the top Y label, centred on its tick, stay inside the view.
		width = getWidth() - marginLeft - marginRight - r.width() / 2.0f;
		height = getHeight() - marginBottom - marginTop - lableHeight / 2.0f;
		intervalX = width / 24;
		intervalY = height / intervalNum;
		// intervalY times intervalNum is the plot height, so unitValue is pixels per data unit; a
		// 250-pixel plot over a range of 10 gives 25.
		unitValue = (intervalY*intervalNum) / dis;//象素所占的份额
		drawLegend(canvas);
		
		drawXAxis(canvas);
		drawYAxis(canvas);
		// Points are drawn first to compute the pixel centres the lines need, then drawn again so
		// the bitmaps sit on top of the lines.
		drawPointData(canvas);
		drawLineData(canvas);
		drawPointData(canvas);
	}

	/**
	 * 清理资源
	 */
	public void recycle() {
		// Afterwards the bitmaps are null, so setPointImg must be called again before data can be
		// drawn.
		if (bitmapPointOut != null && !bitmapPointOut.isRecycled()) {
			bitmapPointOut.recycle();
			bitmapPointOut = null;
		}
		if (bitmapPointIn != null && !bitmapPointIn.isRecycled()) {
			bitmapPointIn.recycle();
			bitmapPointIn = null;
		}
	}

	/**
	 * 设置图例
	 * 
	 * @param chartTempOut
	 *            曲线1图例
	 * @param chartTempIn
	 *            曲线2图例
	 */
	public void setLegent(String chartTempOut, String chartTempIn) {
		this.chartTempOut = chartTempOut;
		this.chartTempIn = chartTempIn;
		invalidate();
	}

	/**
	 * 设置折线绘制的数据集合
	 * 
	 * @param listOut
	 *            曲线1数据集合
	 * @param listIn
	 *            曲线2数据集合
	 */
	public void setLineData(List<ChartPoint> listOut, List<ChartPoint> listIn) {
		// The lists are kept by reference, and each drawing pass writes pixel positions into their
		// points. The Y scale is computed only here, so changing the list contents later without
		// calling this again leaves the old scale.
		this.listOut = listOut;
		this.listIn = listIn;
		calcIntervalValue();
		invalidate();
	}

	/**
	 * 设置无数据时的提示
	 * 
	 * @param chartNodataHint 无数据时的提示
	 */
	public void setNoDataHint(String chartNodataHint) {
		this.chartNodataHint = chartNodataHint;
		invalidate();
	}

	/**
	 * 设置两条线的圆点图片
	 * 
	 * @param pointImgOut 曲线1圆点图片
	 * @param pointImgIn 曲线2圆点图片
	 */
	public void setPointImg(int pointImgOut, int pointImgIn) {
		this.pointImgOut = pointImgOut;
		this.pointImgIn = pointImgIn;

		// Decodes the new bitmaps at once; this method or the full constructor is what supplies
		// the bitmaps the legend and points need.
		initPointImg();

		invalidate();
	}

	/**
	 * 设置Y轴单位
	 * 
	 * @param chartUnitTemp Y轴单位
	 */
	public void setUnitY(String chartUnitTemp) {
		this.chartUnitTemp = chartUnitTemp;
		invalidate();
	}
}
