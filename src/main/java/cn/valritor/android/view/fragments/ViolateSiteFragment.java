/*
 * Lists inspection or violation sites for one city and opens a detail screen for the row tapped.
 * onActivityCreated stores the fragment in the static instance and reads the "type" extra from the
 * hosting activity's intent. initView then asks ValriTorService for the matching list and sets the
 * header. The service answers through mSelectSiteHandler with what 1014 and a SiteContent, whose
 * list feeds both the adapter and the click handler. A tap starts SecondActivity naming
 * SiteDetalilFragment and passes the chosen Site under "data".
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Site;
import cn.valritor.android.models.SiteContent;
import cn.valritor.android.view.adapter.SelectSiteAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ViolateSiteFragment extends BaseFragment{
	
	@InjectView(R.id.vHeader)
	HeaderView headerView;
	
	/* 供查违章和车检信息 所使用的参数 */
	public static ViolateSiteFragment instance = null;
					   
	/**
	 * City sent with the request; initView fills it from local storage only while it is null or
	 * empty.
	 */
	private String pos = null;

	/**
	 * Must hold "check" or "violate" by the time initView compares it, because initView
	 * dereferences it there.
	 */
	private String type = null;

	private static final String POSITION = "北京" ;

	@Inject ValriTorService valriTorService;
	@Inject LocalStorageService localStorageService;
	
	/** 地点列表 */
	@InjectView(R.id.vSite_list)
	ListView mSiteList;
	/**
	 * Replaced on each 1014 reply; row clicks index into it by position, so it must stay the list
	 * the adapter shows.
	 */
	private List<Site> siteList;
	
	/** listView 所使用 */
	private SelectSiteAdapter adapter;		
	private SiteContent response;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_violate_site, container, false);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		initView(getActivity().getIntent().getExtras());
	}
	
	void initView(Bundle bundle)
	{
		if (bundle != null && bundle.containsKey("type")) {
			type = bundle.getString("type");
		}
		if(pos == null || pos.isEmpty()){
			pos = localStorageService.getCity();
		}
		
		// Any other type requests nothing and leaves the title unset.
		if(type.equals("check")) {
			valriTorService.getCheckSiteList(mSelectSiteHandler, pos);
			headerView.setTitle("车检地点");
		} else if(type.equals("violate")) {
			// The violation query also needs the default car's license, so a default car must
			// exist here.
			valriTorService.getViolateSiteList(mSelectSiteHandler, pos, valriTorService.getDefaultCar().getCarLicense());
			headerView.setTitle("违章地点");
		}
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		// Back finishes the whole hosting activity.
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment; all what codes other than 1014 are ignored.
	 */
	Handler mSelectSiteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
			case 1014:
				siteList = new ArrayList<Site>();
				
				System.out.println("获取了车型列表");
				
				response = (SiteContent) msg.obj;
				
				// If the service's list is null, setAdapter keeps whatever adapter was there
				// before.
				siteList = response.getContent();
				
				initListView();
				
				break;
	        }
		};
	};

	
	private void initListView(){
		setAdapter(siteList);

		mSiteList.setOnItemClickListener(new SiteListOnItemClick());
	}
	
	private void setAdapter(List<Site> list){
		if(list != null) {			
			adapter = new SelectSiteAdapter(getActivity(), list);
			if(adapter != null)
				mSiteList.setAdapter(adapter);
		}
	}
	
	class SiteListOnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int pos, long arg3) {

			System.out.println("进入了点击函数");

			Intent intent = new Intent(getActivity(), SecondActivity.class);			
			intent.putExtra("FragmentToShow", SiteDetalilFragment.class.getName());			
			Bundle bundle =new Bundle();
			// The cast requires Site to be Serializable; pos here is the tapped row index, not the
			// city field.
			bundle.putSerializable("data",(Serializable)siteList.get(pos));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

}
