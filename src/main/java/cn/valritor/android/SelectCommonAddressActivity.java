/*
 * Lets the user pick an address of one type, either from a list of stored addresses with duplicate
 * names removed or by tapping a point on a Baidu map, and hands it back with result code 3.
 * onCreate reads the last stored location, sets up the map and a reverse-geocoding search, then
 * initView loads the list for the application's addressId and wires the buttons. A map tap places
 * a marker, asks for reverse geocoding (whose callback fills strInfo) and sets remarkId to 1; the
 * search button removes the marker and resets remarkId to 0. saveAddress builds the result from
 * whichever of map point, typed name, geocoded text or stored address is present. A location
 * client keeps the my-location overlay current and centers the map on the first fix.
 */
package cn.valritor.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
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

public class SelectCommonAddressActivity extends BaseActivity {

	@Inject
	ValriTorService valriTorService;
	@InjectView(R.id.btn_search)
	ImageButton btnSearch;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.searchkey)
	EditText etSearchKey;
	@InjectView(R.id.lv_common_address)
	ListView lvCommonAddress;
	/**
	 * Created only when the service returns a non-empty list; otherwise it stays null and the list
	 * view has no adapter.
	 */
	private CommonAddressAdapter commonAddressAdapter;

	private MKSearch mSearch = null;
	private BMapManager mBMapMan = null;
	private MapView mMapView = null;

	/**
	 * Map point tapped while remarkId is 0; null means nothing was picked on the map, which
	 * selects a different branch in saveAddress.
	 */
	private GeoPoint selectedPoint = null;
	private Address commonAddress;

	// 滱点数据对象
	private OverlayItem item;

	// itemOverlay覆盖物
	private ItemizedOverlay<OverlayItem> itemOverlay;

	/**
	 * Built in initView from the stored coordinates, scaled to integer microdegrees as GeoPoint
	 * expects.
	 */
	private GeoPoint currentPoint;
	/**
	 * Address type read from the application; it picks the title, hint, list icon, and which
	 * application field (types 7, 8, 9) also receives the result.
	 */
	private int addressId;
	/**
	 * 0 means no marker is on the map and the next tap places one; 1 means a marker is placed and
	 * further taps are ignored until the search button clears it.
	 */
	private int remarkId = 0;
	private Float latitude = 0.0f;
	private Float longitude = 0.0f;

	private List<Address> addressList;

	private SharedPreferences locationPrf;
	/**
	 * Stored address text, used as the name when neither a map point nor a typed name is given;
	 * may be null.
	 */
	private String locationAddress;
	private Boolean isMark = false;

	public static final int RESULT_OTHER_ADDRESS_OK = 3;

	/**
	 * Filled by onGetAddrResult for reverse-geocode results and read by saveAddress; still null if
	 * saving happens before the first result arrives.
	 */
	private String strInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Map manager shared through the application; started here and on resume, stopped on pause
		// and destroy.
		mBMapMan = ((CCApplication) getApplication()).mBMapMan;
		mBMapMan.start();

		setContentView(R.layout.activity_select_common_address);

		// The same "PoiPrf" preferences file is opened again in addLocationOverlay.
		locationPrf = getSharedPreferences("PoiPrf", Context.MODE_PRIVATE);
		// Last stored location from "PoiPrf", 0.0 when none was saved. It is the far end for list
		// distances and becomes currentPoint.
		latitude = locationPrf.getFloat("Latitude", 0.0f);
		longitude = locationPrf.getFloat("Longitude", 0.0f);

		locationAddress = locationPrf.getString("Address", null);

		mMapView = (MapView) findViewById(R.id.bmapView2);
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(15);
		// Taps on the map are routed to mapTouchListener, which drives marker placement.
		mMapView.regMapTouchListner(mapTouchListener);
		// Placeholder overlay so the field is non-null before any tap; each accepted tap replaces
		// it.
		itemOverlay = new ItemizedOverlay<OverlayItem>(null, mMapView);

		mSearch = new MKSearch();
		// Only onGetAddrResult does any work; the other search callbacks are left empty.
		mSearch.init(mBMapMan, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error shows the code in a toast and leaves strInfo unchanged.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(SelectCommonAddressActivity.this, str,
							Toast.LENGTH_LONG).show();
					return;
				}
				// 地图移动到该点
				mMapView.getController().animateTo(res.geoPt);
				// For type 0 the coordinates are formatted into a local string, e.g. latitudeE6
				// 39915000 / 1e6 gives 39.915; the strInfo field is not touched in this branch.
				if (res.type == 0) {
					// 地理编码：通过地址检索坐标点
					String strInfo = String
							.format("纬度：%f 经度：%f",
									res.geoPt.getLatitudeE6() / 1e6,
									res.geoPt.getLongitudeE6() / 1e6);
				}
				// Reverse-geocode requests from onMapClick come back as type 1, so this is where
				// strInfo gets the address text for saveAddress.
				if (res.type == 1) {
					// 反地理编码：通过坐标点检索详细地址及周边poi
					strInfo = res.strAddr;
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

		});

		// Must run after the preferences are read, since it builds currentPoint from latitude and
		// longitude.
		initView();

	}

	private void initView() {
		// Degrees are scaled to microdegrees and truncated, e.g. 39.9 becomes about 39900000.
		currentPoint = new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6));
		addressId = ((CCApplication) getApplication()).addressId;

		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);

		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCommonAddressActivity.this.finish();
			}
		});

		// Replaced at once by the service result, which may be null; the check below covers both
		// null and empty.
		addressList = new ArrayList<Address>();

		addressList = valriTorService.getCommonAddress(addressId);

		if (addressList != null && addressList.size() > 0) {

			// 去除重名地址
			for (int i = 0; i < addressList.size(); i++) {
				Address ad1 = addressList.get(i);
				// Each later entry whose name equals ad1's name is removed; k is stepped back so
				// the entry that slides into slot k is checked rather than skipped.
				for (int k = i + 1; k < addressList.size(); k++) {
					Address ad2 = addressList.get(k);
					if (ad1.getName().equals(ad2.getName())) {
						addressList.remove(ad2);
						k--;
					}
				}
			}
			// The adapter holds the same list instance, so positions in the click handler match
			// the rows shown.
			commonAddressAdapter = new CommonAddressAdapter(this, addressList);
			lvCommonAddress.setAdapter(commonAddressAdapter);
			lvCommonAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Picking a stored entry returns it directly with code 3 and ends the
					// activity, bypassing saveAddress.
					Intent intent = new Intent();
					intent.setClass(SelectCommonAddressActivity.this,
							AddFeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commonAddress",
							addressList.get(arg2));
					// Types 7, 8 and 9 also publish the picked entry to their own application
					// field (toll station, origin, destination), as a save does.
					if (addressId == 7) {
						bundle.putSerializable("roadAddress",
								addressList.get(arg2));
						((CCApplication)getApplication()).roadAddress = addressList.get(arg2);
					}
					if (addressId == 8) {
						((CCApplication)getApplication()).currentAddress = addressList.get(arg2);
					}
					if (addressId == 9) {
						((CCApplication)getApplication()).targetAddress = addressList.get(arg2);
					}
					intent.putExtras(bundle);
					setResult(RESULT_OTHER_ADDRESS_OK, intent);
					SelectCommonAddressActivity.this.finish();
				}

			});
		}

		// Each known type gets its own title and search hint; any other type keeps the layout's
		// defaults.
		switch (addressId) {
		case 2:
			headerView.tvHeaderTitle.setText("选择洗车地点");
			etSearchKey.setHint("请输入洗车地点名称");
			break;
		case 6:
			headerView.tvHeaderTitle.setText("选择违章地点");
			etSearchKey.setHint("请输入违章地点名称");
			break;
		case 5:
			headerView.tvHeaderTitle.setText("选择停车地点");
			etSearchKey.setHint("请输入停车地点名称");
			break;
		case 4:
			headerView.tvHeaderTitle.setText("选择维修地点");
			etSearchKey.setHint("请输入维修地点名称");
			break;
		case 8:
			headerView.tvHeaderTitle.setText("选择出发地");
			etSearchKey.setHint("请输入出发地名称");
			break;
		case 9:
			headerView.tvHeaderTitle.setText("选择目的地");
			etSearchKey.setHint("请输入目的地名称");
			break;
		case 7:
			headerView.tvHeaderTitle.setText("选择过路地点");
			etSearchKey.setHint("请输入过路地点名称");
			break;
		case 10:
			headerView.tvHeaderTitle.setText("选择地点");
			etSearchKey.setHint("请输入地点名称");
			break;
		case 11:
			headerView.tvHeaderTitle.setText("选择出险地点");
			etSearchKey.setHint("请输入出险地名称");
			break;
		default:
			break;
		}

		// The button only works as a clear-marker toggle: with remarkId 1 it drops every overlay,
		// re-adds the location overlay, forgets selectedPoint and resets remarkId to 0; with
		// remarkId 0 only the image is set.
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				btnSearch.setImageResource(remarkId == 1 ? R.drawable.bg_cancel_mark_map : R.drawable.bg_mark_map);
				if (remarkId == 1) {
					mMapView.getOverlays().clear();
					mMapView.getOverlays().remove(itemOverlay);
					// Clearing the overlays also removed the location overlay, so it is rebuilt,
					// which also restarts the location client.
					addLocationOverlay();
					mMapView.refresh();
					selectedPoint = null;
					btnSearch.setImageResource(R.drawable.bg_mark_map);
					remarkId = 0;
				}
			}
		});

		// The right header button builds the result from the current inputs and closes the screen.
		headerView.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAddress();
			}
		});
		addLocationOverlay();
	}

	/**
	 * 绘制点图标
	 */
	private void addLocationOverlay() {
		SharedPreferences prf = getSharedPreferences("PoiPrf",
				Context.MODE_PRIVATE);
		// A new overlay and LocationData are made on every call; the shared myListener writes into
		// whichever locData is current.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		locData = new LocationData();

		mMapController = mMapView.getController();
		mMapController.setZoom(15);
		mMapController.enableClick(true);
		// The old client is stopped before being replaced, so only the newest client keeps
		// delivering updates.
		if (mLocClient != null) mLocClient.stop();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// 设置坐标类型
		// gcj02：国测局坐标；
		// bd09ll：百度经纬度坐标；
		// bd09：百度墨卡托坐标；
		// 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
		option.setCoorType("bd09ll");
		// 设置扫描间隔
		option.setScanSpan(1000);
		// Requests GPS, Baidu latitude/longitude coordinates and a 1000 ms scan interval, so the
		// listener is called repeatedly rather than once.
		mLocClient.setLocOption(option);
		mLocClient.start();
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();
	}

	MKMapTouchListener mapTouchListener = new MKMapTouchListener() {

		@SuppressLint("NewApi")
		@Override
		public void onMapClick(GeoPoint point) {
			// 点击map图层，绘制点图标

			if (remarkId == 0) {
				selectedPoint = point;
			}
			// Taps while a marker is already placed (remarkId 1) do nothing.
			if (selectedPoint != null && remarkId == 0) {
				// A fresh overlay holds just the one marker for this tap.
				itemOverlay = new ItemizedOverlay<OverlayItem>(null, mMapView);

				item = new OverlayItem(selectedPoint, "", null);
				Drawable marker = getResources().getDrawable(
						R.drawable.icon_markf);
				// Bounds set to the drawable's intrinsic size so the marker draws at its natural
				// dimensions.
				marker.setBounds(0, 0, marker.getIntrinsicWidth(),
						marker.getIntrinsicHeight());
				item.setMarker(marker);
				itemOverlay.addItem(item);
				// Clearing drops the old marker and the location overlay; the location overlay is
				// added back just below.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(itemOverlay);

				addLocationOverlay();
				mMapView.refresh();
				// Asynchronous; the address text arrives later in onGetAddrResult.
				mSearch.reverseGeocode(selectedPoint);
				remarkId = 1;
				btnSearch.setImageResource(R.drawable.bg_cancel_mark_map);
			}
		}

		@Override
		public void onMapDoubleClick(GeoPoint point) {

		}

		@Override
		public void onMapLongClick(GeoPoint point) {

		}
	};

	/**
	 * Four branches test selectedPoint for null and the search text for empty; the conditions
	 * exclude each other, so exactly one fills commonAddress.
	 */
	private void saveAddress() {
		commonAddress = new Address();

		// 地图上选择地址，搜索框有导航名
		if (selectedPoint != null
				&& !etSearchKey.getText().toString().equals("")) {

			commonAddress
					.setLongitude(new BigDecimal(selectedPoint
							.getLongitudeE6() / 1e6f));
			commonAddress.setLatitude(new BigDecimal(selectedPoint
					.getLatitudeE6() / 1e6f));
			commonAddress.setName(etSearchKey.getText().toString());
			commonAddress.setAddress(strInfo);
			commonAddress.setType(addressId);
		}

		// 地图上选择地址，搜索框没有导航名
		if (selectedPoint != null && etSearchKey.getText().toString().equals("")) {
			commonAddress.setLongitude(new BigDecimal(
					selectedPoint.getLongitudeE6() / 1e6f));
			commonAddress.setLatitude(new BigDecimal(
					selectedPoint.getLatitudeE6() / 1e6f));
			// Geocoded text longer than 14 characters is cut to its first 14, and the field itself
			// is shortened, so later saves see the short form too; a null strInfo leaves name and
			// address null.
			if (strInfo != null && strInfo.length() > 14) {
				strInfo = strInfo.substring(0, 14);
			}
			commonAddress.setName(strInfo);
			commonAddress.setAddress(strInfo);
			commonAddress.setType(addressId);
		}

		// 地图上没有选择地址，搜索框有导航名
		if (selectedPoint == null && !etSearchKey.getText().toString().equals("")) {
			commonAddress.setName(etSearchKey.getText().toString());
			commonAddress.setType(addressId);
		}

		// 没有选择地址，搜索框也没有导航名，默认使用当前地址
		if (selectedPoint == null && etSearchKey.getText().toString().equals("")) {
			// Falls back to the stored address, cut to 14 characters; name stays null when none
			// was saved.
			if (locationAddress != null && locationAddress.length() > 14) {
				locationAddress = locationAddress.substring(0, 14);
			}
			commonAddress.setName(locationAddress);
			commonAddress.setType(addressId);
		}

		Intent intent = new Intent();
		intent.setClass(SelectCommonAddressActivity.this,
				AddFeeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("commonAddress", commonAddress);
		// Types 7, 8 and 9 also publish the result to their application field, as the list click
		// does.
		if (addressId == 7) {
			((CCApplication)getApplication()).roadAddress = commonAddress;
		}
		if (addressId == 8) {
			((CCApplication)getApplication()).currentAddress = commonAddress;
		}
		if (addressId == 9) {
			((CCApplication)getApplication()).targetAddress = commonAddress;
		}
		intent.putExtras(bundle);
		setResult(RESULT_OTHER_ADDRESS_OK, intent);
		SelectCommonAddressActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the client created by the last addLocationOverlay call before the map view is torn
		// down.
		mLocClient.stop();
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses the map view and stops the shared manager; onResume restarts both.
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves and restores its own state alongside the activity's.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Renders stored addresses with shortened text, a type icon and the distance to the stored
	 * location.
	 */
	class CommonAddressAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<Address> list;

		private Context context;

		public CommonAddressAdapter(Context context, List<Address> list) {
			super();
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag; a
			// reused row takes the cached views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.common_address_item, null);
				viewHolder.ivBackGround = (ImageView) convertView
						.findViewById(R.id.iv_defalut_backround);
				viewHolder.tvGasStationName = (TextView) convertView
						.findViewById(R.id.tv_gas_station_name);
				viewHolder.tvGasStationDetailAddress = (TextView) convertView
						.findViewById(R.id.tv_gas_station_detail_address);
				viewHolder.tvGasGasStationDistance = (TextView) convertView
						.findViewById(R.id.tv_gas_station_distance);
				viewHolder.tvDistanceUnit = (TextView) convertView
						.findViewById(R.id.tv_gas_station_distance_unit);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Names longer than 9 characters show their first 9 plus four dots, e.g. a
			// 12-character name keeps 9.
			if (list.get(position).getName() != null) {
				if (list.get(position).getName().length() > 9) {
					viewHolder.tvGasStationName.setText(list.get(position)
							.getName().substring(0, 9)
							+ "....");
				} else {
					viewHolder.tvGasStationName.setText(list.get(position)
							.getName());
				}
			} else {
				viewHolder.tvGasStationName
				.setText(list.get(position).getName());
			}
			if (list.get(position).getAddress() != null) {
				// Addresses are cut the same way at 9 characters but followed by two dots.
				if (list.get(position).getAddress().length() > 9) {
					viewHolder.tvGasStationDetailAddress.setText(list
							.get(position).getAddress().substring(0, 9)
							+ "..");
				} else {
					viewHolder.tvGasStationDetailAddress.setText(list.get(
							position).getAddress());
				}
			} else {
				viewHolder.tvGasStationDetailAddress.setText(list.get(
						position).getAddress());
			}

			// Icon depends only on addressId, so every row shares it; types not listed keep
			// whatever image the row already has.
			if (addressId == 7 || addressId == 8
					|| addressId == 9) {
				viewHolder.ivBackGround.setImageResource(R.drawable.mudidi);
			}
			if (addressId == 2) {
				viewHolder.ivBackGround.setImageResource(R.drawable.xiche);
			}
			if (addressId == 6) {
				viewHolder.ivBackGround.setImageResource(R.drawable.weizhang);
			}
			if (addressId == 4) {
				viewHolder.ivBackGround.setImageResource(R.drawable.weixiu);
			}
			if (addressId == 5) {
				viewHolder.ivBackGround.setImageResource(R.drawable.tingche);
			}
			if (addressId == 10) {
				viewHolder.ivBackGround.setImageResource(R.drawable.qita);
			}
			if (addressId == 11) {
				viewHolder.ivBackGround.setImageResource(R.drawable.xuanzedidian_icon_shigu);
			}

			// Distance is shown only when both coordinates are present; otherwise "--".
			if ((list.get(position).getLatitude() != null)
					&& (list.get(position).getLongitude() != null)) {
				System.out.println("latitude:"
						+ list.get(position).getLatitude().floatValue()
						+ "longitude:"
						+ list.get(position).getLongitude().floatValue());

				DecimalFormat df = new DecimalFormat("0");
				// Distance from the entry to the stored location (longitude first, then latitude
				// for each point), rounded by the "0" pattern and parsed to an int.
				int distance = Integer.parseInt(df.format(Utils.GetDistance(list
						.get(position).getLongitude().floatValue(), list.get(
								position).getLatitude().floatValue(),
								longitude.floatValue(), latitude.floatValue())));
				// Above 1000 the value is divided by 1000 with one decimal and shown in km, e.g.
				// 2345 gives "2.3"; 1000 or less is shown as is in m, e.g. 850.
				if (distance > 1000) {
					DecimalFormat decimalFormat = new DecimalFormat(".#");
					double dis = distance / 1000.0;
					String st = decimalFormat.format(dis);
					viewHolder.tvGasGasStationDistance.setText(st);
					viewHolder.tvDistanceUnit.setText("km");
				} else {

					viewHolder.tvDistanceUnit.setText("m");
					viewHolder.tvGasGasStationDistance.setText(String
							.valueOf(distance));
				}

			} else {
				viewHolder.tvGasGasStationDistance.setText("--");

			}

			return convertView;
		}

		/**
		 * Caches a row's views so getView avoids repeated lookups on recycled rows.
		 */
		class ViewHolder {
			public ImageView ivBackGround;
			public TextView tvGasStationName;
			public TextView tvGasStationDetailAddress;
			public TextView tvGasGasStationDistance;
			public TextView tvDistanceUnit;
		}
	}

	/**
	 * Replaced by each addLocationOverlay call; read in onDestroy.
	 */
	LocationClient mLocClient;
	private LocationData locData;
	MyLocationOverlay myLocationOverlay = null;
	/**
	 * Only the first accepted fix centers the map; later fixes just move the overlay.
	 */
	private boolean isFirstLoc = true;
	/**
	 * One listener instance is registered on every new client, so its state, including isFirstLoc,
	 * survives client restarts.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 纬度
	float currentLat = 0.0f;
	// 经度
	float currentLon = 0.0f;
	private MapController mMapController;
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Fixes that are null or have a zero coordinate are dropped and do not clear
			// isFirstLoc.
			if (location == null || location.getLatitude() == 0
					|| location.getLongitude() == 0) {
				return;
			}

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 首次定位时，移动到定位点
			if (isFirstLoc) {

				Log.d("LocationOverlay", "receive location, animate to it");

				// Degrees are scaled to microdegrees for GeoPoint, as in initView.
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				// 纬度
				currentLat = (float) location.getLatitude();
				// 经度
				currentLon = (float) location.getLongitude();
				Log.e("lat+long", currentLat + ":" + currentLon);
			}
			// Set after any accepted fix, so re-creating the client later does not re-center the
			// map.
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

}
