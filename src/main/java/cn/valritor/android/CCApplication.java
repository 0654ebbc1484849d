/*
 * Application object shared by all screens. Screens read and write its mutable fields to pass
 * cars, addresses, detail texts and operation ids between each other, and the static instance is
 * reachable through getInstance and getContext. onCreate must run first, since it sets instance
 * and fileDir, builds the image loader's caches and options, and starts the map manager that
 * onTerminate destroys. writeToFile and saveDB store data under fileDir, and addActivity and
 * clearActivity let screens be finished together.
 */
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
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.holoeverywhere.app.Application;

public class CCApplication extends Application {

	public FeedbackAgent agent;
	
	public int carId;
	public  int carOperationId = 0;
	public  Car car = new Car();
	
	public  int feeOperationId = 0;

	public  int isFromIndexOrSelectModel = 0;

	/**
	 * Filled by addActivity; clearActivity finishes each entry in the order it was added.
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
	 * True while the car picker was opened from the car form, so the model screen returns to it.
	 */
	public boolean AddOrEdit = false;
	
	/**
	 * Null until onCreate runs, so getInstance and getContext return null before then.
	 */
	private static CCApplication instance;
	
	/**
	 * Folder of the screens' cache files (getFilesDir), set in onCreate.
	 */
	public static String fileDir;
	
	/**
	 * The image options built in setupUIL, for screens that pass them to displayImage.
	 */
	public static DisplayImageOptions options;
	
	
	/**
	 * The same LRU disk cache object that setupUIL gives to ImageLoader.
	 */
	public static DiskCache cache;
	
	public static MainActivity mainActivity;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Set here, before any writeToFile or saveDB call, because both build their paths from it.
		fileDir = getFilesDir().getAbsolutePath();

		setupUIL();
		
		mBMapMan=new BMapManager(this);	
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);	
		
	}

	public static CCApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Writes the objects one after another with one ObjectOutputStream to fileDir/filename, so a
	 * reader reads them back in the same order. A write error is printed and the file may be left
	 * incomplete.
	 */
	public static void writeToFile(String filename, Object... objects) {
		ObjectOutputStream out = null;
		try {
			// FileOutputStream without append replaces any existing file of that name.
			out = new ObjectOutputStream(new FileOutputStream(fileDir + "/" + filename));
			for (Object object : objects) {
				out.writeObject(object);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(out);
		}
	}

	/**
	 * Accepts null so finally blocks can call it when opening failed; a close error is only
	 * printed.
	 */
	private static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a copy of the database file in fileDir, taken after a restore from the server.
	 */
	public void saveDB() {
		File db = getDatabasePath("valritor.db");
		if (!db.exists()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(db);
			out = new FileOutputStream(fileDir + "/valritor.db");
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8192-byte chunks until read returns -1. A 20000-byte database takes writes
			// of 8192, 8192 and 3616 bytes.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream goes through closeStream on its own, so a failure closing the input
			// still lets the output be closed.
			closeStream(in);
			closeStream(out);
		}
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
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"ValriTor/cache");
		options = new DisplayImageOptions.Builder()  
  	        .cacheOnDisc(true).cacheInMemory(true)  
  	        .build();
		
		// Disk limit is 50 * 1024 * 1024 = 52,428,800 bytes, with the least recently used files
		// removed first. File names come from the URI hash code.
		cache = new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024); 

		// Three loader threads run at NORM_PRIORITY - 1 (5 - 1 = 4). The memory cache holds 2 *
		// 1024 * 1024 = 2,097,152 bytes and evicts the least often used images, and only one
		// decoded size per image is kept in memory.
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
     * Image downloader that follows HTTP redirects itself. Each connection is opened with
     * "Connection: close" and the timeouts inherited from BaseImageDownloader.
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
                conn = connectTo(conn.getHeaderField("Location"));
                redirectCount++;
            }
            // After MAX_REDIRECT_COUNT (5) redirects, the body of the last response is returned
            // even if it is still a 3xx.
            return new BufferedInputStream(conn.getInputStream(), 32 * 1024);
        }

        private HttpURLConnection connectTo(String url) throws IOException {
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            URL url2 = new URL(url);
 
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            conn.setRequestProperty("Connection", "close");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.connect();
            return conn;
        }
    }
    
	@Override
	public void onTerminate() {
		super.onTerminate();
		// The null check and reset make a second call skip destroy.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}
}
