/*
 * Shows a landscape, four-page swipeable report of a car's expenses: a pie of spending by fee
 * type, fuel use per 100 km, distance driven and monthly spending, each drawn by a local HTML
 * chart page in its own WebView. A time-range button or a first page visit calls fillData, which
 * reads the single entry in currentView to learn which page is showing, fetches fees for the fuel
 * and distance pages, and passes them through handleData to that page's render method. Each render
 * method fills the page's summary TextViews and then pushes the series into the chart page by
 * loading a javascript:render(...) URL built from comma-joined ForJSArrayList strings. The pie and
 * monthly pages share state: scatterChartRender stores totalSum and sixMonth, and
 * monthlyChartRender reads them, so the monthly labels depend on the pie having been rendered
 * earlier. The pie's fee list is loaded when the first chart page finishes loading, and the
 * monthly list on the first visit to that page.
 */
package cn.valritor.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.AvgFuleEntity;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.ScreenShot;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.adapter.ViewPagerAdapter;
import cn.valritor.android.view.custom.FeeChartCondionView;
import cn.valritor.android.view.custom.HeaderView;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

public class FeeReportViewPageActivity extends BaseActivity {
	String TAG = "FeeReportViewPageActivity";
	/**
	 * Position of the selected page, kept in step by onPageSelected; the share code appends it to
	 * "ANDROID_SHARE_" to pick the share text for that page.
	 */
	int currIndex=0;

	@Inject
	ValriTorService valriTorService;
	Car car;
	/**
	 * Up to two decimals with trailing zeros dropped, e.g. 12.5 prints "12.5" and 3.0 prints "3".
	 */
	DecimalFormat decimalFormat=new DecimalFormat("#.##");
	/**
	 * First-visit flags: the scatter flag is set in onPageFinished, the gas, course and monthly
	 * flags in onPageSelected, so each page loads its data once.
	 */
	Boolean isGasChartFirstInitialize = false;
	Boolean isCourseChartFirstInitialize = false;
	Boolean isMonthlyChartFirstInitialize = false;
	Boolean isScatterChartFirstInitialize = false;

	/**
	 * Holds one entry after every page change: the key is the fee type passed to getFeeList (1 for
	 * the fuel and distance pages, 0 otherwise) and the value is the layout id that tells
	 * fillData, handleData and changeCondionBg which page is showing. The initial entry matches
	 * page 0, which is selected before any swipe.
	 */
	Map<Integer,Integer> currentView = new LinkedHashMap<Integer, Integer>(){{put(0,R.layout.fee_report_scatter_view);}};

	@InjectView(R.id.vHeader)
	HeaderView vHeader;
    

	// GAS View
	FeeChartCondionView vGasCondion;
	WebView wvGas;
	TextView tvGasAvg;
	TextView tvGasXFirst;
	TextView tvGasXLast;

	// COURSE View
	FeeChartCondionView vCourseCondion;
	WebView wvCourse;
	TextView tvCourseAvg;
	TextView tvCourseXFirst;
	TextView tvCourseXLast;

	// MONTHLY View
	FeeChartCondionView vMonthlyCondion;
	WebView wvMonthly;
	TextView tvMonthlyAvg;
	TextView tvMonthlyXFirst;
	TextView tvMonthlyXLast;

	// SCATTER View
	FeeChartCondionView vScatterCondion;
	WebView wvScatter;
	TextView tvFeeGas;//加油
	TextView tvFeeWash;//洗车
	TextView tvFeeUpkeep;//保养
	TextView tvFeeInsurance;//保险
	TextView tvFeeMaintain;//维修
	TextView tvFeePark;//停车
	TextView tvFeeViolation;//违章
	TextView tvFeeCross;//过路
	TextView tvFeeOther;//其他
	TextView tvFeeDuty;//出险
	TextView tvScatterAvg;
	
	View gasView;
	View courseView;
	View monthlyView;
	View scatterView;
	/**
	 * The order in which views are added decides the pager positions 0 to 3 that
	 * MyOnPageChangeListener switches on.
	 */
	ArrayList<View> views;
	ViewPagerAdapter vpAdapter;
	ViewPager viewPager;

	@InjectView(R.id.page0)
	ImageView pointImage0;
	@InjectView(R.id.page1)
	ImageView pointImage1;
	@InjectView(R.id.page2)
	ImageView pointImage2;
	@InjectView(R.id.page3)
	ImageView pointImage3;
    

    @InjectView(R.id.vFeeReportView)
    public View vFeeReportView ;
    
	List<Fee> monthlyFeeList = null;  // 每月花费统计
	List<Fee> scatterFeeList = null;  // 饼状图花费统计

	//web view 全屏
	ChartWebChromeClient mChartWebChromeClient = new ChartWebChromeClient();

	/**
	 * Share controller used both by the header share button and by addWXPlatform; it must be
	 * configured in onCreate before the share button can open it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);

	/**
	 * deviceHeightPixels sets the line charts' height (screen height less 150 dp); the dp values
	 * are only logged.
	 */
	int deviceWidthPixels = 0 , deviceHeightPixels = 0 , deviceWidthDP = 0 ,deviceHeightDP = 0;
	
	/**
	 * Formats a date as four-digit year and two-digit month with Chinese unit characters;
	 * allFeeListByGroup later strips everything but the digits, so the result compares as a yyyyMM
	 * number.
	 */
	DateFormat showDateFormat = new SimpleDateFormat("yyyy年MM月");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  

	    //BEGIN--
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Reads the default display size before the orientation is forced, so the height may come
		// from either orientation.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		deviceWidthPixels = displayMetrics.widthPixels;
		deviceHeightPixels = displayMetrics.heightPixels;
		deviceHeightDP = Utils.px2dip(this.getApplicationContext(),deviceHeightPixels);
		deviceWidthDP = (int) (deviceWidthPixels / Resources.getSystem().getDisplayMetrics().density);

        Log.i(TAG,"@pixels width=" + deviceWidthPixels + "; height=" + deviceHeightPixels);
        Log.i(TAG,"@dp width=" + deviceWidthDP + "; height=" + deviceHeightDP);
	    //--END

		setContentView(R.layout.fee_report_view_page);
		// Forced landscape; onConfigurationChanged closes the screen if a portrait configuration
		// is delivered.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Starts loading the four chart pages; onPageFinished reads car, which is assigned on the
		// next line. Page callbacks run on the UI thread only after onCreate returns, so car is
		// set by then.
		initView();
		car=valriTorService.getDefaultCar();
		
		//友盟分享START
		  //设置新浪SSO handler
		  mController.getConfig().setSsoHandler(new SinaSsoHandler());
		  
