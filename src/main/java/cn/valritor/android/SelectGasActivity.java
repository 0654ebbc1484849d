/*
 * Shows a Baidu map centred on a latitude and longitude saved in the "PoiPrf" preferences, lists
 * saved common addresses and nearby search results, and hands the address the user picks back to
 * the caller with result code 3 before finishing. onCreate starts the map manager and calls
 * initView, which wires the POI search listener and the search button, then clicks that button
 * itself after 300 ms. Each click increments searchOrInitFlag and starts an asynchronous nearby
 * search. When results arrive in onGetPoiResult, they are drawn as markers, copied into mkPs, and
 * turned into the station list; the flag decides whether the near-list or search-list builder
 * runs. Map markers, list rows and the popup button all index into mkPs and nearAddress, so these
 * must stay in step.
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
import android.util.Log;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Any row of any list and the popup button over a tapped marker all finish the activity the same
 * way: the chosen Address goes under the extra key "commonAddress" with result code
 * RESULT_OTHER_ADDRESS_OK.
 */
public class SelectGasActivity extends BaseActivity {
	private BMapManager mBMapMan = null;
	private AutoCompleteTextView keyWordsView = null;
	private MapView mMapView ;
	private ArrayAdapter<String> sugAdapter = null;
	private MKSearch mSearch = null;	// 搜索模块
	/**
	 * Holds the POIs from the latest search in the order the search returned them; nearAddress and
	 * the map overlay items are built in this same order.
	 */
	private List<MKPoiInfo> mkPs = null ;
	private PopupOverlay   pop  = null;//弹出泡泡图层
	private TextView popupText = null;//泡泡view
	private View viewCache = null;
	private Button PopButton ;
	private Cursor cursor = null;
	private MapView.LayoutParams layoutParam;
	private OverlayItem      mCurItem = null;
	private Button btnSearch;
	private ListView lvGasStation;
	private ListView lvCommonGasStation;
	private List<Address> commonAddress;
	private List<Address> nearAddress;
	/**
	 * Address picked by the last marker tap; the popup button's click handler returns it.
	 */
	private Address address;
	private GasStationAdapter gasStationAdapter;
	private GasStationAdapter commonGasStationAdapter;
	@Inject
	ValriTorService valriTorService;
	private SharedPreferences locationPrf;
	private LinearLayout llCommonGas = null;
	@InjectView(R.id.header)
	HeaderView headerView;
	/**
	 * Read from CCApplication in initView; 1 and 3 pick the header title, and any other value
	 * leaves the title as the layout sets it.
	 */
	private int addressId;
	private String searchName;
	private TextView tvCommonStationHint;
	private TextView tvNearStationHint;

