/*
 * Shows one violation taken from the "data" extra of the host activity's intent. It fills the
 * header and text views, and two seconds later geocodes the violation area and marks it on the
 * map. onCreate gets the map manager from CCApplication or creates one. The map view follows the
 * fragment's pause, resume, save and destroy calls. A site-list request for the stored city and
 * default car can hide the header's share button, which otherwise opens ViolateSiteFragment. On
 * view teardown it hides ViolateFragment.instance's ivSelectDot and refreshes that fragment's
 * list.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.SiteContent;
import cn.valritor.android.models.Violation;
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
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ViolateRecordDetailFragment extends BaseFragment {

	/**
	 * Set in onActivityCreated; onDestroy clears it only if it still points to this fragment.
	 */
	public static ViolateRecordDetailFragment instance;

	Violation violation;

	@InjectView(R.id.vHeader)
	HeaderView headerView;

	@InjectView(R.id.ViolationBmapView)
	MapView mMapView;

	@InjectView(R.id.tvAddress)
	TextView tvAddress;

	@InjectView(R.id.tvDate)
	TextView tvDate;

	@InjectView(R.id.tvDetail)
	TextView tvDetail;

	@InjectView(R.id.tvReason)
	TextView tvReason;

	/**
	 * Comes from CCApplication or is created in onCreate; onDestroy calls stop on it.
	 */
	BMapManager mBMapMan;

    @Inject
    ValriTorService valriTorService;

	@Inject
	LocalStorageService localStorageService;

    private Car defaultcar;
	
	/**
	 * Stays null until the delayed runnable calls initMapSearch.
	 */
	private MKSearch mSearch = null;

	/**
	 * Runs the delayed search start; onDestroyView removes its callbacks, so the search does not
	 * start after the view is gone.
	 */
	private Handler mSearchHandler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		// Reads the extras of the activity's intent, not the fragment arguments.
		initView(getActivity().getIntent().getExtras());

        defaultcar = valriTorService.getDefaultCar();
        // The request needs a default car with a license; the reply goes to mSelectSiteHandler.
        if(defaultcar!=null && defaultcar.getCarLicense()!=null)
            valriTorService.getViolateSiteList(mSelectSiteHandler,localStorageService.getCity(),defaultcar.getCarLicense());
	}

	void initView(Bundle bundle) {
		// The close button is hidden but still gets a listener below; back and close both finish
		// the activity.
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.VISIBLE);
		headerView.btnShare.setImageResource(R.drawable.btn_weizhangchuli);
		headerView.setTitle("违章详情");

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

		headerView.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens ViolateSiteFragment in SecondActivity with type "violate".
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow",
						ViolateSiteFragment.class.getName());
				Bundle bundle = new Bundle();
				bundle.putString("type", "violate");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Without a "data" extra, violation stays null, the text views keep their layout values,
		// and the geocode step is skipped.
		if (bundle != null)
            if(bundle.getSerializable("data")!=null) {
                violation = (Violation) bundle.getSerializable("data");
                tvAddress.setText(violation.getArea());
                tvDate.setText(violation.getDate());
                tvDetail.setText("处罚" + violation.getMoney() + "元扣"+ violation.getFen()+"分");
                tvReason.setText(violation.getAct());
            }
		
		mMapView.getController().enableClick(true);
		// Zoom 13 is set before any point is known; the result handler only pans to the found
		// point.
		mMapView.getController().setZoom(13);
		// Map search starts 2000 ms after the view is set up.
		mSearchHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initMapSearch();
				
			}
		}, 2000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onActivityCreated, so mBMapMan is ready when initMapSearch uses it.
		// A manager created here is initialized with MyGeneralListener; a shared one is restarted.
		mBMapMan = ((CCApplication) getActivity().getApplication()).mBMapMan;
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(getActivity());
			mBMapMan.init(new MyGeneralListener());
		} else
			mBMapMan.start();
	}

	void initMapSearch() {
		mSearch = new MKSearch();
        // Of all the listener methods, only onGetAddrResult acts, and only when error is 0.
        mSearch.init(mBMapMan, new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
				} else {
					mMapView.getController().animateTo(res.geoPt);

					if (res.type == 0) {
					}

					if (res.type == 1) {
					}

					ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(
							null, mMapView);
					OverlayItem item = new OverlayItem(res.geoPt, "", null);
					Drawable marker = getResources().getDrawable(
							R.drawable.icon_markf);
					// The marker drawable needs bounds before it can be drawn; this gives it its
					// natural size.
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),
							marker.getIntrinsicHeight());
					item.setMarker(marker);
					itemOverlay.addItem(item);
					// Clearing first means repeated results leave only one marker overlay.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(itemOverlay);
					mMapView.refresh();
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
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}
		});
		// The fallback city comes from ViolateFragment.violationInfo, so geocoding is skipped when
		// that is null and the area names no "市" either (e.g. opened from the fee list).
		if (violation != null && violation.getArea() != null && (ViolateFragment.violationInfo != null || violation.getArea().contains("市"))) {
			// The part of the area up to and including the first "市" overrides violationInfo's
			// city; an area "A市B区" gives "A市".
			String cityName = ViolateFragment.violationInfo == null ? null : ViolateFragment.violationInfo.getCity();
			if(violation.getArea().contains("市"))
				cityName = violation.getArea().substring(0, violation.getArea().indexOf("市") + 1);

			Log.i("ViolateRecordDetailFragment", cityName);
			mSearch.geocode(violation.getArea(), cityName);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.violate_record_detail, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSearchHandler.removeCallbacksAndMessages(null);
        // Both checks are needed, because ViolateFragment may already be destroyed or may not have
        // set ivSelectDot.
        if (ViolateFragment.instance != null && ViolateFragment.instance.ivSelectDot != null) {
            ViolateFragment.instance.ivSelectDot.setVisibility(View.INVISIBLE);
            ViolateFragment.instance.violateListAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onPause() {
		// The map view is paused before super and resumed before super in onResume.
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
		// Stops the map manager and destroys the map view before clearing instance.
		mBMapMan.stop();
		mMapView.destroy();
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view writes its own state into the same bundle.
		mMapView.onSaveInstanceState(outState);
	}

    /**
     * Reply 1014 casts msg.obj to SiteContent and hides the share button when its content list is
     * empty; otherwise the button stays visible as initView left it.
     */
    Handler mSelectSiteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage......");
            super.handleMessage(msg);
            switch (msg.what) {
                case 1014:
                    SiteContent response = (SiteContent) msg.obj;
                    if(response.getContent().size()<=0)
                        enableSiteButton(false);
                    break;
            }
        }
    };

    private void enableSiteButton(boolean flag) {
        // true shows the share button and false removes it from layout.
        headerView.btnShare.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

	/**
	 * Both callbacks are empty; it is used only when onCreate creates a new BMapManager.
	 */
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
}