		  //设置腾讯微博SSO handler
		  mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		  //设置QQ空间SSO handler
		  mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		  
		  // Drops these platforms from the share menu before the list is ordered below.
		  mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
		  
		  //添加微信平台及微信朋友圈
		  addWXPlatform();
		//友盟分享END
		  mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT
				  , SHARE_MEDIA.QZONE, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
		  
		  
		//延迟加载表
      Handler mHandler = new Handler();
      // Redraws the visible page with the "All" range 1.5 s later, separately from the
      // onPageFinished load. The Handler already runs on the UI thread, so runOnUiThread executes
      // at once. If scatterFeeList is still null, the pie is drawn with zero slices.
      mHandler.postDelayed(new Runnable() {
  			public void run() {
  	  			runOnUiThread(new Runnable() {
  	  	            public void run() {
  	  	            	//表单数据也在此填充
  						changeCondionBg(R.id.tvAll);
  						fillData(R.id.tvAll);
  	  	            }
  	  			});
  			}
  		}, 1500); 
	}
	/**
	 * Registers the messaging share targets with a host URL read from online config parameters and
	 * a preset image decoded from the last saved screenshot path; currIndex is still 0 here, so
	 * the share text is page 0's.
	 */
	private void addWXPlatform() {
		  //AppID为微信AppID
		String AppID="YOUR_WECHAT_APP_ID";
		
		String url=MobclickAgent.getConfigParams(getApplicationContext(),"ANDROID_HOST");
		  mController.getConfig().supportWXPlatform(this,AppID,url);
		  UMImage mUMImgBitmap = new UMImage(FeeReportViewPageActivity.this, BitmapFactory
					.decodeFile(ScreenShot.mSharePicPath));
		  mUMImgBitmap.setTitle("分享到微信");
		  mUMImgBitmap.setTargetUrl(url);
		  String shareContent = MobclickAgent.getConfigParams(getApplicationContext(),"ANDROID_SHARE_"+currIndex);
		  mController.setShareContent(shareContent);
		  mController.setShareMedia(mUMImgBitmap);
		  mController.getConfig().supportWXCirclePlatform(this,AppID,url);
	}
	
  	/**
  	 * Sets up the header, inflates the four pages, wires their range buttons and places them in
  	 * the pager. Every page's buttons share the same three listener classes, because fillData acts
  	 * on whatever page currentView names.
  	 */
  	private void initView() {
  		vHeader.tvHeaderTitle.setText("花费分布");
  		vHeader.btnBack.setVisibility(View.VISIBLE);
  		vHeader.btnShare.setVisibility(View.INVISIBLE);
  		vHeader.btnClose.setVisibility(View.GONE);
  		vHeader.btnRight.setVisibility(View.GONE);
  		
  		vHeader.btnBack.setOnClickListener(new View.OnClickListener(){
  			public void onClick(View v){
  				FeeReportViewPageActivity.this.finish();
  			}
  		});
  		
  		// The screenshot must succeed before sharing: on an exception the message is shown and
  		// nothing is shared. Otherwise the share text and image are rebuilt for the current page,
  		// since the ones set in addWXPlatform belong to page 0.
  		vHeader.btnShare.setOnClickListener(new View.OnClickListener(){
	          public void onClick(View v){
				try {
					ScreenShot.shoot(FeeReportViewPageActivity.this) ;
				} catch (Exception e) {
					Toast.makeText(FeeReportViewPageActivity.this, e.getMessage(),Toast.LENGTH_LONG).show();
					return;
				}
	        	  //设置分享内容
				String shareContent = MobclickAgent.getConfigParams(getApplicationContext(),"ANDROID_SHARE_"+currIndex);
		  		mController.setShareContent(shareContent);
          	    mController.setShareMedia(new UMImage(FeeReportViewPageActivity.this, BitmapFactory.decodeFile(ScreenShot.mSharePicPath)));
          	    mController.openShare(FeeReportViewPageActivity.this, false);
  			}
  		});
  		
  		
		// Pages are inflated with no parent; the pager adapter attaches them.
		LayoutInflater mLi = LayoutInflater.from(this);
		// GAS VIEW
		gasView = mLi.inflate(R.layout.fee_report_gas_view, null);
		vGasCondion = (FeeChartCondionView)gasView.findViewById(R.id.vCondion);
		vGasCondion.tvAll.setOnClickListener(new ConAllClick());
		vGasCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vGasCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvGas = (WebView)gasView.findViewById(R.id.wvGas);
		tvGasAvg = (TextView)gasView.findViewById(R.id.tvAvg);
		tvGasXFirst = (TextView)gasView.findViewById(R.id.tvXFirst);
		tvGasXLast = (TextView)gasView.findViewById(R.id.tvXLast);
		
		// COURSE VIEW
		courseView = mLi.inflate(R.layout.fee_report_course_view, null);
		vCourseCondion = (FeeChartCondionView)courseView.findViewById(R.id.vCondion);
		vCourseCondion.tvAll.setOnClickListener(new ConAllClick());
		vCourseCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vCourseCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvCourse = (WebView)courseView.findViewById(R.id.wvCourse);
		tvCourseAvg = (TextView)courseView.findViewById(R.id.tvAvg);
		tvCourseXFirst = (TextView)courseView.findViewById(R.id.tvXFirst);
		tvCourseXLast = (TextView)courseView.findViewById(R.id.tvXLast);
		
		// MONTHLY VIEW
		monthlyView = mLi.inflate(R.layout.fee_report_monthly_view, null);
		vMonthlyCondion = (FeeChartCondionView)monthlyView.findViewById(R.id.vCondion);
		vMonthlyCondion.tvAll.setOnClickListener(new ConAllClick());
		vMonthlyCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vMonthlyCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvMonthly = (WebView)monthlyView.findViewById(R.id.wvMonthly);
		tvMonthlyAvg = (TextView)monthlyView.findViewById(R.id.tvAvg);
		tvMonthlyXFirst = (TextView)monthlyView.findViewById(R.id.tvXFirst);
		tvMonthlyXLast = (TextView)monthlyView.findViewById(R.id.tvXLast);
		
		// SCATTER VIEW
		scatterView = mLi.inflate(R.layout.fee_report_scatter_view, null);
		vScatterCondion = (FeeChartCondionView)scatterView.findViewById(R.id.vCondion);
		vScatterCondion.tvAll.setOnClickListener(new ConAllClick());
		vScatterCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vScatterCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvScatter = (WebView)scatterView.findViewById(R.id.wvScatter);
		tvFeeGas = (TextView)scatterView.findViewById(R.id.tvFeeGas);
		tvFeeWash = (TextView)scatterView.findViewById(R.id.tvFeeWashCar);
		tvFeeUpkeep = (TextView)scatterView.findViewById(R.id.tvFeeUpkeep);
		tvFeeInsurance = (TextView)scatterView.findViewById(R.id.tvFeeInsurance);
		tvFeeMaintain = (TextView)scatterView.findViewById(R.id.tvFeeMaintain);
		tvFeePark = (TextView)scatterView.findViewById(R.id.tvFeePark);
		tvFeeViolation = (TextView)scatterView.findViewById(R.id.tvFeeViolation);
		tvFeeCross = (TextView)scatterView.findViewById(R.id.tvFeeCrossing);
		tvFeeOther = (TextView)scatterView.findViewById(R.id.tvFeeOther);
		tvFeeDuty = (TextView)scatterView.findViewById(R.id.tvFeeDuty);
		tvScatterAvg = (TextView)scatterView.findViewById(R.id.tvAvg);
		
		// --BEGIN
		views = new ArrayList<View>();
		// The adapter keeps the views list, so pages added below reach it, and
		// notifyDataSetChanged publishes the count.
		vpAdapter = new ViewPagerAdapter(views);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		views.add(scatterView);
		views.add(gasView);
		views.add(courseView);
		views.add(monthlyView);
		viewPager.setAdapter(vpAdapter);
		vpAdapter.notifyDataSetChanged();
		// --END

		webViewInit(wvScatter,"file:///android_asset/charts/pie.html");
		webViewInit(wvGas,"file:///android_asset/charts/line_column.html");
		webViewInit(wvCourse,"file:///android_asset/charts/line_column.html");
		webViewInit(wvMonthly,"file:///android_asset/charts/line_column.html");
    }
  	
  	
  	/**
  	 * Maps a range button id to the date-type code the service and renderers expect ("0" all, "3"
  	 * twelve months, "1" six months). Only the fuel and distance pages fetch a list here; the pie
  	 * and monthly renderers read scatterFeeList and monthlyFeeList and receive null. Any other id
  	 * does nothing.
  	 */
  	@SuppressWarnings("unchecked")
	private void fillData(int condId){
  		List<Fee> feeList = null;
  		// ForJSArrayList so that toString yields the bare comma-joined values that go inside the
  		// JavaScript array brackets.
  		List<String> xData = new ForJSArrayList();
  		List<Double> yData = new ForJSArrayList();
  		String xDateType = "0"; // default 0 All; 1 6Mon; 3 12Mon
  		Iterator<Integer> it = currentView.keySet().iterator();
  		// Only the first entry is used; currentView holds one after every page change. An empty
  		// map shows an error toast and draws nothing.
  		if (it.hasNext()) {
  			Integer feeType = it.next();
  			int currId = currentView.get(feeType);
  			
  			//根据时间条件过滤数据
  			switch (condId) {
  				case R.id.tvAll:
  					xDateType = "0";
  					if((currId ==  R.layout.fee_report_gas_view) || (currId ==  R.layout.fee_report_course_view))
  						feeList = valriTorService.getFeeList(car.getId().intValue(), feeType, xDateType);
  					handleData(feeList,xData,yData,xDateType);
  					break;
  				case R.id.tv12Mon:
  					xDateType = "3";
  					if((currId ==  R.layout.fee_report_gas_view) || (currId ==  R.layout.fee_report_course_view))
  						feeList = valriTorService.getFeeList(car.getId().intValue(), feeType, xDateType);
  					handleData(feeList,xData,yData,xDateType);
  					break;
  				case R.id.tv6Mon:
  					xDateType = "1";
  					if((currId ==  R.layout.fee_report_gas_view) || (currId ==  R.layout.fee_report_course_view))
  						feeList = valriTorService.getFeeList(car.getId().intValue(), feeType, xDateType);
  					handleData(feeList,xData,yData,xDateType);
  					break;
  			}
  		} else {
  			showCenterToast("当前内容页面无法确认，请在设置的吐槽中反应此问题，我们会在最快的时间内修复,谢谢!");
  		}
  	}
  	
  	/**
  	 * 数据收集 ——> JS 初始化显示
  	 * @param feeList
  	 * @param xData
  	 * @param yData
  	 */
  	void handleData(List<Fee> feeList,List<String> xData,List<Double> yData,String xDateType){
		// Dispatches on the layout id of the visible page. xData and yData are filled by the fuel
		// and distance renderers and by the monthly one; the pie builds its own series.
		for (Iterator<Integer> it = currentView.keySet().iterator(); it.hasNext();) {
			int cid = currentView.get(it.next());
			switch (cid) {
				case R.layout.fee_report_gas_view:
					gasChartRender(feeList, xData, yData);
					break;
				case R.layout.fee_report_course_view:
					courseChartRender(feeList, xData, yData);
					break;
				case R.layout.fee_report_monthly_view:						
					monthlyChartRender(xData, yData,xDateType);
					break;
				case R.layout.fee_report_scatter_view:
					scatterChartRender(xDateType);
					break;
			}
		}
  	}
  	
  	//--BEGIN GAS_PART-----
	void gasViewBindWidgetsData(String gasAvg,String firstX,String lastX) {
		tvGasAvg.setText(gasAvg);
		tvGasXFirst.setText(firstX);
		tvGasXLast.setText(lastX);
	}
  	
  	/**
  	 * 燃耗走势 统计
  	 * @param yData
  	 * @param xData
  	 */
  	void gasChartRender(List<Fee> fees,List<String> xData,List<Double> yData) {
		// Plots per-fill-up fuel use and computes the overall litres per 100 km shown in the
		// summary. Index 0 is treated as the newest fee and the last index as the oldest, so the
		// loop runs from oldest to newest and the points come out in time order.
		String firstX = "";
		String lastX = "";
		Double sumDistance = 0d;
		float sum=0;
		float mils=0;
		float avg=0;
		Car c = this.valriTorService.getDefaultCar();
		if(fees != null){
	  		for (int i = fees.size()-1; i > -1; i--) {
	  			String hunderoil = "";
  				AvgFuleEntity en = valriTorService.getLastAvgFuel(fees.get(i),
  	  					Integer.parseInt(""+c.getId()));
  				if(en != null){
  					float lastfule = en.getAvg();
  					BigDecimal b = new BigDecimal(lastfule);
  					float lastf = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
  					// Values whose integer part is 0 (below 1 after rounding, e.g. 0.85) become
  					// "--" and are not plotted; 7.456 rounds half-up to 7.46 and is kept.
  					if((int)lastf == 0){
  						hunderoil = "--";
  					}else{
  					hunderoil = String.valueOf(lastf);
  					}
  					float mils1 = en.getMils();
  					BigDecimal m = new BigDecimal(mils1);
  					float lastmils = m.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
  				}else{
  					hunderoil = "--";
  				}
	  			
	  			if(!hunderoil.equals("--")){
	  				yData.add(Double.valueOf(hunderoil));
	  				// Labels are wrapped in single quotes so the JavaScript receives string
	  				// literals.
	  				xData.add("'"+showDateFormat.format(fees.get(i).getFeeDate())+"'");
	  			}
	  			
	  			// firstX and lastX caption the chart's left and right ends with the oldest and
	  			// newest months.
	  			if(i == 0)
	  				lastX = showDateFormat.format(fees.get(0).getFeeDate());
	  			else if(i == (fees.size()-1))
	  				firstX = showDateFormat.format(fees.get(fees.size()-1).getFeeDate());
	  			if(fees.get(i).getDistance() != null)
	  				sumDistance += fees.get(i).getDistance().doubleValue(); // 总行驶里程 KM
	  		}
			if(fees.size() >= 2){
				
				// Walks adjacent pairs, with i-1 the newer fee and i the older. Fuel used is the
				// older remaining fuel plus the amount added then, minus the newer remaining fuel.
				// Example: mileage 1000 to 1500 gives 500 km; 10 + 40 − 10 = 40 L gives 40 / 5 = 8
				// L/100 km, which is inside the range and counted.
				for(int i=1;i<fees.size();i++){
					Fee currentFee = fees.get(i-1);
					Fee previousFee = fees.get(i);
					double tempDistance= currentFee.getMileage().doubleValue()-previousFee.getMileage().doubleValue();
					double tempAmount = previousFee.getRemainingOil()
							.add(previousFee.getYouliang())
							.subtract(currentFee.getRemainingOil()).doubleValue();
					double tempAverage = tempAmount / (tempDistance/100d);
					// Only pairs between 2 and 30 L/100 km feed the average. A zero distance gives
					// Infinity or NaN, and a negative one gives a negative rate; all fail this
					// test and are skipped.
					if (tempAverage > 2d && tempAverage < 30d) {
						sum+=tempAmount;
						mils+=tempDistance;
					}
				}
			}
			if (mils != 0) {
				// Distance-weighted average over the accepted pairs, e.g. 80 L over 1000 km gives
				// 8.0; with no accepted pair it stays 0.
				avg = sum / mils * 100;
			}
			//保留2个小数位
			DecimalFormat format = new DecimalFormat("##0.00");
			// Round-trips through a "##0.00" string to keep two decimals.
			avg=Float.valueOf(format.format(avg).toString());
		}
  		// With an empty list the summary shows "0.0".
  		String sumGasAvg = "0.0";
  		if(fees.size() > 0)
			sumGasAvg = String.valueOf(avg);
		gasViewBindWidgetsData(sumGasAvg, firstX, lastX);
		
		Log.i(TAG, xData.toString());
		Log.i(TAG, yData.toString());
		
		StringBuilder url = new StringBuilder();
		url.append("javascript:render([");
		url.append(xData.toString());
		url.append("],[");
		url.append(yData.toString());
		url.append("],'L',");
		// Chart height in pixels is the screen height less 150 dp, e.g. 720 px at density 2 gives
		// 720 − 300 = 420.
		url.append((deviceHeightPixels-Utils.dip2px(getApplicationContext(),150)) );//减去150dp
		url.append(",'百公里油耗',0,'line');");
		
		Log.i(TAG, "=="+"@Gas@"+"==" + url.toString());
		wvGas.loadUrl(url.toString());
  	}
  	//---END-- GAS_PART-------------
  	
  	//--BEGIN COURSE_PART----------
	void courseViewBindWidgetsData(String gasAvg,String firstX,String lastX) {
		tvCourseAvg.setText(gasAvg);
		tvCourseXFirst.setText(firstX);
		tvCourseXLast.setText(lastX);
	}
	
  	/**
  	 * 行驶里程 图
  	 * @param fees
  	 */
  	void courseChartRender(List<Fee> fees,List<String> xData,List<Double> yData) {
  		// Plots the distance from getLastAvgFuel for each fee and shows the average distance per
  		// month since the oldest fee. As in the fuel chart, the list runs newest first and is
  		// walked oldest first.
  		String firstX = "";
  		String lastX = "";
  		Date firstDate = null;
  		Double sumDistance = 0d;
  		Car c = this.valriTorService.getDefaultCar();
  		if(fees != null){
  			for (int i = fees.size()-1; i > -1; i--) {
  				String milsstr = "";
  				if(c != null){
	  				AvgFuleEntity en = valriTorService.getLastAvgFuel(fees.get(i),
	  	  					Integer.parseInt(""+c.getId()));
	  				if(en != null){
	  					float lastfule = en.getAvg();
	  					BigDecimal b = new BigDecimal(lastfule);
	  					float lastf = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	  					float mils = en.getMils();
	  					BigDecimal m = new BigDecimal(mils);
	  					float lastmils = m.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
	  					// Distances whose integer part is 0 after rounding are treated as missing
	  					// and left off the chart.
	  					if((int)lastmils == 0){
	  						milsstr = "--";
	  					}else{
	  						milsstr = String.valueOf(lastmils);
	  					}
	  				}else{
	  					milsstr = "--";
	  				}
  	  			}
  				if(!milsstr.equals("--")){
  					yData.add(Double.valueOf(milsstr));
  					// A month that already has a label gets a blank padded label instead, so x and
  					// y stay the same length but each month name is printed once.
  					if(!(xData.contains("'"+showDateFormat.format(fees.get(i).getFeeDate())+"'"))){
  						xData.add("'"+showDateFormat.format(fees.get(i).getFeeDate())+"'");
  					}else{
  						xData.add("'          '");
  					}
  				}
  	  			
  	  			// With a single fee only this branch runs, so firstX stays empty and firstDate
  	  			// stays null; the divisor then falls back to that fee's date.
  	  			if(i == 0)
  	  				lastX = showDateFormat.format(fees.get(0).getFeeDate());
  	  			else if(i == (fees.size()-1)){
  	  				firstX = showDateFormat.format(fees.get(fees.size()-1).getFeeDate());
  	  				firstDate = fees.get(fees.size()-1).getFeeDate(); // 时间最远的加油纪录
  	  			}
  	  			if(fees.get(fees.size()-1).getDistance()!=null
  	  					&& fees.size()>0){
  	  				sumDistance = fees.get(fees.size()-1).getDistance().doubleValue(); // 总行驶里程 KM
  	  			}
  	  			if(fees.get(fees.size()-1).getMileage()!=null
  	  					&& fees.size()>0){
  	  				
			  			// Total distance is the newest mileage minus the oldest, e.g. 12000 − 9000
			  			// = 3000 km; the mileage check comes after the distance check, so the
			  			// mileage figure wins when both exist.
			  			sumDistance = fees.get(0).getMileage().doubleValue()-fees.get(fees.size()-1).getMileage().doubleValue();
					}
  	  		}
  	  	}
  		// Inclusive month count from the oldest fee to now, e.g. 3000 km over 6 months gives 500
  		// km per month.
  		int divisor = getMonthNumber(firstDate != null ? firstDate : (fees.size() > 0 ? fees.get(0).getFeeDate() : null)); // 月总数
  		Double courseAvg = 0d;
  		if(fees.size()>0){
  			courseAvg = sumDistance/divisor;
  		}
  		courseViewBindWidgetsData(decimalFormat.format(courseAvg), firstX, lastX);
  		
  		Log.i(TAG, xData.toString());
  		Log.i(TAG, yData.toString());
  		
  		StringBuilder url = new StringBuilder();
  		url.append("javascript:render([");
  		url.append(xData.toString());
  		url.append("],[");
  		url.append(yData.toString());
  		url.append("],'km',");
  		url.append((deviceHeightPixels-Utils.dip2px(getApplicationContext(),150)) );
  		url.append(",'行驶里程',1,'line');");
  		
  		Log.i(TAG, "=="+"@Course@"+"==" + url.toString());
  		wvCourse.loadUrl(url.toString());
  	}
  	//---END-- COURSE_PART-------------
	
  	//--BEGIN MONTHLY_PART----------
	void monthlyViewBindWidgetsData(String gasAvg,String firstX,String lastX) {
		tvMonthlyAvg.setText(gasAvg);
		tvMonthlyXFirst.setText(firstX);
		tvMonthlyXLast.setText(lastX);
	}
	
  	/**
  	 * 我的费用 统计 
  	 */
  	void monthlyChartRender(List<String> xData,List<Double> yData,String xDateType) {
  		// Plots one point per month from monthlyFeeList and shows the monthly average. "All" draws
  		// a line; the six- and twelve-month ranges draw columns.
  		String firstX = "";
  		String lastX = "";
  		Double sumFee = 0d;
  		Double monthlyAvg = 0d;
  		String chartType = "'column'";
  		int divisor = 1; // default
  		
  		Calendar calender = Calendar.getInstance();  
  		Date date=new Date(); 
		// Moves the reference to midnight today (milliseconds are kept) before shifting it back by
		// the range to get the cut-off.
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		calender.setTime(date);
  		if(xDateType.equals("0")){
  			chartType = "'line'";
  			// For "All" the divisor is the month count since the first element of the pie's list;
  			// if that list is null or empty the divisor stays 1.
  			if(scatterFeeList != null && scatterFeeList.size() > 0)
  				divisor = getMonthNumber(scatterFeeList.get(0).getFeeDate());
  		}else if(xDateType.equals("1")){
  			calender.add(Calendar.MONTH,-6);
  			divisor = 6;
  		}else if(xDateType.equals("3")){
  			calender.add(Calendar.MONTH,-12);
  			divisor = 12;
  		}
  		
  		int firstIndex = 0;
		if (monthlyFeeList != null) {
			for (int i = 0; i < monthlyFeeList.size(); i++) {
				if(Integer.parseInt(xDateType) != 0){ // 计算有效月
					// Months before the cut-off are skipped and firstIndex records the last
					// skipped position.
					if(monthlyFeeList.get(i).getFeeDate().getTime() < calender.getTime().getTime()){ // 无效
						firstIndex = i;
						continue;
					}
				}
				// lastX is set only when the final month falls inside the range, otherwise it
				// stays empty.
				if (i == monthlyFeeList.size() - 1)
					lastX = monthlyFeeList.get(monthlyFeeList.size() - 1).getFeeMonth();
				xData.add("'" + monthlyFeeList.get(i).getFeeMonth() + "'");
				yData.add(monthlyFeeList.get(i).getFeeSum().doubleValue());
				sumFee += monthlyFeeList.get(i).getFeeSum().doubleValue();
			}
			
			//------------每月统计-----------------------
			if (firstIndex > 0 ) {
				firstIndex++;
			}
			if(monthlyFeeList.size()>0){
				// The left caption shows the all-time pie total over the current divisor, e.g.
				// 3000 / 12 prints "250.0"; totalSum changes only when the pie renders in "All"
				// mode.
				firstX = String.valueOf(totalSum / divisor);
			}
			//------------------------------
			if(monthlyFeeList.size()>0){
				// Average of the plotted months, e.g. six months summing 1800 give 300.
				monthlyAvg = sumFee / divisor;
			}
			
			// The twelve-month average comes from the sum of the last twelve months. The six-month
			// average is replaced by sixMonth when that is non-zero, which depends on the pie chart
			// having been rendered in that mode earlier.
			if(divisor==12){
				monthlyAvg = sumFee / divisor;
			}
			
			if(divisor==6 && monthlyAvg!=this.sixMonth && this.sixMonth!=0d){
				monthlyAvg = this.sixMonth;
			}
		}
  		monthlyViewBindWidgetsData(decimalFormat.format(monthlyAvg), firstX, lastX);
  		
  		Log.i(TAG, xData.toString());
  		Log.i(TAG, yData.toString());
  		
  		StringBuilder url = new StringBuilder();
  		url.append("javascript:render([");
  		url.append(xData.toString());
  		url.append("],[");
  		url.append(yData.toString());
  		url.append("],'￥',");
  		url.append((deviceHeightPixels-Utils.dip2px(getApplicationContext(), 150)) );
  		url.append(",'花费',1,");
  		url.append(chartType+");");
  		
  		Log.i(TAG, "=="+"@Monthly@"+"==" + url.toString());
  		wvMonthly.loadUrl(url.toString());
  	}
  	//---END-- MONTHLY_PART-------------
	  
	void scatterViewBindWidgetsData(String gasAvg) {
		tvScatterAvg.setText(gasAvg);
		
		if(gasAvg.length()>7)
			tvScatterAvg.setTextSize(10);
	}
	
  	//--BEGIN SCATTER_PART----------
  	/**
  	 * 花费分布 统计
  	 */
  	@SuppressWarnings("unchecked")
	void scatterChartRender(String dateType) {
  		// Builds the pie from fees grouped by type for the chosen range, shows the average spend
  		// per month, and records totalSum and sixMonth for the monthly page.
  		Double sumFee = 0d;
  		Double scatterAvg = 0d;
  		
  		Calendar calender = Calendar.getInstance();  
  		Date date=new Date(); 
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		calender.setTime(date);
		
		boolean iscopy = false;
  		int divisor = 0;
  		
  		List<Fee> newFees = new ArrayList<Fee>();
  		// "All" needs a non-empty list; its divisor is the month count since the list's first
  		// date. An empty list leaves the divisor at 0 and newFees empty, so the average stays 0.
  		if(scatterFeeList != null && dateType.equals("0") && scatterFeeList.size()>0){
  			divisor = getMonthNumber(scatterFeeList.get(0).getFeeDate());
  			Log.i(TAG, "== Total Month: "+divisor+" =="+showDateFormat.format(scatterFeeList.get(0).getFeeDate()));
  			newFees = allFeeListByGroup(scatterFeeList,"0");
  			iscopy = true;
  		}else if(dateType.equals("1")){
  			calender.add(Calendar.MONTH,-6);
  			divisor = 6;
  			// The cut-off is formatted with showDateFormat so that allFeeListByGroup can compare
  			// its digits as a year-month number against each fee's month.
  			newFees = allFeeListByGroup(scatterFeeList,showDateFormat.format(calender.getTime()));
  		}else if(dateType.equals("3")){
  			calender.add(Calendar.MONTH,-12);
  			divisor = 12;
  			newFees = allFeeListByGroup(scatterFeeList,showDateFormat.format(calender.getTime()));
  		}
  		
  		// Starts every fee type 1 to 10 with a zero slice and a fixed colour, so types with no
  		// spending still send a slice and keep their colour.
  		Map<Integer,PieChartData> seriDataMap = new HashMap<Integer,PieChartData>();
  		seriDataMap.put(1, new PieChartData("["+new ForJSArrayList(Arrays.asList("'加油'",0))+"]","'#27ae61'"));
  		seriDataMap.put(5, new PieChartData("["+new ForJSArrayList(Arrays.asList("'洗车'",0))+"]","'#ff422c'"));
  		seriDataMap.put(2, new PieChartData("["+new ForJSArrayList(Arrays.asList("'保养'",0))+"]","'#00b1f1'"));
  		seriDataMap.put(3, new PieChartData("["+new ForJSArrayList(Arrays.asList("'保险'",0))+"]","'#ffe083'"));
  		seriDataMap.put(8, new PieChartData("["+new ForJSArrayList(Arrays.asList("'维修'",0))+"]","'#1e9dce'"));
  		seriDataMap.put(6, new PieChartData("["+new ForJSArrayList(Arrays.asList("'停车'",0))+"]","'#ffd200'"));
  		seriDataMap.put(9, new PieChartData("["+new ForJSArrayList(Arrays.asList("'违章'",0))+"]","'#08b4be'"));
  		seriDataMap.put(7, new PieChartData("["+new ForJSArrayList(Arrays.asList("'过路'",0))+"]","'#ff9466'"));
  		seriDataMap.put(4, new PieChartData("["+new ForJSArrayList(Arrays.asList("'其它'",0))+"]","'#af4454'"));
  		seriDataMap.put(10, new PieChartData("["+new ForJSArrayList(Arrays.asList("'其它'",0))+"]","'#9a663f'"));
  		
  		if(newFees != null){
  			for(int i = 0;i<newFees.size();i++){
  				sumFee += newFees.get(i).getFeeSum().doubleValue();
  				PieChartData pieChartData = seriDataMap.get(newFees.get(i).getFeeType());
  				
  				// Replaces the placeholder with [name, sum], using the name assigned in
  				// allFeeListByGroup.
  				pieChartData.setData("["+new ForJSArrayList(Arrays.asList("'"+newFees.get(i).getFeeName()+"'",newFees.get(i).getFeeSum().doubleValue()))+"]");
  				seriDataMap.put(newFees.get(i).getFeeType(),pieChartData);
  			}
  			
  			// Average per month, e.g. 1800 spent with divisor 6 gives 300.
  			if(newFees.size()>0)
  				scatterAvg = sumFee/divisor;
  		}
  		// Only the "All" pass updates totalSum, which the monthly page's left caption reads.
  		if(iscopy){
  			totalSum = sumFee;
  		}
  		// Read by the monthly page to replace its six-month average.
  		if(divisor==6){
  			sixMonth = scatterAvg;
  		}
  		scatterViewBindWidgetsData(decimalFormat.format(scatterAvg));
  		
  		List<Object> serialData = new ForJSArrayList(); // JSON 格式
  		List<Object> serialColor = new ForJSArrayList(); // JSON 格式
		// Data and colours are appended in the same loop, so index n of each list describes the
		// same slice whatever order the map iterates in.
		for (Map.Entry<Integer, PieChartData> entry : seriDataMap.entrySet()) {
			Log.i(TAG, "======"+entry.getValue().getData());
			serialData.add(entry.getValue().getData());
			serialColor.add(entry.getValue().getColor());
		}
  		
  		StringBuilder url = new StringBuilder();
  		url.append("javascript:render([");
  		url.append(serialData.toString());
  		url.append("],");
  		// Pie width and height are both 200 dp in pixels.
  		url.append(Utils.dip2px(getApplicationContext(),200));
  		url.append(",");
  		url.append(Utils.dip2px(getApplicationContext(), 200) );
  		url.append(",[");
  		url.append(serialColor.toString());
  		url.append("]);");
  		
  		Log.i(TAG, "=="+"@Scatter@"+"==" + url.toString());
  		wvScatter.loadUrl(url.toString());
  	}
  	//---END-- SCATTER_PART-------------
  	
	/**
	 * 获取月总数
	 * @param firstDate 时间最远的加油纪录
	 * @return
	 */
  	public int getMonthNumber(Date firstDate){
  		// Counts calendar months from firstDate to now, both inclusive. Same year: March (2) to
  		// August (7) gives 7 − 2 + 1 = 6. Across years: November (10) to February (1) of the next
  		// year gives 12 + 1 − 10 + 1 = 4. A null date gives 0.
  		int i = 0;
		if(firstDate == null)
			return i;
		else{
			Calendar c = Calendar.getInstance();
			c.setTime(firstDate);
			int firstYear = c.get(Calendar.YEAR);
			int firstMon = c.get(Calendar.MONTH);
			
			Date curDate = new Date(System.currentTimeMillis());
			c.setTime(curDate);
			int curYear = c.get(Calendar.YEAR);
			int curMon = c.get(Calendar.MONTH);
			if(firstYear == curYear)
				i = curMon - firstMon; // 12个月相差 11
			else{
				i = (curYear - firstYear)*12 + curMon - firstMon; // 相差12月以上
			}
			i++;
		}
		return i;
  	}
  	
  	
	@SuppressLint("NewApi")
	private void webViewInit(WebView wv,String baseUrl){
    	wv.setWebChromeClient(mChartWebChromeClient);
    	wv.setWebViewClient(new ChartWebClient());
    	
    	wv.getSettings().setJavaScriptEnabled(true);
    	wv.getSettings().setAppCacheEnabled(true);
    	wv.getSettings().setBuiltInZoomControls(true);
    	wv.getSettings().setSaveFormData(true);
    	wv.getSettings().setPluginState(WebSettings.PluginState.ON);
    	wv.loadUrl(baseUrl);
    }
	
	/**
	 * Adds nothing beyond the default onHideCustomView.
	 */
	class ChartWebChromeClient extends WebChromeClient {
  		@Override
  		public void onHideCustomView() {
  			super.onHideCustomView();
  		};
  	}
  	
  	/**
  	 * 定制 WebViewClient
  	 * **/
  	class ChartWebClient extends WebViewClient {
  		@Override           
  		public boolean shouldOverrideUrlLoading(WebView view, String url) {
  			view.loadUrl(url);
  			return true;
  		}
  		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// 页面加载完成之后，加载信息并且渲染
			if(!isScatterChartFirstInitialize){ // 只有第一次进入才会加载
				isScatterChartFirstInitialize = true;
				scatterFeeList = valriTorService.getAllFeeByFeetypeGroup(car.getId().intValue()); // 注意：数据仅仅只有 当前用户的数据
				fillData(R.id.tvAll);// 页面加载完成，填充数据显示
			}
		}
		
  		@Override              
  		@TargetApi(11)
  		public WebResourceResponse shouldInterceptRequest(WebView view, String url) { 
  			return super.shouldInterceptRequest(view, url);
  		} 
  		
  		@Override           
  		public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
  			// Cancels the load on any certificate error instead of proceeding.
  			handler.cancel(); 
  		}
  	}

	/**
	 * Only portrait triggers an action: the activity finishes, so the report exists only in
	 * landscape.
	 */
	public void onConfigurationChanged(Configuration newConfig) {	
		super.onConfigurationChanged(newConfig);
		switch(newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			finish();
			break;
		}
	}
	
	/**
	 * Each range button first highlights itself on the visible page, then redraws that page for
	 * the range.
	 */
	class ConAllClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			changeCondionBg(R.id.tvAll);
			fillData(R.id.tvAll);
		}
	}
	
	class Con12MonClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			changeCondionBg(R.id.tv12Mon);
			fillData(R.id.tv12Mon);
		}
	}
	
	class Con6MonClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			changeCondionBg(R.id.tv6Mon);
			fillData(R.id.tv6Mon);
		}
	}
	
	/**
	 * 改变 view 模式 图片 颜色
	 * **/
	void changeCondionBg(int id){
		Log.i(TAG, String.valueOf(id));
		for (Iterator<Integer> it = currentView.keySet().iterator(); it.hasNext();) {
			int cview = currentView.get(it.next());
			
			switch (id) {
				case R.id.tvAll:
					if(cview == R.layout.fee_report_gas_view){
						vGasCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vGasCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vGasCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview == R.layout.fee_report_course_view){
						vCourseCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vCourseCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vCourseCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview == R.layout.fee_report_monthly_view){
						vMonthlyCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vMonthlyCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vMonthlyCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview == R.layout.fee_report_scatter_view){
						vScatterCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vScatterCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vScatterCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}
					break;
				case R.id.tv12Mon:
					if(cview == R.layout.fee_report_gas_view){
						vGasCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vGasCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vGasCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview == R.layout.fee_report_course_view){
						vCourseCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vCourseCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vCourseCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview == R.layout.fee_report_monthly_view){
						vMonthlyCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vMonthlyCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vMonthlyCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview == R.layout.fee_report_scatter_view){
						vScatterCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vScatterCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vScatterCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}
					break;
				case R.id.tv6Mon:
					if(cview == R.layout.fee_report_gas_view){
						vGasCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vGasCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vGasCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}else if(cview == R.layout.fee_report_course_view){
						vCourseCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vCourseCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vCourseCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}else if(cview == R.layout.fee_report_monthly_view){
						vMonthlyCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vMonthlyCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vMonthlyCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}else if(cview == R.layout.fee_report_scatter_view){
						vScatterCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vScatterCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vScatterCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}
					break;
			}
		}
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				vHeader.tvHeaderTitle.setText("花费分布");
				currentView.clear();
				currentView.put(0,R.layout.fee_report_scatter_view);
				pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
				pointImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				break;
			case 1:
				vHeader.tvHeaderTitle.setText("百公里油耗");
				currentView.clear();
				currentView.put(1,R.layout.fee_report_gas_view);
				pointImage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				if (!isGasChartFirstInitialize) {
					isGasChartFirstInitialize = true;
					fillData(R.id.tvAll);
				}
				break;
			case 2:
				vHeader.tvHeaderTitle.setText("行驶里程");
				currentView.clear();
				// Key 1 is the fee type getFeeList receives for the distance page, the same as the
				// fuel page.
				currentView.put(1,R.layout.fee_report_course_view);
				pointImage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				pointImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				if (!isCourseChartFirstInitialize) {
					isCourseChartFirstInitialize = true;
					fillData(R.id.tvAll);
				}
				break;
			case 3:
				vHeader.tvHeaderTitle.setText("每月花费");
				currentView.clear();
				currentView.put(0,R.layout.fee_report_monthly_view);
				pointImage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_unfocused));
				pointImage3.setImageDrawable(getResources().getDrawable(
						R.drawable.page_indicator_focused));
				if (!isMonthlyChartFirstInitialize) {
					isMonthlyChartFirstInitialize = true;
					monthlyFeeList = valriTorService.getAllFeeByTimeGroup(car.getId().intValue()); // 注意：数据仅仅只有 当前用户的数据
					fillData(R.id.tvAll);
				}
				break;
			}

			// Stored after the switch so the share button picks text for the page now shown.
			currIndex = position;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * Raw list whose toString joins elements with commas and no brackets, e.g. ['a', 1.5] gives
	 * 'a',1.5 and an empty list gives "", so callers add the brackets around it.
	 */
	class ForJSArrayList extends ArrayList {
		ForJSArrayList(Collection collection) {
			super(collection);
		}
		
		ForJSArrayList(){}

		// 元素以逗号连接，不带外层括号
		@SuppressWarnings("unchecked")
		@Override
		public String toString() {

			StringBuilder stringBuilder = new StringBuilder();

			for (int i = 0; i < this.size(); i++) {
				if (i == (this.size() - 1)) {
					stringBuilder.append(this.get(i));
				} else {
					stringBuilder.append(this.get(i) + ",");
				}
			}
			return stringBuilder.toString();
		}
	}
	
	/**
	 *  饼状图封装 数据
	 *
	 */
	class PieChartData{
		/**
		 * A ready-made JavaScript array string such as ['name',value], and a quoted colour
		 * literal.
		 */
		private String data;
		private String color;
		
		
		PieChartData(String data,String color){
			this.data = data;
			this.color = color;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
	}
	
	/**
	 *  排列数据
	 *
	 */
	class FeeTypeComparator implements Comparator<Fee> {
	    /**
	     * Sorts by fee type ascending; if either side is null the pair compares as equal.
	     */
	    public int compare(Fee lhs, Fee rhs) {
	        int ret = 0;
	        if(lhs != null && rhs != null){
	        	if(lhs.getFeeType() < rhs.getFeeType()){
	        		ret = -1;
	        	}else if(lhs.getFeeType() > rhs.getFeeType())
	        		ret = 1;
	        }
	        return ret;
	    }
	}
	private List<Fee> allFeeListByGroup(List<Fee> origiList,String dateLimite){
		// Copies only sum, type and month into new Fee objects, because merging below changes the
		// sum of the first object seen for each type; scatterFeeList keeps its values.
		List<Fee> tempList = new  ArrayList<Fee>();
		for(int i=0;i<origiList.size();i++){
			Fee fee = new Fee();
			fee.setFeeSum(origiList.get(i).getFeeSum());
			fee.setFeeType(origiList.get(i).getFeeType());
			fee.setFeeMonth(origiList.get(i).getFeeMonth());
			
			tempList.add(fee);
		}
		List<Fee> result = new  ArrayList<Fee>();
		Map<Integer,Fee> map = new LinkedHashMap<Integer,Fee>();
		for(Fee bean : tempList){
			
			// With a limit, months whose digits form a smaller yyyyMM number are dropped. A month
			// with no digits parses to 0 and is always dropped.
			if(!dateLimite.equals("0")){
				int beanDateNum = getNumberFromStr(bean.getFeeMonth());
				int dateLimiteNum = getNumberFromStr(dateLimite);
				if(beanDateNum<dateLimiteNum)
					continue;
			}
			
			// Adds this sum to the entry already kept for the type, using double addition before
			// converting back to BigDecimal.
			if(map.containsKey(bean.getFeeType())){
				Fee newFee = map.get(bean.getFeeType());
				BigDecimal orgMoney = bean.getFeeSum();
				BigDecimal newMoney = BigDecimal.valueOf(newFee.getFeeSum().doubleValue()+orgMoney.doubleValue());
				newFee.setFeeSum(newMoney);
				map.put(bean.getFeeType(), newFee);
				continue;
			}
			map.put(bean.getFeeType(), bean);
		}
		
		
		// Every label is reset so types missing from the range show 0 and not a value from an
		// earlier range.
		tvFeeGas.setText("0");
		tvFeeWash.setText("0");
		tvFeeUpkeep.setText("0");
		tvFeeInsurance.setText("0");
		tvFeeMaintain.setText("0");
		tvFeePark.setText("0");
		tvFeeViolation.setText("0");
		tvFeeCross.setText("0");
		tvFeeOther.setText("0");
		tvFeeDuty.setText("0");
		
		for(Map.Entry<Integer, Fee> entry : map.entrySet()){
			// Names set here are the slice names the pie shows. Fuel and washing are printed with
			// two decimals and shrink above eight characters, upkeep shrinks above six, and the
			// rest print the BigDecimal as it stands.
			if(Integer.valueOf(entry.getKey())==1){
				entry.getValue().setFeeName("加油");
				
				DecimalFormat format = new DecimalFormat("##0.00");
				
				String fee = format.format(entry.getValue().getFeeSum());//转换成2位小数
				tvFeeGas.setText(fee);
				if(fee.length()>8){
					tvFeeGas.setTextSize(10);
				}
			}else if(Integer.valueOf(entry.getKey())==5){
				entry.getValue().setFeeName("洗车");
				DecimalFormat format = new DecimalFormat("##0.00");
				String fee = format.format(entry.getValue().getFeeSum());//转换成2位小数
				tvFeeWash.setText(fee.toString());
				if(fee.length()>8){
					tvFeeWash.setTextSize(10);
				}
			}else if(Integer.valueOf(entry.getKey())==2){
				entry.getValue().setFeeName("保养");
				tvFeeUpkeep.setText(entry.getValue().getFeeSum().toString());
				if(entry.getValue().getFeeSum().toString().length()>6){
					tvFeeUpkeep.setTextSize(10);
				}
			}else if(Integer.valueOf(entry.getKey())==3){
				entry.getValue().setFeeName("车险");
				tvFeeInsurance.setText(entry.getValue().getFeeSum().toString());
			}else if(Integer.valueOf(entry.getKey())==8){
				entry.getValue().setFeeName("维修");
				tvFeeMaintain.setText(entry.getValue().getFeeSum().toString());
			}else if(Integer.valueOf(entry.getKey())==6){
				entry.getValue().setFeeName("停车");
				tvFeePark.setText(entry.getValue().getFeeSum().toString());
			}else if(Integer.valueOf(entry.getKey())==9){
				entry.getValue().setFeeName("违章");
				tvFeeViolation.setText(entry.getValue().getFeeSum().toString());
			}else if(Integer.valueOf(entry.getKey())==7){
				entry.getValue().setFeeName("过路");
				tvFeeCross.setText(entry.getValue().getFeeSum().toString());
			}else if(Integer.valueOf(entry.getKey())==4){
				entry.getValue().setFeeName("其它");
				tvFeeOther.setText(entry.getValue().getFeeSum().toString());
			}else if(Integer.valueOf(entry.getKey())==10){
				entry.getValue().setFeeName("出险");
				tvFeeDuty.setText(entry.getValue().getFeeSum().toString());
			}
			result.add(entry.getValue());
		}
		// The map keeps first-seen order, so the result is re-sorted by fee type.
		Collections.sort(result, new FeeTypeComparator());
		
		return  result;
	}
	/**
	 * Written by scatterChartRender and read by monthlyChartRender.
	 */
	Double totalSum = 0d;
	Double sixMonth = 0d;
	/**
	 * Keeps only the digits and parses them, e.g. "ab12cd3" gives 123. No digits, or more than fit
	 * in an int, raise NumberFormatException, and 0 is returned.
	 */
	public  int getNumberFromStr(String origiStr){
        String regEx="[^0-9]";   
        Pattern p = Pattern.compile(regEx);   
        Matcher m = p.matcher(origiStr);
        int intValue = 0;
        try {   
            intValue = Integer.valueOf(m.replaceAll("").trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return  intValue;
    }
}
