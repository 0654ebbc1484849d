package cn.valritor.android;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.valritor.android.models.Address;
import cn.valritor.android.models.Car;

import com.baidu.mapapi.BMapManager;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.fb.FeedbackAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.holoeverywhere.app.Application;

/**
 * Application-wide state shared between screens: the current car, fee and address edit state, the
 * map manager and the image loader setup.
 */
public class CCApplication extends Application {

	public FeedbackAgent agent;
	
	public int carId;
	public  int carOperationId = 0;
	public  Car car = new Car();
	
	public  int feeOperationId = 0;

	public  int isFromIndexOrSelectModel = 0;

	/**
	 * clearActivity finishes every activity added here. The list itself is not emptied.
	 */
	ArrayList<Activity> activityList = new ArrayList<Activity>();

	public BMapManager mBMapMan = null;	
	
	
	public int addressId = 10;
	
	public Address roadAddress = null;
	public Address maintenceAddress = null;
	
	public Address currentAddress = null;
	public Address targetAddress = null;
	public String careDetail = null;
	public String addCareDetail = null;
	public String insuranceDetail = null;
	public int addOrEditCareDetail = 0;
	public int addOrEditInsuranceDetail = 0;
	
	
	/**
	 * Static so the capped disc cache can be reached outside the loader configuration.
	 */
	public static DiskCache cache;
	
	/**
	 * Static, assigned in MainActivity.onCreate and read by AddCarActivity.exit to close the main
	 * screen.
	 */
	public static MainActivity mainActivity;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// ImageLoader must be initialised once before any display call, so it is set up first in
		// onCreate.
		setupUIL();
		
		mBMapMan=new BMapManager(this);	
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);	
		
	}

	public void clearActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	private void setupUIL(){
		
		// The disc cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes. The memory cache below
		// is capped at 2 * 1024 * 1024 = 2,097,152 bytes.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"ValriTor/cache");
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
  	        .cacheOnDisc(true).cacheInMemory(true)  
  	        .build();
		
		cache = new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024); 

		// Three loader threads run one step below normal priority.
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.discCache(cache)
				
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(options)
				.build();
		
		ImageLoader.getInstance().init(config);

	}
	
    /**
     * Downloader that follows HTTP redirects by hand, up to MAX_REDIRECT_COUNT extra requests.
     */
    class MyDownloader extends BaseImageDownloader {
        private static final int MAX_REDIRECT_COUNT = 5;

        public MyDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            HttpURLConnection conn = connectTo(imageUri);
            int redirectCount = 0;
            // Follow 3xx redirects, up to MAX_REDIRECT_COUNT of them
            while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
                // After five hops the last response is read whatever its status code.
                conn = connectTo(conn.getHeaderField("Location"));
                redirectCount++;
            }
            // 32 * 1024 = 32,768-byte read buffer.
            return new BufferedInputStream(conn.getInputStream(), 32 * 1024);
        }

        private HttpURLConnection connectTo(String url) throws IOException {
            // Uri.encode leaves alphanumerics and the listed characters alone. URL syntax and
            // existing %-escapes pass through, while spaces and non-ASCII characters are
            // percent-encoded.
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            URL url2 = new URL(url);
 
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            // "Connection: close" keeps a connection from being reused, so every redirect hop
            // opens its own.
            conn.setRequestProperty("Connection", "close");
            // connectTimeout and readTimeout are inherited from BaseImageDownloader.
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.connect();
            return conn;
        }
    }
    
	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			// Nulled after destroy so a repeated call does not destroy it twice.
			mBMapMan = null;
		}
	}
}
