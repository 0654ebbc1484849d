/*
 * Header view of a PullRefreshView that shows the pull state with an arrow indicator, a prompt and
 * a progress view. Drawables for the up and down arrow and for progress come from styled
 * attributes in the two- and three-argument constructors. onFinishInflate looks up the child
 * views, and init builds two 250 ms rotations, so both must have run before onOpen or onOver.
 * onOpen and onOver rotate the arrow one way or the other and set the prompt; when a rotation
 * ends, the listener swaps the arrow image. onLoad switches from the normal view to the loading
 * view, and onFinish switches back.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valritor.android.R;

public class DefaultPullRefreshOverView extends PullRefreshView.OverView{

	private Drawable mIndicatorUpDrawable;
	private Drawable mIndicatorDownDrawable;
	private Drawable mProgressDrawable;

	private Animation mOpenAnimation;
	private Animation mCloseAnimation;

	private ImageView mIndicator;
	private ProgressBar mProgressBar;

	private View mNormalView;
	private View mLoadingView;

	private TextView mPrompt;

	private Animation.AnimationListener mAnimationListener;

	public DefaultPullRefreshOverView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs, defStyle);
	}

	public DefaultPullRefreshOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs, 0);
	}

	/**
	 * This constructor skips initAttrs, so all three drawables stay null and the null checks below
	 * leave the layout's own images in place.
	 */
	public DefaultPullRefreshOverView(Context context) {
		super(context);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyle) {

		// Values come from the attributes, then defStyle, then the pullrefresh_overview style.
		// Indices 0, 1 and 3 of the styleable array are read, and index 2 is not.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.pullrefresh_overview,
				defStyle,
				R.style.pullrefresh_overview);

		mIndicatorUpDrawable = a.getDrawable(0);
		mIndicatorDownDrawable = a.getDrawable(1);

		mProgressDrawable = a.getDrawable(3);

		// The TypedArray has to be recycled once all reads are done; it cannot be read afterwards.
		a.recycle();
	}

	@Override
	public void init() {
		// No fill-after is set on either rotation, so the arrow jumps back when an animation ends;
		// swapping the image here keeps the rotated look.
		mAnimationListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (animation == mCloseAnimation) {
					if (mIndicatorUpDrawable != null) {
						mIndicator.setImageDrawable(mIndicatorUpDrawable);
					}

				} else {
					if (mIndicatorDownDrawable != null) {
						mIndicator.setImageDrawable(mIndicatorDownDrawable);
						// 10000 is the highest drawable level, so level-based drawables show in
						// full.
						mIndicatorDownDrawable.setLevel(10000);
					}
				}
			}
		};

		// Pivots at the view's centre, 0.5 of its own width and height; open turns -180 degrees
		// and close turns +180.
		mOpenAnimation = new RotateAnimation(0, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mOpenAnimation.setInterpolator(new LinearInterpolator());
		mOpenAnimation.setDuration(250);
		mOpenAnimation.setAnimationListener(mAnimationListener);

		mCloseAnimation = new RotateAnimation(0, 180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mCloseAnimation.setInterpolator(new LinearInterpolator());
		mCloseAnimation.setDuration(250);
		mCloseAnimation.setAnimationListener(mAnimationListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A header without an id makes inflation fail at once with a RuntimeException.
		if (this.getId() == View.NO_ID) {
			throw new RuntimeException(
					"must set id");
		}

		mNormalView = this.findViewById(R.id.pullrefresh_normal);
		mLoadingView = this.findViewById(R.id.pullrefresh_loading);

		mProgressBar = (ProgressBar) this
				.findViewById(R.id.pullrefresh_progress);

		mPrompt = (TextView) this
				.findViewById(R.id.pullrefresh_prompt);

		mIndicator = (ImageView) this
				.findViewById(R.id.pullrefresh_indicator);

		if (mIndicatorUpDrawable != null) {
			mIndicator.setImageDrawable(mIndicatorUpDrawable);
		}

		if (mProgressDrawable != null) {
			mProgressBar.setIndeterminateDrawable(mProgressDrawable);
		}
	}

	@Override
	public void onPullto(double precent) {

	}

	@Override
	public void onOpen() {
		// Clearing first stops any rotation still running before the new one starts on the same
		// indicator.
		mIndicator.clearAnimation();
		mPrompt.setText("放开以刷新...");
		mIndicator.startAnimation(mOpenAnimation);
	}

	@Override
	public void onOver() {
		mIndicator.clearAnimation();
		mPrompt.setText("下拉以刷新...");
		mIndicator.startAnimation(mCloseAnimation);
	}

	@Override
	public void onLoad() {
		// Hiding with GONE frees the normal view's space for the loading view.
		mNormalView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		mPrompt.setText("正在载入...");
		mNormalView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	public View getNormalView(){
		return mNormalView;
	}
}
