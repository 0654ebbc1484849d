/*
 * Shows an editable list of fixed insurance names, each row with a fee field, and stores the
 * entered fees on the CCApplication object as a "name:fee&name:fee" string when the right header
 * button is pressed. CCApplication.addOrEditInsuranceDetail and the "insuranceDetail" intent extra
 * decide whether rows start blank or are prefilled by parsing that same string format. The
 * adapter's text watchers write each edit through cacheData into insuranceList, and the save
 * handler reads the same list, so the adapter and the fragment must share one list object. Rows
 * whose fee is null are left out of the saved string.
 */
package cn.valritor.android.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.models.InsuranceDetail;
import cn.valritor.android.view.custom.CornerListView;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class InsuranceDetailFragment extends BaseFragment {

	public static final String TAG = InsuranceDetailFragment.class.getName();
	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.insurance_detail_list)
	CornerListView lvInsuranceList;

	/**
	 * Fixed catalog of ten insurance names as JSON under "values". Both init methods parse it, so
	 * its order is the row order, and prefilled fees attach to rows only by exact name match.
	 */
	private String insuranceItems = "{\"values\":[\"交强险\",\"第三者责任险\",\"车辆损失险\",\"全车盗抢险\",\"玻璃单独破碎险\",\"自燃损失险\",\"不计免赔特约险\",\"无过责任险\",\"车上人员责任险\",\"车身划痕险\"] }";

	private String[] insuranceDetailArray;
	private List<String> editInsuranceFeeArray;
	private List<String> editInsuranceNameArray;
	private InsuranceDetailAdapter insuranceDetailAdapter;
	private List<InsuranceDetail> insuranceList; 
	private InsuranceDetail insuranceDetail;
	private String editInsuranceArray;
	private String insuranceArray;
	/**
	 * Copied from CCApplication in onActivityCreated. A value of 0 means the list starts blank and
	 * any passed-in detail string is ignored.
	 */
	private int addOrEditInsuranceFlag = 0;

	@Override
	public void onSelected() {
		MobclickAgent.onPageStart(InsuranceDetailFragment.class.getSimpleName()); //统计页面
	}

	@Override
	public void onUnSelected() {
		MobclickAgent.onPageEnd(InsuranceDetailFragment.class.getSimpleName()); //统计页面
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.VISIBLE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		headerView.setTitle("保险明细");

		addOrEditInsuranceFlag = ((CCApplication) getActivity()
				.getApplication()).addOrEditInsuranceDetail;
		/**
		 * flag为0时初始化保险明细列表；否则按传入的明细（同 DetailInsuranceFragment 的 "insuranceDetail"）填入
		 */
		editInsuranceArray = getActivity().getIntent().getStringExtra("insuranceDetail");
		// Falls back to the blank list when the flag is 0 or the extra is missing or empty, so
		// initEditInsuranceList only ever parses a non-empty string.
		if (addOrEditInsuranceFlag == 0 || editInsuranceArray == null || editInsuranceArray.length() == 0) {
			this.initInsuranceList();
		} else {
			this.initEditInsuranceList();
		}
		
		headerView.btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				// Builds "name:fee&" for each row with a fee. For example, rows A="100", B=null
				// and C="50" give "A:100&C:50&", and the trim below makes it "A:100&C:50".
				for (InsuranceDetail insuranceDetail : insuranceList) {
					Log.d(TAG, insuranceDetail.getInsuranceName()+" "+insuranceDetail.getInsuranceFee()+"\n");
					if (insuranceDetail.getInsuranceFee()!=null) {
						sb.append(insuranceDetail.getInsuranceName()).append(":")
						.append(insuranceDetail.getInsuranceFee()).append("&");
					}
				}
				String insuranceArray = sb.toString(); //获取最终的保险费用信息
				// toString never returns null; the length check only keeps substring from running
				// on an empty builder, in which case an empty string is stored.
				if (insuranceArray!=null && insuranceArray.length()>0) {
					insuranceArray = insuranceArray.substring(0, insuranceArray.length()-1);
				}
				((CCApplication) getActivity().getApplication()).insuranceDetail = insuranceArray;
				System.out.println(insuranceArray);
				getActivity().finish();
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_insurance_detail, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initEditInsuranceList() {
		this.insuranceList = new ArrayList<InsuranceDetail>();
		this.editInsuranceFeeArray = new ArrayList<String>();
		this.editInsuranceNameArray = new ArrayList<String>();

		// Parses entries of the form name:fee joined by "&". For example, "A:100&B:50" gives names
		// [A, B] and fees ["100", "50"] at matching indexes.
		insuranceDetailArray = editInsuranceArray.split("&");
		for (int i = 0; i < insuranceDetailArray.length; i++) {
			String s = insuranceDetailArray[i];
			String[] tempInsuranceDetail = insuranceDetailArray[i].split(":");
			editInsuranceNameArray.add(tempInsuranceDetail[0]);
			editInsuranceFeeArray.add(tempInsuranceDetail[1]);
		}

		// Builds the blank rows in catalog order, the same way initInsuranceList does, before the
		// parsed fees are applied.
		try {
			JSONArray insuranceArray = new JSONObject(insuranceItems)
					.getJSONArray("values");
			for (int i = 0; i < insuranceArray.length(); i++) {
				InsuranceDetail insuranceDetail = new InsuranceDetail();
				insuranceDetail.setInsuranceName(insuranceArray.getString(i));
				insuranceList.add(insuranceDetail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each catalog row takes the fee of every parsed entry with the same name, so the last
		// duplicate wins, and parsed names not in the catalog are dropped.
		for (int i = 0; i < insuranceList.size(); i++) {
			InsuranceDetail insuranceDetail = insuranceList.get(i);
			for (int j = 0; j < editInsuranceNameArray.size(); j++) {
				String insuranceName = editInsuranceNameArray.get(j);
				if (insuranceDetail.getInsuranceName().equals(insuranceName)) {
					insuranceDetail.setInsuranceFee(editInsuranceFeeArray.get(j));
					System.out.println(insuranceDetail);
					insuranceList.set(i, insuranceDetail);
				}
			}
		}

		// The adapter is given the same list object that cacheData and the save handler use.
		insuranceDetailAdapter = new InsuranceDetailAdapter(getActivity(),
				insuranceList);
		lvInsuranceList.setAdapter(insuranceDetailAdapter);

	}

	/**
	 * 初始化保险明细列表
	 */
	private void initInsuranceList() {
		this.insuranceList = new ArrayList<InsuranceDetail>();
		try {
			JSONArray insuranceArray = new JSONObject(insuranceItems)
					.getJSONArray("values");
			for (int i = 0; i < insuranceArray.length(); i++) {
				InsuranceDetail insuranceDetail = new InsuranceDetail();
				insuranceDetail.setInsuranceName(insuranceArray.getString(i));
				insuranceList.add(insuranceDetail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		insuranceDetailAdapter = new InsuranceDetailAdapter(getActivity(),
				insuranceList);
		lvInsuranceList.setAdapter(insuranceDetailAdapter);
	}

	/**
	 * Binds each InsuranceDetail to a row with a name label and a fee EditText. The row's current
	 * position is kept in the EditText tag, so a recycled row's watcher writes into the item the
	 * row now shows.
	 */
	class InsuranceDetailAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater layoutInflater;
		public List<InsuranceDetail> insuranceList;

		public InsuranceDetailAdapter(Context context,
				List<InsuranceDetail> insuranceList) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			this.insuranceList = insuranceList;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, which keeps an empty ListView from failing.
			return insuranceList != null ? insuranceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return insuranceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only the adapter's reference changes; the fragment's insuranceList, which cacheData and
		 * the save handler use, still points at the old list.
		 */
		public void refresh(List<InsuranceDetail> insuranceList) {
			this.insuranceList = insuranceList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = layoutInflater.inflate(
						R.layout.list_insurance_item, null);

				holder.tvInsuranceDetail = (TextView) convertView
						.findViewById(R.id.tv_list_item);
				holder.etInsuranceFee = (EditText) convertView
						.findViewById(R.id.et_insurance_fee);
				
				holder.etInsuranceFee.setTag(position);
				
				holder.etInsuranceFee
						.addTextChangedListener(new CustTextWatch(holder) {

							@Override
							public void afterTextChanged(Editable s,
									ViewHolder holder) {
								// The tag is read when the text changes rather than when the
								// watcher was created, so it follows the row's latest binding.
								int tag = (Integer)holder.etInsuranceFee.getTag();
								// Clearing the field stores no fee, so the row is left out on save.
								if (!s.toString().equals("")) {
									cacheData(s.toString(),tag);
								} else {
									cacheData(null,tag);
								}
							}

						});

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Must come before the setText below, because setText fires the watcher, and the
			// watcher then writes to whatever position the tag holds.
			holder.etInsuranceFee.setTag(position);
			holder.tvInsuranceDetail.setText(insuranceList.get(position)
					.getInsuranceName());
			// This also triggers the watcher, which writes the same fee back to this position, or
			// null when the fee is null and the field ends up empty.
			holder.etInsuranceFee.setText(insuranceList.get(position)
					.getInsuranceFee());
			return convertView;
		}

		/**
		 * Holds the ViewHolder given at creation and passes it to the two-argument
		 * afterTextChanged, so the subclass can read that row's EditText tag; the other callbacks
		 * do nothing.
		 */
		abstract class CustTextWatch implements TextWatcher {

			public CustTextWatch(ViewHolder holder) {
				this.mViewHolder = holder;
			}

			private ViewHolder mViewHolder;

			@Override
			public void afterTextChanged(Editable s) {
				afterTextChanged(s, mViewHolder);
			}

			public abstract void afterTextChanged(Editable text,
					ViewHolder holder);

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		}

		class ViewHolder {
			public TextView tvInsuranceDetail;
			public EditText etInsuranceFee;
		}

	}
	
	/**
	 * Updates the fee in place on the shared list that the save handler reads; a null fee marks
	 * the row as unfilled.
	 */
	private void cacheData(String fee,int tag) {
		if (tag <= insuranceList.size()) {
			insuranceDetail = insuranceList.get(tag);
			insuranceDetail.setInsuranceFee(fee);
			insuranceList.set(tag, insuranceDetail); //缓存数据
		}
	}

}
