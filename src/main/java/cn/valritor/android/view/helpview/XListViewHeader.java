/*
 * Draws XListView's pull-to-refresh header and tracks its state. XListView grows and shrinks the
 * header by setting the container height through setVisiableHeight. It compares that height with
 * getContentHeight to choose READY or NORMAL, and sets REFRESHING when a refresh starts. setState
 * swaps the arrow for the progress bar while refreshing, and flips the arrow with 180-degree
 * rotations between NORMAL and READY.
 */
package cn.valritor.android.view.helpview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valritor.android.R;

/**
 * The pull-to-refresh header of XListView. Its visible height grows with the pull; the hint says
 * "pull", "release" or "loading" by state.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout mContainer;
	private final View mContent;
	private final ImageView mArrow;
	private final ProgressBar mProgress;
	private final TextView mHint;
	private final TextView mTime;
	private final Animation mRotateUp;
	private final Animation mRotateDown;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		// The container starts at height 0 and is resized by setVisiableHeight.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mProgress = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTime = (TextView) mContainer.findViewById(R.id.xlistview_header_time);

		// Both rotations pivot on the arrow's centre; fillAfter keeps the arrow pointing up after
		// mRotateUp ends, until mRotateDown or clearAnimation changes it.
		mRotateUp = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUp.setDuration(180);
		mRotateUp.setFillAfter(true);
		mRotateDown = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDown.setDuration(180);
		mRotateDown.setFillAfter(true);
	}

	public void setState(int state) {
		// A repeated state returns early. This matters because XListView calls setState on every
		// move event; without the check, the up rotation would restart on each move.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrow.clearAnimation();
			mArrow.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// The arrow animates back down only when leaving READY; coming from REFRESHING it is
			// just reset, since the arrow was hidden with its animation cleared.
			if (mState == STATE_READY) {
				mArrow.startAnimation(mRotateDown);
			} else {
				mArrow.clearAnimation();
			}
			mHint.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mArrow.clearAnimation();
			mArrow.startAnimation(mRotateUp);
			mHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHint.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		// Stored last so the switch above can still compare against the previous state.
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the requested height from the params rather than the measured one, so the value is
		// right even before layout.
		return mContainer.getLayoutParams().height;
	}

	/** The height of the header's content: the pull that makes a release refresh. */
	public int getContentHeight() {
		// This is the measured height, which is 0 before the first layout; while it is 0, any
		// visible height above 0 counts as past it in XListView's comparisons.
		return mContent.getHeight();
	}

	public void setTime(String time) {
		mTime.setText(time);
	}
}
