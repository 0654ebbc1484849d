/*
 * Lets the user tick maintenance items and hands back the ticked names joined by '&'. The choices
 * are a built-in list parsed from a JSON string, followed by items the user added earlier. Those
 * added items are kept comma-separated under "items" in the "data" preferences. Names already
 * chosen arrive as the "careItem" intent extra. The position-keyed state map and editCareList both
 * record what is ticked, and the adapter's checkbox listener and getView keep them in step with
 * the rows. initEditCareList must run before initCareList, which marks earlier choices, and the
 * footer is added before the adapter is set.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.view.custom.CornerListView;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 爱车保养
 */
public class CareDetailFragment extends BaseFragment {
    /**
     * The request code addFooter starts AddMoreCareFragment with; onActivityResult acts only on
     * results carrying it.
     */
    public static final int REQUEST_CODE = 1001;
    public static final String TAG = CareDetailFragment.class.getName();
    @InjectView(R.id.header)
    HeaderView headerView;

    @InjectView(R.id.care_detail_list)
    CornerListView careListView;

    private CareDetailAdapter careDetailAdapter;

    private List<String> careList;

	/**
	 * The built-in item names as a JSON object with a "values" array, parsed in initCareList.
	 */
	private String careItem = "{\"values\":[\"更换机油\",\"更换机油滤清器\",\"更换空气滤清器\",\"更换空调滤芯\",\"更换制动液\",\"更换变速箱油\",\"更换燃油滤清器\",\"更换火花塞\",\"更换轮胎\",\"更换蓄电池(电瓶)\"]}";
    private String careDetailItem = null;
    private String[] editCareArray;
    /**
     * Copied from CCApplication.addOrEditCareDetail; a value of 1 lets getView run its name match.
     */
    private int addOrEditFlag;
    /**
     * Maps each ticked row's position to true. Unticking removes the key, so a null lookup means
     * the row is not ticked. Shared with the adapter through setSelected, getIsSelected and
     * getView.
     */
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    /**
     * The names currently chosen. It starts from the careItem extra, grows and shrinks with the
     * checkboxes and added items, and getView ticks a row when its text is in it.
     */
    private List<String> editCareList;
    private String careDetail;
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnRight.setVisibility(View.VISIBLE);

		headerView.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		
		// Read here, before the adapter exists, because getView depends on it.
		addOrEditFlag = ((CCApplication) getActivity().getApplication()).addOrEditCareDetail;

        careDetailItem = getActivity().getIntent().getStringExtra("careItem");
 		
 		initEditCareList();
 		
