/*
 * Draws a list of floats either as bars or as dots joined by a line, inside a grid with a
 * right-hand column for value labels and an optional dashed line at a target value. The height is
 * always the width times a fixed ratio, and each measure works out how many bars fit and reports
 * that count to a listener. setValues clamps the data and derives the range and the target; layout
 * then builds the grid segments and the positioned points that drawing and touch handling read. A
 * press released on the same point selects it so that its label is drawn.
 */
package com.zalremex.ui.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalremex.utils.display.DensityUtil;
import com.valritor.android.R;

import java.util.ArrayList;

public class StatisticsViews extends View {
	public enum ChartMode {
		RECT, BROKEN_LINE,
	}

	private Paint paint;

	private Path linePath;

	private float[] gridLines;

	private float[] targetLine;

	/**
	 * the width of column
	 */
	private int barGap;

	/**
	 * the width of blank
	 */
	private int minBarWidth;

	private int baseMinBarWidth;

	private int visibleCount;

	/**
	 * the width of label
	 */
	private float labelWidth;

	/**
	 * Height-to-width ratio applied by onMeasure: a width of 640 px gives a height of 286 px.
	 */
	private final double ratio = 0.446875;

	private int pointRadius = 3;

	/**
	 * Indexes into points for the current press and for the selected point; -1 means none.
	 */
	private int pressedIndex;
	private int selectedIndex = -1;

	private ArrayList<Float> values;
	/**
	 * Built during layout in the same order as values, so index i in both lists refers to the same
	 * item.
	 */
	private ArrayList<DataPoint> points;

	private ChartMode mode;

	private float minValue;
	private float maxValue;
	/**
	 * Target value clamped into the data's range; 0 means no target line is laid out or drawn.
	 */
	private double selectedValue;

	private OnVisibleCountListener listener;

	public StatisticsViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StatisticsViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StatisticsViews(Context context) {
		super(context);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {

		pointRadius = DensityUtil.dipToPx(pointRadius, getContext());

		gridLines = new float[16];
		targetLine = new float[4];
		paint = new Paint();
		paint.setAntiAlias(true);
		linePath = new Path();
		paint.setTextSize(getResources().getDimension(R.dimen.cm_size_all_size_6));
		// Width of the right-hand label column and of one bar slot: the width of "25.0", the text
		// of the 25 ceiling that updateRange applies, plus a margin on each side.
		labelWidth = paint.measureText("25.0") + getResources().getDimension(R.dimen.cm_linespace2) * 2;
		barGap = (int) getResources().getDimension(R.dimen.cm_linespace10);
		minBarWidth = (int) getResources().getDimension(R.dimen.cm_linespace25);
		baseMinBarWidth = minBarWidth;
	}

	private void resetRange() {
		minValue = 0f;
		maxValue = 28f;
		selectedValue = 0d;
	}

	/**
	 * Writes any value above 25 back into the caller's list as 25, so the stored list changes as
	 * well. The range is the min and max widened by 3, truncated to whole numbers and kept at or
	 * above 0: values 10 and 18.5 give 7 to 21. The aim is clamped into the data's own min and
	 * max, so an aim of 30 becomes 18.5. A null or empty list falls back to 0 to 28 with no
	 * target.
	 */
	private void updateRange(float aim, ArrayList<Float> list) {
		if (list == null || list.size() == 0) {
			resetRange();
			return;
		}

		float max = 0f;
		float min = 0f;
		float value;

		for (int i = 0; i < list.size(); i++) {
			value = list.get(i);

			if (value > 25) {
				list.set(i, 25f);
				value = 25f;
			}

			if (i == 0) {
				max = value;
				min = value;
			}

			if (value < min) {
				min = value;
			}
			if (value > max) {
				max = value;
			}

		}

		float padding = 3;
		minValue = (int) (min - padding > 0 ? min - padding : 0);
		maxValue = (int) (max + padding);

		if (aim > max) {
			selectedValue = max;
		} else if (aim < min) {
			selectedValue = min;
		} else {
			selectedValue = aim;
		}
	}

	/**
	 * The plot band runs from the label height plus 2 (maxValue) down to the bottom edge
	 * (minValue); the right line fences off a column labelWidth wide.
	 */
	private void layoutGrid(int l, int t, int r, int b) {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		// the height of label
		int measureLabelHeight = measureLabelHeight(paint);

		/*
		 * Draw the top line.
		 */
		gridLines[0] = 0;
		gridLines[1] = measureLabelHeight + 2;
		gridLines[2] = measuredWidth;
		gridLines[3] = measureLabelHeight + 2;

		/*
		 * Draw the bottom line.
		 */
		gridLines[4] = 0;
		gridLines[5] = measuredHeight - 2;
		gridLines[6] = measuredWidth - labelWidth;
		gridLines[7] = measuredHeight - 2;

		/*
		 * Draw the right line.
		 */
		gridLines[8] = measuredWidth - labelWidth;
		gridLines[9] = measureLabelHeight + 2;
		gridLines[10] = measuredWidth - labelWidth;
		gridLines[11] = measuredHeight - 2;

		if (selectedValue != 0d) {
			targetLine[0] = 0;
			// Maps the target linearly into the band: with height 286, label height 20 and a range
			// of 7 to 21, a target of 14 sits halfway, at y 154.
			targetLine[1] = (float) (getMeasuredHeight() - ((selectedValue - minValue) / (maxValue - minValue)) * (getMeasuredHeight() - this.measureLabelHeight(paint) - 2));
			targetLine[2] = measuredWidth;
			targetLine[3] = targetLine[1];
		}
	}

	private int measureLabelHeight(Paint paint) {
		paint.setTextSize(getResources().getDimension(R.dimen.cm_size_all_size_6));
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) (fm.bottom - fm.top);
	}

