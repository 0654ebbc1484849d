/*
 * Shows car owners' remark posts in two tabs: all posts (right) and posts for the default car's
 * model (left). Both are loaded page by page from ValriTorService, with results coming back
 * through remarkHandler. Switching tabs, pull-to-refresh, broadcasts and a successful return from
 * the posting screen all reset the paging state (content, lists, isLoadMore) and call updateData,
 * which asks for the first or next page or, when offline, shows that tab's cached list. The
 * handler appends each page to lists, gives it to the adapter and keeps it as that tab's cache.
 * The caches are read from a file in onActivityCreated and written back in onDestroyView.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.RemarkContent;
import cn.valritor.android.models.RemarkEntity;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.RemarkAdapter;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;
import cn.valritor.android.view.helpview.XListView;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 车友口碑页面
 *
 */
public class FragmentRemark extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{
    
    private static final String TAG = FragmentRemark.class.getName();
    
    /**
     * Request code for opening the post screen; onActivityResult reloads the current tab only when
     * this code comes back together with RESULT_OK.
     */
    private static final int RES_REFRESH_REMARK = 2048;
    
    /**
     * Tip flags for showTip; only the first four change which views are shown, while flags 4 to 6
     * just hide the action button.
     */
    private static final int TIP_NORMAL = 0;
    private static final int TIP_NO_DATA = 1;
    private static final int TIP_NWTWORK_ERROR = 2;
    private static final int TIP_FIRST_POST = 3;
    private static final int TIP_NO_POST = 4;
    private static final int TIP_NO_COMMENT = 5;
    private static final int TIP_NO_MESSAGE = 6;
    
    private View view;
    /**
     * Pages collected for the tab being loaded; any reset sets it to null so the next first page
     * starts a new list instead of appending.
     */
    private List<Remark> lists;
    private RemarkEntity entity;
    
	
	private View tipView;
	private Button action;
	private ImageView ivTip; 
    MyDialog dialog;
    /**
     * Last page descriptor returned by the service; null makes updateData ask for page 1,
     * otherwise its has_next and next_page drive load-more.
     */
    private RemarkContent content = null;
    private RemarkAdapter adapter;
    private String model_id ;
    /**
     * true selects the all-posts tab and false the same-model tab; it also decides which message
     * code's data and which cache are used.
     */
    private boolean isAll = true; 
    
    private int page ;
    
	
	
	Car car;
	
	@Inject ValriTorService valriTorService;
	
	/**
	 * Per-tab caches, localLists for all posts and localSamelists for the same model, shown when
	 * offline or on a server error and replaced after each load.
	 */
	private List<Remark> localLists,localSamelists;
    
	@InjectView(R.id.remarklist)
	XListView remarklist;
    
    
    @InjectView(R.id.leftlinear) LinearLayout leftliner;
    @InjectView(R.id.rightlinear) LinearLayout rightlinear;
    @InjectView(R.id.lefttext) TextView lefttext;
    @InjectView(R.id.righttext) TextView righttext;
    @InjectView(R.id.addcomment)ImageView addcomment;
    
    
    /**
     * When true, the handler only swaps the adapter's list and leaves the tip views and adapter
     * creation alone.
     */
    private boolean isLoadMore=false;
    
