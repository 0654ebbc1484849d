/*
 * Static screen showing how fuel consumption is calculated. It inflates fragment_show_tips and
 * sets up the injected header with only a close button, which finishes the host activity.
 * onSelected and onUnSelected report the start and end of the page "ShowFuelTipsFragment" to the
 * analytics agent.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.LayoutInflater;

import roboguice.inject.InjectView;

public class ShowFuelTipsFragment extends BaseFragment {
	public static final String TAG = ShowFuelTipsFragment.class
			.getName();
	@InjectView(R.id.header)
	HeaderView headerView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is injected once the view exists, so it is set up here rather than in
		// onCreateView.
		headerView.btnClose.setVisibility(View.VISIBLE);
		headerView.btnBack.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("油耗计算方法");
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
	}

	@Override
	public void onSelected() {
		Log.d(TAG, "setting selected");
		MobclickAgent.onPageStart("ShowFuelTipsFragment");
	}

	@Override
	public void onUnSelected() {
		Log.d(TAG, "setting unselected");
		MobclickAgent.onPageEnd("ShowFuelTipsFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_show_tips, container, false);
	}

	@Override
	public void onDestroyView() {
		// Only passes through to the base class; no extra cleanup is done.
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
