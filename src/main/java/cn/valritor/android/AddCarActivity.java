/*
 * Hosts one fragment named by the launching intent, and reports that fragment's class name to
 * MobclickAgent as the open page while the screen is visible. It also handles the back key itself.
 * A first press shows a toast and starts a two-second window, and a second press within that
 * window finishes the main screen held by the application object and then this screen.
 */
package cn.valritor.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.valritor.android.R;

import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.Toast;

public class AddCarActivity extends BaseActivity{
	public static final String TAG=AddCarActivity.class.getSimpleName();
	public static final String FRAGMENT="FragmentToShow";
	
    private Fragment currentFragment;
    /**
     * Static, so the two-second window is shared by every instance of this screen; exit() sets it
     * and mHandler clears it.
     */
    private static boolean isExit = false;

    Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        
        initView();
    }
    
    private void initView(){
    	// The class name is read under FRAGMENT ("FragmentToShow"). The same bundle goes to both
    	// instantiate and setArguments, and it is null when the "bundle" extra is absent.
    	Intent intent = getIntent();
    	if(intent!=null){
    		String fragmentName = intent.getStringExtra(FRAGMENT);
    		Bundle bundle = null;
    		if(intent.getBundleExtra("bundle")!=null)
    			bundle = intent.getBundleExtra("bundle");
    		
    		currentFragment = Fragment.instantiate(getApplicationContext(), fragmentName, bundle);
    		currentFragment.setArguments(bundle);
    		replaceFragment(currentFragment);
    	}
    }
    
    public void close(){
    	setResult(RESULT_OK);
    	finish();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(currentFragment.getClass().getSimpleName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(currentFragment.getClass().getSimpleName());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is not passed to the superclass and only runs exit(). Other keys return the
		// superclass result.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
				
		return ret;
	}
	
	private void exit(){
		if(!isExit){
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Example: presses at 0 s and 1.5 s close both screens. A press at 2.5 s finds isExit
			// already cleared and shows the toast again.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			CCApplication application = (CCApplication) getApplication();
			application.mainActivity.finish();
			finish();
		}
	}
}