	/**
	 * Set the content of chart.
	 * 
	 * @param values
	 */
	public void setValues(float aim, ArrayList<Float> values) {
		this.values = values;
		updateRange(aim, values);
		requestLayout();
	}

	/**
	 * Set the mode of chart.
	 * 
	 * @param mode
	 *            {@link StatisticsViews.ChartMode}
	 */
	public void setMode(ChartMode mode) {

		this.mode = mode;

		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		boolean finished;

		// Touches are handled here rather than in onTouchEvent, and any event not consumed is
		// passed to super.onTouchEvent.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			if (points == null || points.size() == 0) {
				finished = super.onTouchEvent(event);
				break;
			}

			// A press is consumed only when it lands in a point's hit box.
			pressedIndex = hitTest(event.getX(), event.getY());
			finished = pressedIndex != -1 ? true : super.onTouchEvent(event);
			break;

		case MotionEvent.ACTION_UP:

			if (pressedIndex == -1) {
				finished = super.onTouchEvent(event);
				break;
			}

			// Selects only if the release is still inside the pressed point's box; a release
			// elsewhere drops the press.
			if (points.get(pressedIndex).contains(event.getX(), event.getY())) {
				selectedIndex = pressedIndex;
				pressedIndex = -1;
				this.invalidate();
				finished = true;
			} else {
				pressedIndex = -1;
				finished = super.onTouchEvent(event);
			}

			break;

