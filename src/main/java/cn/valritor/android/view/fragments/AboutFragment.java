/*
 * Shows the app's label and version name under a header whose back button closes the activity.
 */
package cn.valritor.android.view.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;

import roboguice.inject.InjectView;

/**
 * 关于：应用名称和版本号。
 */
public class AboutFragment extends BaseFragment {

	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.aboutText)
	TextView aboutText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.setTitle("关于");
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Both values come from the package manager for this app's own package.
		PackageManager pm = getActivity().getPackageManager();
		String name = pm.getApplicationLabel(getActivity().getApplicationInfo()).toString();
		// If the package lookup fails, the version stays empty and the text ends with the word 版本
		// and a space.
		String version = "";
		try {
			version = pm.getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Label and version go on two lines: an app labelled X at version 1.2 shows X, then 版本
		// 1.2.
		aboutText.setText(name + "\n版本 " + version);
	}
}
