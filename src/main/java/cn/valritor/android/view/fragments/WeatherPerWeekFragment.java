/*
 * Screen listing a week of weather and driving-restriction days for the stored city and the
 * default car. Once the activity is created, it sets up the header and asks the service for six
 * days of weather, passing a Handler. When a message with code 1011 arrives, the handler copies
 * the IndexWeather array into a list and sets a new LimitationWeatherAdapter on the list view.
 * Messages with other codes change nothing.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.dtos.IndexWeather;
import cn.valritor.android.models.weatherRequest;
import cn.valritor.android.view.adapter.LimitationWeatherAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

import roboguice.inject.InjectView;

public class WeatherPerWeekFragment extends BaseFragment {
	public static final String TAG = "WeatherPerWeekFragment";
	
	@InjectView(R.id.lv_week_limitation_weather)
	ListView lvWeatherPerWeek;
	private String cityname;
	private Car defaultCar;
	private weatherRequest weatherRequest;
	private String  carLicense;
	private List<IndexWeather> listWeathers;
	private LimitationWeatherAdapter limitationWeatherAdapter;
	private IndexWeather [] listWeather;
	@InjectView(R.id.header)
	HeaderView headerView;
	
	@Inject
	ValriTorService valritorService;
	@Inject
	LocalStorageService localStorageService;
	
	/**
	 * The Handler is bound to the looper of the thread that builds the fragment, normally the main
	 * thread, so handleMessage can update views.
	 */
	Handler mSelectWeatherHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d("weatherHandler", "handleMessage......");
			super.handleMessage(msg); 
			switch(msg.what){
				case 1011:
					  // The service must deliver an IndexWeather array in obj for this code.
					  listWeather=(IndexWeather[])msg.obj;
					  listWeathers=new ArrayList<IndexWeather>();
					  if(listWeather.length>0){
						  System.out.println("获取了一周天气");
					  }
					  for(int i=0;i<listWeather.length;i++){
						  listWeathers.add(listWeather[i]);
					  }
					  // A new adapter is built for each reply, replacing the previous one.
					  initListView();
					break;
			}
		}
	};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("一周天气");
		// Runs after the header setup; the reply arrives later through the handler.
		getWeatherData();
	}
	
	private void getWeatherData(){
		cityname=localStorageService.getCity();
		defaultCar=valritorService.getDefaultCar();
		weatherRequest =new weatherRequest();
		// The day count is sent as the text "6".
		weatherRequest.setDayCount("6");
		// A default car must exist, since its license is read directly.
		weatherRequest.setCarLicence(defaultCar.getCarLicense());
		weatherRequest.setCity(cityname);
		valritorService.getWeather(mSelectWeatherHandler, weatherRequest);
	}
	
	private void initListView() {
		limitationWeatherAdapter= new LimitationWeatherAdapter(getActivity(), listWeathers);
		lvWeatherPerWeek.setAdapter(limitationWeatherAdapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_weather_per_week, container, false);
	}
	
	
	@Override
	public void onDestroyView() {
		// Only passes through to the base class; no extra cleanup is done.
		super.onDestroyView();
	}
}
