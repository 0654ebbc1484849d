/*
 * Lists insurance companies from a serialized cache file, or from the service when the cache is
 * missing, empty or unreadable. The reply arrives at handler as code 1030. The "isfrom" value in
 * the "InsuranceCompany" bundle extra sets the mode. In mode 1, the default, tapping a row stores
 * the contact flag, name and phone in the "insuranceCompany" preferences and closes the screen. In
 * mode 0, tapping a row dials the company. The list is written back to the cache in onDestroyView.
 */
package cn.valritor.android.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Insurance;
import cn.valritor.android.models.InsuranceCompany;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import roboguice.inject.InjectView;

public class InsuranceCompanys extends BaseFragment {

	@InjectView(R.id.header)
	HeaderView header;
	@InjectView(R.id.insurancelist)
	ListView insurancelist;
	@Inject
	ValriTorService valriTorService;

	/**
	 * Null until the file or a service reply supplies it; read live by the adapter and the click
	 * listener.
	 */
	private List<InsuranceCompany> companys;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_insurancecompanys, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle b = getActivity().getIntent().getBundleExtra("InsuranceCompany");
		if (b != null) {
			if (b.containsKey("isfrom")) {
				flag = b.getInt("isfrom");
			}

		}
		LoadLocalData();
		header.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		header.setTitle("保险公司");
		header.btnBack.setVisibility(View.VISIBLE);
		header.btnClose.setVisibility(View.GONE);
		header.btnRight.setVisibility(View.GONE);
	}

	/**
	 * The stream is closed before the list is checked. Any exception, including a missing file or
	 * a bad cast, falls back to the network request.
	 */
	private void LoadLocalData() {
		try {
			FileInputStream fis = new FileInputStream(CCApplication.fileDir + "/insurance");
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				companys = (List<InsuranceCompany>) in.readObject();
			} finally {
				fis.close();
			}
			if (companys == null || companys.size() <= 0) {
				valriTorService.getInsuranceCompany(handler);
			} else {
				initList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			valriTorService.getInsuranceCompany(handler);
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment is detached is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1030:
				Insurance ins = (Insurance) msg.obj;
				// Only a 200 code replaces the list; otherwise the screen stays as it is.
				if (ins.getCode() == 200) {
					companys = ins.getContent();
					initList();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initList() {
		insurancelist.setAdapter(new CompanysAdapter());

		insurancelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final InsuranceCompany com = companys.get(position);
				// Tapping the final row does nothing in either mode.
				if (position != companys.size() - 1) {
					if (flag == 1) {
						SharedPreferences preferences = getActivity().getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = preferences.edit();
						ed.putBoolean("contacted", true);
						ed.putString("companyname", com.getName());
						ed.putString("companyphone", com.getPhone());
						// commit() writes synchronously, so the values are stored before finish()
						// returns to the previous screen.
						ed.commit();
						getActivity().finish();
					} else if (flag == 0) {
						// ACTION_CALL dials at once and requires the CALL_PHONE permission.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + com.getPhone().toString().trim()));
						startActivity(intent);
					}
				}

			}
		});
	}

	/**
	 * Stays 1 when the intent carries no "isfrom".
	 */
	int flag = 1;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves whatever list is current, including null.
		CCApplication.writeToFile("insurance", companys);
	}

	/**
	 * Reads companys directly, so it always shows the current list.
	 */
	class CompanysAdapter extends BaseAdapter {

		private Context context = getActivity();
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return companys.size();
		}

		@Override
		public Object getItem(int position) {
			return companys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_insurancecompanys, null);
				holder.comName = (TextView) convertView.findViewById(R.id.comName);
				holder.comNum = (TextView) convertView.findViewById(R.id.comNum);
				holder.telIcon = (ImageView) convertView.findViewById(R.id.telIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every call because rows are recycled. The icon shows only in
			// call mode, and never for the row named "其他".
			if (flag == 1) {
				holder.telIcon.setVisibility(View.GONE);
			} else {
				holder.telIcon.setVisibility(View.VISIBLE);
			}
			InsuranceCompany insuranceCompany = companys.get(position);
			holder.comName.setText(insuranceCompany.getName());
			holder.comNum.setText(insuranceCompany.getPhone());

			if (insuranceCompany.getName().equals("其他")) {
				holder.telIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView comName;
			private TextView comNum;
			private ImageView telIcon;
		}

	}

}
