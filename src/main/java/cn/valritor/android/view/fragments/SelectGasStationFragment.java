/*
 * Shows a Baidu map under a header and ties the map's lifecycle to the fragment's. onCreate builds
 * the BMapManager, and onActivityCreated wires the header close button, the built-in zoom controls
 * and the starting zoom. onResume, onPause and onDestroy forward to both the MapView and the
 * manager, starting, stopping and destroying it. The manager reference is the only state these
 * callbacks share; onDestroy sets it back to null so any later callback skips it.
 */
package cn.valritor.android.view.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.models.Address;
import cn.valritor.android.view.adapter.GasStationAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.valritor.android.R;

import java.util.List;

import roboguice.inject.InjectView;

public class SelectGasStationFragment extends BaseFragment {
	public static final String TAG = "SelectGasStationFragment";
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.bmapsView)
	MapView mMapView;

	/**
	 * Set in onCreate and cleared in onDestroy; each lifecycle method checks it for null before
	 * use.
	 */
	private BMapManager mBMapMan = null;

	private SharedPreferences mySharedPreferences = null;
	private AutoCompleteTextView keyWordsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	private Button btnSearch, PopButton;
	private Button btnCancel;
	private MKSearch mSearch = null;
	private List<Address> gasStations = null;
	private List<Address> commonGasStation = null;
	private List<MKPoiInfo> mkPs = null;
	private GasStationAdapter gasStationAdapter = null;
	private ListView lvGasStation, lvCommonGasStation;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private Cursor cursor = null;
	private MapView.LayoutParams layoutParam = null;
	private OverlayItem mCurItem = null;
	private Address gasStation = null;
	private String searchName;
	private LinearLayout llCommonGas = null;
	private Float longitude, latitude;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		headerView.btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择加油站");

		// Runs here rather than in onCreate because the map view is injected from the inflated
		// layout, which does not exist until onCreateView has returned.
		mMapView.setBuiltInZoomControls(true);
		// 设置启用内置的缩放控件
		MapController mMapController = mMapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController.setZoom(14.0F);
		initView();
	}

	private void initView() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_gas_station,
				container, false);
	}

	@Override
	public void onDestroy() {
		// Releases the view first, then the manager; clearing the reference makes the null checks
		// in onPause and onResume skip the manager afterwards.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Mirrors onResume: the view is paused and the manager stopped, and onResume resumes and
		// starts them again in the same order.
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		System.out.println("进入了onResume函数");
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before onResume first runs, so the start call there finds a non-null manager.
		mBMapMan = new BMapManager(getActivity());
	}
}
