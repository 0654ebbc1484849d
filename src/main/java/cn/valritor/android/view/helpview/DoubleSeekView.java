package cn.valritor.android.view.helpview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The fuel gauge of the fuel form: a bar for the tank with two thumbs. The low thumb (dragged by
 * the user) marks the oil left before filling; the segment after it (setmMiddleLength) is the
 * oil added, ending at the high thumb. Positions are in pixels: the bar starts at
 * getmOffsetLowInit() and is getTotal() long, fixed at construction so they can be used before
 * layout. The listener hears the percentages of the tank: before filling (low thumb) and after
 * filling (high thumb, at most 100).
 */
public class DoubleSeekView extends View {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(DoubleSeekView seekBar, int preOil, int afterOil);
	}

	/** The bar length and the thumb radius, in dp. */
	private static final int BAR_DP = 240;
	private static final int THUMB_DP = 12;

	private final int mTotal;
	private final int mOffsetLowInit;
	private final int mThumbRadius;
	private int mOffsetLow;
	private int mMiddleLength;
	private OnSeekBarChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DoubleSeekView(Context context) {
		this(context, null);
	}

	public DoubleSeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DoubleSeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mTotal = (int) (BAR_DP * density + 0.5f);
		mThumbRadius = (int) (THUMB_DP * density + 0.5f);
		mOffsetLowInit = mThumbRadius;
		mOffsetLow = mOffsetLowInit;
	}

	/** The bar length in pixels. */
	public int getTotal() {
		return mTotal;
	}

	/** The low thumb's position at 0% (where the bar starts), in pixels. */
	public int getmOffsetLowInit() {
		return mOffsetLowInit;
	}

	/** Puts the low thumb at the pixel position (bar start included), kept on the bar. */
	public void setmOffsetLow(int offsetLow) {
		mOffsetLow = Math.max(mOffsetLowInit, Math.min(mOffsetLowInit + mTotal, offsetLow));
		invalidate();
		notifyListener();
	}

	/** The length in pixels of the added oil, drawn after the low thumb. */
	public void setmMiddleLength(int middleLength) {
		mMiddleLength = Math.max(0, middleLength);
		invalidate();
		notifyListener();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	/** The oil left before filling, in percent of the tank. */
	public int getPreOil() {
		return Math.round((mOffsetLow - mOffsetLowInit) * 100f / mTotal);
	}

	/** The oil after filling, in percent of the tank (at most 100). */
	public int getAfterOil() {
		return Math.min(100, Math.round((mOffsetLow - mOffsetLowInit + mMiddleLength) * 100f / mTotal));
	}

	private void notifyListener() {
		if (mListener != null) {
			mListener.onProgressChanged(this, getPreOil(), getAfterOil());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(mTotal + 2 * mThumbRadius, widthMeasureSpec);
		int height = resolveSize(2 * mThumbRadius, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			setmOffsetLow((int) event.getX());
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		float barHalf = mThumbRadius / 3f;
		int barEnd = mOffsetLowInit + mTotal;
		int high = Math.min(barEnd, mOffsetLow + mMiddleLength);
		// The tank, the oil left, and the oil added.
		mPaint.setColor(0xffdddddd);
		canvas.drawRect(mOffsetLowInit, cy - barHalf, barEnd, cy + barHalf, mPaint);
		mPaint.setColor(0xfff39800);
		canvas.drawRect(mOffsetLowInit, cy - barHalf, mOffsetLow, cy + barHalf, mPaint);
		mPaint.setColor(0xff27ae61);
		canvas.drawRect(mOffsetLow, cy - barHalf, high, cy + barHalf, mPaint);
		// The thumbs.
		mPaint.setColor(0xff666666);
		canvas.drawCircle(mOffsetLow, cy, mThumbRadius, mPaint);
		canvas.drawCircle(high, cy, mThumbRadius * 0.7f, mPaint);
	}
}
