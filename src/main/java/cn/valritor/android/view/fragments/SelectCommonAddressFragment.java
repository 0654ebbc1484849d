/*
 * Shows the fragment_select_common_address screen with a header titled for choosing a place. The
 * header's close button finishes the host activity, and its right button is hidden.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;

import roboguice.inject.InjectView;

public class SelectCommonAddressFragment extends BaseFragment {
	public static final String TAG = "SelectCommonAddressFragment";

	@InjectView(R.id.header)
	HeaderView headerView;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only the close button gets a handler here; the back button's visibility and behaviour
		// stay as the header sets them.
		headerView.btnClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
			
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择地点");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_common_address, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
