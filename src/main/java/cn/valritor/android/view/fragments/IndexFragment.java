/*
 * Shows the home screen for the default car: a header with brand, plate, image and a
 * driving-restriction banner, above a pull-to-refresh list whose rows are built locally and whose
 * content comes from an asynchronous home-data request. initView wires listeners, fills the header
 * and starts the first load, and the Handler receives the reply and redraws the banner. Without
 * network, the content is read back from a serialized file that onDestroyView writes on a
 * background thread. The cached city string decides, on resume or tab selection, whether to
 * request again or only rebuild the rows. A "change_default_car" broadcast triggers a full
 * refresh.
 */
package cn.valritor.android.view.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeContent;
import cn.valritor.android.models.HomeDrive;
import cn.valritor.android.models.HomeEntity;
import cn.valritor.android.models.IndexData;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.dtos.Insurance;
import cn.valritor.android.saveinfo.CMLoadDataDialog;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.IndexListAdapter;
import cn.valritor.android.view.adapter.IndexListItem;
import cn.valritor.android.view.adapter.IndexListPopMenuAdapter;
import cn.valritor.android.view.custom.ListPopMenu;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.XListView;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class IndexFragment extends BaseFragment implements android.view.View.OnClickListener, XListView.IXListViewListener {

	@InjectView(R.id.lvIndex)
	XListView lvIndex;

	@InjectView(R.id.btnAddCarFee)
	ImageButton btnAddCarFee;

	@InjectView(R.id.tvCarBrand)
	TextView tvCarBrand;// 首页车品牌

	@InjectView(R.id.tvCarSeri)
	TextView tvCarSeri;// 车牌号

	@InjectView(R.id.ivCarImage)
	ImageView ivCarImage;// 首页车image

	@Inject
	LocalStorageService localStorageService;

	@Inject
	ValriTorService valriTorService;

	@InjectView(R.id.limit_banner)
	RelativeLayout limit_banner;

	@InjectView(R.id.tv_num1)
	TextView tv_num1;
	@InjectView(R.id.tv_num2)
	TextView tv_num2;

	@InjectView(R.id.tvCarLimit)
	TextView tvCarLimit;// 限行

	@InjectView(R.id.rela_xianxing)
	RelativeLayout rela_xianxing;

	@InjectView(R.id.top_container)
	RelativeLayout top_container;

	@InjectView(R.id.vTitle)
	RelativeLayout vTitle;

	/**
	 * Last home content, from a handler reply or the local file; null until one of them succeeds,
	 * and written back to the file in onDestroyView.
	 */
	HomeContent content;

	IndexListAdapter indexListAdapter;
	ListPopMenu menu;
	IndexListPopMenuAdapter menuAdapter;
	/**
	 * City sent with the last request. While it is still null, update() compares a non-null city
	 * with null, gets false, and takes the full reload branch.
	 */
	String cityString;

	Remark remarkHot;
	List<Insurance> insuranceList = new ArrayList<Insurance>();
	public Insurance lastInsu;// 费用记录中匹配到的保险公司

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initView();
	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		Log.d(TAG, "resume");
		// 更新列表，城市变动时重新获取首页数据
		update();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reads a JSON object of name-to-phone pairs from the analytics online config and appends one
	 * Insurance per key. It then walks the default car's fee records and stops at the first fee
	 * whose company name equals a listed name. For example, config {"N":"P"} and a fee with
	 * company "N" set lastInsu to that entry; with no match, lastInsu keeps its previous value.
	 */
	private void insuranCardInit() {
		String phoneStr = MobclickAgent.getConfigParams(getActivity(), "insurancePhone");
		if (phoneStr != null) {

			try {
				JSONObject jObject = new JSONObject(phoneStr);
				Iterator<?> itr = jObject.keys();
				while (itr.hasNext()) {
					String key = itr.next().toString();
					String value;
					value = jObject.getString(key);
					Insurance ins = new Insurance(key, value);
					insuranceList.add(ins);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (valriTorService.getDefaultCar() != null) {
			List<Fee> feeList = valriTorService.getFeeList(valriTorService.getDefaultCar().getId().intValue(), 3, "0");
			if (feeList != null) {
				for (int i = 0; i < feeList.size(); i++) {
					Fee fee = feeList.get(i);
					if (!fee.getCompanyName().equals("")) {
						for (int j = 0; j < insuranceList.size(); j++) {
							if (fee.getCompanyName().equals(insuranceList.get(j).getName())) {
								lastInsu = insuranceList.get(j);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs from onActivityCreated, once the injected views exist. The adapter must be created
	 * before updateLocalItems uses it. The receiver registered here is unregistered in onDestroy,
	 * which relies on this registration having happened.
	 */
	public void initView() {
		btnAddCarFee.setOnClickListener(this);
		ivCarImage.setOnClickListener(this);
		top_container.setOnClickListener(this);
		indexListAdapter = new IndexListAdapter(getActivity(), this);
		// Only pull-to-refresh is enabled; onLoadMore is empty.
		lvIndex.setPullLoadEnable(false);
		lvIndex.setPullRefreshEnable(true);
		lvIndex.setXListViewListener(this);
		lvIndex.setAdapter(indexListAdapter);
		updateCarInfo();
		updateIndexData();

		IntentFilter iFilter = new IntentFilter("change_default_car");
		getActivity().registerReceiver(receiver, iFilter);

	}

	private void showSelectCityDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("").setMessage("您还尚未选择城市...").setPositiveButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow", CityFragment.class.getName());
				startActivity(intent);
			}
		}).create();
		// The dialog can only be closed through its button, which opens SecondActivity showing
		// CityFragment.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	public static final String TAG = "IndexFragment";
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateCarInfo();
			updateIndexData();
		}
	};
	public static final int RE_INDEX = 2062;

	private void updateIndexData() {
		updateLocalItems();
		getData();
	}

	private CMLoadDataDialog dataDialog = null;

	private boolean isHasDefaultCity = false;

	/**
	 * Any failure, such as a missing file or an incompatible class, leaves content as it was, with
	 * no message.
	 */
	private void initLocalData() {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(CCApplication.fileDir + "/indexcontent"));
			content = (HomeContent) in.readObject();
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * With network and a default car, the city is stored and the request runs asynchronously, with
	 * its result delivered to handler. With no car, only the refresh indicator is stopped.
	 * Offline, the cached content is loaded and shown, the refresh stops, and a toast is
	 * displayed.
	 */
	private void getData() {
		if (NetWorkUtils.detect(getActivity())) {
			Car car = valriTorService.getDefaultCar();

			if (car == null) {
				onLoaded();
			} else {
				// cityString is set before any reply arrives, so update() treats this city as
				// fetched even if the request then fails.
				cityString = localStorageService.getCity();
				valriTorService.getHomeData(handler, cityString, car.getModelId(), car.getCarLicense());

			}

		} else {
			initLocalData();
			initHeaderView();
			onLoaded();
			showCenterToast("请检查您的网络...");

		}

	}

	/**
	 * The banner is visible only when content has driving data and the default car has a non-empty
	 * license; otherwise it is hidden, including when content is null.
	 */
	private void initHeaderView() {
		Car c = valriTorService.getDefaultCar();
		if (content != null) {

			remarkHot = content.getHot();
			// A reply without hot gets an empty post, which the adapter shows as a blank row.
			indexListAdapter.setHot(remarkHot != null ? remarkHot : new Remark());
			indexListAdapter.setContent(content);
			indexListAdapter.notifyDataSetChanged();
			// 有车牌时显示限行信息

			if (content.getDriving() != null && c != null && c.getCarLicense() != null && !c.getCarLicense().isEmpty()) {

				limit_banner.setVisibility(View.VISIBLE);
				HomeDrive drive = content.getDriving();
				List<Integer> numberList = drive.getNumbers();
				// The numbers list must hold at least two entries, because get(1) throws
				// otherwise.
				tv_num1.setText("" + String.valueOf(numberList.get(0)));
				tv_num2.setText("" + String.valueOf(numberList.get(1)));
				// isLimit picks a red background with "限行"; otherwise the background is green with
				// "不限行".
				if (drive.isLimit()) {
					tvCarLimit.setText("限行");
					rela_xianxing.setBackgroundResource(R.color.xianxing_red);
				} else {
					rela_xianxing.setBackgroundResource(R.color.xianxing_green);
					tvCarLimit.setText("不限行");
				}
			} else {
				limit_banner.setVisibility(View.GONE);
			}

		} else {
			limit_banner.setVisibility(View.GONE);

		}
	}

	/**
	 * Ends the pull-refresh animation; it is called wherever getData or the handler finishes a
	 * load.
	 */
	private void onLoaded() {
		lvIndex.stopRefresh();
		lvIndex.setRefreshTime("刚刚");
	}

	/**
	 * Without a default car, the adapter keeps its previous rows.
	 */
	private void updateLocalItems() {
		ArrayList<IndexListItem> itemsList = new ArrayList<IndexListItem>();

		Car car = valriTorService.getDefaultCar();
		if (car != null) {
			Integer cId = Integer.valueOf("" + car.getId());
			// The rows ITEM_TYPE_TOTALFEE to ITEM_TYPE_TROUBLE_REMOVAL are always present for a car
			// with no other conditions, and the ITEM_TYPE_TROUBLE_REMOVAL layout is chosen below
			// before the list is handed to the adapter.
			itemsList.add(new IndexListItem(IndexListItem.ITEM_TYPE_TOTALFEE, 1));
			itemsList.add(new IndexListItem(IndexListItem.ITEM_TYPE_OILDATA, 1));
			itemsList.add(new IndexListItem(IndexListItem.ITEM_TYPE_PROTECTEDDATA, 2));
			itemsList.add(new IndexListItem(IndexListItem.ITEM_TYPE_HOT, 0));

			SharedPreferences spf = getActivity().getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE);
			Boolean contacted = spf.getBoolean("contacted", false);
			List<Fee> list = valriTorService.getFeeList(car.getId().intValue(), 3, "0");
			// "contacted" is written by InsuranceCompanys when a company is picked. The filled
			// ITEM_TYPE_TROUBLE_REMOVAL layout is used only when that flag is set and the default car
			// has fee records from this query.
			if (contacted && list != null && list.size() > 0) {
				indexListAdapter.updateLayoutFlags(IndexListItem.ITEM_TYPE_TROUBLE_REMOVAL, R.layout.item_index_trouble_removal);
			} else {
				indexListAdapter.updateLayoutFlags(IndexListItem.ITEM_TYPE_TROUBLE_REMOVAL, R.layout.item_index_trouble_removal_nodata);
			}
			itemsList.add(new IndexListItem(IndexListItem.ITEM_TYPE_TROUBLE_REMOVAL, 0));
			// The ITEM_TYPE_EDIT row is added only when the car has no license.
			if (car.getCarLicense() == null || car.getCarLicense().isEmpty())
				itemsList.add(new IndexListItem(IndexListItem.ITEM_TYPE_EDIT, 0));

			indexListAdapter.setItemList(itemsList);
			// A fresh IndexData is built from the activity on every rebuild.
			indexListAdapter.setIndexData(new IndexData(getActivity()));
			indexListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新车俩信息，品牌等
	 * 
	 */
	private void updateCarInfo() {
		// Any exception, such as a null name or a license shorter than two characters, is
		// swallowed, which can leave the header partly updated.
		Car car = valriTorService.getDefaultCar();
		try {
			if (car != null) {
				int i = car.getSeriesName().indexOf(car.getBrandName());
				if (i != -1) {

					// The brand is not repeated: brand "BR" with series "BR S1" gives i = 0,
					// substring(2) = " S1", so the text is "BR S1". A series without the brand is
					// simply appended.
					tvCarBrand.setText(car.getBrandName() + car.getSeriesName().substring(car.getBrandName().length() + i));
				} else {

					tvCarBrand.setText(car.getBrandName() + car.getSeriesName());
				}
				StringBuffer sBuffer = new StringBuffer();
				if (car.getCarLicense() != null && !car.getCarLicense().isEmpty()) {
					// The first two characters, a dot, then the rest: "AB1234" becomes "AB⋅1234".
					sBuffer.append(car.getCarLicense().substring(0, 2));
					sBuffer.append("⋅");
					sBuffer.append(car.getCarLicense().substring(2));
					tvCarSeri.setText(sBuffer.toString());
					tvCarSeri.setVisibility(View.VISIBLE);
				} else {
					tvCarSeri.setVisibility(View.GONE);
				}
				ImageLoader.getInstance().displayImage(car.getSeriesImage(), ivCarImage, CCApplication.options);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// ivCarImage also routes here but has no case, so its taps do nothing.
		switch (v.getId()) {
		case R.id.top_container:
			showEditDialog();
			break;
		case R.id.btnAddCarFee:
			showTipDialog();
			break;
		default:
			break;
		}
	}

	protected void showTipDialog() {

		// The previous dialog is dismissed first, so the field holds at most one dialog.
		if (dataDialog != null) {
			dataDialog.dismiss();
			dataDialog = null;
		}
		dataDialog = new CMLoadDataDialog(getActivity());
		dataDialog.show();
	}

	/**
	 * On 1031, msg.obj is cast to HomeEntity; a null entity keeps the old content. On 1063, the
	 * old content is redrawn after a toast. Other codes are ignored, and the refresh indicator
	 * keeps running.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1031:
				HomeEntity entity = (HomeEntity) msg.obj;

				if (entity != null)
					content = entity.getContent();

				initHeaderView();
				onLoaded();
				break;
			case 1063:
				showCenterToast("未知错误");
				initHeaderView();
				onLoaded();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if (menu != null)
			menu.dismiss();
	}

	public void showEditDialog() {
		menuAdapter = new IndexListPopMenuAdapter(getActivity());
		menuAdapter.setItemList(valriTorService.getAllCar());
		// The menu is kept in a field so that onPause can dismiss it.
		menu = new ListPopMenu(getActivity(), menuAdapter, null, new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}

		});

		// Drops down below the title bar and lists all cars.
		menu.showAsDropDown(vTitle);
	}

	/**
	 * A changed city needs new remote data; otherwise only the local rows are rebuilt.
	 */
	private void update() {
		// 若城市有变动
		if (!localStorageService.getCity().equals(cityString)) {
			updateIndexData();
		} else {
			updateLocalItems();
		}
	}

	@Override
	public void onSelected() {
		Log.d(TAG, "index selected");
		update();
		// Pairs with onPageEnd in onUnSelected for analytics page timing.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onUnSelected() {
		Log.d(TAG, "index unselected");
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index_1, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The save runs off the main thread. A null content is also written, and initLocalData
		// later reads it back as null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				writeToFile("indexcontent", content);

			}
		}).start();

	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Overwrites fileDir/filename; IO errors are only printed, and the stream is always closed.
	 */
	public static void writeToFile(String filename, HomeContent content) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(CCApplication.fileDir + "/" + filename));
			out.writeObject(content);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
