/*
 * Draws a five-slice pie with a filled center over a full-view background, and turns taps inside
 * the pie's square into clicks. setPieData stores the values, converts them to sweep angles and
 * requests layout; onMeasure and onLayout then derive the height and both circle rectangles that
 * onDraw uses. Until data is set the view measures zero by zero and draws only what the superclass
 * draws.
 */
package com.zalremex.ui.MyView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valritor.android.R;

import java.util.ArrayList;
import java.util.Iterator;

public class PieView extends View {
	private RectF bounds;
	private RectF innerBounds;
	private Paint paint;

	private int innerInset;
	private int outerPadding;
	private ArrayList<Float> sweepAngles;
	private ArrayList<Float> values;

	/**
	 * Set by a down event inside the pie's bounds and cleared by an up or cancel there; an up only
	 * triggers a click while it is set.
	 */
	private boolean pressed;

	public PieView(Context context) {
		super(context);
		initViews();
	}

	public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Touches outside the pie's square, or before layout has sized it, return false and are
		// not consumed.
		if (!bounds.isEmpty() && bounds.contains(event.getX(), event.getY())) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				handled = true;
				break;
			case MotionEvent.ACTION_UP:
				if (!pressed) {
					handled = true;
				} else {
					pressed = false;
					handled = performClick();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				handled = true;
				break;
			default:
				handled = true;
			}

		}
		return handled;

	}

	private void initViews() {
		bounds = new RectF();
		innerBounds = new RectF();
		paint = new Paint();
		paint.setAntiAlias(true);
		this.sweepAngles = new ArrayList<Float>(5);
		// outerPadding widens the diameter past half the width; innerInset shrinks the center
		// circle on each side.
		this.outerPadding = ((int) getResources().getDimension(
				R.dimen.cm_linespace5));
		this.innerInset = ((int) getResources().getDimension(
				R.dimen.cm_linespace30));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (values == null) {
			setMeasuredDimension(0, 0);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Height is half of width plus twice outerPadding, so the pie fits exactly; width 400
			// and outerPadding 10 give 210 plus top and bottom padding.
			int height = width + 2 * outerPadding;
			setMeasuredDimension(width,
					getPaddingTop() + getPaddingBottom() + height / 2);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(false, left, top, getMeasuredWidth(), getMeasuredHeight());
		// Same example: diameter (400+20)/2 = 210, centered with left offset (400-210)/2 = 95, so
		// the bounds span x 95 to 305.
		int diameter = (getMeasuredWidth() + 2 * outerPadding) / 2;
		int innerDiameter = diameter - innerInset;
		int paddingLeft = (getMeasuredWidth() - diameter) / 2;
		bounds.set(paddingLeft, getPaddingTop(), paddingLeft + diameter,
				diameter + getPaddingTop());
		// The inner circle is inset by innerInset on every side, leaving a ring innerInset wide.
		innerBounds.set(paddingLeft + innerInset,
				getPaddingTop() + innerInset, paddingLeft + innerDiameter,
				getPaddingTop() + innerDiameter);
	}

	public void setPieData(ArrayList<Float> data) {
		if (data == null) {
			throw new NullPointerException("setPieData NullPointerException");
		}
		// Exactly five values are required because drawSlices reads indices 0 through 4.
		if (data.size() != 5)
			throw new IllegalAccessError("setPieData IllegalAccessError");
		this.values = data;
		// 计算扇形大小
		computeSweepAngles();
		requestLayout();
	}

	private void computeSweepAngles() {
		sweepAngles = new ArrayList<Float>();
		float total = sumValues(this.values);
		Iterator<Float> value = this.values.iterator();
		while (value.hasNext()) {
			Float number = value.next();
			if (total == 0) {
				sweepAngles.add(72f);
			} else {
				// Each value's share of 360 degrees: 1, 1, 2, 0, 0 sum to 4 and give 90, 90, 180,
				// 0, 0. A zero total gives five equal 72-degree slices instead of dividing by
				// zero.
				sweepAngles.add(number * 360 / total);
			}
		}
	}

	private float sumValues(ArrayList<Float> values) {
		if (values == null) {
			throw new NullPointerException("setPieData NullPointerException");
		}
		float sum = 0;
		Iterator<Float> value = values.iterator();
		while (value.hasNext()) {
			sum += value.next();
		}
		return sum;
	}

	private void drawBackground(Canvas canvas) {
		paint.setColor(getResources().getColor(
				R.color.cm_0099e7_color));
		canvas.drawRect(0f, 0f, getMeasuredWidth(), getMeasuredHeight(),
				this.paint);
	}

	private void drawSlices(Canvas canvas) {
		float angle = 0f;
		paint.setColor(getResources().getColor(R.color.cm_bce6fe_color));
		// The whole disc is painted in the first slice's color, then the slices are drawn from 0
		// degrees, each starting where the previous one ended.
		canvas.drawArc(bounds, angle, 360, true, paint);
		// 第一个扇形
		canvas.drawArc(bounds, angle, sweepAngles.get(0), true, paint);
		// 第一个扇形角度
		angle += sweepAngles.get(0);

		// 第二个扇形
		paint.setColor(getResources().getColor(R.color.cm_06ccfd_color));
		canvas.drawArc(this.bounds, angle, sweepAngles.get(1), true, paint);
		// 第二个扇形角度
		angle += sweepAngles.get(1);
		// 第三个扇形
		paint.setColor(getResources().getColor(R.color.cm_0679ca_color));
		canvas.drawArc(this.bounds, angle, sweepAngles.get(2), true, paint);

		// 第三个扇形角度
		angle += sweepAngles.get(2);
		// 第四个扇形
		paint.setColor(getResources().getColor(R.color.cm_0484df_color));
		canvas.drawArc(this.bounds, angle, sweepAngles.get(3), true, paint);
		// 第四个扇形角度
		angle += sweepAngles.get(3);
		// 第五个扇形
		paint.setColor(getResources().getColor(R.color.cm_62c5fe_color));
		canvas.drawArc(this.bounds, angle, sweepAngles.get(4), true, paint);
		// 中间的圆形
		paint.setColor(getResources().getColor(R.color.cm_0099e7_color));
		// The center disc uses the background color, so the pie shows as a ring.
		canvas.drawArc(this.innerBounds, 0, 360, true, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (values != null) {
			drawBackground(canvas);
			drawSlices(canvas);
		}
	}
}
