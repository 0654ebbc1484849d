/*
 * Draws a bar chart of float values on a white background, with a left axis, a bottom axis,
 * horizontal grid rows and integer labels on both axes. Setting data stores the list and derives
 * an integer label range from minLabel to maxLabel. Measuring turns that range into a row count
 * and a height, and turns the width into the number of bars that fit. Layout fills the axis and
 * grid segment arrays from the measured size, and drawing reads them, so each data change needs
 * measure, layout and draw in that order.
 */
package com.zalremex.ui.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valritor.android.R;

import java.util.ArrayList;

public class StatisticsView extends View {

	private Paint paint;

	private ArrayList<Float> values;

	/**
	 * Holds two segments of four floats each, in the x0, y0, x1, y1 layout Canvas.drawLines
	 * expects: the left axis, then the bottom axis, whose y is the chart baseline.
	 */
	private float[] axisLines;
	private float[] gridLines;
	private int axisInset, labelTextSize, padding, rowHeight, gapWidth, barWidth;
	private Rect bounds;

	/**
	 * visibleBars is set during measure; minLabel and maxLabel bound the y labels inclusively, and
	 * rowCount is the number of labels between them.
	 */
	private int visibleBars, minLabel, maxLabel, rowCount;

	public StatisticsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StatisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();

		gapWidth = (int) getResources().getDimension(R.dimen.cm_linespace10);
		barWidth = (int) getResources().getDimension(R.dimen.cm_linespace25);
		axisInset = (int) getResources().getDimension(R.dimen.cm_size_all_size_5);
		labelTextSize = (int) getResources().getDimension(R.dimen.cm_size_all_size_5);
		padding = (int) getResources().getDimension(R.dimen.cm_linespace5);
		rowHeight = (int) getResources().getDimension(R.dimen.cm_linespace20);

		bounds = new Rect();

		axisLines = new float[8];

