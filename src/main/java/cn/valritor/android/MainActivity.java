/*
 * Hosts the app's five bottom tabs and runs the start-up work. A TabHost supplies the tab
 * indicators, and a non-swipeable ViewPager built from the same TabInfo list shows the fragments,
 * so a tab's index is also its page index. onTabChanged and changeTab keep the two in step and
 * record the previous tag in pre. onCreate starts push, update checks, the guide and add-car
 * prompts, a location client whose listener saves one fix to preferences, and feedback user info.
 * Each resume replaces valriTorService and, two seconds later through mHandler, asks it to restore
 * server data; the same handler also clears the double-back exit flag.
 */
package cn.valritor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.valritor.android.broadcast.Utils;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.RestoreResponse;
import cn.valritor.android.models.dtos.RestoreJSON;
import cn.valritor.android.saveinfo.Dada;
import cn.valritor.android.view.custom.ViewPager;
import cn.valritor.android.view.fragments.FeeListFragment;
import cn.valritor.android.view.fragments.FragmentFirstSelect;
import cn.valritor.android.view.fragments.FragmentMe;
import cn.valritor.android.view.fragments.FragmentRemark;
import cn.valritor.android.view.fragments.IndexFragment;
import cn.valritor.android.view.fragments.SettingsFragment;
import cn.valritor.android.view.remind.Remind;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.TokenManage;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valritor.android.R;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 应用程序主Activity
 *
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    /**
     * 用于登录获取Token的Request code
     */
    private static final int ME_LOGIN = 2050;
    /**
     * 用于Log中的TAG标识
     */
    public static final String TAG = MainActivity.class.getName();
    @InjectView(R.id.container)
    RelativeLayout container;
    @Inject
    ValriTorService valriTorService;
    private LayoutInflater inflater;
    private TabHost tabHost;
    private View view;

    private ViewPager viewPager;
    /**
     * Filled by initTabInfo. Its order fixes both the TabHost index and the ViewPager page of
     * every tab.
     */
    private ArrayList<TabInfo> tabInfos;
    public LocationClient mLocationClient = null;

    /**
     * Stores the first usable fix in the "PoiPrf" preferences the address pickers read, then stops
     * the client.
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix only shows the toast. The client is not stopped here, so it keeps
            // reporting on its 5000 ms scan span.
            if (location == null) {
                Toast.makeText(MainActivity.this, "定位失败，请手动选择城市", Toast.LENGTH_LONG).show();
                return;
            }
            // No usable fix yet, ask again
            if (location.getLatitude() < 1 || location.getLongitude() < 1) {
                mLocationClient.requestLocation();
                return;
            }
            // Reached only for a fix that passed the check above. The client stops right after the
            // commit, so each started client stores at most one fix.
            SharedPreferences.Editor editor = getSharedPreferences("PoiPrf", MODE_PRIVATE).edit();
            editor.putFloat("Latitude", (float) location.getLatitude());
            editor.putFloat("Longitude", (float) location.getLongitude());
            editor.putString("Address", location.getAddrStr());
            editor.putString("city", location.getCity());
            editor.commit();
            mLocationClient.stop();
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before showTabs, because initTabInfo inflates every tab indicator through this
        // inflater.
        inflater = LayoutInflater.from(getApplicationContext());
        setContentView(R.layout.activity_main);
        // Push: 以apikey的方式登录，apikey存放于manifest文件中
     PushManager.startWork(getApplicationContext(),
     0,
     Utils.getMetaValue(this, "api_key"));
        // Runs after setContentView because it looks up the tabhost and viewpager in
        // activity_main.
        showTabs();
        CCApplication application = (CCApplication) getApplication();
        CCApplication.mainActivity = this;
        // onTabChanged reads this whenever the "me" tab is chosen, to decide whether a login is
        // needed first.
        token = new TokenManage(this);
        MobclickAgent.updateOnlineConfig(this.getApplicationContext());
        UmengUpdateAgent.update(this);
        // Without a default car the user is sent to AddCarActivity; otherwise reminders are
        // refreshed from the stored data.
        if (valriTorService.getDefaultCar() == null) {
            addCar();
        } else {
            Remind.updateAllRemind(this, valriTorService);
        }
        showGuidView();
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // versionName is compared as text with String.compareTo, character by character. For
        // example, "1.1.1an" against "1.1.2an" first differs at index 4 where '1' < '2', so
        // patchOilLeft runs.
        if(packageInfo!=null&&packageInfo.versionName.compareTo("1.1.2an")<0){
            //当前版本号小于1.1.2an
            valriTorService.patchOilLeft();
        }
        // The client reports every 5000 ms in bd09ll coordinates with full address info.
        // onReceiveLocation stops it after the first stored fix, and onDestroy stops it in any
        // case.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setPoiExtraInfo(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // A location is requested only if start() reports the client as started.
        if (mLocationClient.isStarted())
            mLocationClient.requestLocation();
        ((CCApplication) getApplication()).agent = new FeedbackAgent(this);
        // Existing contact entries are kept. The "uid" and "token" keys are overwritten on every
        // launch before the info is synced.
        UserInfo info=((CCApplication) getApplication()).agent.getUserInfo();
        if(info==null)info=new UserInfo();
        Map<String, String> contact = info.getContact();
        if (contact == null) contact = new HashMap<String, String>();
        contact.put("uid", valriTorService.getDefaultUser().getUserID());
        contact.put("token", new Dada(this).getDeviceToken());
        info.setContact(contact);
        ((CCApplication) getApplication()).agent.setUserInfo(info);
        ((CCApplication) getApplication()).agent.sync();
    }

    //TabHelper
    private void AddTab(MainActivity activity, TabHost tabHost,
                        TabHost.TabSpec tabSpec) {
    	// The tab gets an empty zero-size view; what the user sees comes from the ViewPager page
    	// with the same index, not from the TabHost.
    	tabSpec.setContent(new TabHost.TabContentFactory() {
			
			@Override
			public View createTabContent(String tag) {
				View v = new View(MainActivity.this);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
        tabHost.addTab(tabSpec);
    }

    /**
     * 注册广播监听器，用于接收切换TAB的广播
     */
    @Override
    protected void onStart() {
        super.onStart();
        PushManager.activityStarted(this);
        // The filter is built once and reused. The receiver is registered on every start and
        // unregistered in onStop, so tab-switch broadcasts act only while the activity is started.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("cn.valritor.android.BOARDCAST_FEELISTALL");
            filter.addAction("cn.valritor.android.BOARDCAST_FEELISTINSURANCE");
            filter.addAction("cn.valritor.android.BOARDCAST_FEELISTOIL");
            filter.addAction("cn.valritor.android.BOARDCAST_HOT");
        }
        registerReceiver(feeListBroadcastReceive, filter);
    }

    /**
     * 设置底部Tab按钮
     */
    private void showTabs(){
        // Must run first: both the adapter and the loop below iterate tabInfos.
        initTabInfo();
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        tabHost.setOnTabChangedListener(MainActivity.this);
        // A TabHost obtained through findViewById needs setup() before addTab.
        tabHost.setup();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // There are five tabs, so a limit of 5 asks the pager to keep every page rather than
        // rebuild it.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new TabAdapter(MainActivity.this, viewPager, tabInfos));
        // With swiping off, pages change only through changeTab, which keeps the pager matched to
        // the selected tab.
        viewPager.setSwipeEnabled(false);

        for (TabInfo tabInfo : tabInfos) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabInfo.getId());
            tabSpec.setIndicator(tabInfo.getIndicatorView());
            tabSpec.setContent(new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String arg0) {
					View v= new View(MainActivity.this);
					v.setMinimumWidth(0);
					v.setMinimumHeight(0);
					return v;
				}
			});
            tabHost.addTab(tabSpec);
        }
    }

    /**
     * 初始化tab的信息
     */
    private void initTabInfo() {
        //修改底部viewpager的时候，确保onTabChanged方法中的changeTab方法也要相应的修改
        tabInfos = new ArrayList<TabInfo>();

        // The tags "index", "feelist", "dianping", "me" and "settings" are matched as literals in
        // onTabChanged, onActivityResult and MainBroadcastReceive, so renaming one means changing
        // those too.
        View indexIndicator = inflater.inflate(R.layout.tab_index, null);
        tabInfos.add(new TabInfo("index", IndexFragment.class
                .getName(), indexIndicator));

        View feeIndicator = inflater.inflate(R.layout.tab_fee, null);
        tabInfos.add(new TabInfo("feelist", FeeListFragment.class
                .getName(), feeIndicator));
        
        View remarkIndicator = inflater.inflate(R.layout.tab_dianping, null);
        tabInfos.add(new TabInfo("dianping", FragmentRemark.class.getName(),
                remarkIndicator));

        View meIndicator = inflater.inflate(R.layout.tab_me, null);
        tabInfos.add(new TabInfo("me", FragmentMe.class
                .getName(), meIndicator));

        View settingIndicator = inflater.inflate(R.layout.tab_settings, null);
        tabInfos.add(new TabInfo("settings", SettingsFragment.class
                .getName(), settingIndicator));
    }

    /**
     * 注销广播监听器
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registerReceiver in onStart; each start registers once and each stop
        // unregisters once.
        unregisterReceiver(feeListBroadcastReceive);
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreData();
        // isFirstStart is true on the first resume after onCreate, which has already called
        // addCar, so the prompt is skipped. After any pause it is false, so returning with still
        // no default car opens AddCarActivity again.
        if ((!isFirstStart) && valriTorService.getDefaultCar() == null) {
            addCar();
            isFirstStart = true;
        }
    }

    private void restoreData(){
        Log.i("CM TAG","===="+"saveDB"+"====START---------restoreData-------="+"");
        // Any Throwable from constructing or syncing is only printed, so a failed sync leaves the
        // activity running and schedules no restore.
        try {
        	// A new ValriTorService replaces the injected one on every resume. Later tab, handler
        	// and back-key code uses this instance.
        	valriTorService = new ValriTorService(this);
    		valriTorService.syncAllData();
        	// Message 1000 fires after 2000 ms and makes mHandler start the server restore.
        	mHandler.sendEmptyMessageDelayed(1000, 2000);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Serves two flows: what 1000 starts a restore, and any other what, such as the 0 sent by the
     * back key, clears isExit.
     */
    Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1000) {
				// The restore result comes back on a separate handler as what 1013 with a
				// RestoreResponse in obj; other codes are ignored.
				valriTorService.restore(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {		//同步相关信息
						case 1013:
							RestoreResponse res = (RestoreResponse) msg.obj;
							if (!res.isError()) {
								RestoreJSON[] json = res.getContent();
								// Only a response without error and with at least one entry is
								// written back and saved; an empty array changes nothing.
								if (json.length>=1) {
									Log.i("CM TAG","====saveDB====");
									valriTorService.restoreWithObject(json);
									CCApplication.getInstance().saveDB();
								}
							}
							break;

						default:
							break;
						}
					}
				});
			}else {
				isExit=false;//2s后重置退出状态
			}
		};
    };
    
    /**
     * 是否退出
     */
    private boolean isExit=false;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The first back press sets isExit and schedules a reset in 2 s. A second press inside
    	// that window finishes the activity; after the reset, the next press only warns again.
    	if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit=true;
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);//2s内再按一次才会退出
			}else {
	    	   this.finish();
			}
		}
    	// Returns false for every key, the back key included.
    	return false;
    }
    
    /**
     * 设置当前Activity是否为第一次启动App
     */
    Boolean isFirstStart = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onResume to tell a return from a pause apart from the first resume after
        // onCreate.
        isFirstStart = false;
        // Push
        PushManager.activityStoped(this);
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Stops the client in case no usable fix arrived before the activity ends.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 用于记录上一个TAB
     */
    private String pre = "";
    int lastIndex = 0;

    private void showGuidView() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(),
                    0);
            if (localStorageService != null && packageInfo != null) {
                // The guide opens only when the stored version differs from the running
                // versionName. The new name is saved first, so each version shows the guide once.
                if (!localStorageService.getVersionFromSharedPre().equals(
                        packageInfo.versionName)) {
                    localStorageService.setVersionToSharedPre(packageInfo.versionName);
                    Intent intent = new Intent(MainActivity.this, GuideActivity.class);
                    startActivity(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Inject
    LocalStorageService localStorageService;

    /**
     * 用于广播监听的过滤器
     */
    private IntentFilter filter;
    private MainBroadcastReceive feeListBroadcastReceive = new MainBroadcastReceive();

    public void addCar() {
        // The extra key "FragmentToShow" is the same literal as SecondActivity.FRAGMENT and names
        // the first fragment for AddCarActivity to show.
        Intent intent = new Intent(MainActivity.this, AddCarActivity.class);
        intent.putExtra("FragmentToShow", FragmentFirstSelect.class
                .getName());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the login that onTabChanged starts for the "me" tab when the token has
        // expired. Success selects "me" and moves the pager to it; any other result switches back
        // to pre.
        if (requestCode == ME_LOGIN) {
            if (resultCode == RESULT_OK) {
                tabHost.setCurrentTabByTag("me");
                int pos = tabHost.getCurrentTab();
                viewPager.setCurrentItem(pos, false);
            } else {
                tabHost.setCurrentTabByTag(pre);
                int pos = tabHost.getCurrentTab();
                viewPager.setCurrentItem(pos, false);
                pre = pre;
            }
        }
    }
    
    /**
     * 生成快捷方式
     */
    private void createShortCut(int iconResId,int appnameResId){ 
         // Sends the launcher's install-shortcut broadcast only if hasShortcut finds none.
         // "duplicate" is false, and the shortcut launches this activity class.
         if(!hasShortcut()){
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, GuideActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
  
            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutintent.putExtra("duplicate", false);//不允许重复创建   
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(appnameResId));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), iconResId); 
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(),this.getClass()));
            sendBroadcast(shortcutintent);
         }
   }
    
    /**
     * 判断是否已存在快捷方式
     */
    private boolean hasShortcut() {
        boolean isInstallShortcut = false;
        // Queries the launcher favorites provider for rows whose title equals the trimmed app
        // name. Any row counts as installed; a null cursor or zero rows gives false.
        Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
        Cursor c = getContentResolver().query(CONTENT_URI, new String[]{"title", "iconResource" },"title=?",new String[]{getString(R.string.app_name).trim()}, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        return isInstallShortcut;
    }

    /**
     * 切换到指定TAB
     */
    private void changeTab(String tag) {
        // Maps the tag to its TabHost index and shows the ViewPager page at that same index
        // without animation, then records the tag in pre.
        tabHost.setCurrentTabByTag(tag);
        int pos = tabHost.getCurrentTab();
        viewPager.setCurrentItem(pos, false);
        pre = tag;
    }

    @Override
    public void onTabChanged(String tag) {
        // Every tab change tells listeners whether the fee list is now visible ("feelist") or
        // hidden (any other tag).
        if (tag.equals("feelist")) {
            Intent intent = new Intent("cn.valritor.android.BOARDCAST_FEE_LIST_VISIBLE");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent("cn.valritor.android.BOARDCAST_FEE_LIST_GONE");
            sendBroadcast(intent);
        }
        // Of the five tags, only "me" ends with "me".
        if (tag.endsWith("me")) {
            // With an expired token the pager is not moved; the login is started in
            // SecondActivity, and onActivityResult picks the page once ME_LOGIN returns.
            if (token.isExpried()) {
                Intent intent = new Intent();
                intent.putExtra(SecondActivity.FRAGMENT, FragmentLogin.class
                        .getName());
                intent.setClass(this, SecondActivity.class);
                startActivityForResult(intent, ME_LOGIN);
            } else {
                changeTab(tag);
            }
        } else {
            changeTab(tag);
        }

    }

    private TokenManage token;

    private class MainBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The three fee-list actions all open the "feelist" tab and the hot action opens
            // "dianping". They go through onTabChanged, so the visibility broadcasts and the login
            // check run as for a tap.
            if (action.equals("cn.valritor.android.BOARDCAST_FEELISTALL")) {
                onTabChanged("feelist");
            } else if (action.equals("cn.valritor.android.BOARDCAST_FEELISTINSURANCE")) {
                onTabChanged("feelist");
            } else if (action.equals("cn.valritor.android.BOARDCAST_FEELISTOIL")) {
                onTabChanged("feelist");
            } else if (action.equals("cn.valritor.android.BOARDCAST_HOT")) {
                onTabChanged("dianping");
            }
        }

    }



}
