package cn.valritor.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valritor.android.R;

/**
 * A vertical container whose content can be pulled down to refresh. Its first child is an
 * OverView (the default one from R.layout.pullrefresh_overview when the XML gives none), hidden
 * above the content. Pulling shows it (onPullto); past its full height it opens (onOpen), back
 * under it it closes again (onOver); releasing while open starts the refresh (onLoad and the
 * listener's onRefresh) until refreshFinished (onFinish).
 */
public class PullRefreshView extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh(PullRefreshView view);
	}

	/**
	 * The header shown above the content while pulling.
	 */
	public static abstract class OverView extends FrameLayout {

		public OverView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public OverView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public OverView(Context context) {
			super(context);
			init();
		}

		/** Sets up the view; called by the constructors. */
		public abstract void init();

		/** The pulled distance as a part of the header height (1 = fully shown). */
		public abstract void onPullto(double precent);

		/** The pull passed the header height: releasing now refreshes. */
		public abstract void onOpen();

		/** The pull went back under the header height. */
		public abstract void onOver();

		/** The refresh has started. */
		public abstract void onLoad();

		/** The refresh has finished. */
		public abstract void onFinish();
	}

	private OverView mOverView;
	private OnRefreshListener mListener;
	private int mOverHeight;
	private float mDownY;
	private boolean mDragging;
	private boolean mOpened;
	private boolean mLoading;
	private final int mTouchSlop;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PullRefreshView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0 && getChildAt(0) instanceof OverView) {
			mOverView = (OverView) getChildAt(0);
		} else {
			mOverView = (OverView) LayoutInflater.from(getContext()).inflate(R.layout.pullrefresh_overview, this, false);
			addView(mOverView, 0);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public OverView getOverView() {
		return mOverView;
	}

	public boolean isLoading() {
		return mLoading;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mOverView != null && mOverHeight == 0 && mOverView.getMeasuredHeight() > 0) {
			mOverHeight = mOverView.getMeasuredHeight();
			setPulled(mLoading ? mOverHeight : 0);
		}
		super.onLayout(changed, l, t, r, b);
	}

	private void setPulled(int distance) {
		LayoutParams lp = (LayoutParams) mOverView.getLayoutParams();
		lp.topMargin = distance - mOverHeight;
		mOverView.setLayoutParams(lp);
	}

	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mLoading && mOverHeight > 0 && ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLoading || mOverHeight == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int distance = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
			setPulled(distance);
			mOverView.onPullto((double) distance / mOverHeight);
			if (distance >= mOverHeight && !mOpened) {
				mOpened = true;
				mOverView.onOpen();
			} else if (distance < mOverHeight && mOpened) {
				mOpened = false;
				mOverView.onOver();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mOpened) {
				mLoading = true;
				setPulled(mOverHeight);
				mOverView.onLoad();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else {
				setPulled(0);
			}
			return true;
		}
		return false;
	}

	/** Ends the refresh and hides the header. */
	public void refreshFinished() {
		mLoading = false;
		mOpened = false;
		if (mOverHeight > 0) {
			setPulled(0);
		}
		mOverView.onFinish();
	}
}
