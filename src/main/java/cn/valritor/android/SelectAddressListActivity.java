/*
 * Lets the user pick an address for a fee form, either from saved common addresses or from nearby
 * POI search results shown both as a list and as map markers. The "searchType" intent extra drives
 * the header texts, the nearby-search keyword and which common-address category is loaded. A
 * delayed call, map load and every map move call updatePOISearch; results arrive asynchronously in
 * MySearchListener.onGetPoiResult, which rebuilds the overlays and the result list.
 * MyLocationListenner keeps locData current, which both the location overlay and the adapter's
 * distance column read. Tapping a list row or a marker's popup returns the address with setResult
 * and finishes, also storing it on the application for the "4S店" type.
 */
package cn.valritor.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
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

public class SelectAddressListActivity extends BaseActivity {
	private BMapManager mBMapMan = null;
	/**
	 * Result code passed to setResult by every selection path, so the caller handles a common
	 * address and a searched address the same way.
	 */
	private static final int RESULT_OTHER_ADDRESS_OK = 3;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.llCommonGasStation)
	LinearLayout llCommonGasStation;
	@InjectView(R.id.lv_gas_station)
	ListView lvNear;
	@InjectView(R.id.lv_common_gas_station)
	ListView lvCommon;
	@InjectView(R.id.tvCommonStationHint)
	TextView tvCommonStationHint;
	@InjectView(R.id.tvNearStationHint)
	TextView tvNearStationHint;
	@Inject
	ValriTorService valriTorService;
	private List<Address> commonAddress;
	@InjectView(R.id.searchkey)
	AutoCompleteTextView keyWordsView;
	@InjectView(R.id.btn_search)
	Button btnSearch;
	/**
	 * True after the search button is pressed and false again once the field is emptied; it picks
	 * the keyword and radius in updatePOISearch and the list header in initSearchList.
	 */
	private Boolean isCustomSearching;
	private String searchType;
	private GasStationAdapter gasStationAdapter;
	private GasStationAdapter commonGasStationAdapter;
	private MapView mMapView;
	private MapController mMapController;
	private PopupOverlay pop;
	private Button popButton;// 气泡按钮
	private MKSearch mMKSearch;
	/**
	 * Holds the most recent non-empty POI result; it stays null until the first one arrives, and
	 * initSearchList runs only after it is set.
	 */
	private List<MKPoiInfo> mkPs;
	private List<Address> searchAddressList;

	LocationClient mLocClient;
	/**
	 * Only the first accepted fix animates the map and records currentLat/currentLon.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationData locData;
	MyLocationOverlay myLocationOverlay = null;
	/**
	 * Coordinates of the first fix, used by the adapter as a fallback when locData has been reset
	 * to zero.
	 */
	float currentLat = 0;
	float currentLon = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The map manager is shared through the application; it is started here, stopped in
		// onPause and onDestroy, and restarted in onResume.
		mBMapMan = ((CCApplication) this.getApplication()).mBMapMan;
		mBMapMan.start();
		setContentView(R.layout.activity_select_gas);
		// searchType must be non-null, since later code calls equals on it.
		searchType = this.getIntent().getStringExtra("searchType");
		isCustomSearching = false;
		// initView must run before any updatePOISearch call, because it creates mMKSearch and
		// mMapView.
		initView();
		initCommonAddressList();
		// 延迟2秒，搜索附近的POI
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePOISearch();
			}
		}, 2000);

	}

	private void initCommonAddressList() {
		// Category 1 is loaded for "加油站" and 3 for "4S店"; each call fetches a fresh list from the
		// service and replaces the previous one.
		if (searchType.equals("加油站")) {
			commonAddress = valriTorService.getCommonAddress(1); // 获取常用地址gasStation
		} else if (searchType.equals("4S店")) {
			commonAddress = valriTorService.getCommonAddress(3);
		}

		if (commonAddress.size() > 0) {
			llCommonGasStation.setVisibility(View.VISIBLE);

			// 按名称去除重复的常用地址
			for (int index = 0; index < commonAddress.size(); index++) {
				Address outerAddress = commonAddress.get(index);
				// When a duplicate is removed, later elements shift left, so j-- rechecks the same
				// slot; for names [A, B, A, A], index 0 removes both trailing A's and leaves [A,
				// B].
				for (int j = index + 1; j < commonAddress.size(); j++) {
					Address innerAddress = commonAddress.get(j);
					if (outerAddress.getName().equals(innerAddress.getName())) {
						commonAddress.remove(innerAddress);
						j--;
					}
				}

			}

			// A new adapter is built on every call and wraps commonAddress itself, so clicks and
			// rows share the same indices.
			commonGasStationAdapter = new GasStationAdapter(
					SelectAddressListActivity.this, commonAddress);
			lvCommon.setAdapter(commonGasStationAdapter);
			lvCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 监听用户点击常用加油站的地址，将数据带回AddFeeActivity
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long arg3) {
							Intent intent = new Intent();
							intent.setClass(SelectAddressListActivity.this,
									AddFeeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("commonAddress",
									commonAddress.get(position));
							// The 4S fee form reads the detail address and coordinates from here.
							if (searchType.equals("4S店")) ((CCApplication) getApplication()).maintenceAddress = commonAddress.get(position);
							intent.putExtras(bundle);
							setResult(RESULT_OTHER_ADDRESS_OK, intent);
							finish();
						}

					});
		} else {
			llCommonGasStation.setVisibility(View.GONE);

		}
	}

	/**
	 * Called only from onGetPoiResult after mkPs holds at least one POI; outside custom search it
	 * also reloads the common addresses on every result.
	 */
	private void initSearchList() {
		if (isCustomSearching) {
			llCommonGasStation.setVisibility(View.GONE);
			tvNearStationHint.setText("搜索结果");
		} else {
			llCommonGasStation.setVisibility(View.VISIBLE);
			initCommonAddressList();
			tvNearStationHint.setText("附近" + searchType);
		}
		if (mkPs.size() > 0) {
			searchAddressList = convertToAddressList();
			// The first result creates the adapter; later results copy into the adapter's existing
			// list through refresh rather than replacing it.
			if (gasStationAdapter == null) {
				gasStationAdapter = new GasStationAdapter(
						SelectAddressListActivity.this, searchAddressList);
				lvNear.setAdapter(gasStationAdapter);
			} else {
				gasStationAdapter.refresh(searchAddressList);
				gasStationAdapter.notifyDataSetChanged();
			}
			// The listener reads the searchAddressList field at click time, so it always sees the
			// latest result, in the same order as the rows.
			lvNear.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 监听用户点击搜索结果，将数据带回AddFeeActivity
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long arg3) {

							selectAddressAndFinish(searchAddressList
									.get(position));

						}
					});
		}
	}

	/**
	 * Coordinates come as integer microdegrees; dividing by 1e6f yields a float, so each
	 * BigDecimal holds that float's exact binary value rather than a six-digit decimal. A POI
	 * without a point keeps null coordinates, which the adapter shows as "--".
	 */
	private List<Address> convertToAddressList() {
		List<Address> list = new ArrayList<Address>();
		for (MKPoiInfo info : mkPs) {
			Address gasAddress = new Address();
			gasAddress.setName(info.name);
			gasAddress.setAddress(info.address);
			if (info.pt != null) {
				gasAddress.setLongitude(new BigDecimal(info.pt.getLongitudeE6()
						/ 1e6f));
				gasAddress.setLatitude(new BigDecimal(info.pt.getLatitudeE6()
						/ 1e6f));
			}
			list.add(gasAddress);
		}
		return list;
	}

	private void initView() {
		// The map must exist first because the popup overlay below is built on mMapView.
		initMapView();
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.tvHeaderTitle.setText("选择" + searchType);
		tvNearStationHint.setText("附近" + searchType);
		tvCommonStationHint.setText("常用" + searchType);
		// A single button is reused as the popup for every marker tap; onTap removes it before
		// adding it again.
		popButton = new Button(this);
		popButton.setBackgroundResource(R.drawable.popup);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyWordsView.getWindowToken(), 0);
		keyWordsView.setHint("请输入" + searchType + "名称");
		// Typing alone never searches; only emptying the field switches back to searching by type
		// and reruns the search.
		keyWordsView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() == 0) {
					isCustomSearching = false;
					updatePOISearch();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is set before searching so updatePOISearch uses the typed keyword with
				// radius 10000 instead of the type with 30000.
				isCustomSearching = true;
				updatePOISearch();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(keyWordsView.getWindowToken(), 0);
				}
			}
		});

	}

	private void initMapView() {
		mMKSearch = new MKSearch();
		// The search is bound to the shared manager with the listener that receives every POI
		// result.
		mMKSearch.init(mBMapMan, new MySearchListener());
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.regMapViewListener(mBMapMan, mapViewListener);
		mMapController = mMapView.getController();
		mMapController.setZoom(15);
		mMapController.enableClick(true);
		addLocationOverlay();
		// locData was just created by addLocationOverlay and has no fix yet, so this initial
		// centre comes from its starting values; the first accepted fix later animates the map to
		// the device.
		mMapController.setCenter(new GeoPoint(
				(int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6)));
	}

	/**
	 * Each call builds a new overlay, LocationData and LocationClient, after stopping the previous
	 * client. onGetPoiResult calls it again after clearing all overlays, which also resets locData.
	 */
	private void addLocationOverlay() {
		getSharedPreferences("PoiPrf", 0);
		myLocationOverlay = new MyLocationOverlay(mMapView);
		locData = new LocationData();
		// The previous client is stopped before being replaced so only one client delivers updates
		// into myListener.
		if (mLocClient != null) mLocClient.stop();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; each accepted fix rewrites locData through the listener.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The overlay holds the same locData object that the listener and the adapter mutate.
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();
	}

	// 从地图搜索结果进入
	private void selectAddressAndFinish(Address address) {
		// Uses the same bundle key and result code as the common-address click handler, so the
		// caller reads both identically.
		Intent intent = new Intent();
		intent.setClass(SelectAddressListActivity.this, AddFeeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("commonAddress", address);
		// The 4S fee form reads the detail address and coordinates from here.
		if (searchType.equals("4S店")) ((CCApplication) getApplication()).maintenceAddress = address;
		intent.putExtras(bundle);
		setResult(RESULT_OTHER_ADDRESS_OK, intent);
		finish();
	}

	private void updatePOISearch() {
		// Both searches are centred on the current map centre, not on the device, so panning moves
		// the search area; results arrive in onGetPoiResult.
		if (isCustomSearching) {
			mMKSearch.poiSearchNearBy(keyWordsView.getText().toString(),
					mMapView.getMapCenter(), 10000);
		} else {
			mMKSearch.poiSearchNearBy(searchType, mMapView.getMapCenter(),
					30000);
		}
	}

	@Override
	protected void onDestroy() {
		// Location updates stop first; the map view is torn down before the shared manager is
		// stopped, and super runs last.
		mLocClient.stop();
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		// The shared manager is stopped while paused and restarted in onResume before
		// super.onResume.
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(keyWordsView.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}

		super.onResume();
	}

	/**
	 * Marker indices follow the order of res.getAllPoi, which is also the order of mkPs and
	 * searchAddressList, so a tapped index maps directly to an address.
	 */
	class MyItemizedOverlay extends ItemizedOverlay {
		public MyItemizedOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		// 设置poi点击事件
		@Override
		protected boolean onTap(int index) {
			getItem(index);
			final Address address = searchAddressList.get(index);
			popButton.setText(address.getName());
			// The popup is anchored at the address's coordinates converted back to integer
			// microdegrees, with its bottom centre on the point.
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, new GeoPoint(
							(int) (address.getLatitude().doubleValue() * 1E6),
							(int) (address.getLongitude().doubleValue() * 1E6)),
					MapView.LayoutParams.BOTTOM_CENTER);
			// Removing first keeps at most one popup button on the map.
			mMapView.removeView(popButton);
			mMapView.addView(popButton, layoutParam);
			// 监听位于地图上加油站气泡按钮的点击事件
			popButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selectAddressAndFinish(address);
				}
			});

			return true;
		}

		// 设置非poi点击，隐藏popwindow 及 popview
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			if (pop != null) {
				pop.hidePop();
				mMapView.removeView(popButton);
			}
			return false;
		}

	}

	/**
	 * Map load and each finished move rerun the search for the new centre; every non-empty result
	 * replaces all markers.
	 */
	MKMapViewListener mapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {

			updatePOISearch();

		}

		@Override
		public void onClickMapPoi(MapPoi arg0) {
		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {
		}

		@Override
		public void onMapAnimationFinish() {
		}

		@Override
		public void onMapLoadFinish() {
			updatePOISearch();
		}
	};

	/**
	 * Serves both the common and the searched lists; distances are measured from the outer
	 * activity's locData.
	 */
	class GasStationAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private List<Address> list;

		public GasStationAdapter(Context context, List<Address> addList) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			list = addList;
		}

		@Override
		public int getCount() {
			// A null list shows as empty.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Mutates the adapter's own list in place, so addList must be a different list object or
		 * clear would empty it before copying; callers then call notifyDataSetChanged.
		 */
		public void refresh(List<Address> addList) {
			list.clear();
			for (Address address : addList) {
				list.add(address);
			}
		}

		class ViewHolder {
			public ImageView ivBackGround;
			public TextView tvGasStationName;
			public TextView tvGasStationDetailAddress;
			public TextView tvGasGasStationDistance;
			public TextView tvDistanceUnit;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.common_address_item, null);
				holder.ivBackGround = (ImageView) convertView
						.findViewById(R.id.iv_defalut_backround);
				holder.tvGasStationName = (TextView) convertView
						.findViewById(R.id.tv_gas_station_name);
				holder.tvGasStationDetailAddress = (TextView) convertView
						.findViewById(R.id.tv_gas_station_detail_address);
				holder.tvGasGasStationDistance = (TextView) convertView
						.findViewById(R.id.tv_gas_station_distance);
				holder.tvDistanceUnit = (TextView) convertView
						.findViewById(R.id.tv_gas_station_distance_unit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position).getName() != null) {
				// Names longer than 9 characters show their first 9 plus "...."; a 12-character
				// name keeps 9 characters. Null names pass straight to setText.
				if (list.get(position).getName().length() > 9) {
					holder.tvGasStationName.setText(list.get(position)
							.getName().substring(0, 9)
							+ "....");
				} else {
					holder.tvGasStationName.setText(list.get(position)
							.getName());
				}
			} else {
				holder.tvGasStationName.setText(list.get(position).getName());
			}
			if (list.get(position).getAddress() != null) {
				// Addresses are cut the same way, to 9 characters plus "..".
				if (list.get(position).getAddress().length() > 9) {
					holder.tvGasStationDetailAddress.setText(list.get(position)
							.getAddress().substring(0, 9)
							+ "..");
				} else {
					holder.tvGasStationDetailAddress.setText(list.get(position)
							.getAddress());
				}
			} else {
				holder.tvGasStationDetailAddress.setText(list.get(position)
						.getAddress());
			}
			if (list.get(position).getLatitude() != null
					&& list.get(position).getLongitude() != null) {
				// locData is zero after addLocationOverlay resets it on each POI result and before
				// the next fix; the first fix's coordinates fill in, and the write also reaches
				// the overlay's shared data.
				if ((float) locData.longitude == 0
						&& (float) locData.latitude == 0) {
					// 如果上面的拿不到，直接赋值为当获得的地理位置经纬度
					locData.longitude = currentLon;
					locData.latitude = currentLat;
				}
				DecimalFormat df0 = null;
				df0 = new DecimalFormat("0");
				// The distance is rounded to a whole number by the "0" pattern and parsed back;
				// each point is passed longitude first, and the unit labels below treat the value
				// as metres.
				int dis = Integer.parseInt(df0.format(Utils.GetDistance(list
						.get(position).getLongitude().floatValue(), list
						.get(position).getLatitude().floatValue(),
						(float) locData.longitude, (float) locData.latitude)));
				// Above 1000 the value shows in km with one decimal: 2345 becomes 2.345 and shows
				// "2.3" km, while exactly 1000 shows "1000" m.
				if (dis > 1000) {
					DecimalFormat df = new DecimalFormat(".#");
					double k = ((double) dis / 1000);
					String st = df.format(k);
					holder.tvGasGasStationDistance.setText(st);
					holder.tvDistanceUnit.setText("km");
				} else {
					holder.tvDistanceUnit.setText("m");
					holder.tvGasGasStationDistance.setText(String.valueOf(dis)); 
				}

			} else {
				// Rows without both coordinates show "--" instead of a distance.
				holder.tvGasGasStationDistance.setText("--");
			}
			return convertView;
		}

	}

	/**
	 * Accepts only non-null fixes whose latitude and longitude are both non-zero, copying them
	 * into the shared locData and refreshing the map.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && location.getLatitude() != 0
					&& location.getLongitude() != 0) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();

				myLocationOverlay.setData(locData);
				mMapView.refresh();
				// Only the first accepted fix animates to the device and saves
				// currentLat/currentLon; isFirstLoc is cleared after any accepted fix.
				if (isFirstLoc) {
					Log.d("LocationOverlay", "receive location, animate to it");
					mMapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1E6),
							(int) (locData.longitude * 1E6)));
					currentLat = (float) location.getLatitude();
					currentLon = (float) location.getLongitude();
					Log.e("lat+long", currentLat + ":" + currentLon);
				}
				isFirstLoc = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Only POI results and POI-detail results act; the other callbacks ignore their input.
	 */
	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int iError) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

			// An error or null result returns early, leaving the previous markers and list on
			// screen.
			if (error != 0 || res == null) {
				System.out.println("error" + error);
				return;
			}

			System.out.println("result:" + res.getAllPoi().size());
			// A result with no POIs also leaves the previous state unchanged.
			if (res.getCurrentNumPois() > 0) {
				// 将poi结果显示到地图上
				MyItemizedOverlay itemOverlay = new MyItemizedOverlay(null,
						mMapView);

				// 为每个poi添加标注
				for (MKPoiInfo info : res.getAllPoi()) {

					// Each marker has an empty title and the same marker drawable, bounded to its
					// intrinsic size so it draws.
					OverlayItem item = new OverlayItem(info.pt, "", null);
					Drawable marker = getResources().getDrawable(
							R.drawable.icon_markf);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),
							marker.getIntrinsicHeight());
					item.setMarker(marker);
					itemOverlay.addItem(item);
				}

				// Clearing all overlays also removes the location overlay, so addLocationOverlay
				// rebuilds it, with a new client and reset locData, before the markers are added
				// on top.
				mMapView.getOverlays().clear();
				addLocationOverlay();
				mMapView.getOverlays().add(itemOverlay);
				mMapView.refresh();
				// A fresh copy keeps mkPs in marker order for initSearchList and the overlay's tap
				// indices.
				mkPs = new ArrayList<MKPoiInfo>();
				for (MKPoiInfo info : res.getAllPoi()) {
					mkPs.add(info);
				}
				initSearchList();
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int iError) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int iError) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
			// A POI-detail callback shows one toast for success and another for an error code.
			if (iError == 0) {
				Toast.makeText(SelectAddressListActivity.this, "结果未出现异常",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SelectAddressListActivity.this, "没有结果，重新查找",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
		}
	}
}
