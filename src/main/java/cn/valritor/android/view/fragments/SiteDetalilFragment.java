/*
 * Displays a site passed in the hosting activity's intent extras and geocodes its address onto a
 * map. onCreate obtains a BMapManager, either the application's or a new one. onActivityCreated
 * fills the header, address and phone rows, then schedules initMapSearch 2000 ms later on a
 * Handler. initMapSearch binds an MKSearch to that manager and requests a geocode, and
 * onGetAddrResult moves the map and replaces its overlays with one marker. The fragment's pause,
 * resume, save and destroy steps are forwarded to the map view, and onDestroy cancels the pending
 * search and stops the manager.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.models.Site;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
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
import com.valritor.android.R;

import roboguice.inject.InjectView;

/**
 * Shows one site's address, an optional phone row and a map that is centred on the geocoded
 * address. The newest instance is kept in the static field until it is destroyed.
 */
public class SiteDetalilFragment extends BaseFragment {
	/**
	 * Set in onActivityCreated and cleared in onDestroy only while it still points at this
	 * fragment, so destroying an older instance never clears a newer one.
	 */
	public static SiteDetalilFragment instance = null;

	@InjectView(R.id.ViolationBmapView)
	MapView mMapView;
	@InjectView(value = R.id.vHeader)
	HeaderView headerView;
	@InjectView(value = R.id.vDetail)
	TextView tvDetail;
	@InjectView(value = R.id.vPhone)
	TextView tvPhone;
	@InjectView(value = R.id.call)
	Button call;
	@InjectView(value = R.id.lPhone)
	LinearLayout lphone;
	/**
	 * Holds either the application's manager or one created in onCreate; initMapSearch binds the
	 * search to it and onDestroy stops it in both cases.
	 */
	BMapManager mBMapMan = null;
	/**
	 * Stays null until the extras carry a "data" Serializable; the call button handler and
	 * initMapSearch both read it.
	 */
	Site site;

	private MKSearch mSearch = null;
	/**
	 * Created in initView; onDestroy removes its pending callbacks so a destroyed fragment never
	 * starts the delayed search.
	 */
	private Handler handler;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		// Reads the hosting activity's intent extras rather than the fragment's own arguments.
		initView(getActivity().getIntent().getExtras());
	}

	void initView(Bundle bundle){
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnShare.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);

		headerView.setTitle("地点详情");

		// The close button is hidden above, so the visible back button is the way out; both finish
		// the activity.
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in without placing the call,
				// and NEW_TASK starts it in a task of its own.
				if(!site.getPhone_number().isEmpty()){
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+site.getPhone_number())); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent); 
				}
			}
		});

		if(bundle != null && bundle.getSerializable("data") != null){
			site = (Site)bundle.getSerializable("data");
			tvDetail.setText(site.getAddress());

			// The phone row is shown only for a non-null, non-empty number and is hidden
			// otherwise.
			if(site.getPhone_number() != null && !site.getPhone_number().isEmpty()){
				tvPhone.setText(site.getPhone_number());
				lphone.setVisibility(View.VISIBLE);
			}else{
				lphone.setVisibility(View.GONE);
			}
			String s = site.getName();
			// Names longer than six characters keep only their last six behind an ellipsis, so
			// "ABCDEFGHIJ" becomes "...EFGHIJ". A name of exactly six characters is kept whole.
			if (s != null && s.length() > 6) {
				s = "..." + s.substring(s.length() - 6, s.length());
			}
			headerView.setTitle(s);
		}
		mMapView.getController().enableClick(true); 
		mMapView.getController().setZoom(13);		
		handler=new Handler();  
		// initMapSearch runs on this thread 2000 ms later unless onDestroy has removed the
		// runnable first.
		handler.postDelayed(new Runnable() {  
			public void run() {  
				initMapSearch();
			}  
		}, 2000);  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapMan=((CCApplication)getActivity().getApplication()).mBMapMan;
		// Reuses and starts the application's manager when there is one; otherwise this fragment
		// makes its own, with a listener that ignores network and permission callbacks.
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(getActivity());
			mBMapMan.init(new MyGeneralListener());
		}else{
			mBMapMan.start();
		}
	}
	void initMapSearch(){
		mSearch = new MKSearch();
		// Of all the search callbacks, only onGetAddrResult does any work.
		mSearch.init(mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error leaves the map and its overlays unchanged.
				if (error != 0) {
				} else {
					mMapView.getController().animateTo(res.geoPt);
					if (res.type == MKAddrInfo.MK_GEOCODE) {
					}
					if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
					}
					ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(
							null, mMapView);
					OverlayItem item = new OverlayItem(res.geoPt, "", null);
					// Bounds are set to the drawable's intrinsic size because a Drawable starts
					// with empty bounds and would draw at zero size.
					Drawable marker = getResources().getDrawable(
							R.drawable.icon_markf);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),
							marker.getIntrinsicHeight());
					item.setMarker(marker);
					itemOverlay.addItem(item);
					// Clearing first leaves one marker on the map, the one for the latest result.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(itemOverlay);
					mMapView.refresh();
				}
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
		});
		// Geocoding needs both the address and the city; if either is missing, no request is sent
		// and the map is not moved.
		if(site != null && site.getAddress() != null && site.getCity() != null){
			String cityName = site.getCity();
			String addr = site.getAddress();
			mSearch.geocode(addr, cityName);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.site_detail, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (instance == this) {
			instance = null;
		}
		// Stops the manager whether it came from the application or was created in onCreate.
		mBMapMan.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
	/**
	 * Both callbacks are empty, so the manager's network and permission states are ignored.
	 */
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
		}
		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
