/*
 * Compound view that inflates fee_chart_condion directly into itself, because the view is passed
 * as the root, and exposes its three TextViews publicly so callers can set their text, state or
 * click handlers. Every constructor calls initView, so the children exist once the view is built.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritor.android.R;

public class FeeChartCondionView extends RelativeLayout {

	View condionView;
	public TextView tvAll;
	public TextView tv12Mon;
	public TextView tv6Mon;

	public FeeChartCondionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FeeChartCondionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FeeChartCondionView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		condionView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.fee_chart_condion, this);
		tvAll = (TextView) condionView.findViewById(R.id.tvAll);
		tv12Mon = (TextView) condionView.findViewById(R.id.tv12Mon);
		tv6Mon = (TextView) condionView.findViewById(R.id.tv6Mon);
	}

}