 		//点击确定按钮
 		headerView.btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the checked names in list order. With positions 0 and 2 checked the result
				// is "A&C" once the trailing '&' is stripped. If nothing is checked, careDetail on
				// the application is set to an empty string.
				StringBuffer sb = new StringBuffer();
				int count =0;
				for(int j=0 ;j<careDetailAdapter.getCount();j++){
					if(state.get(j) != null){
						sb.append(careList.get(j)+"&");
						System.out.println("拼接的是第"+j+"个字符串");
						count++;
					}
				}
				String careArray = sb.toString();
				if (careArray.length() > 0) {
					careArray = careArray.substring(0, careArray.length() - 1);
					Log.d(TAG, careArray);
				}
				((CCApplication) getActivity().getApplication()).careDetail = careArray;
				// The result code is 12, not RESULT_OK.
				getActivity().setResult(12);
				getActivity().finish();
			}
		});

		headerView.setTitle("保养明细");

        // Added before initCareList sets the adapter; on older platform versions, addFooterView
        // throws once an adapter is set.
        addFooter(careListView);
        initCareList();
    }

    /**
	 * 从上一个界面传递过来是哪些选中的保养明细，并封装成数组
	 */
	private void initEditCareList() {
    	editCareList = new ArrayList<String>();
    	// Without the extra, the list stays empty and nothing starts ticked. "A&B" gives ["A",
    	// "B"].
    	if(careDetailItem != null){
			editCareList.clear();
			editCareArray = careDetailItem.split("&");
			for(int i=0;i<editCareArray.length;i++){
				editCareList.add(editCareArray[i]);
			}
    	}
	}
 
    private void addFooter(CornerListView l) {
        // The footer's add-more button opens AddMoreCareFragment in SecondActivity and waits for a
        // result under REQUEST_CODE.
        View v = getActivity().getLayoutInflater().inflate(R.layout.list_show_add, null);
        l.addFooterView(v);
        View b = v.findViewById(R.id.llAddCareMore);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SecondActivity.class);
                intent.putExtra("FragmentToShow", AddMoreCareFragment.class.getName());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is the code addFooter starts with. Results other than RESULT_OK are ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only names not already stored in the preferences are added; the built-in names are
            // not compared here.
            String str = data.getExtras().getString("new_item");
            List<String> l = getAddItem(getActivity());
            if (!l.contains(str)) {
                setAddItem(getActivity(), str);
                // careList is the same object the adapter holds, so adding here adds the row;
                // setList then redraws it.
                careList.add(str);
                editCareList.add(str);
                careDetailAdapter.setSelected(careDetailAdapter.getCount(),true);
                // The new item is the last row, at index size-1. It is marked ticked and was added
                // to editCareList, so getView shows it ticked.
                state.put(careList.size()-1, true);
                careDetailAdapter.setList(careList);
            }
        }
    }

    /**
     * 初始化保养项目列表
     */
    private void initCareList() {
        // Built-in names come first and added names follow in saved order, so the built-in
        // positions do not move.
        careList = new ArrayList<String>();
        try {
            JSONObject care = new JSONObject(careItem);
            JSONArray careArray = care.getJSONArray("values");
            for (int i = 0; i < careArray.length(); i++) {
                careList.add(careArray.getString(i));
            }
        } catch (JSONException e) {
            // On a parse error, the trace is printed and the list keeps whatever was read before
            // the failure, plus the added items.
            e.printStackTrace();
        }
        List<String> s = getAddItem(getActivity());
        // getAddItem returns a new list in every case, so this test always passes.
        if (s != null) {
            for (String i : s) {
                careList.add(i);
            }
        }
        // Items chosen before count as checked even if their row is never shown.
        for (int i = 0; i < careList.size(); i++)
            if (editCareList.contains(careList.get(i))) state.put(i, true);
        careDetailAdapter = new CareDetailAdapter(getActivity(), careList);
        careListView.setAdapter(careDetailAdapter);
    }

    /**
     * Returns an empty list when "items" is missing or empty; "x,y" gives ["x", "y"].
     */
    public List<String> getAddItem(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String items = preferences.getString("items", null);
        List<String> l = new ArrayList<String>();
        if (items != null && !items.isEmpty()) {
            for (String s : items.split(",")) {
                l.add(s);
            }
        }
        return l;
    }

    /**
     * Appends the item and rewrites the whole value. Stored "x" plus "y" becomes "x,y" once the
     * last comma is cut. The list is non-empty after the add, so the substring is in range. commit
     * writes synchronously.
     */
    public void setAddItem(Context context, String item) {
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        List<String> l = getAddItem(context);
        if (l != null) {
            l.add(item);
        }
        String str = "";
        for (String s : l) {
            str += (s + ",");
        }
        str = str.substring(0, str.length() - 1);
        editor.putString("items", str);
        editor.commit();
    }

    @Override
    public void onSelected() {
        // Marks the start and end of an analytics page view named "CareDetailFragment".
        MobclickAgent.onPageStart("CareDetailFragment");
    }

    @Override
    public void onUnSelected() {
        MobclickAgent.onPageEnd("CareDetailFragment");
    }

    // 保养列表的适配器
    class CareDetailAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Starts as the very list passed in, so changes the fragment makes to its careList appear
         * here too.
         */
        public List<String> careList;
        private Context context;

        public CareDetailAdapter(Context context, List<String> careList) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.careList = careList;
        }

        public void setList(List<String> l){
            careList = l;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (careList != null ? careList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return careList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void refresh(List<String> careList) {
            this.careList = careList;
            notifyDataSetChanged();
        }

        public void setSelected(int pos, boolean value) {
            // Writes straight into the fragment's shared state map.
            state.put(pos, value);
        }

        class ViewHolder {
            public TextView tvCareDetail;
            public CheckBox selected;

        }

        /**
         * 返回各项的选中状态
         */
        public HashMap<Integer, Boolean> getIsSelected() {
            return state;
        }

        /**
         * 显示保养项目，并根据已选的保养明细设置勾选状态
         */
        @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.list_item, null);
				holder.tvCareDetail = (TextView) convertView
						.findViewById(R.id.tv_list_item);

				holder.selected = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//更新文本
			holder.tvCareDetail.setText(careList.get(position));
			// 监听checkBox并根据原来的状态来设置新的状态
			holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
                        // Skips names already present so the list holds no duplicates.
                        if (!editCareList.contains(careList.get(position))) {
                            editCareList.add(careList.get(position));
                        }
						state.put(position, isChecked);
					} else {
                        editCareList.remove(careList.get(position));
						state.remove(position);
					}
				}
			});

			// A row is ticked when its text equals any name in editCareList; the first match ticks
			// it, records the position and returns.
			if (addOrEditFlag == 1 || editCareList.size() > 0) {
				for (int i = 0; i < editCareList.size(); i++) {
					String editCareItem = editCareList.get(i);
					if (holder.tvCareDetail.getText().toString()
							.equals(editCareItem)) {
						Log.d(TAG, "第" + position + "项被点击了");
						holder.selected.setChecked(true);
						state.put(position, true);
						return convertView;
					}
				}
			}
			// With no match the row is unticked. If a recycled view was ticked, this fires the
			// listener, which drops this position from state.
			holder.selected.setChecked(false);
			return convertView;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_care_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "进入了onResume方法");
    }
}
