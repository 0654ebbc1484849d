/*
 * Clips the list's children to a rounded rectangle the size of the view.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list drawn inside a rectangle with rounded corners.
 */
public class CornerListView extends ListView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Eight density-independent pixels: at density 2.0 this is 16 px.
		float radius = 8 * getResources().getDisplayMetrics().density;
		bounds.set(0, 0, getWidth(), getHeight());
		// The path is rebuilt on each draw so the clip follows size changes. The fields are reused
		// to avoid allocating while drawing.
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Save and restore keep the clip limited to the children's drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
