/*
 * Shows a static layout with the per-100-km fuel consumption formula under a titled header whose
 * close button finishes the activity.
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

public class OilCalculateFragment extends BaseFragment{
	@InjectView(R.id.header)
	HeaderView headerView;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("百公里油耗计算公式");
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout's root layout_ attributes are not applied against the
		// container.
		return inflater.inflate(R.layout.fragment_oil_calculate, null,
				false);
	}

}
