/*
 * Shows the basic settings menu and sends each row tap to a screen hosted in SecondActivity. Rows
 * are RelativeLayout children of the container, and each row's string tag holds a position that
 * doclick maps to the city, user info, car management or reminder screen. User info needs a login.
 * Without a valid token the login screen is opened for a result, and a RESULT_OK under BASE_INFO
 * then opens user info for the default user. The shown city name is refreshed on resume and on
 * selection.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.models.UserEntity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.FragmentRegisterInfo;
import cn.valritor.android.view.user.TokenManage;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

public class BaseSettingFragment extends BaseFragment {


    @Inject LocalStorageService localStorageService;

    @InjectView(R.id.header) HeaderView headerView;
    @InjectView(R.id.cityname) TextView tvCityName;
    @InjectView(R.id.llcontainer) LinearLayout ll_container;
    private TokenManage token;
    /**
     * Request code that ties the login started from doclick case 2 back to onActivityResult.
     */
    private static final int BASE_INFO = 0x801;
    @Inject ValriTorService valriTorService;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        token = new TokenManage(getActivity());

        headerView.btnBack.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        getActivity().finish();
		        
		    }
		});
		
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("基础设置");
		headerView.btnBack.setVisibility(View.VISIBLE);
        headerView.btnClose.setVisibility(View.GONE);


        // each RelativeLayout row carries its menu position as a string tag
        for(int i=0;i<ll_container.getChildCount();i++){
            View v = ll_container.getChildAt(i);
            // Only direct RelativeLayout children get listeners; other views in the container do
            // not respond to taps.
            if(v instanceof RelativeLayout){
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // A tag that is not a number, such as "abc", throws and is ignored, so
                            // that row does nothing; a null tag also makes Integer.valueOf throw
                            // NumberFormatException.
                            int pos = Integer.valueOf((String)v.getTag());
                            doclick(pos);
                        }catch(NumberFormatException e){

                        }
                    }
                });
            }
        }

	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reached after the login opened from case 2 returns; it opens user info in the same way
        // as the logged-in path of case 2.
        if(requestCode == BASE_INFO){
            if(resultCode == Activity.RESULT_OK){
                Intent intent = new Intent(getActivity(), SecondActivity.class);
                UserEntity user = valriTorService.getDefaultUser();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isUserManage", true);
                intent.putExtra("FragmentToShow", FragmentRegisterInfo.class.getName());
                intent.putExtra("nickname", user.getNickname());
                intent.putExtra("bundle", bundle);
                startActivity(intent);

            }
        }
    }

    /**
     * Positions outside 1 to 4, such as a tag of "5", match no case and start nothing.
     */
    protected void doclick(int pos){
        Intent intent = new Intent(getActivity(), SecondActivity.class);
        switch (pos){
            case 1:
                intent.putExtra("FragmentToShow", CityFragment.class.getName());
                startActivity(intent);
                break;
            case 2:
                // A null token is treated as logged out, just like an expired one.
                if(token==null||token.isExpried()){
                    intent.putExtra("FragmentToShow", FragmentLogin.class.getName());
                    intent.setClass(getActivity(), SecondActivity.class);
                    startActivityForResult(intent, BASE_INFO);
                }else{
                    UserEntity user = valriTorService.getDefaultUser();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUserManage", true);
                    intent.putExtra("FragmentToShow", FragmentRegisterInfo.class.getName());
                    intent.putExtra("nickname", user.getNickname());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                break;
            case 3:
                Bundle bundle = new Bundle();
                // Options for the target fragment go in a Bundle stored as the "bundle" extra, not
                // as top-level extras.
                bundle.putBoolean("isManageCar", true);
                intent.putExtra("FragmentToShow", CarManageFragment.class.getName());
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                break;
            case 4:

                intent.putExtra("FragmentToShow", RemindFragment.class.getName());
                startActivity(intent);

                break;
        }

    }


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.fragment_basesetting, container, false);
	}


    @Override
    public void onSelected() {
        Log.d(TAG, "setting selected");
        // The city is read again on each selection and each resume, so a city changed in
        // CityFragment shows on return.
        tvCityName.setText(localStorageService.getCity());
        MobclickAgent.onPageStart("SettingsFragment");

    }

    @Override
    public void onUnSelected() {
        Log.d(TAG, "setting unselected");
        MobclickAgent.onPageEnd("SettingsFragment");
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();
	}


    @Override
    public void onResume() {
        super.onResume();
        tvCityName.setText(localStorageService.getCity());
    }


    class BaseSettingAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		
		public BaseSettingAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_base_setting, null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			return null;
		}
		
		class ViewHolder{
			TextView text;
		}
	}
	
}
