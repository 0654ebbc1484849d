/*
 * Extends ImageView so a registered observer hears of each bitmap passed to setImageBitmap, and
 * skips drawing when the current bitmap drawable holds a null or recycled bitmap.
 */
package com.zalremex.ui.MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	private BitmapSetObserver observer;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyImageView(Context context) {
		super(context);
	}

	public void setImageViewObserverSetImage(BitmapSetObserver o) {
		this.observer = o;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The observer runs before the superclass takes the bitmap, so it sees the new bitmap
		// while the old drawable is still set.
		if (observer != null) {
			observer.onBitmapSet(bm);
		}
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// With no drawable nothing at all is drawn, not even what the superclass would draw.
		if (d != null) {
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) d;
				if (bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
					super.onDraw(canvas);
				}
			} else {
				super.onDraw(canvas);
			}
		}
	}

	public static interface BitmapSetObserver {
		public void onBitmapSet(Bitmap bitmap);
	}
}
