/*
 * Draws XListView's load-more footer. setState picks which child is visible: the hint with its
 * normal or ready text, or the progress bar while loading. XListView stretches the footer during a
 * pull-up by raising the content's bottom margin through setBottomMargin, then animates it back to
 * 0. hide and show collapse the content to height 0 or restore wrap_content when load-more is
 * disabled or enabled.
 */
package cn.valritor.android.view.helpview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritor.android.R;

/**
 * The load-more footer of XListView: a hint ("more" / "release") or a progress bar while loading.
 * Pulling up past the end raises its bottom margin.
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final View mContent;
	private final View mProgress;
	private final TextView mHint;
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		// Inflated with no parent, then added with explicit params so the footer fills the list's
		// width.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContent = layout.findViewById(R.id.xlistview_footer_content);
		mProgress = layout.findViewById(R.id.xlistview_footer_progressbar);
		mHint = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		mState = state;
		// Both children are hidden first and exactly one is shown again, so two states never
		// overlap; any value other than READY or LOADING gets the normal hint.
		mHint.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHint.setVisibility(View.VISIBLE);
			mHint.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mHint.setVisibility(View.VISIBLE);
			mHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public int getState() {
		return mState;
	}

	public void setBottomMargin(int height) {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Negative heights clamp to 0; for example, a pull whose sum would give -12 leaves the
		// margin at 0, which resetFooterHeight in XListView treats as nothing to animate.
		lp.bottomMargin = Math.max(0, height);
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Only the content height collapses, so the footer itself stays added to the list.
		lp.height = 0;
		mContent.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContent.setLayoutParams(lp);
	}
}
