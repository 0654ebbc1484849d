/*
 * Shows the default car's fees as month groups in an expandable list, with a header of totals. Two
 * popup menus pick the fee type and the time block. Menu picks, broadcasts, onResume and
 * onSelected all end in updatePage. updatePage reloads groups from ValriTorService, trims them to
 * the time block, rebinds the adapter and recomputes the shared TotalFee, then refreshPage writes
 * the header text. The fee type lives in spSelectPosition and currentSelectedFeeType, and the time
 * block in currentSelectedFeeDate. The time block is read back from the label of tvTimeBlocks, so
 * that label and the stored index must stay in step.
 */
package cn.valritor.android.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.FeeReportViewPageActivity;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.FeeGroup;
import cn.valritor.android.models.TotalFee;
import cn.valritor.android.saveinfo.CMLoadDataDialog;
import cn.valritor.android.utils.SlideMenuUtil;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.adapter.FeeListGroupAdapter;
import cn.valritor.android.view.adapter.ListDialogAdapter;
import cn.valritor.android.view.custom.ListPopMenu;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

public class FeeListFragment extends BaseFragment implements OnTouchListener {
	public static final String TAG = "FeeListFragment";

	@InjectView(R.id.btnTimeBlocks)
	ImageButton btnTimeBlocks;
	@InjectView(R.id.tvTimeBlock)
	TextView tvTimeBlocks;
	/**
	 * Records the id of the row picked in the fee menu.
	 */
	long spSelectedId;
	View spSelectedView;
	/**
	 * Service fee type code from the last fee-menu pick, not the menu position. The time-block
	 * menu copies it into currentSelectedFeeType, so the fee choice survives a time change.
	 */
	public int spSelectPosition;
	private FeeListGroupAdapter feeListGroupAdapter = null;
	/**
	 * Fee type passed to every service query; 0 is the first menu entry, all fees.
	 */
	public int currentSelectedFeeType = 0;
	/**
	 * Index into the time_blocks array; 0 skips all date filtering in updatePage.
	 */
	public int currentSelectedFeeDate = 0;
	private Car defaultCar = null;
	@Inject
	ValriTorService valriTorService;
	public int carId;
	/**
	 * Groups bound to the adapter; the click handlers index into it by group and child position,
	 * so it must be the same list the adapter holds.
	 */
	private List<FeeGroup> feeGroups = null;
	/**
	 * Header figures, reused and overwritten field by field on each updatePage.
	 */
	private TotalFee total = new TotalFee();

	@InjectView(R.id.lvFeeList)
	ExpandableListView lvFeeList;

	@InjectView(R.id.tvAllFee)
	TextView tvAllFee;

	@InjectView(R.id.btnAllFee)
	ImageButton btnAllFee;

	@InjectView(R.id.btnAdd)
	ImageButton btnAdd;

	private CMLoadDataDialog dataDialog = null;
	
	@InjectView(R.id.noDataHeaderLayout)
	View noDataHeaderLayout;

	@InjectView(R.id.btnShowStatistic)
	ImageButton btnShowStatistic;
	/**
	 * Header text views, found in addHeader and filled by refreshPage.
	 */
	TextView tvPricePerDay, tvPricePer, tvPricePerMouth, tvTotalMoney, tvPricePerMil;
	View headerView;
	private IntentFilter filter;
	private FeeListBroadcastReceive feeListBroadcastReceive = new FeeListBroadcastReceive();
	/**
	 * Root view kept from onCreateView; initView looks up tipView in it, which relies on
	 * onCreateView running before onActivityCreated.
	 */
	private View view;
	@InjectView(R.id.left)
	View left;

	/**
	 * Per-kilometre row of the header, visible only while fee type 1 is selected.
	 */
	private View millayout;

	/**
	 * Popup currently shown; each showDialog call replaces it, and the item listeners dismiss it
	 * through this field.
	 */
	ListPopMenu menu;

	/**
	 * Full-screen cover laid over the activity while a popup is open; touching it hides it.
	 */
	View bgView;

	/**
	 * Fee menu labels. Their order is what the position-to-type switches in showDialog and
	 * changePopItem map from.
	 */
	private String[] mAllFee;

