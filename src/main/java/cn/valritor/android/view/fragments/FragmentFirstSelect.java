package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;

import roboguice.inject.InjectView;

/**
 * First start without a car, shown in AddCarActivity: leads to adding the first car. The hosting
 * activity is registered with CCApplication, so AddCarFragment's clearActivity() after the car is
 * saved closes it too.
 */
public class FragmentFirstSelect extends BaseFragment {

	@InjectView(R.id.addcar)
	Button btnAddCar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((CCApplication) getActivity().getApplication()).addActivity(getActivity());
		btnAddCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CCApplication application = (CCApplication) getActivity().getApplication();
				// 0: AddCarFragment adds a new car
				application.carOperationId = 0;
				application.isFromIndexOrSelectModel = 0;
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow", AddCarFragment.class.getName());
				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_first_select, container, false);
	}
}
