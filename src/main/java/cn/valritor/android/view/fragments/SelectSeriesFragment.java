/*
 * Lists a brand's car series fetched from the server and passes the picked series on to the model
 * screen. onActivityCreated reads brandId, shows a busy dialog and sends the request with
 * mSelectCarBrandHandler as the callback. A 1002 reply is flattened into seriesList and bound to
 * the list; any other code dismisses the dialog and shows a toast. A tap stores the series fields
 * on the application's Car and starts SelectModelFragment with request code 202. If that screen
 * returns RESULT_OK, this activity passes RESULT_OK up and finishes, so the chain of pickers
 * closes together.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.SeriesContent;
import cn.valritor.android.models.SeriesResponse;
import cn.valritor.android.models.dtos.Series;
import cn.valritor.android.view.adapter.SelectCarSeriesAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectSeriesFragment extends BaseFragment{
    public static final String TAG = "SelectSeriesFragment";
    
    MyDialog dialog;
    @Inject
	ValriTorService valriTorService;
    
    @InjectView(R.id.header)
 	HeaderView headerView;
    
    @InjectView(R.id.series_list)
    ListView mSeriesList;

	private ImageButton btnCancel;
	private BaseAdapter adapter;
	
	private SeriesContent[] response;
	private List<Series> seriesList;
	/**
	 * Null when the fragment has no arguments, and then sent to the service unchanged.
	 */
	private String brandId;
	
	private static final int GET_CAR_SERIES = 1;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		dialog = new MyDialog(getActivity());
		
		//获取传递过来的数据
		Bundle bundle = getArguments(); 
 	    if(bundle != null){
 	    	brandId = bundle.getString("brandId");
 	    	System.out.println("brandId为:" + brandId);
 	    }
 	    
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择系列");

        // The dialog is dismissed when message 1002 or a failure message arrives.
        dialog.show();
		// The handler is a field initializer, so it exists before this call posts anything to it.
		valriTorService.getSeriesList(mSelectCarBrandHandler,brandId);
		((CCApplication) getActivity().getApplication()).addActivity(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_series,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. For code 1002, msg.obj must
	 * be a SeriesResponse, or the cast throws.
	 */
	Handler mSelectCarBrandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
				case 1002:
					System.out.println("获取了汽车系列列表");
					// Rebuilt on every successful reply, so a second reply replaces the rows
					// instead of extending them.
					seriesList = new ArrayList<Series>();
					SeriesResponse response = (SeriesResponse) msg.obj;
					List<SeriesContent> content =  response.getContent();
					int size = content.size();
					// Each series is tagged with its group's key before it is added, so the
					// grouping survives flattening; groups of 2 and 4 entries yield 6 rows.
					for(int i = 0; i<size;i++){
						SeriesContent clist = content.get(i);
						int cat_list = clist.getData().size();
						for(int j = 0;j<cat_list;j++){
						    Series s = new Series();
						    s = clist.getData().get(j);
						    s.setRootSeriesName(clist.getKey());
						    seriesList.add(s);
						}
					}
					initListView();
					dialog.dismiss();
					break;
				default:
					// Any other code reports a failed request, which must not leave the dialog up.
					dialog.dismiss();
					showCenterToast("获取车系失败，请检查您的网络...");
					break;
			}
		}
	};
	
    private void initListView() {
		setAdapter(seriesList);
		// The listener is registered only after the list has data, and clicks index seriesList by
		// position.
		mSeriesList.setOnItemClickListener(new SeriesListOnItemClick());
	}
	
	class SeriesListOnItemClick implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			System.out.println("进入了点击函数");
			//点击Series中的任一项后，把车系列的id传到下一个页面selectModelFragment中
			Intent intent = new Intent(getActivity(),SecondActivity.class);
			intent.putExtra("FragmentToShow",SelectModelFragment.class.getName());
			Bundle bundle = new Bundle();
			// The id is sent in the "bundle" extra under the "seriesId" key, which
			// SelectModelFragment reads from its arguments, and it is also stored on the shared
			// Car below.
			bundle.putString("seriesId", seriesList.get(pos).getId());
            ((CCApplication)getActivity().getApplication()).car.rootSeriesName = seriesList.get(pos).getRootSeriesName();
			((CCApplication)getActivity().getApplication()).car.seriesImage = seriesList.get(pos).getPicture();
			((CCApplication)getActivity().getApplication()).car.seriesName = seriesList.get(pos).getName();
			((CCApplication)getActivity().getApplication()).car.seriesId = seriesList.get(pos).getId();
			intent.putExtra("bundle", bundle);
			// Request code 202 is the one matched in onActivityResult.
			startActivityForResult(intent, 202);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 202 is passed on; any other result leaves this screen open.
        if(requestCode==202&&resultCode == Activity.RESULT_OK){
      		 getActivity().setResult(Activity.RESULT_OK);
      		 getActivity().finish();       	
      	}
    }

	private void setAdapter(List<Series> list) {
		if(list!=null){
			adapter = new SelectCarSeriesAdapter(CCApplication.getContext(), list);
			mSeriesList.setAdapter(adapter);
		}
	}
}
