/*
 * Lists the car models of one series fetched from the server, and records the picked model on the
 * application's shared Car. onActivityCreated reads seriesId from the arguments, shows a busy
 * dialog and asks the service to post its reply to mSelectCarBrandHandler. The handler flattens
 * the grouped reply into modelList, binds it and dismisses the dialog. A tap copies the model's
 * id, name and tank size into the shared Car. It then either hands RESULT_OK back to the caller
 * when the AddOrEdit flag is set, or opens the add-car screen.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.ModelContent;
import cn.valritor.android.models.ModelResponse;
import cn.valritor.android.models.dtos.Model;
import cn.valritor.android.view.adapter.SelectModelAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectModelFragment extends BaseFragment{
    public static final String TAG = "SelectModelFragment";
    @Inject
	ValriTorService valriTorService;
    MyDialog dialog;
    
    @InjectView(R.id.header)
 	HeaderView headerView;
    
    @InjectView(R.id.model_list)
    ListView mModelsList;
    
    private ModelContent[] response;
    /**
     * Flat list in display order; the click listener indexes it by row position, so it must be the
     * same list the adapter was given.
     */
    private List<Model> modelList;
    private SelectModelAdapter adapter = null;
    
    /**
     * Stays null when the fragment has no arguments and is then sent to the service as null.
     */
    private String seriesId;//从SelectSeriesFragment中传过来的seriesId
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	    dialog = new MyDialog(getActivity());
	    
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择车型");
		
		Bundle bundle = getArguments(); 
 	    if(bundle != null){
 	    	seriesId = bundle.getString("seriesId");
 	    	System.out.println("seriesId:" + seriesId);
 	    }
 	   

		// The dialog is dismissed when message 1003 or a failure message arrives.
		dialog.show();//显示对话框
		// The handler is a field initializer, so it already exists when this request is sent.
		valriTorService.getModelList(mSelectCarBrandHandler,seriesId);//从服务器获取车型列表
		((CCApplication) getActivity().getApplication()).addActivity(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_model,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Created without a Looper, so it is bound to the looper of the thread that constructs the
	 * fragment and handles the reply there. For code 1003, msg.obj must be a ModelResponse, or the
	 * cast throws.
	 */
	Handler mSelectCarBrandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
			    case 1003:
			    	// A fresh list on every successful reply replaces the old one, so a repeated
			    	// reply does not duplicate rows.
			    	modelList = new ArrayList<Model>();
			    	System.out.println("获取了车型列表");
					ModelResponse response = (ModelResponse) msg.obj;
					// Flattens the groups into one list and tags each model with its group's key;
					// for example, groups of 3 and 2 models give 5 rows, and the first 3 carry the
					// first key.
					for(int i = 0;i < response.getContent().size();i ++){
						ModelContent modelContent = response.getContent().get(i);
						for(int j = 0;j < modelContent.getData().size();j ++){
							Model model = modelContent.getData().get(j);
							model.setRootModelName(modelContent.getKey());
							modelList.add(model);
						}
					}
					// The click listener is registered inside initListView, so taps are handled
					// only after data has arrived.
					initListView();//显示listview
					dialog.dismiss();//隐藏对话框
					break;
				default:
					// Any other code reports a failed request, which must not leave the dialog up.
					dialog.dismiss();
					showCenterToast("获取车型失败，请检查您的网络...");
					break;
			}
		}
	};
	
	
	private void initListView() {
		setAdapter(modelList);
		mModelsList.setOnItemClickListener(new ModelsListOnItemClick());
	}
	

	private void setAdapter(List<Model> list) {		
		if (list != null) {
			adapter = new SelectModelAdapter(getActivity(),
					list);
			if(adapter != null)
				mModelsList.setAdapter(adapter);
		}
	}
	
	class ModelsListOnItemClick implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// Creates the shared Car on the first pick so the field writes below have a target.
			if(((CCApplication)getActivity().getApplication()).car == null)
				((CCApplication)getActivity().getApplication()).car = new Car();
			((CCApplication)getActivity().getApplication()).car.modelId = modelList.get(pos).getId();
			((CCApplication)getActivity().getApplication()).car.modelName = modelList.get(pos).getName();
			
			// 油箱容量为空或为0时默认60
			if(!TextUtils.isEmpty(modelList.get(pos).getOilBox())){
                ((CCApplication)getActivity().getApplication()).car.oilBox = modelList.get(pos).getOilBox();
                // For example, "45" is kept; "0" is copied and then replaced by "60"; "0.0" is not
                // equal to "0", so it stays as it is.
                if(modelList.get(pos).getOilBox().equals("0")){
                    ((CCApplication)getActivity().getApplication()).car.oilBox = "60";
                }
            }else{
                ((CCApplication)getActivity().getApplication()).car.oilBox = "60";
            }
			((CCApplication)getActivity().getApplication()).isFromIndexOrSelectModel=1;
			System.out.println("邮箱大小为:" + modelList.get(pos).getOilBox());
	
        	Intent intent = new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow",AddCarFragment.class.getName());
			// When AddOrEdit is set, the flag is cleared and RESULT_OK is returned instead of
			// opening the add-car screen. SelectSeriesFragment's onActivityResult then finishes
			// its activity as well. The intent built above is used only in the else branch.
			if(((CCApplication)getActivity().getApplication()).AddOrEdit==true){
			    getActivity().setResult(Activity.RESULT_OK);
			    ((CCApplication)getActivity().getApplication()).AddOrEdit = false;
			    getActivity().finish();
			}else{
			    startActivity(intent);
			}
		}
	}
	
}
