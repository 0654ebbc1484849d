/*
 * Shows the fragment_select_four_s layout under a header whose right button is hidden and whose
 * close button finishes the host activity; it runs no other logic. The header is injected from
 * R.id.header, so it is first touched in onActivityCreated, once the view exists.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;

import roboguice.inject.InjectView;

public class SelectFourS extends BaseFragment {
    public static final String TAG = "SelectFourSFragment";
	@InjectView(R.id.header)
	HeaderView headerView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Closing ends the whole host activity, not just this fragment.
		headerView.btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择4S店");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_four_s,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