	private List<Address> searchAddressList;
	/**
	 * Centre of every search and the origin for row distances; read from preferences, with 0.0
	 * when no value is stored.
	 */
	private Float latitude = 0.0f;
	private Float longitude = 0.0f;
	/**
	 * Counts search-button clicks. A value of 1 means the first click, which initView makes
	 * itself, and sends results to initNearGasList. Higher values send results to initSearchList
	 * and allow searching by the typed keyword.
	 */
	private int searchOrInitFlag = 0;
	private static final int RESULT_OTHER_ADDRESS_OK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// The manager is created and initialized before setContentView, so it exists when the
		// layout's MapView is inflated; the search module in initView also uses it.
		mBMapMan = new BMapManager(getApplication());   
		mBMapMan.init(new MyGeneralListener());
		setContentView(R.layout.activity_select_gas);
		mMapView = (MapView)findViewById(R.id.bmapsView);
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(15);
		initView();
		
		
	}

	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {

		}

		/**
		 * An iError of 0 means the key check passed. Any other value is only logged, and the
		 * activity goes on without it.
		 */
		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				Log.i("TAG",
						"AndroidManifest.xml 文件输入正确的授权Key,并检查您的网络连接是否正常！error: "
								+ iError);
			} else {
				Log.i("TAG", "key认证成功");
			}
		}
	}

	@Override
	protected void onDestroy() {
		
			// The map view is torn down before the manager it depends on. The manager is then
			// nulled so the guarded calls in onPause and onResume skip it.
			mMapView.destroy();	
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		
			// The map view and the manager are paused and resumed together with the activity, so
			// the map stops work while it is not visible.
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
		super.onResume();
	}
	private void initView(){
		// Coordinates are stored as floats under "Latitude" and "Longitude". For example, a
		// latitude of 31.23 becomes a GeoPoint value of 31230000, since Baidu points use degrees ×
		// 1E6 cast to int, which truncates.
		locationPrf = getSharedPreferences("PoiPrf", Context.MODE_PRIVATE);
		latitude = locationPrf.getFloat("Latitude", 0.0f);
		longitude = locationPrf.getFloat("Longitude", 0.0f);
		searchAddressList = new ArrayList<Address>();
		mkPs = new ArrayList<MKPoiInfo>();
		addressId = ((CCApplication)getApplication()).addressId;
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		// Case 1 sets the gas-station title and case 3 sets the 4S-shop title.
		switch(addressId){
		case 1:
			headerView.tvHeaderTitle.setText("选择加油站");
			break;
		case 3:
			headerView.tvHeaderTitle.setText("选择4S店");
			break;
		}
		btnSearch = (Button)findViewById(R.id.btn_search);
		lvGasStation = (ListView)findViewById(R.id.lv_gas_station);
		lvCommonGasStation = (ListView)findViewById(R.id.lv_common_gas_station);
		llCommonGas = (LinearLayout)findViewById(R.id.llCommonGasStation);
		tvCommonStationHint = (TextView)findViewById(R.id.tvCommonStationHint);
		tvNearStationHint = (TextView)findViewById(R.id.tvNearStationHint);
		mMapView.setBuiltInZoomControls(true);  
		MapController mMapController=mMapView.getController();  
		GeoPoint point =new GeoPoint((int)(latitude.floatValue() * 1E6),(int)(longitude.floatValue() * 1E6));
		mMapController.setCenter(point);//设置地图中心点  
		mMapController.setZoom(15);//设置地图zoom级别 

		// One button, created once, is reused as the marker popup; MyItemizedOverlay moves it to
		// whichever marker was tapped.
		PopButton = new Button(this);
		PopButton.setBackgroundResource(R.drawable.popup);




		PopupClickListener popListener = new PopupClickListener(){
			@Override
			public void onClickedPopup(int index) {

			}
		};

		// The popup overlay has an empty click listener. Its only use in this class is hidePop
		// when the blank map is tapped.
		pop = new PopupOverlay(mMapView,popListener);  

		mSearch = new MKSearch();
		mSearch.init(mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				if (iError == 0) {
					Toast.makeText(SelectGasActivity.this, "结果未出现异常",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SelectGasActivity.this, "没有结果，重新查找",Toast.LENGTH_SHORT).show();
				}
			}

			// Handles answers to poiSearchNearBy. Results are ignored unless error is 0 and res is
			// non-null. If there are no POIs but there is a city list, the lists are left as they
			// were.
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

				if (error == 0 && res != null) {
					if (res.getCurrentNumPois() > 0) {

						// All markers share the icon_markf drawable, bounded to its intrinsic
						// size. Before the new layer is added, every existing overlay is removed,
						// so only the latest search's markers remain.
						MyItemizedOverlay itemOverlay = new MyItemizedOverlay(null, mMapView);
						for(MKPoiInfo poiInfo : res.getAllPoi()){
							OverlayItem item =new OverlayItem(poiInfo.pt,"",null);  
							Drawable mark= getResources().getDrawable(R.drawable.icon_markf);    
							//为maker定义位置和边界      
							mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark.getIntrinsicHeight());      
							item.setMarker(mark);  
							itemOverlay.addItem(item);  	

						}

						//清除其他图层
						mMapView.getOverlays().clear();

						//添加标注图层
						mMapView.getOverlays().add(itemOverlay);
						//执行刷新使生效  
						mMapView.refresh();

						// mkPs is refilled in the same order as the overlay items, so a marker
						// index can be used directly in mkPs and in nearAddress.
						mkPs.clear();

						for (MKPoiInfo mkPoiInfo : res.getAllPoi()) {
							mkPs.add(mkPoiInfo);				
						}
						// A flag of 0 cannot occur here, because a search only starts after a
						// click has incremented it.
						if(searchOrInitFlag == 1){	
						initNearGasList();
						}else if(searchOrInitFlag > 1){
							initSearchList();
						}
						// The map animates to the first POI that has a point, rather than to the
						// first POI in the list.
						for ( MKPoiInfo p : res.getAllPoi()) {
							if (p.pt != null) {             			    
								mMapView.getController().animateTo(p.pt);
								break;
							}
						}

						return;
					} else if (res.getCityListNum() > 0) {
						String strInfo = "";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						
					}
				} else {
					// Shown whenever the search reports an error or returns a null result.
					Toast.makeText(SelectGasActivity.this, "获取结果失败",Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int arg1) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}


			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				// Replaces the dropdown's contents with the non-null suggestion keys; a null
				// result leaves the old suggestions in place.
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
				sugAdapter.clear();
				for (MKSuggestionInfo info : res.getAllSuggestions()) {
					if (info.key != null)
						sugAdapter.add(info.key);
				}
				sugAdapter.notifyDataSetChanged();
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}
		});

		// 给输入框添加TextWatcher
		keyWordsView = (AutoCompleteTextView)findViewById(R.id.searchkey);
		//关闭软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden against the search field's window token so the map and lists stay
		// visible when the screen opens.
		imm.hideSoftInputFromWindow(keyWordsView.getWindowToken(),0);

		sugAdapter = new ArrayAdapter<String>(SelectGasActivity.this, android.R.layout.simple_dropdown_item_1line);
		keyWordsView.setAdapter(sugAdapter);
		keyWordsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {

				if (cs.length() <= 0) {
					return;
				}

			}

		});
		// Common addresses come from the service synchronously, unlike nearby stations, which come
		// back later through the search listener.
		initCommonGasList();
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchOrInitFlag ++;
				searchName = keyWordsView.getText().toString();
				// An empty keyword searches for stations with the fixed keyword, within a radius
				// of 100000 around the saved point. It also shows the common list again.
				if(searchName.equals("")){
					
					lvCommonGasStation.setVisibility(View.VISIBLE);
					tvCommonStationHint.setVisibility(View.VISIBLE);
					tvNearStationHint.setText("附近加油站");
					mSearch.poiSearchNearBy(searchName + "加油站", new GeoPoint((int)(latitude.floatValue() * 1E6),(int)(longitude.floatValue() * 1E6)), 100000);
				}
				// A non-empty keyword counts only after the first click. For example, if text is
				// already present on the automatic first click (flag 1), no search starts. Keyword
				// searches hide the common list and relabel the results heading.
				if(searchOrInitFlag > 1 && !searchName.equals("")){	
					lvCommonGasStation.setVisibility(View.GONE);
					tvCommonStationHint.setVisibility(View.GONE);
					tvNearStationHint.setText("搜索结果");
					mSearch.poiSearchNearBy(searchName, new GeoPoint((int)(latitude.floatValue() * 1E6),(int)(longitude.floatValue() * 1E6)), 100000);
					
				}
			}
		});
		Handler handler = new Handler();
		// The first search runs 300 ms after setup by clicking the button programmatically on the
		// main thread. That click makes searchOrInitFlag 1, so its results fill the near-station
		// list.
		handler.postDelayed(new Runnable() {
			
			@Override	
			public void run() {
				btnSearch.performClick();
				
			}
		}, 300);
	}
	/**
	 * Rebuilds searchAddressList in place from mkPs. Unlike ConvertToAddressList, it reads pt
	 * without a null check, so every POI in mkPs needs a point.
	 */
	private void ConvertToSearchAddressList() {
		if (searchAddressList != null && searchAddressList.size() > 0)
			searchAddressList.clear();
		for (MKPoiInfo mkPoiInfo : mkPs) {
			Address address = new Address();
			address.setName(mkPoiInfo.name);
			address.setAddress(mkPoiInfo.address);
			String longitudeText = String.valueOf(mkPoiInfo.pt.getLongitudeE6() / 1000000);
			String latitudeText = String.valueOf(mkPoiInfo.pt.getLatitudeE6() / 1000000);
			// The E6 integers are scaled back to degrees in float before they become BigDecimal.
			// For example, 116404000 / 1E6F gives about 116.404; the BigDecimal holds that float's
			// exact binary value.
			address.setLongitude(new BigDecimal(mkPoiInfo.pt.getLongitudeE6() / 1E6F));
			address.setLatitude(new BigDecimal(mkPoiInfo.pt.getLatitudeE6() / 1E6F));
			searchAddressList.add(address);
		}
		
	}
	/**
	 * Replaces commonAddress with a fresh list built from mkPs, with the same per-POI mapping as
	 * the other converters.
	 */
	private void ConvertToCommonAddressList(){
		commonAddress = new ArrayList<Address>();
		for (MKPoiInfo mkPoiInfo : mkPs) {
			Address address = new Address();
			address.setName(mkPoiInfo.name);
			address.setAddress(mkPoiInfo.address);
			String longitudeText = String.valueOf(mkPoiInfo.pt.getLongitudeE6() / 1000000);
			String latitudeText = String.valueOf(mkPoiInfo.pt.getLatitudeE6() / 1000000);
			address.setLongitude(new BigDecimal(mkPoiInfo.pt.getLongitudeE6() / 1E6F));
			address.setLatitude(new BigDecimal(mkPoiInfo.pt.getLatitudeE6() / 1E6F));
			commonAddress.add(address);
		}

	}
	/**
	 * Creates a new nearAddress list, one Address per entry in mkPs and in the same order. Row
	 * positions and marker indexes rely on that order. A POI without a point keeps null
	 * coordinates, which the adapter shows as "--".
	 */
	private void ConvertToAddressList() {
		nearAddress = new ArrayList<Address>();
		for (MKPoiInfo mkPoiInfo : mkPs) {
			Address address = new Address();
			address.setName(mkPoiInfo.name);
			address.setAddress(mkPoiInfo.address);
			if (mkPoiInfo.pt != null) {
			String longitudeText = String.valueOf(mkPoiInfo.pt.getLongitudeE6() / 1000000);
			String latitudeText = String.valueOf(mkPoiInfo.pt.getLatitudeE6() / 1000000);
			address.setLongitude(new BigDecimal(mkPoiInfo.pt.getLongitudeE6() / 1E6F));
			address.setLatitude(new BigDecimal(mkPoiInfo.pt.getLatitudeE6() / 1E6F));
			}
			nearAddress.add(address);
		}
	}
	private void initCommonGasList(){
		// The list is built and shown only when the service returns a non-empty list. Otherwise
		// the common section keeps its layout visibility.
		commonAddress = valriTorService.getCommonAddress(1);
		if (commonAddress != null && commonAddress.size() > 0) {
			// Removes duplicate names and keeps the first one. For example, names [A, B, A, A]
			// become [A, B]: at i = 0, j = 2 removes an A, then j returns to 2 and the next A is
			// removed too.
			llCommonGas.setVisibility(View.VISIBLE);
			// 去掉同名的常用地址
			for(int i = 0; i < commonAddress.size(); i ++){
				Address currentAddress = commonAddress.get(i);
				for(int j = i + 1; j < commonAddress.size(); j ++){
					Address nextAddress = commonAddress.get(j);
					if(currentAddress.getName().equals(nextAddress.getName())){
						commonAddress.remove(nextAddress);
						// Removing shifts later items one place left, so j is decremented to test
						// the element that moved into slot j.
						j--;
					}
				}
			}
			commonGasStationAdapter = new GasStationAdapter(this,
					commonAddress);
			lvCommonGasStation.setAdapter(commonGasStationAdapter);
			lvCommonGasStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the clicked row position in commonAddress. The intent is only passed
					// back through setResult here, not started.
					Intent intent = new Intent();
					intent.setClass(SelectGasActivity.this, AddFeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commonAddress",
							(Serializable)commonAddress.get(arg2));
					intent.putExtras(bundle);
					setResult(RESULT_OTHER_ADDRESS_OK, intent);
					finish();

				}
			});
		}
		
	}
	/**
	 * Does nothing when the search returned no POIs, so the previous list and its click handler
	 * stay.
	 */
	private void initNearGasList(){
		if (mkPs.size() > 0) {
			ConvertToAddressList();
			gasStationAdapter = new GasStationAdapter(this,
					nearAddress);
			lvGasStation.setAdapter(gasStationAdapter);
			lvGasStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(SelectGasActivity.this, AddFeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commonAddress",
							(Serializable)nearAddress.get(arg2));
					intent.putExtras(bundle);
					setResult(RESULT_OTHER_ADDRESS_OK, intent);
					finish();

				}
			});
		}
		
	}
	/**
	 * Builds the same nearAddress list as initNearGasList, so results after the first click look
	 * the same whether or not a keyword was typed. Only the header texts set at click time differ.
	 */
	private void initSearchList(){
		if (mkPs.size() > 0) {
			ConvertToAddressList();
			gasStationAdapter = new GasStationAdapter(this,
					nearAddress);
			if(gasStationAdapter != null){
			lvGasStation.setAdapter(gasStationAdapter);
			gasStationAdapter.notifyDataSetChanged();
			lvGasStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent();
					intent.setClass(SelectGasActivity.this, AddFeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commonAddress",
							(Serializable)nearAddress.get(arg2));
					intent.putExtras(bundle);
					setResult(RESULT_OTHER_ADDRESS_OK, intent);
					finish();

				}
			});
			}
		}
		
	}
	/**
	 * Like initNearGasList but without the empty check. It always replaces the adapter, so an
	 * empty mkPs clears the list.
	 */
	private void initListView() {
		ConvertToAddressList();
		gasStationAdapter = new GasStationAdapter(this,
				nearAddress);
		lvGasStation.setAdapter(gasStationAdapter);
		lvGasStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(SelectGasActivity.this, AddFeeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("commonAddress",
						(Serializable)nearAddress.get(arg2));
				intent.putExtras(bundle);
				setResult(RESULT_OTHER_ADDRESS_OK, intent);
				finish();

			}
		});

	}
	/**
	 * Rows show the name, the address and the distance from the saved location. Each row reads the
	 * activity's latitude and longitude fields at draw time.
	 */
	class GasStationAdapter extends BaseAdapter {
		private List<Address> list;
		private LayoutInflater layoutInflater;
		private Context context;

		public GasStationAdapter(Context context, List<Address> list) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * A null list counts as empty, so a ListView can hold this adapter before any data
		 * arrives.
		 */
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Copies the given items into the adapter's own list in place. When that list is
		 * nearAddress or commonAddress, those fields change too.
		 */
		public void refresh(List<Address> CACallLList) {
			list.clear();
			for (Address a : CACallLList) {
				list.add(a);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups
			// happen only when a row is first inflated.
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
			// Names longer than 9 characters are cut to 9 plus "....", and addresses longer than 9
			// are cut to 9 plus "..". A null value is passed to setText as is.
			if (list.get(position).getName() != null) {
				if (list.get(position).getName().length() > 9) {
					holder.tvGasStationName.setText(list.get(position)
							.getName().substring(0, 9)
							+ "....");
				} else {
					holder.tvGasStationName.setText(list.get(position)
							.getName());
				}
			} else {
				holder.tvGasStationName.setText(list.get(position)
						.getName());
			}
			if (list.get(position).getAddress() != null) {
				if (list.get(position).getAddress().length() > 9) {
					holder.tvGasStationDetailAddress.setText(list
							.get(position).getAddress().substring(0, 9)
							+ "..");
				} else {
					holder.tvGasStationDetailAddress.setText(list.get(
							position).getAddress());
				}
			} else {
				holder.tvGasStationDetailAddress.setText(list
						.get(position).getAddress());
			}
			if (list.get(position).getLatitude() != null
					&& list.get(position).getLongitude() != null) {
				// The distance is rounded to a whole number by the "0" pattern and shown in
				// metres. For example, 850 shows "850" with "m", and 2345 becomes 2.345 and shows
				// "2.3" with "km". Exactly 1000 stays in metres.
				String distance = new DecimalFormat("0").format(Utils
						.GetDistance(list.get(position).getLongitude()
								.floatValue(), list.get(position)
								.getLatitude().floatValue(), longitude.floatValue(),
								latitude.floatValue()));
				if (Integer.parseInt(distance) > 1000) {

					DecimalFormat df = new DecimalFormat(".#");
					double dis = Integer.parseInt(distance) / 1000.00;
					String st = df.format(dis);
					holder.tvGasGasStationDistance.setText(st);
					holder.tvDistanceUnit.setText("km");
				} else {
					holder.tvDistanceUnit.setText("m");
					holder.tvGasGasStationDistance.setText(String.valueOf(Integer.parseInt(distance)));
				}

			} else {
				holder.tvGasGasStationDistance.setText("--");
			}

			return convertView;

		}

		/**
		 * Caches one row's child views so they can be reused when the row view is recycled.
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
	 * Marker layer built in onGetPoiResult. Its item indexes match mkPs and nearAddress positions.
	 */
	class MyItemizedOverlay extends ItemizedOverlay{

		public MyItemizedOverlay(Drawable arg0,
				MapView arg1) {
			super(arg0, arg1);
		}

		/**
		 * 处理标注点击事件，在被点击的地点上弹出选择按钮
		 * 
		 * @param index
		 *            点击的标注索引
		 */
		@Override
		protected boolean onTap(final int index) {
			System.out.println("进入了重写的函数");
			// Assumes nearAddress was already rebuilt from the same search as the markers;
			// initNearGasList or initSearchList runs before the overlay is shown, since both run
			// before any tap.
			OverlayItem item = getItem(index);
			mCurItem = item;
			address = nearAddress.get(index);
			PopButton.setText(mkPs.get(index).name);
			layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, mkPs.get(index).pt,
					MapView.LayoutParams.BOTTOM_CENTER);
			// The button is detached before it is added again. Adding a view that already has a
			// parent throws an IllegalStateException, so the same button can move between markers
			// this way.
			mMapView.removeView(PopButton);
			mMapView.addView(PopButton, layoutParam);
			PopButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(SelectGasActivity.this, AddFeeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commonAddress",
							address);
					intent.putExtras(bundle);
					setResult(RESULT_OTHER_ADDRESS_OK, intent);
					finish();
				}
			});


			// Returning true consumes the marker tap.
			return true;
		}

		/**
		 * 处理地图点击事件
		 */
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {

			// 如果pop已经弹出，则在地图空白处点击时隐藏
			if (pop != null) {
				// A tap on the map itself hides any popup and removes the marker button.
				pop.hidePop();
				 mMapView.removeView(PopButton);
			}

			// Returning false leaves the tap unconsumed so the map's default handling still runs.
			return false;

		}

	}  
	
}