		case MotionEvent.ACTION_CANCEL:
			pressedIndex = -1;
			// fall through
		default:
			finished = super.onTouchEvent(event);
			break;
		}

		return finished;
	}

	private int hitTest(float x, float y) {
		int size = points.size();
		// Returns the first match in list order, so where boxes overlap the leftmost point wins.
		for (int i = 0; i < size; i++) {
			if (points.get(i).contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = (int) (w * ratio);

		setMeasuredDimension(w, h);

		// Calculate max barWidth.
		computeBarLayout();

	}

	private void computeBarLayout() {
		int availableWidth = (int) (getMeasuredWidth() - labelWidth);
		int labelWidthInt = (int) labelWidth;

		// Room left after twelve label-wide slots, shared between eleven gaps: a width of 640 with
		// labelWidth 40 leaves 600, minus 480 is 120, so each gap gets 10.
		int remainingWidth = availableWidth - labelWidthInt * 12;
		int barWidth = 0;
		if (remainingWidth > 0) {
			barWidth = remainingWidth / 11;
		}
		// minBarWidth starts from its resource value on each measure and can only shrink here.
		minBarWidth = baseMinBarWidth;
		if (barWidth < minBarWidth) {
			minBarWidth = barWidth;
		}

		// Largest n for which n slots and n - 1 gaps fit, since n * labelWidth + (n - 1) * gap <=
		// available reduces to this: with 600, 40 and a gap of 10 the count is 610 / 50 = 12. With
		// no room left the gap is 0 and the count is available / labelWidth.
		visibleCount = (minBarWidth + availableWidth) / (minBarWidth + labelWidthInt);

		// The listener is called on every measure, even when the count is unchanged.
		notifyVisibleCount(visibleCount);
	}

	private void notifyVisibleCount(int count) {
		OnVisibleCountListener listener = this.listener;
		if (listener != null) {
			listener.onVisibleCountChanged(count);
		}
	}

	/**
	 * Set the listener when the counts of visible bars are changed.
	 * 
	 * @param listener
	 *            the listener when it occurs.
	 */
	public void setUpDataMaxHistogramListener(OnVisibleCountListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutGrid(left, top, right, bottom);

		buildPoints();
	}

	private void buildPoints() {
		if (values == null || values.size() == 0) {
			return;
		}

		int size = values.size();
		int fullWidth = pointRadius * 2;
		int padding = (int) (labelWidth - fullWidth);
		// Spreads the width left after the label column, the padding and all point diameters over
		// the size - 1 gaps, then caps each gap at the cm_linespace25 dimension.
		float gapWidth = (getWidth() - labelWidth - padding - fullWidth * size) / (size - 1);

		gapWidth = gapWidth > (int) getResources().getDimension(R.dimen.cm_linespace25) ? (int) getResources().getDimension(R.dimen.cm_linespace25) : gapWidth;

		float rightX = getWidth() - labelWidth - padding / 2;// the X of the first point.

		DataPoint point;

		float maxValue = values.get(0);
		float minValue = maxValue;
		float value = 0;
		int maxIndex = 0;
		int minIndex = 0;
		// position counted from the right edge
		int step = 0;

		float pointY;

		points = new ArrayList<DataPoint>(size);

		// Walks from the last value to the first, so the last value sits nearest rightX and each
		// earlier one lies one diameter plus one gap further left; inserting at index 0 restores
		// value order.
		for (int i = size - 1; i > -1; i--, step++) {

			pointY = StatisticsViews.this.getMeasuredHeight()
					- (values.get(i) - StatisticsViews.this.minValue) / (StatisticsViews.this.maxValue - StatisticsViews.this.minValue)
					* (StatisticsViews.this.getMeasuredHeight() - measureLabelHeight(paint) - 2);

			value = values.get(i);

			point = new DataPoint(rightX - ((step + 1) * fullWidth + step * gapWidth), pointY, String.valueOf(value));
			// The first and last points are always labelled, and after the loop the points holding
			// the smallest and largest values found are marked too.
			point.highlighted = (i == size - 1 || i == 0);

			if (value < minValue) {
				minValue = value;
				minIndex = i;
			}
			if (value > maxValue) {
				maxValue = value;
				maxIndex = i;
			}

			points.add(0, point);
		}

		points.get(maxIndex).highlighted = true;
		points.get(minIndex).highlighted = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {

		// The background, grid and axis labels are drawn even without data; bars or line, and the
		// target line, need values, and with no mode set neither bars nor line are drawn.
		drawBackground(canvas);

		drawGrid(canvas);

		drawAxisLabels(canvas);

		if (values == null || values.size() == 0) {
			return;
		}

		if (mode == ChartMode.RECT) {
			drawBars(canvas);
		} else if (mode == ChartMode.BROKEN_LINE) {
			drawLineChart(canvas);
		}

		drawTargetLine(canvas);

	}

	private void drawBackground(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.cm_e9f0f4_color));
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
	}

	private void drawGrid(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.cm_9f9f9f_color));
		canvas.drawLines(gridLines, paint);
		paint.reset();
	}

	private void drawAxisLabels(Canvas canvas) {
		paint.setTextSize(getResources().getDimension(R.dimen.cm_size_all_size_6));
		paint.setColor(getResources().getColor(R.color.cm_848484_color));
		canvas.drawText(getResources().getString(R.string.cm10_statistics_100), 2, measureLabelHeight(paint) - 2, paint);
		// Each value label is centred in the right column: x is the width minus half the spare
		// column space minus the text width. maxValue sits at the top and minValue on the bottom
		// edge.
		canvas.drawText(String.valueOf(maxValue),
				getMeasuredWidth() - (labelWidth - paint.measureText(String.valueOf(maxValue))) / 2 - paint.measureText(String.valueOf(maxValue)),
				measureLabelHeight(paint), paint);
		canvas.drawText(String.valueOf(minValue),
				getMeasuredWidth() - (labelWidth - paint.measureText(String.valueOf(minValue))) / 2 - paint.measureText(String.valueOf(minValue)),
				getMeasuredHeight(), paint);
		paint.reset();
	}

	private void drawTargetLine(Canvas canvas) {

		if (selectedValue != 0d) {
			paint.setColor(getResources().getColor(R.color.cm_9f9f9f_color));
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			path.moveTo(targetLine[0], targetLine[1]);
			path.lineTo(targetLine[2], targetLine[3]);
			DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 8, 8, 8, 8, 8, 8 }, 1);
			paint.setPathEffect(dashPathEffect);
			canvas.drawPath(path, paint);
			paint.reset();

			paint.setTextSize(getResources().getDimension(R.dimen.cm_size_all_size_6));
			paint.setColor(getResources().getColor(R.color.cm_848484_color));
			String selectedString = String.format("%.1f", selectedValue);
			canvas.drawText(selectedString, getMeasuredWidth() - (labelWidth - paint.measureText(selectedString)) / 2 - paint.measureText(selectedString),
					targetLine[1] - 2, paint);
			paint.reset();
		}
	}

	private void drawBars(Canvas canvas) {

		if (values == null || values.size() == 0) {
			return;
		}

		paint.setColor(getResources().getColor(R.color.cm_0099e7_color));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.cm_size_all_size_6));

		// Draws at most visibleCount bars, taken from the end of the list and placed from the
		// right.
		int count = visibleCount > values.size() ? values.size() : visibleCount;

		float rightX = getWidth() - labelWidth;

		float leftX;
		int padding = (int) ((labelWidth - barGap) / 2);

		float value;

		float pointTopY;

		for (int i = values.size() - 1, j = 0; i > values.size() - count - 1; i--, j++) {

			// Slot j, counted from the right, starts j + 1 slot widths and j gaps left of the
			// label column; padding centres a barGap-wide bar in it, so labelWidth 40 and barGap
			// 10 put the bar at 15 to 25 inside the slot.
			leftX = rightX - (j + 1) * labelWidth - j * minBarWidth + padding;
			value = values.get(i);
			pointTopY = this.getMeasuredHeight()
					- (value - minValue) / (maxValue - minValue) * (this.getMeasuredHeight() - this.measureLabelHeight(paint) - 2);
			canvas.drawRect(leftX, pointTopY, leftX + barGap, getMeasuredHeight() - 1, paint);
			canvas.drawText(String.valueOf(values.get(i)), leftX + barGap / 2, pointTopY - 2, paint);
		}

		paint.reset();
	}

	private void drawLineChart(Canvas canvas) {

		if (values == null || values.size() == 0) {
			return;
		}

		paint.setColor(getResources().getColor(R.color.cm_0099e7_color));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.cm_size_all_size_6));

		linePath.reset();

		// Reads the points built by the last layout pass.
		final int size = points.size();

		DataPoint point;
		for (int i = 0; i < size; i++) {

			point = points.get(i);
			canvas.drawCircle(point.x, point.y, pointRadius, paint);
			if (i == selectedIndex || point.highlighted) {
				canvas.drawText(point.label, point.x, point.y - pointRadius - 2, paint);
			}

			if (i == 0) {
				linePath.moveTo(point.x, point.y);
			} else {
				linePath.lineTo(point.x, point.y);
			}

		}

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, paint);
		paint.reset();
	}

	private class DataPoint {

		private float x;

		private float y;

		private String label;

		boolean highlighted;

		private DataPoint(float x, float y, String label) {
			this.x = x;
			this.y = y;
			this.label = label;
		}

		/**
		 * The hit box is a square reaching three radii from the centre on each side, edges
		 * included: a radius of 6 px gives a 36 by 36 px box.
		 */
		private boolean contains(float x, float y) {

			boolean contains;
			int radius = pointRadius * 2 + pointRadius;
			if (x < this.x - radius || x > this.x + radius || y > this.y + radius || y < this.y - radius) {
				contains = false;
			} else {
				contains = true;
			}
			return contains;

		}
	}

	public interface OnVisibleCountListener {
		/**
		 * When the count of visible bars are changed, it should call this method to notify
		 * the listener who set by {@code setUpDataMaxHistogramListener}.
		 * 
		 * @param visibleCount the count of visible bars.
		 */
		public void onVisibleCountChanged(int visibleCount);
	}

}
