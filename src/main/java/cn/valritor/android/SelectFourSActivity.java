/*
 * Shows a map centred on a location stored in shared preferences, runs a nearby place search
 * around it, and lists the results next to common addresses from the service. The user picks a
 * place by tapping a row in either list or the popup button above a tapped marker. Each pick sets
 * an Intent result carrying an Address, stores the same Address on the application object, and
 * finishes the activity. initView wires the header, the search listener and the search button,
 * then clicks that button after a delay. The search callback fills mkPs, draws the markers and
 * calls initListView, which rebuilds nearAddress from mkPs in the same order, so marker index,
 * mkPs index and nearAddress index all point to the same place.
 */
package cn.valritor.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.custom.HeaderView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valritor.android.R;
import com.google.inject.Inject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectFourSActivity extends BaseActivity {
	private MapView mMapView;
	/**
	 * Started in onResume, stopped in onPause, and destroyed and set to null in onDestroy; the
	 * null checks keep later lifecycle calls from touching a destroyed manager.
	 */
	private BMapManager mBMapMan = null;
	/**
	 * Set from nearAddress when a marker is tapped, and read later by the popup button's click
	 * listener.
	 */
	private Address address;
	private AutoCompleteTextView keyWordsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	private MKSearch mSearch = null;
	/**
	 * Holds the POIs of the latest successful search, in result order; it is cleared and refilled
	 * for each result rather than replaced.
	 */
	private List<MKPoiInfo> mkPs = null;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private Cursor cursor = null;
	private MapView.LayoutParams layoutParam = null;
	private OverlayItem mCurItem = null;
	private LinearLayout llCommonGas = null;
	/**
	 * Read from preferences with a default of 0, and used as the map centre, the search centre and
	 * the origin for row distances.
	 */
	private Float latitude = 0f;
	private Float longitude = 0f;
	/**
	 * Counts search button clicks, including the automatic delayed click; a keyword search only
	 * runs once this exceeds 1.
	 */
	private int searchOrInitFlag = 0;
	@InjectView(R.id.header) HeaderView headerView;
	private ListView lvGasStation;
	private Button PopButton;
	@Inject
	ValriTorService valriTorService;
	private ListView lvCommonGasStation;
	private int addressId;
	private SharedPreferences locationPrf;
	/**
	 * Result code passed to setResult by all three selection paths.
	 */
	private static final int RESULT_OTHER_ADDRESS_OK = 3;
	private Button btnCancel;
	private Button btnSearch;
	private String searchName;
	private List<Address> commonAddress;
	private List<Address> nearAddress;
	private GasStationAdapter gasStationAdapter;
	private GasStationAdapter commonGasStationAdapter;
	private TextView tvCommonStationHint;
	private TextView tvNearStationHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is created and initialised before the layout is inflated, and initView
		// later hands the same manager to the search module.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(new MyGeneralListener());
		setContentView(R.layout.activity_select_fours);
		mMapView = (MapView) findViewById(R.id.bmapsView3);
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(15);
		// onResume also calls initView, so a fresh start runs it twice and posts two delayed
		// search clicks.
		initView();
	}

	@Override
	protected void onDestroy() {
		// Destroys the map view first, then the manager, and sets the field to null so the guarded
		// calls in onPause and onResume skip it.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		System.out.println("进入了onResume函数");
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		// Runs again on every resume: it re-reads the stored coordinates and rebuilds the popup,
		// search module and listeners, so a changed location recentres the map and the search.
		initView();
		super.onResume();
	}

	/**
	 * Receives network and permission states from the map manager; both callbacks ignore the error
	 * code.
	 */
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {

		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}

	private void initView() {

		locationPrf = getSharedPreferences("PoiPrf", Context.MODE_PRIVATE);
		// Coordinates are stored as floats under these keys; if they are missing, both fall back
		// to 0 and the map centres on point 0,0.
		latitude = locationPrf.getFloat("Latitude", 0);
		longitude = locationPrf.getFloat("Longitude", 0);
		if (mkPs == null) {
			mkPs = new ArrayList<MKPoiInfo>();
		}
		// 加载界面按钮,textVIew并添加监听器
		addressId = ((CCApplication) getApplication()).addressId;
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		// An addressId of 1 or 3 sets the header title; any other value leaves the title from the
		// layout.
		switch (addressId) {

		case 1:
			headerView.tvHeaderTitle.setText("选择加油站");
			break;
		case 3:
			headerView.tvHeaderTitle.setText("选择4S店");

		}

		btnSearch = (Button) findViewById(R.id.btn_search);
		lvGasStation = (ListView) findViewById(R.id.lv_gas_station);
		lvCommonGasStation = (ListView) findViewById(R.id.lv_common_gas_station);
		llCommonGas = (LinearLayout) findViewById(R.id.llCommonGasStation);
		tvCommonStationHint = (TextView) findViewById(R.id.tvCommonStationHint);
		tvNearStationHint = (TextView) findViewById(R.id.tvNearStationHint);
		mMapView.setBuiltInZoomControls(true);
		/**
		 * 获取地图控制器
		 */
		MapController mMapController = mMapView.getController();
		/**
		 * 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
		 */
		GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

		/**
		 * 设置地图中心点
		 */
		mMapController.setCenter(point);
		/**
		 * 设置地图zoom级别
		 */
		mMapController.setZoom(15);
		
		// 创建一个popupoverlay
		PopButton = new Button(this);
		// A single button serves as the popup for every marker; it is moved by removing it and
		// adding it again on each tap.
		PopButton.setBackgroundResource(R.drawable.popup);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {

			}
		};
		// The popup overlay's click listener does nothing; the overlay is only used by the map-tap
		// handler to hide the popup.
		pop = new PopupOverlay(mMapView, popListener);
		// 初始化搜索模块，注册搜索事件监听
		mSearch = new MKSearch();
		mSearch.init(mBMapMan, new MKSearchListener() {
			// 在此处理详情页结果
			public void onGetPoiDetailSearchResult(int type, int iError) {
				// An error code of 0 shows one toast and any other code shows the other; no result
				// data is read here.
				if (iError == 0) {
					Toast.makeText(SelectFourSActivity.this, "结果未出现异常",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SelectFourSActivity.this, "没有结果，重新查找",
							Toast.LENGTH_SHORT).show();
				}
			}

			// 在此处理poi搜索结果
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					// On an error or a null result, a toast is shown and the previous markers,
					// mkPs and lists stay as they were.
					Toast.makeText(SelectFourSActivity.this,
									"没有搜到该地点，请您换一个关键词", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// 将地点展示在地图中
				if (res.getCurrentNumPois() > 0) {
					// The overlay has no default marker, so each item gets its own marker
					// drawable, with bounds set to the drawable's intrinsic size before it is
					// attached.
					MyItemizedOverlay itemOverlay = new MyItemizedOverlay(
							(Drawable) null, mMapView);
					for (MKPoiInfo info : res.getAllPoi()) {
						// 设置每个地点的坐标
						OverlayItem item = new OverlayItem(info.pt, "", null);
						Drawable marker = getResources().getDrawable(
								R.drawable.icon_markf);
						// 初始化地图资源
						marker.setBounds(0, 0, marker.getIntrinsicWidth(),
								marker.getIntrinsicHeight());
						item.setMarker(marker);
						// 将每一点添加到地图中
						itemOverlay.addItem(item);

					}
					// 显示出覆盖物
					mMapView.getOverlays().clear();
					// Old overlays are cleared first, so only the markers from the latest result
					// are on the map.
					mMapView.getOverlays().add(itemOverlay);
					// 刷新地图，以显示覆盖物
					mMapView.refresh();
					// mkPs is refilled in the same order the items were added, so initListView
					// builds nearAddress in marker order.
					mkPs.clear();
					for (MKPoiInfo info : res.getAllPoi()) {

						mkPs.add(info);
					}
					initListView();
					// Centres on the first POI that has a point; if none has one, the map stays
					// where it was.
					for (MKPoiInfo info : res.getAllPoi()) {

						if (info.pt != null) {
							// 将第一个点居中显示
							mMapView.getController().animateTo(info.pt);
							break;
						}
					}

				}

				else if (res.getCityListNum() > 0) {
					// 拼接城市列表信息
					String strInfo = "\ufffd\ufffd";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd";
				}
			}

			// 在此处理短串分享请求返回结果
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

			// 在此处理步行路线搜索结果
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

			}

			// 在此处理公交搜索结果
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

			}

			// 在此处理驾车搜索结果
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

			}

			// 在此处理地理编码结果
			public void onGetAddrResult(MKAddrInfo res, int error) {

			}

			// 在此处理地图内搜索建议结果
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				// A null result or a null suggestion list leaves the dropdown unchanged; otherwise
				// it is rebuilt from the keys that are not null.
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				sugAdapter.clear();
				for (MKSuggestionInfo info : res.getAllSuggestions()) {
					if (info.key != null) {

						sugAdapter.add(info.key);

					}
				}
				sugAdapter.notifyDataSetChanged();

			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}
		});

		// 获取地图搜索关键字编辑框控件

		keyWordsView = (AutoCompleteTextView) findViewById(R.id.searchkey);
		// Hides the soft keyboard for the search field's window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyWordsView.getWindowToken(), 0);
		// Feeds the field's dropdown; only onGetSuggestionResult adds entries to it.
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		keyWordsView.setAdapter(sugAdapter);

		keyWordsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {

			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				if (cs.length() <= 0) {
					return;
				}

			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The counter is raised before the checks below, so the first click sees 1 and the
				// second sees 2.
				searchOrInitFlag++;
				searchName = keyWordsView.getText().toString();
				// 搜索按钮，初始化完成进行的 搜索操作
				if (searchName.equals("")) {
					lvCommonGasStation.setVisibility(View.VISIBLE);
					tvCommonStationHint.setVisibility(View.VISIBLE);
					tvNearStationHint.setText("附近4S店");
					mSearch.poiSearchNearBy(searchName+"4S店", new GeoPoint(
							(int) (latitude * 1E6),
							(int) (longitude * 1E6)), 100000);
				}
				// A non-empty keyword hides the common list and searches the raw text, but only
				// from the second click on; for example, a first click with text typed runs
				// neither search. The two blocks never both run, because one needs an empty
				// keyword and the other a non-empty one.
				if (searchOrInitFlag > 1 && !searchName.equals("")) {
					lvCommonGasStation.setVisibility(View.GONE);
					tvCommonStationHint.setVisibility(View.GONE);
					tvNearStationHint.setText("搜索结果");
					mSearch.poiSearchNearBy(searchName, new GeoPoint(
							(int) (latitude * 1E6),
							(int) (longitude * 1E6)), 100000);
				}
			}
		});
		Handler handler = new Handler();
		// After 500 ms, the search button is clicked on the main thread, so the first search goes
		// through the same click path as a user tap.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				btnSearch.performClick();
			}
		}, 500);

	}

	private void ConvertToAddressList() {
		// Creates a new list on each call, with one Address per POI in mkPs order, including POIs
		// without a point, so positions line up with the markers.
		nearAddress = new ArrayList<Address>();
		for (MKPoiInfo info : mkPs) {
			Address gasAddress = new Address();
			gasAddress.setName(info.name);
			System.out.println(info.name);
			gasAddress.setAddress(info.address);
			// Coordinates are set only when a point exists; otherwise they stay unset, and the
			// adapter shows "--" for the distance.
			if (info.pt != null) {
				String longitudeDown = String.valueOf(info.pt.getLongitudeE6()
						/ 1e6f);
				String latitudeDown = String
						.valueOf(info.pt.getLatitudeE6() / 1e6f);
				// Divides the micro-degree int by 1E6f to get degrees, for example 116400000 gives
				// about 116.4. The BigDecimal is built from that float widened to double, so it
				// carries the float's binary value.
				gasAddress.setLongitude(new BigDecimal(info.pt.getLongitudeE6()
						/ 1E6f));
				gasAddress.setLatitude(new BigDecimal(info.pt.getLatitudeE6()
						/ 1E6f));
			}
			nearAddress.add(gasAddress);

		}

	}

	private void initListView() {
		ConvertToAddressList();
		// Common addresses are fetched again with argument 3 after every search result.
		commonAddress = valriTorService.getCommonAddress(3);
		if (addressId == 3) {
			tvNearStationHint.setText("附近4S店");
		}
		// 将地址列表显示在设置的选项中
		if (commonAddress != null && commonAddress.size() > 0) {
			// 对地址进行筛选，去除一些重复的地址
			for (int i = 0; i < commonAddress.size(); i++) {
				// For each entry, the inner loop removes later entries with the same name; j steps
				// back after each removal so the entry that shifts into slot j is checked too.
				Address currentAddress = commonAddress.get(i);
				for (int j = i + 1; j < commonAddress.size(); j++) {
					Address nextAddress = commonAddress.get(j);
					if (currentAddress.getName().equals(nextAddress.getName())) {
						commonAddress.remove(nextAddress);
						j--;
					}

				}
			}
			// The common block is shown only when the list is non-empty; otherwise its visibility
			// stays as it was.
			llCommonGas.setVisibility(View.VISIBLE);
			if (addressId == 3) {

				tvCommonStationHint.setText("常用4S店");
			}
			commonGasStationAdapter = new GasStationAdapter(this,
					commonAddress);
			lvCommonGasStation.setAdapter(commonGasStationAdapter);
			lvCommonGasStation
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// Returns the chosen common Address under the key commonAddress, the
							// same key the near list and the popup use, and also stores it on the
							// application object before finishing.
							Intent intent = new Intent();
							intent.setClass(SelectFourSActivity.this,
									AddFeeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("commonAddress",
									commonAddress.get(arg2));
							intent.putExtras(bundle);
							SelectFourSActivity.this.setResult(
									RESULT_OTHER_ADDRESS_OK, intent);
							((CCApplication) getApplication()).maintenceAddress= commonAddress
									.get(arg2);
							finish();

						}
					});
		}

		// The near list's adapter is rebuilt after every search, even when nearAddress is empty.
		gasStationAdapter = new GasStationAdapter(this, nearAddress);
		lvGasStation.setAdapter(gasStationAdapter);
		lvGasStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				Intent intent = new Intent();
				intent.setClass(SelectFourSActivity.this, AddFeeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("commonAddress", nearAddress
						.get(position));
				intent.putExtras(bundle);
				setResult(RESULT_OTHER_ADDRESS_OK, intent);
				((CCApplication) getApplication()).maintenceAddress= nearAddress
						.get(position);
				finish();

			}
		});

	}

	/**
	 * Binds rows to a list of Address held by reference; getCount returns 0 for a null list.
	 */
	class GasStationAdapter extends BaseAdapter {
		private Context context;
		private List<Address> list;
		private LayoutInflater layoutInflater;

		public GasStationAdapter(Context ctx, List<Address> uList) {
			context = ctx;
			layoutInflater = LayoutInflater.from(ctx);
			list = uList;
		}

		public int getCount() {
			return list != null ? list.size() : 0;// 防止list为null时出错
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			// A new row is inflated only when there is no view to recycle; the row's views are
			// cached in a holder kept in the view's tag.
			if (view == null) {
				holder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.common_address_item,
						null);

				holder.ivBackGround = (ImageView) view
						.findViewById(R.id.iv_defalut_backround);
				holder.tvGasStationName = (TextView) view
						.findViewById(R.id.tv_gas_station_name);
				holder.tvGasStationDetailAddress = (TextView) view
						.findViewById(R.id.tv_gas_station_detail_address);
				holder.tvGasGasStationDistance = (TextView) view
						.findViewById(R.id.tv_gas_station_distance);
				holder.tvDistanceUnit = (TextView) view
						.findViewById(R.id.tv_gas_station_distance_unit);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Names longer than 9 characters show their first 9 characters plus four dots; for
			// example, a 12-character name shows characters 0 to 8 and then "....".
			if (list.get(position).getName() != null) {
				if (list.get(position).getName().length() > 9) {
					holder.tvGasStationName.setText(list.get(position)
							.getName().substring(0, 9)+"....");
				} else {
					holder.tvGasStationName.setText(list.get(position)
							.getName());
				}
			} else {
				holder.tvGasStationName.setText(list.get(position)
						.getName());
			}
			if(list.get(position).getAddress()!=null){
				// Addresses get the same 9-character cut, but with two dots instead of four.
				if(list.get(position).getAddress().length()>9){
					holder.tvGasStationDetailAddress.setText(list.get(position).getAddress().substring(0, 9)+"..");
				}else{
					holder.tvGasStationDetailAddress.setText(list.get(position)
							.getAddress());
				}
				
			}else{
				holder.tvGasStationDetailAddress.setText(list.get(position)
						.getAddress());
			}
			if (list.get(position).getLatitude() != null
					&& list.get(position).getLongitude() != null) {
				// The distance from the stored point is rounded to a whole number with the pattern
				// "0", then parsed to an int.
				int distance = Integer.parseInt(new DecimalFormat("0")
						.format(Utils.GetDistance(list.get(position)
								.getLongitude().floatValue(), list.get(position)
								.getLatitude().floatValue(),
								longitude.floatValue(), latitude.floatValue())));
				// Distances above 1000 are shown in km with one decimal, for example 1234 becomes
				// 1.234 and then "1.2"; exactly 1000 is still shown as "1000" m.
				if (distance > 1000) {
					DecimalFormat df=new DecimalFormat(".#");
					double dis=distance/1000.0;
					String st=df.format(dis);
					holder.tvGasGasStationDistance.setText(st);
					holder.tvDistanceUnit.setText("km");
				} else {
					holder.tvDistanceUnit.setText("m");
					holder.tvGasGasStationDistance.setText(String
							.valueOf(distance));

				}

			} else {
				// Rows without coordinates show "--" instead of a number.
				holder.tvGasGasStationDistance.setText("--");
			}
			holder.ivBackGround.setImageResource(R.drawable.baoyang);
			return view;
		}

		class ViewHolder {

			public ImageView ivBackGround;
			public TextView tvGasStationName;
			public TextView tvGasStationDetailAddress;
			public TextView tvGasGasStationDistance;
			public TextView tvDistanceUnit;

		};
	}

	// 搜索结果所用的对象，经重写，可以弹出气泡
	class MyItemizedOverlay extends ItemizedOverlay {

		public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);

		}

		/**
		 * Uses the tapped index in both nearAddress and mkPs, which relies on both matching the
		 * order of the overlay's items from the latest search. It records the item and Address,
		 * labels the button with the POI name and anchors it at the POI's point.
		 */
		protected boolean onTap(int index) {
			System.out.println("进入了重写的函数");
			OverlayItem item = getItem(index);
			mCurItem = item;
			address = nearAddress.get(index);
			// 更新气泡位置,并使之显示
			PopButton.setText(mkPs.get(index).name);
			// 气泡底部居中对齐到该点
			layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, mkPs.get(index).pt,
					81);

			// The same button is removed and re-added on every marker tap, and removed again on a
			// map tap.
			mMapView.removeView(PopButton);
			mMapView.addView(PopButton, layoutParam);
			// The listener reads the address field when it is clicked, so it returns the most
			// recently tapped marker's Address.
			PopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SelectFourSActivity.this,
							AddFeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commonAddress", address);
					intent.putExtras(bundle);
					setResult(RESULT_OTHER_ADDRESS_OK, intent);
					((CCApplication) getApplication()).maintenceAddress= address;
					finish();
				}
			});
			// Returning true marks the marker tap as handled.
			return true;
		}

		/**
		 * A tap on the map away from a marker hides the popup and removes the button; returning
		 * false leaves the tap unconsumed.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 在此消除弹出的气泡
			if (pop != null) {
				pop.hidePop();
			
				mMapView.removeView(PopButton);
			}
			return false;
		}

	}
}
