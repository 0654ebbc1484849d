/*
 * Draws 27 index keys spread evenly down the view's height and maps the finger's vertical position
 * to one of them. onTouchEvent stores the touched index in choose, and onDraw uses it to colour
 * that key. The listener is called once each time the finger reaches a new key. Releasing or
 * cancelling clears the highlight without a callback.
 */
package cn.valritor.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valritor.android.R;

/**
 * The index bar beside the brand and city lists: the hot group and the letters A to Z from top to
 * bottom. Touching or sliding over it reports the key under the finger.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private final String[] keys;
	private OnTouchingLetterChangedListener listener;
	/**
	 * Index into keys of the highlighted key; -1 means none is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 holds the hot-group label and indices 1 to 26 hold 'A' to 'Z', so keys[5] is
		// "E".
		keys = new String[27];
		keys[0] = context.getString(R.string.hotcity);
		for (int i = 0; i < 26; i++) {
			keys[i + 1] = String.valueOf((char) ('A' + i));
		}
		// 12 scaled pixels, converted to real pixels for the screen's font scale.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / keys.length;
		for (int i = 0; i < keys.length; i++) {
			paint.setColor(i == choose ? 0xff3399ff : 0xff666666);
			// Each key gets an equal slice, and its baseline sits three quarters of the way down
			// that slice. For height 540 the slice is 20, so key 1 is drawn at y 35.
			canvas.drawText(keys[i], width / 2f, singleHeight * i + singleHeight * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Proportional mapping: y 100 on a 540-pixel view gives 100/540*27 = 5, which is "E".
		int index = (int) (event.getY() / getHeight() * keys.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		// A slide that stays on the same key does not call the listener again. Positions above or
		// below the view are ignored.
		if (index != choose && index >= 0 && index < keys.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(keys[index]);
			}
			invalidate();
		}
		// Returning true for every event keeps the move and up events coming to this view.
		return true;
	}
}