    /**
     * Registered in onStart and unregistered in onStop, so broadcasts are handled only while the
     * fragment is started.
     */
    private RemarkBroadcastReceive remarkBroadcastReceive = new RemarkBroadcastReceive();
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.err.println("remark oncreate view");
        // Kept so initTipView can later find the tip layout inside this inflated view.
        view = inflater.inflate(R.layout.fragment_remarks, container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
        // Must exist before refreshRight runs at the end of this method, because refreshing shows
        // the dialog and onLoad checks isShowing.
        dialog = new MyDialog(getActivity());
        System.err.println("remark oncreate activity");
        car = valriTorService.getDefaultCar();
        if(car!=null&&car.getModelId()!=null)
        	model_id = car.getModelId();
        
		initTipView();
        addcomment.setVisibility(View.VISIBLE);
        
        remarklist.setPullLoadEnable(true);
        remarklist.setPullRefreshEnable(true);
        remarklist.setXListViewListener(this);
        // adapter can still be null here; initListView creates it and attaches it when the first
        // data arrives.
        remarklist.setAdapter(adapter);
        
        remarklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean offline = !NetWorkUtils.detect(getActivity());
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow", RemarkDetailFragment.class.getName());	
				Bundle bundle = new Bundle();
				// The post is the one the row shows, which until a tab's reload returns is still
				// the other tab's. Online, only the post id is passed; offline, or while the
				// list shows no fresh page, the whole Remark is passed instead.
				Remark shown = (Remark) parent.getItemAtPosition(position);
				if(isAll){
	                if(!offline&&lists!=null&&lists.size()>0)
	                	bundle.putLong("post_id_unlogin", shown.getId());
	                else 
	                	bundle.putSerializable("remark", (Serializable) shown);    
				}
	            else if(!isAll) {
	                if(!offline&&lists!=null&&lists.size()>0)
	                	bundle.putLong("post_id_unlogin", shown.getId());
	                else 
	                	bundle.putSerializable("remark", (Serializable) shown);
	            }
                intent.putExtra("bundle", bundle);
                startActivity(intent);
			}
        	
        });
        
        initHeaderView();
        
		// Caches are read before the first refresh so that an offline start can already fall back
		// to them.
		LoadLocalData();
		refreshRight();
    }
    
    private void initHeaderView(){
    	// The left tab's label changes only when the default car has a non-empty series name;
    	// otherwise it keeps its current text.
    	Car car = valriTorService.getDefaultCar();
    	if(car!=null && car.getSeriesName()!=null && !car.getSeriesName().isEmpty()){
    		lefttext.setText(car.getSeriesName());
    	}
    }
    
    IntentFilter filter;

	@Override
	public void onStart() {
		super.onStart();
		// Built once and reused across later start and stop cycles.
		if(filter==null){
			filter = new IntentFilter();
			filter.addAction("cn.valritor.android.BOARDCAST_HOT");
			filter.addAction("cn.valritor.android.BOARDCAST_UPDATE_DEFAULT_CAR");
		}
		getActivity().registerReceiver(remarkBroadcastReceive, filter);
	}
    
    @Override
    public void onStop() {
    	super.onStop();
    	getActivity().unregisterReceiver(remarkBroadcastReceive);
    }


    
    @Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, since the default car may have been changed on another screen.
		initHeaderView();
	}
    
    /**
     * Expects two serialized lists in the cache file, all posts first; any exception, such as a
     * missing file, is printed and leaves a list not yet read at its previous value, which is null
     * at first.
     */
    private void LoadLocalData(){
    	ObjectInputStream in = null;
    	try {
   	        in = new ObjectInputStream(new FileInputStream(
   	          CCApplication.fileDir + "/fragmentremark"));
   	        localLists = (List<Remark>) in.readObject();
   	     	localSamelists = (List<Remark>) in.readObject();
   	      } catch (Exception e) {
   	        e.printStackTrace();
   	      } finally {
   	        if(in!=null){
   	          try { in.close(); } catch (Exception e) { e.printStackTrace(); }
   	        }
   	      }

    }
    
    private void initListener(){
        leftliner.setOnClickListener(this);
        rightlinear.setOnClickListener(this);
        addcomment.setOnClickListener(this);
    }

    private void initTipView() {
		
		tipView = view.findViewById(R.id.noDataLayout);
		ivTip = (ImageView)tipView.findViewById(R.id.ivTip);
		action = (Button)tipView.findViewById(R.id.action);
	}
    
    /**
     * Creates the adapter on the first data; an empty list shows the first-post tip with its
     * button, otherwise the list itself.
     */
    private void initListView(List<Remark> thislists){
		if(adapter==null){
			adapter = new RemarkAdapter(CCApplication.getContext(),thislists);
			remarklist.setAdapter(adapter);
		}
		adapter.setList(thislists);
		if(thislists.size()>0)
			showTip(TIP_NORMAL);
		else
			showTip(TIP_FIRST_POST);
	}
    private void showTip(int tipFlag) {
		
		// Hidden first so that only TIP_FIRST_POST leaves the action button visible.
		action.setVisibility(View.GONE);
		
		switch (tipFlag) {
		case TIP_NORMAL:
			remarklist.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			break;

		case TIP_NO_DATA:
			remarklist.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.no_data);
			break;
			
		case TIP_NWTWORK_ERROR:
			remarklist.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.tip_netowrk_error);
			break;
			
		case TIP_FIRST_POST:
			remarklist.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.tip_first_post);
			action.setVisibility(View.VISIBLE);
			action.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SecondActivity.class);
					intent.putExtra("FragmentToShow", FragmentPostRemark.class.getName());
					// Started for a result so that a successful post reloads the current tab
					// through onActivityResult.
					startActivityForResult(intent, RES_REFRESH_REMARK);
					
				}
			});

			break;
		case TIP_NO_POST:
			break;
			
		case TIP_NO_COMMENT:
			break;
			
		case TIP_NO_MESSAGE:
			break;

		default:
			break;
		}
	}
    
    /**
     * Fallback for offline or server errors: shows the current tab's cache if it is non-empty,
     * else the network error tip, and always ends the loading state. For example, with isAll true
     * and localLists empty, the error tip appears even if localSamelists has posts.
     */
    private void loadLocalData(){
    	if(localSamelists!=null&&localSamelists.size()>0&&!isAll)
			initListView(localSamelists);
		else if(localLists!=null&&localLists.size()>0&&isAll)
			initListView(localLists);
		else 
			showTip(TIP_NWTWORK_ERROR);
		
		onLoad();
    }
    
    /**
     * Chooses the request: offline goes to the cache, a null content asks for page 1, and a
     * has_next content asks for next_page. For example, after page 1 returns with has_next true
     * and next_page 2, onLoadMore asks for page 2. The same-model tab needs the default car's
     * model id; without one, only onLoad runs and no request is made.
     */
    private void updateData(){
    	if (!NetWorkUtils.detect(getActivity())) {
    		loadLocalData();
    		return;
		}
    	if(content==null){
	    	if(isAll)
	    		valriTorService.getPostsList(remarkHandler,1);
	    	else {
	    		car = valriTorService.getDefaultCar();
	    		if(car!=null&&car.getModelId()!=null){
	    			model_id = car.getModelId();
	    			valriTorService.getPostsList(remarkHandler,1,model_id);
	    		} else {
	    			onLoad();
	    		}
	    	}
    	} else
    		if(content.isHas_next()){
    			if(isAll)
    				valriTorService.getPostsList(remarkHandler,content.getNext_page());
    			else {
    				car = valriTorService.getDefaultCar();
		    		if(car!=null&&car.getModelId()!=null){
		    			model_id = car.getModelId();
		    			valriTorService.getPostsList(remarkHandler,content.getNext_page(),model_id);
		    		} else {
		    			onLoad();
		    		}
    			}
    		}
    		else{
    			// Reached only when load-more follows a last page, because every reset makes
    			// content null first.
    			showCenterToast("没有数据了");
    			onLoad();
    		}
    }
    
    /**
     * Stops both pull indicators whatever started them, sets the refresh time text and closes the
     * dialog if it is open.
     */
    private void onLoad(){
    	remarklist.stopRefresh();
        remarklist.stopLoadMore();
        remarklist.setRefreshTime("刚刚");
        if(dialog.isShowing())
        	dialog.dismiss();
    }
    
    
    Handler remarkHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            
            // all posts loaded
            case 1022:
                // null after a reset, so a first page fills a new list while load-more appends to
                // the existing one.
                if(lists == null)
                	lists = new ArrayList<Remark>();
                entity = (RemarkEntity) msg.obj;
                // On an error entity, content stays as it was and nothing is appended, but the
                // current list is still pushed to the adapter and to the cache.
                if(!entity.isError()){
                	content = entity.getContent();
                for(int j=0;j<content.getList().size();j++){
                	Remark remark = (Remark) content.getList().get(j);
                        lists.add(remark);
                	}
                }
                if(isLoadMore)
            		refreshList(lists);
            	else 
            		initListView(lists);
                // The cache refers to the same list object, so later appended pages are in the
                // cache as well.
                localLists = lists;
                onLoad();
                break;
                
            // posts of the default car's model loaded
            case 1026:
                if(lists == null)
                	lists = new ArrayList<Remark>();
                entity = (RemarkEntity) msg.obj;

                if(!entity.isError()){
                	content = entity.getContent();
                	for(int j=0;j<content.getList().size();j++){
                        Remark remark = (Remark) content.getList().get(j);
                        lists.add(remark);
                    }
                }
                if(isLoadMore)
            		refreshList(lists);
            	else 
            		initListView(lists);
                // Same sharing as for all posts, but into the same-model cache.
                localSamelists = lists;
                onLoad();
                break;
            // server error
            case 1060:
            	showCenterToast("服务器端繁忙");
            	// On a busy server the current tab's cache is shown instead.
            	loadLocalData();
                onLoad();
                break;
  
                
            default:
                break;
            }
        }
    };
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        if(requestCode == RES_REFRESH_REMARK && resultCode == Activity.RESULT_OK){
        	// Reloads page 1 of whichever tab the user is on, so a new post can appear.
        	if(isAll){
        		refreshRight();
        	} else {
        		refreshLeft();
        	}
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The left bar is the same-model tab and the right bar the all-posts tab.
        case R.id.leftlinear:{
        	refreshLeft();
        	}
        	break;    
        case R.id.rightlinear:
        	refreshRight();
            break;
        case R.id.addcomment:{
        		Intent i = new Intent(getActivity(), SecondActivity.class);
        		i.putExtra("FragmentToShow",FragmentPostRemark.class.getName());
        		startActivityForResult(i, RES_REFRESH_REMARK);
        	}
            break;

        default:
            break;
        }
    }

	/**
	 * Switches to the same-model tab: clears the paging state, swaps the tab colours, shows the
	 * dialog and requests page 1.
	 */
	private void refreshLeft() {
		addcomment.setVisibility(View.VISIBLE);
		isAll = false;
		content = null;
		lists = null;
		isLoadMore = false;
		initHeaderView();
		leftliner.setBackgroundResource(R.color.white);
		rightlinear.setBackgroundResource(R.color.lightblue);
		lefttext.setTextColor(Color.parseColor("#3381e3"));
		righttext.setTextColor(Color.parseColor("#ffffff"));
		dialog.showDialog();
		updateData();
	}

	/**
	 * Mirror of refreshLeft for the all-posts tab; it is also the first load started from
	 * onActivityCreated.
	 */
	private void refreshRight() {
		addcomment.setVisibility(View.VISIBLE);
		isAll = true;
		content = null;
		lists = null;
		isLoadMore = false;
		initHeaderView();
		leftliner.setBackgroundResource(R.color.lightblue);
		rightlinear.setBackgroundResource(R.color.white);
		righttext.setTextColor(Color.parseColor("#3381e3"));
		lefttext.setTextColor(Color.parseColor("#ffffff"));
		dialog.showDialog();
		updateData();
	}
    
    /**
     * Expects an adapter already created by an earlier initListView, and replaces only its list.
     */
    protected void refreshList(List<Remark> thislist){
    	adapter.setList(thislist);
    }
    
    @Override
	public void onSelected() {
		super.onSelected();
		MobclickAgent.onPageStart("FragmentRemark");
	}
    
    @Override
    public void onUnSelected() {
    	super.onUnSelected();
    	MobclickAgent.onPageEnd("FragmentRemark");
    }
    
    
    private class RemarkBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive( Context context,  Intent intent) {
			String action = intent.getAction();
			// The HOT broadcast switches to the all-posts tab; a default-car update reloads page 1
			// of the current tab with the new header.
			if(action.equals("cn.valritor.android.BOARDCAST_HOT")){
            	isAll = true;
            	refreshRight();
            }else if(action.equals("cn.valritor.android.BOARDCAST_UPDATE_DEFAULT_CAR")){
            	initHeaderView();
            	content = null;
            	lists = null;
            	isLoadMore = false;
            	updateData();
            }
			
		}
    	
    }

    
	@Override
	public void onRefresh() {
		content = null;
		lists = null;
		isLoadMore=false;
		initHeaderView();
		updateData();
	}
	@Override
	public void onLoadMore() {
		// content is kept, so updateData asks for the next page and the handler appends it.
		isLoadMore=true;
		initHeaderView();
		updateData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves both caches so the next LoadLocalData can show them when offline.
		CCApplication.writeToFile("fragmentremark", new List[]{localLists
  		        ,localSamelists});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		
}