		// Gives the default range of 0 to 6, so the first measure has a row count before any data
		// arrives.
		computeRange(null);
	}

	public void setStatisticsData(ArrayList<Float> values){
		applyValues(values);
		// The next measure rebuilds the row count and the grid array from the new range; the bars
		// are redrawn even when the size stays the same.
		requestLayout();
		invalidate();
	}

	private void applyValues(ArrayList<Float> values) {
		this.values = values;
		computeRange(values);
	}

	private void computeRange(ArrayList<Float> values) {
		if (values == null) {
			minLabel = 0;
			maxLabel = 6;
		} else {
			float min = Float.MAX_VALUE;
			float max = 0;
			float value = 0;

				for (int i = 0; i < values.size(); i++) {

					value = values.get(i);

					if(value > 25){
						values.set(i, 25.0f);
						value = 20;
					}

					if (value > max) {
						max = value;
					}

					if (value < min) {
						min = value;
					}

				}

			// Worked example: values 3 and 5 give labels 2 to 6. An empty list leaves min at
			// Float.MAX_VALUE, so minLabel comes out far above 20 and the check below resets it to
			// 0, while max stays 0 and maxLabel becomes 1.
			minLabel = min - 1 > 0 ? (int) min - 1 : 0;
			maxLabel = max + 1 > 20 ? 20 : (int) max + 1;

			// Fix datas crossed the top.
			minLabel = minLabel > 20 ? 0 : minLabel;
			// diff counts labels inclusively; with fewer than 4, each end is pushed out by the
			// shortfall unless it would pass 0 or 20. A single value of 10 gives 9 to 11, so diff
			// is 3, widened to 8 to 12. The empty case of 0 to 1 keeps its 0 and grows to 0 to 3.
			int diff = maxLabel - minLabel + 1;
			if (diff < 4) {
				minLabel = (minLabel - (4 - diff)) > -1 ? minLabel - (4 - diff) : minLabel;
				maxLabel = (maxLabel + (4 - diff)) > 20 ? maxLabel : maxLabel + (4 - diff);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		w = measureWidth(w);
		h = measureHeight(h);

		setMeasuredDimension(w, h);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		bounds.set(left, top, getMeasuredWidth() + left, getMeasuredHeight() + top);

		layoutLines(left, top, right, bottom);

	}

	private void layoutLines(int left, int top, int right, int bottom) {
		// Draw the left line.
		axisLines[0] = padding * 2 + axisInset;
		axisLines[1] = padding;
		axisLines[2] = padding * 2 + axisInset;
		axisLines[3] = getMeasuredHeight() - padding * 3 - axisInset;
		// Draw the bottom line.
		axisLines[4] = padding * 2 + left + axisInset;
		axisLines[5] = getMeasuredHeight() - padding * 3 - axisInset;
		axisLines[6] = getMeasuredWidth() - padding;
		axisLines[7] = getMeasuredHeight() - padding * 3 - axisInset;

		// Draw the lines.
		for (int i = 0; i < rowCount - 1; i++) {
			// Each grid row sits one rowHeight above the previous, starting one row above the
			// baseline; the rowCount - 1 rows fill the array sized in measureHeight, so the
			// measure for the same data must come first.
			gridLines[4 * i] = padding * 2 + left + axisInset;
			gridLines[4 * i + 1] = getMeasuredHeight() - padding * 3 - axisInset - (i + 1) * rowHeight;
			gridLines[4 * i + 2] = getMeasuredWidth() - padding;
			gridLines[4 * i + 3] = getMeasuredHeight() - padding * 3 - axisInset - (i + 1) * rowHeight;
		}
	}

	private int measureWidth(int w) {
		if (this.values == null || this.values.size() == 0) {
			// Takes three paddings and the inset off the width, divides by one bar-plus-gap step
			// and drops one step; the width itself is returned unchanged.
			visibleBars = (w - padding * 3 - axisInset) / (gapWidth + barWidth) - 1;
		} else {
			visibleBars = (w - padding * 3 - axisInset) / (gapWidth + barWidth) - 1;
			visibleBars = values.size() > visibleBars ? visibleBars : values.size();
		}

		return w;
	}

	private int measureHeight(int h) {
		// The height spec is ignored: the height is one rowHeight per label plus three paddings
		// and the inset, so the default 0 to 6 range gives 7 rows.
		rowCount = (int) (Math.ceil(maxLabel) - Math.floor(minLabel)) + 1;
		gridLines = new float[(rowCount - 1) * 4];
		return rowCount * rowHeight + padding * 3 + axisInset;
	}

	private void drawChart(Canvas canvas) {
		drawAxes(canvas);
		drawLabels(canvas);
	}

	private void drawLabels(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.cm_848484_color));
		paint.setTextSize(getResources().getDimension(R.dimen.cm_size_all_size_5));
		paint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fm = paint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;

		for (int i = 0; i < visibleBars; i++) {
			// Bar number i + 1 is centred under bar i, whose left edge is axisLines[0] + barWidth
			// + (gapWidth + barWidth) * i and whose width is gapWidth.
			canvas.drawText(Integer.toString(i + 1), (i + 1) * barWidth + i * gapWidth + gapWidth / 2 + axisLines[0],
					getMeasuredHeight() - padding - axisInset / 2, paint);
		}

		for (int i = 0; i < rowCount; i++) {
			// Row label i reads minLabel + i at the height of grid row i; adding a third of the
			// font height moves the text down toward its line.
			canvas.drawText(Integer.toString(minLabel + i), padding + axisInset / 2, axisLines[3] - rowHeight * i + fontHeight / 3, paint);
		}

	}

	private void drawAxes(Canvas canvas) {

		paint.setColor(getResources().getColor(R.color.cm_9f9f9f_color));

		canvas.drawLines(axisLines, paint);

		if (gridLines != null) {
			paint.setColor(getResources().getColor(R.color.cm_d5d5d5_color));
			canvas.drawLines(gridLines, paint);
		}
	}

	private void drawBars(Canvas canvas) {

		if (values == null || values.size() == 0) {
			return;
		}

		paint.setColor(getResources().getColor(R.color.cm_0099e7_color));
		paint.setTextSize(labelTextSize);
		paint.setTextAlign(Paint.Align.CENTER);

		float valueFloat = 0f;
		float valueHeight;

		String valueText;

		for (int i = 0; i < visibleBars; i++) {
			if (values.size() > visibleBars) {
				// With more values than fit, only the tail of the list is drawn, the last
				// visibleBars entries.
				valueFloat = values.get(values.size() - visibleBars + i);
			} else {
				valueFloat = values.get(i);
			}
			valueHeight = axisLines[3];
			if (valueFloat > maxLabel) {
				valueHeight -= rowHeight * (20.2f - minLabel);
			} else if (valueFloat < 0) {
				valueHeight = axisLines[3];
			} else {
				// The bar top is the baseline minus one rowHeight per unit above minLabel: with
				// minLabel 2, a value of 5 rises three rows. Negative values leave a zero-height
				// bar on the baseline.
				valueHeight -= rowHeight * (valueFloat - minLabel);
			}

			float left = axisLines[0] + barWidth + (gapWidth + barWidth) * i;
			float right = axisLines[0] + barWidth + gapWidth + (gapWidth + barWidth) * i;

			valueText = Float.toString(valueFloat);

			canvas.drawRect(left, valueHeight, right, axisLines[3], paint);
			canvas.drawText(valueText, left + gapWidth / 2, valueHeight - padding, paint);
		}

	}

	private void drawBackground(Canvas canvas) {
		paint.setColor(Color.WHITE);
		canvas.drawRect(bounds, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackground(canvas);
		drawChart(canvas);
		drawBars(canvas);
	}
}