	private String[] mAllDate;

	private View tipView;
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the first label comes from resources; the order of these entries must match the
		// switch cases below.
		mAllFee = new String[] { getResources().getString(R.string.allfee), SlideMenuUtil.ITEM_FUEL,
				SlideMenuUtil.ITEM_WASH_CAR, SlideMenuUtil.ITEM_MAINTENANCE, SlideMenuUtil.ITEM_INSURANCE,
				SlideMenuUtil.ITEM_MAINTAIN, SlideMenuUtil.ITEM_PARK, SlideMenuUtil.ITEM_VIOLATE_REGULATIONS,
				SlideMenuUtil.ITEM_ROAD_TOLL, SlideMenuUtil.ITEM_OTHER };
		mAllDate = this.getResources().getStringArray(R.array.time_blocks);
		initView();
	}
	
	/**
	 * 注册广播
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Filter is built once and reused by later onStart calls.
		if (filter == null) {
			filter = new IntentFilter();
			filter.addAction("cn.valritor.android.BOARDCAST_FEELISTALL");
			filter.addAction("cn.valritor.android.BOARDCAST_FEELISTINSURANCE");
			filter.addAction("cn.valritor.android.BOARDCAST_FEELISTOIL");
			filter.addAction("cn.valritor.android.BOARDCAST_FEE_LIST_VISIBLE");
			filter.addAction("cn.valritor.android.BOARDCAST_FEE_LIST_GONE");
		}
		// Registered on every onStart and paired with the unregister in onStop, so no duplicate
		// registration builds up.
		getActivity().registerReceiver(feeListBroadcastReceive, filter);
	}
	
	/**
	 * Expands or collapses every group. The adapter must already exist; the receiver checks it,
	 * and updatePage calls this only after creating it.
	 */
	private void ExpandOrCollapseListGroup(boolean expand)
	{
		int count = feeListGroupAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			if(expand){
				lvFeeList.expandGroup(i);
			}else {
				lvFeeList.collapseGroup(i);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		//注销广播
		getActivity().unregisterReceiver(feeListBroadcastReceive);
	}

	private void initView() {
		// Cover view added straight to the activity content, hidden until showDialog makes it
		// visible.
		bgView = new View(getActivity());
		bgView.setBackgroundColor(getResources().getColor(R.color.coverBackground));
		getActivity().addContentView(bgView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		bgView.setVisibility(View.GONE);
		bgView.setOnTouchListener(this);
		// Empty-state layout, shown by updatePage when no groups are left.
		tipView = view.findViewById(R.id.noDataLayout);

		/** 时间段 **/
		btnTimeBlocks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});
		/** 图表统计 **/
		btnShowStatistic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FeeReportViewPageActivity.class);
				startActivity(intent);
			}
		});
		/** 时间段 **/
		tvTimeBlocks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});
		/** 全部费用 **/
		tvAllFee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		btnAllFee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTipDialog();
			}
		});
		// Header goes on before updatePage first sets the adapter; older ListView versions accept
		// header views only before setAdapter.
		addHeader(lvFeeList);
		lvFeeList.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the default expand and collapse on group taps.
				return false;
			}
		});
		lvFeeList.setGroupIndicator(null);
		lvFeeList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Child positions from ExpandableListView exclude the header, so they index
				// feeGroups directly.
				final Fee fee = feeGroups.get(groupPosition).getData().get(childPosition);
				Intent intent = new Intent();
				// Violation fees open the violation detail in SecondActivity with the looked-up
				// record. Other fees open AddFeeActivity with their id and type, after the
				// application's feeOperationId is set to 1.
				if (fee.getViolationId() > 0) {
					intent.putExtra("FragmentToShow", ViolateRecordDetailFragment.class.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", valriTorService.getViolationById(fee.getViolationId()));
					intent.putExtras(bundle);
					intent.setClass(getActivity(), SecondActivity.class);
				} else {
					intent.putExtra("feeId", fee.getId());
					int feeType = Integer.parseInt(String.valueOf(fee.getFeeType()));
					intent.putExtra("feeOperationId", feeType);
					((CCApplication) getActivity().getApplication()).feeOperationId = 1;
					intent.setClass(getActivity(), AddFeeActivity.class);
				}

				startActivity(intent);
				// Consumes the click so no default child handling follows.
				return true;
			}
		});

		// 长按删除Item
		lvFeeList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
				// Group and child positions come from tags the adapter sets on fee rows under
				// R.id.ivcontent and R.id.title; month headers and the list header carry none.
				if (v.getTag(R.id.ivcontent) == null || v.getTag(R.id.title) == null)
					return false;
				int groupPos = (Integer) v.getTag(R.id.ivcontent);
				int childPos = (Integer) v.getTag(R.id.title);
				final Fee fee = feeGroups.get(groupPos).getData().get(childPos);
				// Fees linked to a violation cannot be deleted here; returning false leaves the
				// long press unhandled.
				if (childPos != -1 && childPos >= 0) {
					if (fee.getViolationId() > 0)
						return false;
				}
				// On confirm the fee is deleted through the service and updatePage reloads groups
				// and totals.
				showDialog("删除该条数据?", "", "取消", "确定", null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								valriTorService.deleteFee(Integer.parseInt(String.valueOf(fee.getId())));
								updatePage();
							}
						});
				// Consumes the long press so no short click follows.
				return true;
			}
		});
	}
	
	/**
	 * Dismisses any previous dialog first, so only one CMLoadDataDialog is open at a time.
	 */
	protected void showTipDialog() {
		if (dataDialog != null) {
			dataDialog.dismiss();
			dataDialog = null;
		}
		dataDialog = new CMLoadDataDialog(getActivity());
		dataDialog.show();
	}
	
	private void addHeader(ListView l) {
		headerView = getActivity().getLayoutInflater().inflate(R.layout.fee_list_header, null);
		tvPricePerMil = (TextView) headerView.findViewById(R.id.tvPricePerMil);
		tvPricePerDay = (TextView) headerView.findViewById(R.id.tvPricePerDay);
		tvPricePerMouth = (TextView) headerView.findViewById(R.id.tvPricePerMouth);
		tvPricePer = (TextView) headerView.findViewById(R.id.tvPricePer);
		tvTotalMoney = (TextView) headerView.findViewById(R.id.tvTotalMoney);
		millayout = headerView.findViewById(R.id.millayout);
		l.addHeaderView(headerView);
	    millayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Rebuilds the list and totals from the service for the current fee type and time block.
	 * Without a default car, only refreshPage runs; it still writes total and count from the
	 * previous figures but skips the per-day, per-month and per-kilometre fields.
	 */
	private void updatePage() {
		if(spSelectPosition==1){
			millayout.setVisibility(View.VISIBLE);
		}else{
			millayout.setVisibility(View.INVISIBLE);
		}
		defaultCar = valriTorService.getDefaultCar();
		if (defaultCar != null) {
			// Car id is converted to int through its string form.
			carId = Integer.parseInt(defaultCar.id.toString());
			feeGroups = filterByTimeBlock(valriTorService.getFeeByTypeByTimeGruoup(carId, currentSelectedFeeType));
			// The adapter is created once; later calls hand it the new list through setGroupList.
			if (feeListGroupAdapter == null) {
				feeListGroupAdapter = new FeeListGroupAdapter(getActivity(), feeGroups, valriTorService);
				lvFeeList.setAdapter(feeListGroupAdapter);
			} else {
				feeListGroupAdapter.setGroupList(feeGroups);
			}
			ExpandOrCollapseListGroup(true);
			if (total == null)
				total = new TotalFee();
			// 得到总费用
			TotalFee t = currentSelectedFeeDate > 0 ? periodTotal(feeGroups) : valriTorService.getTotalFee(carId, currentSelectedFeeType, "0");
			total.setTotalMoney(t.getTotalMoney());
			total.setTimes(t.getTimes());	
			// Service monthly figure rounded half-up to two places by dividing by 1, e.g. 123.456
			// becomes "123.46"; it is replaced below for a time block.
			total.setTotalMoneyPerMonth(new BigDecimal(valriTorService.getTotalFeePerMonth(carId, 
					currentSelectedFeeType)).divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP).toString());
			// Per day is the monthly figure divided by 30, e.g. "300.00" gives "10.00".
			if (currentSelectedFeeDate > 0)
				total.setTotalMoneyPerMonth(t.getTotalMoneyPerMonth());
			// 得到平均每天费用
			total.setTotalMoneyPerDay(new BigDecimal(total.getTotalMoneyPerMonth()).divide(new BigDecimal(30), 2, BigDecimal.ROUND_HALF_UP).toString());

			// A non-empty list shows the list and the left panel; an empty one shows the tip and
			// no-data header instead.
			if (feeGroups != null && feeGroups.size() > 0) {
				lvFeeList.setVisibility(View.VISIBLE);
				noDataHeaderLayout.setVisibility(View.GONE);
				left.setVisibility(View.VISIBLE);
				tipView.setVisibility(View.GONE);
			} else {
				lvFeeList.setVisibility(View.GONE);
				left.setVisibility(View.GONE);
				tipView.setVisibility(View.VISIBLE);
				tipView.setBackgroundResource(R.drawable.white);
				noDataHeaderLayout.setVisibility(View.VISIBLE);
			}
		}
		refreshPage();
	}

	/**
	 * Keeps the fees dated within the chosen time block (time_blocks position: 0 all, 1 the last
	 * six months, 2 the last month, as ValriTorService.getTotalFee counts them), drops months left
	 * empty and recomputes each month total without type 10, as the service does.
	 */
	private List<FeeGroup> filterByTimeBlock(List<FeeGroup> groups) {
		// Block 0 or a null list passes through unchanged. The cutoff is now minus six months for
		// block 1, otherwise minus one month. A fee at or after the cutoff stays; a null date
		// drops it. Kept groups are changed in place: their data list and their key's sum are
		// replaced.
		if (groups == null || currentSelectedFeeDate <= 0)
			return groups;
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, currentSelectedFeeDate == 1 ? -6 : -1);
		List<FeeGroup> kept = new ArrayList<FeeGroup>();
		for (FeeGroup group : groups) {
			List<Fee> fees = new ArrayList<Fee>();
			BigDecimal sum = new BigDecimal(0);
			for (Fee fee : group.getData()) {
				if (fee.getFeeDate() != null && !fee.getFeeDate().before(from.getTime())) {
					fees.add(fee);
					if (fee.getFeeType() != 10)
						sum = sum.add(fee.getFeeSum());
				}
			}
			if (fees.size() > 0) {
				group.setData(fees);
				group.getKey().setFeeSum(sum);
				kept.add(group);
			}
		}
		return kept;
	}

	/**
	 * Totals of the fees kept for a time block, counted as the all-time totals are (type 10 left
	 * out): money, count, and money per month over the months listed.
	 */
	private TotalFee periodTotal(List<FeeGroup> groups) {
		// Money is the sum of the group sums, which already leave out type 10. Times counts fees
		// that are not type 10. Per month divides by the number of groups, e.g. 600 over 3 months
		// gives "200.00"; no groups gives "0".
		TotalFee t = new TotalFee();
		BigDecimal sum = new BigDecimal(0);
		int times = 0;
		for (FeeGroup group : groups) {
			sum = sum.add(group.getKey().getFeeSum());
			for (Fee fee : group.getData())
				times += fee.getFeeType() != 10 ? 1 : 0;
		}
		t.setTotalMoney(sum.toString());
		t.setTimes(times);
		t.setTotalMoneyPerMonth(groups.isEmpty() ? "0" : sum.divide(new BigDecimal(groups.size()), 2, BigDecimal.ROUND_HALF_UP).toString());
		return t;
	}

	/**
	 * 显示费用类型(0)或时间段(1)列表对话框
	 */
	public void showDialog(int dialogId) {
		// The cover is shown before either menu opens; the dismiss listeners hide it again.
		bgView.setVisibility(View.VISIBLE);
		switch (dialogId) {
		case 0:
			menu = new ListPopMenu(getActivity(), R.layout.fee_dialog,
					new ListDialogAdapter(getActivity(), mAllFee), new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
							TextView tv = (TextView) view.findViewById(R.id.dialogItem);
							view.setBackgroundColor(Color.BLACK);
							String subTitle = tv.getText().toString();
							tvAllFee.setText(subTitle);
							spSelectedView = view;// 选中的view
							millayout.setVisibility(View.INVISIBLE);
							// Maps menu position to service type code, e.g. position 2 gives code
							// 5 and position 9 gives code 4; only position 1 shows the
							// per-kilometre row.
							switch (position) {
							case 0:
								spSelectPosition = 0;
								break;
							case 1:
								spSelectPosition = 1;
								millayout.setVisibility(View.VISIBLE);
								break;
							case 2:
								spSelectPosition = 5;
								break;
							case 3:
								spSelectPosition = 2;
								break;
							case 4:
								spSelectPosition = 3;
								break;
							case 5:
								spSelectPosition = 8;
								break;
							case 6:
								spSelectPosition = 6;
								break;
							case 7:
								spSelectPosition = 9;
								break;
							case 8:
								spSelectPosition = 7;
								break;
							case 9:
								spSelectPosition = 4;
								break;
							default:
								break;
							}
							spSelectedId = id;
							// The time block is recovered from the label of tvTimeBlocks, keeping
							// it when the fee type changes.
							int timeblock = getTimeBlockIndex();

							currentSelectedFeeType = spSelectPosition;
							currentSelectedFeeDate = timeblock;
							updatePage();
							menu.dismiss();
							bgView.setVisibility(View.GONE);
						}

					}, new OnDismissListener() {

						@Override
						public void onDismiss() {
							bgView.setVisibility(View.GONE);
						}
					}, Utils.dip2px(getActivity(), 100));
			menu.showAsDropDown(tvAllFee);
			break;

		case 1:
			menu = new ListPopMenu(getActivity(), R.layout.fee_dialog,
					new ListDialogAdapter(getActivity(), mAllDate), new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// The fee type is kept from the last fee-menu pick; only the time
							// block changes here.
							currentSelectedFeeType = spSelectPosition;
							currentSelectedFeeDate = position;
							// The label is updated so getTimeBlockIndex finds this block on later
							// fee-type changes.
							tvTimeBlocks.setText(mAllDate[position]);
							updatePage();
							menu.dismiss();
						}
					}, new OnDismissListener() {

						@Override
						public void onDismiss() {
							bgView.setVisibility(View.GONE);
						}
					}, Utils.dip2px(getActivity(), -1));
			menu.showAsDropDown(tvTimeBlocks);
			break;
		}
	}

	/**
	 * Applies a fee-menu choice without the popup, using the same position-to-code mapping as
	 * showDialog, then reloads the page.
	 */
	private void changePopItem(String title, int position, long id) {
		tvAllFee.setText(title);
		millayout.setVisibility(View.INVISIBLE);
		switch (position) {
		case 0:
			spSelectPosition = 0;
			break;
		case 1:
			spSelectPosition = 1;
			millayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			spSelectPosition = 5;
			break;
		case 3:
			spSelectPosition = 2;
			break;
		case 4:
			spSelectPosition = 3;
			break;
		case 5:
			spSelectPosition = 8;
			break;
		case 6:
			spSelectPosition = 6;
			break;
		case 7:
			spSelectPosition = 9;
			break;
		case 8:
			spSelectPosition = 7;
			break;
		case 9:
			spSelectPosition = 4;
			break;
		default:
			break;
		}
		int timeblock = getTimeBlockIndex();
		currentSelectedFeeType = spSelectPosition;
		currentSelectedFeeDate = timeblock;
		updatePage();
	}

	/*
	 * 按当前费用类型设置费用类型标题(保养、车险)
	 */
	public void selectedBoxFeeOnChanged() {
		switch (currentSelectedFeeType) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			tvAllFee.setText("保养");
			break;
		case 3:
			tvAllFee.setText("车险");
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			break;
		case 10:
			break;
		}
	}
	
	/**
	 * Three actions select a fee type through changePopItem: positions 0, 3 and 1 map to codes 0,
	 * 2 and 1. The gone action collapses all groups, and the visible action reloads the page.
	 */
	private class FeeListBroadcastReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.valritor.android.BOARDCAST_FEELISTALL")) {
				changePopItem("全部费用", 0, 0);
			} else if (action.equals("cn.valritor.android.BOARDCAST_FEELISTINSURANCE")) {
				changePopItem("保养", 3, 3);
			} else if (action.equals("cn.valritor.android.BOARDCAST_FEELISTOIL")) {
				changePopItem("油耗", 1, 1);
			}else if (action.equals("cn.valritor.android.BOARDCAST_FEE_LIST_GONE") && feeListGroupAdapter != null) {
				ExpandOrCollapseListGroup(false);
			}else if (action.equals("cn.valritor.android.BOARDCAST_FEE_LIST_VISIBLE")) {
				updatePage();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Stored for initView, which runs later from onActivityCreated.
		view = inflater.inflate(R.layout.fragment_feelist, container, false);
		return view;
	}
	
	@Override
	public void onSelected() {
		Log.d(TAG, "feelist selected");
		super.onSelected();
		updatePage();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onUnSelected() {
		super.onUnSelected();
		Log.d(TAG, "feelist unselected");
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		Log.e("Oh", "I am being Destory");
		super.onDestroyView();
	}
	
	/**
	 * Finds the array index whose text equals the current time label; any label not in the array
	 * gives 0, the all-time block.
	 */
	private int getTimeBlockIndex() {
		int timeblock = 0;
		for (int i = 0; i < this.getResources().getStringArray(R.array.time_blocks).length; i++) {
			if (tvTimeBlocks.getText().toString()
					.equals(getResources().getStringArray(R.array.time_blocks)[i])) {
				timeblock = i;
				break;
			}
		}
		return timeblock;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so edits made in AddFeeActivity show on return.
		updatePage();
	}

	/**
	 * Writes the header from total. The total is shown as a truncated whole number, e.g. "1234.56"
	 * shows "1234". If the raw total string is longer than 7 characters, all five fields drop to
	 * 12sp. StringFormat below sets the per-day and per-month sizes again.
	 */
	private void refreshPage() {
		if(total!=null){
			if (total.getTotalMoney() != null) {
				BigDecimal bt = new BigDecimal(total.getTotalMoney());
				StringFormat(String.valueOf(bt.longValue()), tvTotalMoney);// 总费用
				if(total.getTotalMoney().length()>7){
					tvTotalMoney.setTextSize(12);
					tvPricePer.setTextSize(12);
					tvPricePerDay.setTextSize(12);
					tvPricePerMil.setTextSize(12);
					tvPricePerMouth.setTextSize(12);
				}
			}
			// A count of zero or less shows "--".
			if (total.getTimes() <= 0) {
				tvPricePer.setText("--");// 费用次数
			} else {
				tvPricePer.setText(String.valueOf(total.getTimes()));
			}
			if (defaultCar != null) {
				System.out.println("开始显示");
				if (total.getTotalMoneyPerDay() != null) {
					StringFormat(total.getTotalMoneyPerDay(), tvPricePerDay);// 平均每天花费
				}
				if (total.getTotalMoneyPerMonth() != null) {
					StringFormat(total.getTotalMoneyPerMonth(), tvPricePerMouth);// 平均每月花费
				}
				
			}
		}
		if (defaultCar != null) {
			// Per-kilometre cost comes from the service for the default car; 0 shows "--".
			float avgfule = valriTorService.getPricePerMil(defaultCar.getId().intValue());// 平均每公里费用
			if (avgfule == 0) {
				tvPricePerMil.setText("--");
			} else {
				tvPricePerMil.setText(String.valueOf(avgfule));
			}
		}
		
	}
	
	// 判断费用数字的位数改字号
    private void StringFormat(String value, TextView tv) {
		if (value.equals("0")) {
			tv.setText("--");
		} else {
			tv.setTextSize(27-value.length());
			tv.setText(value);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.err.println("deee");
		 if(bgView.getVisibility()==View.VISIBLE){
			 bgView.setVisibility(View.GONE); 
		 }
		 return true;
	}

}
