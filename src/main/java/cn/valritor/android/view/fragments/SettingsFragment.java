/*
 * Builds the "more" menu. Each RelativeLayout that is a direct child of a LinearLayout sitting
 * directly in ll_container gets a listener; the listener parses the row's String tag as an integer
 * and hands it to doClick. doClick opens SecondActivity with a FragmentToShow extra for most
 * numbers. Number 6 opens the feedback screen through the application's agent, and unlisted
 * numbers do nothing. onSelected and onUnSelected open and close Umeng page tracking under the
 * same page name.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.dtos.App;
import cn.valritor.android.view.adapter.AppAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

import roboguice.inject.InjectView;

public class SettingsFragment extends BaseFragment {
	public static final String TAG = SettingsFragment.class.getName();
    @Inject
    ValriTorService valriTorService;
	@Inject
    LocalStorageService localStorageService;
    private AppContent response;
    private List<App> mAppList;
    private Car defaultCar;
    private AppAdapter adapter;
    private FeedbackAgent agent ;
    @InjectView(R.id.header)
    HeaderView headerView;
    
    @InjectView(R.id.ll_container)
    LinearLayout ll_container;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("更多");
        
        // 每个条目的tag为其序号，点击时交给doClick处理
        for(int i = 0;i < ll_container.getChildCount();i ++){
        	View view = ll_container.getChildAt(i);
        	if(view instanceof LinearLayout){
        		LinearLayout ll = (LinearLayout) view;
        		for(int j = 0;j < ll.getChildCount();j ++){
        			System.out.println(ll.getChildCount());
        			View v = ll.getChildAt(j);
        			if(v instanceof RelativeLayout){
        				v.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									// A missing or non-numeric tag throws here; the catch prints
									// the trace and ignores the click, so each row's tag must be a
									// numeric string such as "3".
									int pos = Integer.valueOf((String)v.getTag());
									doClick(pos);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
        			}
        		}
        	}
        }
    }
	
    protected void doClick(int pos) {
    	Intent intent;
		// Numbers 4 and 7, and any other unlisted value, reach default and do nothing.
		switch (pos) {
		case 1:
			intent =  new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", BaseSettingFragment.class.getName());
			startActivity(intent);
			break;
		case 2:
			intent =  new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", CheckCarFragment.class.getName());
			startActivity(intent);
			break;
		case 3:
			intent =  new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", BackupFragment.class.getName());
			startActivity(intent);
			break;
		case 5:
			intent =  new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", IssueFragment.class.getName());
			startActivity(intent);
			break;
		case 6:
			((CCApplication) getActivity().getApplication()).agent.startFeedbackActivity();
			break;
		case 8:
			intent =  new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", FragmentApp.class.getName());
			startActivity(intent);
			break;
		case 9:
			intent =  new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", AboutFragment.class.getName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
    public void onSelected() {
        Log.d(TAG, "setting selected");
        // Uses the same page name as onPageEnd in onUnSelected, so the two calls pair up.
        MobclickAgent.onPageStart("SettingsFragment");
    }

	@Override
    public void onUnSelected() {
        Log.d(TAG, "setting unselected");
        MobclickAgent.onPageEnd("SettingsFragment");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings1,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	class AppListOnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// Rows with a null or empty address do nothing. Otherwise the ACTION_VIEW intent is
			// pinned to the com.android.browser activity by explicit class name, instead of
			// letting the system pick a handler.
			String url = mAppList.get(pos).getDownLoadUrl();
            if (url != null && !url.isEmpty()) 
            {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                startActivity(it);
            }
		}
	}
}
