/*
 * Shows a landscape, four-page swipe report of one car's costs, drawing each chart by calling a
 * JavaScript render function inside a local HTML page hosted in a WebView. The pages are cost
 * breakdown (pie), fuel per 100 km, distance driven and monthly spending, each with an all /
 * 12-month / 6-month range bar. The single-entry map currentView records the selected page's fee
 * type and layout id, and fillData, handleData and changeCondionBg all read it to decide what to
 * load, draw or highlight. The fee lists for the pie and monthly pages are fetched once and
 * filtered in memory, while the fuel and distance pages query the service on every range change. A
 * header button screenshots the screen and opens the share panel, with text chosen by the current
 * page index.
 */
package com.valritor.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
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

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.ScreenShot;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.adapter.ViewPagerAdapter;
import cn.valritor.android.view.custom.FeeChartCondionView;
import cn.valritor.android.view.custom.HeaderView;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.holoeverywhere.widget.Toast;

import roboguice.inject.InjectView;

public class FeeReportViewPageActivity extends BaseActivity {
	String TAG=FeeReportViewPageActivity.class.getSimpleName();
	@InjectView(R.id.vFeeReportView)
	public View vFeeReportView;
	@InjectView(R.id.vHeader)
	HeaderView vHeader;
	@InjectView(R.id.page0)
	ImageView pointImage0;
	@InjectView(R.id.page1)
	ImageView pointImage1;
	@InjectView(R.id.page2)
	ImageView pointImage2;
	@InjectView(R.id.page3)
	ImageView pointImage3;
	
	/**
	 * Injected data source for the default car and every fee list shown on the four pages.
	 */
	@Inject
	ValriTorService valriTorService;
	
	
	ViewPager viewPager;
	ViewPagerAdapter vpAdapter;
	/**
	 * Page order here is scatter, gas, course, monthly, and onPageSelected relies on the same
	 * positions 0 to 3.
	 */
	ArrayList<View> views;
	//四个Page
	View gasView,courseView,scatterView,monthlyView;
	FeeChartCondionView vGasCondion,vCourseCondion,vScatterCondion,vMonthlyCondion;
	WebView wvGas,wvCourse,wvMonthly,wvScatter;
	//==pie
	TextView tvFeeGas,tvFeeWash,tvFeeUpkeep,tvFeeInsurance,tvFeeMaintain,tvFeePark,tvFeeViolation,tvFeeCross,tvFeeOther,tvFeeDuty;
	TextView tvGasAvg,tvCourseAvg,tvMonthlyAvg,tvScatterAvg;
	TextView tvGasXFirst,tvGasXLast,tvCourseXFirst,tvCourseXLast,tvMonthlyXFirst,tvMonthlyXLast;
	/**
	 * Position of the selected page, appended to the config key whose value becomes the share
	 * text.
	 */
	int currIndex = 0;
	/**
	 * Fetched on the first visit to the monthly page and then reused and filtered in memory for
	 * every range.
	 */
	List<Fee> monthlyFeeList = null;
	/**
	 * Fetched once from onPageFinished and reused by every later pie redraw.
	 */
	List<Fee> scatterFeeList = null;
	ChartWebChromeClient mChartWebChromeClient = new ChartWebChromeClient();
	
	/**
	 * getNumberFromStr strips this pattern's output down to its digits, a yyyyMM number, so the
	 * month filter in allFeeListByGroup depends on the pattern keeping year before month.
	 */
	DateFormat showDateFormat = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Up to two decimals with trailing zeros dropped: 9.50 prints as "9.5" and 12.0 as "12".
	 */
	DecimalFormat decimalFormat= new DecimalFormat("#.##");  
	/**
	 * The gas, course and monthly flags make each page load its data on its first selection only.
	 * The scatter flag guards the one-time load in onPageFinished.
	 */
	Boolean isGasChartFirstInitialize = false;
	Boolean isCourseChartFirstInitialize = false;
	Boolean isMonthlyChartFirstInitialize = false;
	Boolean isScatterChartFirstInitialize = false;
	/**
	 * Holds one entry at a time: the key is the fee type passed to getFeeList, and the value is
	 * the layout id of the shown page. It starts on the pie page, matching page 0.
	 */
	Map<Integer,Integer> currentView = new LinkedHashMap<Integer, Integer>(){{put(0,R.layout.fee_report_scatter_view);}};
 	
	/**
	 * Only deviceHeightPixels feeds the charts, as the height passed to render; the other three
	 * values are only logged.
	 */
	int deviceWidthPixels;
	int deviceHeightPixels;
	int deviceHeightDP;
	int deviceWidthDP;
	Car car;
	
	/**
	 * Share controller, configured in onCreate and addWXPlatform and then opened by the header
	 * share button.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// 得到设备分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// Metrics come from the default display and are read before the landscape request, so
		// width and height reflect the orientation at creation time.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceWidthPixels = dm.widthPixels;
		deviceHeightPixels = dm.heightPixels;
		deviceHeightDP = Utils.px2dip(getApplicationContext(), deviceHeightPixels);
		// Divides by the system-wide density instead of using Utils.px2dip, so the two dp values
		// are derived in different ways.
		deviceWidthDP = (int) (deviceWidthPixels / Resources.getSystem().getDisplayMetrics().density);
		
		//屏幕分辨率
		Log.i(TAG, "@pixels width="+deviceWidthPixels+"; height="+deviceHeightPixels);
		Log.i(TAG, "@dp width="+deviceWidthDP+"; height="+deviceHeightDP);
		
		// initView looks up views in this layout, so the content view must be set before it runs.
		setContentView(R.layout.fee_report_view_page);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initView();
		// car is assigned after initView has started loading the pages. onPageFinished, which
		// first reads car, is delivered later on the main thread, after onCreate returns.
		car = valriTorService.getDefaultCar();
		
		
		
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯SSO handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		// The Renren, email and SMS targets are dropped from the panel, and the next calls fix the
		// order of the remaining targets.
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.SMS);

		addWXPlatform();
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT,SHARE_MEDIA.QZONE,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
	}
	
	/* 增加微信分享
	 * */
	private void addWXPlatform(){
		String appId = "YOUR_WX_APP_ID";
		// The target link for the shared image comes from the online config parameter
		// ANDROID_HOST, not from a local constant.
		String contentUrl = MobclickAgent.getConfigParams(getApplicationContext(), "ANDROID_HOST");
		mController.getConfig().supportWXPlatform(this,appId,contentUrl);
		
		// The image is decoded from the last saved screenshot file. The share button decodes it
		// again after each new screenshot.
		UMImage mUMImgBitmap = new UMImage(FeeReportViewPageActivity.this,BitmapFactory.decodeFile(ScreenShot.mSharePicPath));
		mUMImgBitmap.setTitle("分享到微信");
		mUMImgBitmap.setTargetUrl(contentUrl);

		// currIndex is still 0 here, so the initial share text is the value of ANDROID_SHARE_0.
		String shareContent = MobclickAgent.getConfigParams(getApplicationContext(), "ANDROID_SHARE_"+this.currIndex);
		mController.setShareContent(shareContent);
		mController.setShareMedia(mUMImgBitmap);

		mController.getConfig().supportWXCirclePlatform(this, appId,contentUrl);
	}

	/**
	 * Builds the header, inflates the four pages, wires the range buttons, attaches the pager, and
	 * starts loading the chart HTML into each WebView.
	 */
	private void initView() {
		
		vHeader.tvHeaderTitle.setText("花费分布");
		vHeader.btnBack.setVisibility(View.VISIBLE);
		vHeader.btnShare.setVisibility(View.VISIBLE);
		vHeader.btnClose.setVisibility(View.GONE);
		vHeader.btnRight.setVisibility(View.GONE);
		
		vHeader.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeeReportViewPageActivity.this.finish();
			}
		});
		
		
		// Takes a screenshot, then shares it with the text configured for the current page.
		vHeader.btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The screenshot must succeed first, because the share image below is read
					// back from ScreenShot.mSharePicPath.
					ScreenShot.shoot(FeeReportViewPageActivity.this);
				}catch (Exception e) {
					Toast.makeText(FeeReportViewPageActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				

				// Rereads the share text on each click, so it follows the page the user has swiped
				// to.
				String shareContent = MobclickAgent.getConfigParams(getApplicationContext(), "ANDROID_SHARE_"+currIndex);
				mController.setShareContent(shareContent);
				mController.setShareMedia(new UMImage(FeeReportViewPageActivity.this,BitmapFactory.decodeFile(ScreenShot.mSharePicPath)));
				mController.openShare(FeeReportViewPageActivity.this, false);
				
			}
		});
		
		
		
		// Pages are inflated without a parent. Each condition bar gets its own listener instances,
		// but the listeners act on whichever page currentView names, not on the bar that was
		// clicked.
		LayoutInflater mLi = LayoutInflater.from(this);
		gasView = mLi.inflate(R.layout.fee_report_gas_view, null);
		vGasCondion = (FeeChartCondionView)gasView.findViewById(R.id.vCondion);
		vGasCondion.tvAll.setOnClickListener(new ConAllClick());
		vGasCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vGasCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvGas = (WebView) gasView.findViewById(R.id.wvGas);
		tvGasAvg = (TextView) gasView.findViewById(R.id.tvAvg);
		tvGasXFirst = (TextView) gasView.findViewById(R.id.tvXFirst);
		tvGasXLast = (TextView) gasView.findViewById(R.id.tvXLast);
		
		
		courseView =  mLi.inflate(R.layout.fee_report_course_view, null);
		vCourseCondion = (FeeChartCondionView)courseView.findViewById(R.id.vCondion);
		vCourseCondion.tvAll.setOnClickListener(new ConAllClick());;
		vCourseCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vCourseCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvCourse = (WebView) courseView.findViewById(R.id.wvCourse);
		tvCourseAvg = (TextView) courseView.findViewById(R.id.tvAvg);
		tvCourseXFirst = (TextView) courseView.findViewById(R.id.tvXFirst);
		tvCourseXLast = (TextView) courseView.findViewById(R.id.tvXLast);
		
		
		monthlyView = mLi.inflate(R.layout.fee_report_monthly_view, null);
		vMonthlyCondion = (FeeChartCondionView)monthlyView.findViewById(R.id.vCondion);
		vMonthlyCondion.tvAll.setOnClickListener(new ConAllClick());;
		vMonthlyCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vMonthlyCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvMonthly = (WebView) monthlyView.findViewById(R.id.wvMonthly);
		tvMonthlyAvg = (TextView) monthlyView.findViewById(R.id.tvAvg);
		tvMonthlyXFirst = (TextView) monthlyView.findViewById(R.id.tvXFirst);
		tvMonthlyXLast = (TextView) monthlyView.findViewById(R.id.tvXLast);

		
		scatterView =  mLi.inflate(R.layout.fee_report_scatter_view, null);
		vScatterCondion = (FeeChartCondionView)scatterView.findViewById(R.id.vCondion);
		vScatterCondion.tvAll.setOnClickListener(new ConAllClick());;
		vScatterCondion.tv12Mon.setOnClickListener(new Con12MonClick());
		vScatterCondion.tv6Mon.setOnClickListener(new Con6MonClick());
		wvScatter = (WebView) scatterView.findViewById(R.id.wvScatter);
		tvFeeGas = (TextView) scatterView.findViewById(R.id.tvFeeGas);
		tvFeeWash = (TextView) scatterView.findViewById(R.id.tvFeeWashCar);
		tvFeeUpkeep= (TextView) scatterView.findViewById(R.id.tvFeeUpkeep);
		tvFeeInsurance= (TextView) scatterView.findViewById(R.id.tvFeeInsurance);
		tvFeeMaintain= (TextView) scatterView.findViewById(R.id.tvFeeMaintain);
		tvFeePark= (TextView) scatterView.findViewById(R.id.tvFeePark);
		tvFeeViolation= (TextView) scatterView.findViewById(R.id.tvFeeViolation);
		tvFeeCross= (TextView) scatterView.findViewById(R.id.tvFeeCrossing);
		tvFeeOther= (TextView) scatterView.findViewById(R.id.tvFeeOther);
		tvFeeDuty= (TextView) scatterView.findViewById(R.id.tvFeeDuty);
		tvScatterAvg = (TextView) scatterView.findViewById(R.id.tvAvg);
		
		// The adapter wraps the same list object, so views added after its construction are still
		// shown.
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Must match the layout order used by onPageSelected: scatter first so it is page 0.
		views.add(scatterView);
		views.add(gasView);
		views.add(courseView);
		views.add(monthlyView);
		
		viewPager.setAdapter(vpAdapter);
		vpAdapter.notifyDataSetChanged();
		// The gas, course and monthly pages share one HTML file, and each WebView gets its own
		// copy of it.
		webViewInit(wvScatter,"file:///android_asset/charts/pie.html"); //==加载饼图
		webViewInit(wvGas,"file:///android_asset/charts/line_column.html"); //==加载线图+柱状图
		webViewInit(wvCourse, "file:///android_asset/charts/line_column.html");
		webViewInit(wvMonthly, "file:///android_asset/charts/line_column.html");
		
	}
	

	
	/**
	 * 公共方法，按当前页面和查询条件获取记录并绘制图表
	 * @param condId 被点击的条件按钮id
	 * */
	private void fillData(int condId){
		// Loads and draws the current page for a range button: tvAll maps to "0", tv12Mon to "3"
		// and tv6Mon to "1". Only the gas and course pages query here; the monthly and pie pages
		// get fees as null and use their cached lists inside handleData.
		List<Fee> fees = null;
		List<String> xData = new ForJSArrayList();
		List<Double> yData = new ForJSArrayList();
		if(currentView.keySet().iterator().hasNext()){ //== 只有一个为true的
			// The key is the fee type; gas and course pages both store 1, and monthly and scatter
			// store 0.
			int feeType = (int)currentView.keySet().iterator().next();
			int curView = currentView.get(feeType);
			switch(condId){
				case R.id.tvAll:
					if(curView==R.layout.fee_report_gas_view || curView==R.layout.fee_report_course_view){ //==按油耗/里程/月份分组
						fees = valriTorService.getFeeList(car.getId(),feeType,"0");
					}
					// Called even when fees is null, since the monthly and scatter renderers
					// ignore it and use dateType instead.
					handleData(fees,xData,yData,"0");
					break;
				case R.id.tv12Mon:
					if(curView==R.layout.fee_report_gas_view || curView==R.layout.fee_report_course_view){
						fees = valriTorService.getFeeList(car.getId(),feeType,"3");
					}
					handleData(fees,xData,yData,"3");
					break;
				case R.id.tv6Mon:
					if(curView==R.layout.fee_report_gas_view || curView==R.layout.fee_report_course_view){
						fees = valriTorService.getFeeList(car.getId(),feeType,"1");
					}
					handleData(fees,xData,yData,"1");
					break;
			}
		}else{
			showCenterToast("当前内容页面无法确认，请在设置的吐槽中反应此问题，我们会在最快的时间内修复,谢谢!");
		}
		
	}
	
	/**
	 * Dispatches to the renderer that matches the layout stored in currentView, passing the range
	 * code through for the renderers that filter by date.
	 */
	void handleData(List<Fee> fees,List<String> xData,List<Double> yData,String dateType){
		if(currentView.keySet().iterator().hasNext()){ //== 只有一个为true的
			switch(currentView.get(currentView.keySet().iterator().next())){
			case R.layout.fee_report_gas_view: //==百公里耗油
				gasChartRender(fees,xData,yData);
				break;
			case R.layout.fee_report_course_view: //==行驶里程
				courseChartRender(fees,xData,yData);
				break;
			case R.layout.fee_report_monthly_view: //==每月花费
				monthlyChartRender(xData,yData,dateType);	
				break;
			case R.layout.fee_report_scatter_view: //==花费分布
				scatterChartRender(dateType);
				break;
			}
		}
	}
	
	//======绑定折线图页面的文字数据
	
	void gasViewBindWidgetsData(String gasAvg,String firstX,String lastX){
		tvGasAvg.setText(gasAvg);
		tvGasXFirst.setText(firstX);
		tvGasXLast.setText(lastX);
	}
	/**
	 * 油耗图表绘制 ：：行驶里程、花费都是一样的
	 * @param fees 查询到的数据集合
	 * @param xData x轴数据
	 * @param yData y轴数据
	 * */
	void gasChartRender(List<Fee> fees,List<String> xData,List<Double> yData){
		// Draws the fuel line and sets the average and first/last month labels; the average is
		// weighted by distance.
		String firstX = "";
		String lastX = "";
		String sumGasAvg = "0.0";
		Double sumFuel = 0d;
		Double sumDistance = 0d;
		if(fees!=null){
			// Fees come newest first, so walking from the last index to 0 puts the x-axis in
			// ascending date order.
			for(int i=(fees.size()-1);i>-1;i--){
				/**添加折线图数据~*/
				if(fees.get(i).getFuel()==null){
					yData.add(0d); //==没有100公里耗油就显示为0
					xData.add("'"+showDateFormat.format(fees.get(i).getFeeDate())+"'");
				}else{
					yData.add(Double.valueOf(fees.get(i).getFuel().doubleValue()));
					xData.add("'"+showDateFormat.format(fees.get(i).getFeeDate())+"'");
					sumFuel += fees.get(i).getFuel().doubleValue()*fees.get(i).getDistance().doubleValue(); //==油耗平均 总油量处以总公里（fuel*distance总量）
				}
				/**end.*/
				/**获取开始和结束时间*/
				if(i==0){ //==fees按照时间倒序排的 所以时间更大的在index=0
					lastX = showDateFormat.format(fees.get(0).getFeeDate());
				}else{
					// firstX is only set when the list has two or more entries; with a single fee,
					// i is 0, only lastX is set and firstX stays empty.
					if(i==(fees.size()-1)){
						firstX = showDateFormat.format(fees.get(fees.size()-1).getFeeDate());
					}
				}
				/**end.*/
				if(fees.get(i).getFuel()!=null && fees.get(i).getDistance()!=null) {
					sumDistance += fees.get(i).getDistance().doubleValue();
				}
			}
		}
		// Example: fuel 8 over 100 km and fuel 10 over 300 km give (800 + 3000) / 400 = 9.5. With
		// no distance the label stays "0.0".
		if(sumDistance>0) sumGasAvg = decimalFormat.format(sumFuel/sumDistance);
		gasViewBindWidgetsData(sumGasAvg,firstX,lastX);
		Log.i(TAG, xData.toString());
		Log.i(TAG, yData.toString());
		// ForJSArrayList prints elements comma-joined with no brackets, so the brackets here turn
		// them into JS array literals, e.g. render(['a','b'],[8.0,10.0],'L',h,'百公里油耗',0,'line').
		StringBuilder sb = new StringBuilder("");
		sb.append("javascript:render([");
		sb.append(xData.toString()); //==x轴数据
		sb.append("],[");
		sb.append(yData.toString());
		sb.append("],'L',"); //==图例
		// Chart height is the screen height in pixels minus 150 dp converted to pixels.
		sb.append(deviceHeightPixels - Utils.dip2px(getApplicationContext(),150)); //==高度
		sb.append(",'百公里油耗',0,'line');"); //==图例值
		Log.i(TAG, "==@Gas@=="+sb.toString());
		wvGas.loadUrl(sb.toString());
	}
	
	void courseViewBindWidgetsData(String gasAvg,String firstX,String lastX){
		tvCourseAvg.setText(gasAvg);
		tvCourseXFirst.setText(firstX);
		tvCourseXLast.setText(lastX);
	}
	
	void courseChartRender(List<Fee> fees,List<String> xData,List<Double> yData){
		String firstX = "";
		String lastX = "";
		// Draws the distance line; the average is total distance divided by the number of calendar
		// months from the oldest fee to now.
		Double sumCourseAvg = 0d;
		Double sumDistance = 0d;
		Date firstDate = null;
		if(fees!=null){
			for(int i=(fees.size()-1);i>-1;i--){
				/**添加折线图数据~*/
				if(fees.get(i).getDistance()==null){
					yData.add(0d); //==没有里程就显示为0
					xData.add("'"+showDateFormat.format(fees.get(i).getFeeDate())+"'");
				}else{
					yData.add(Double.valueOf(fees.get(i).getDistance().doubleValue()));
					xData.add("'"+showDateFormat.format(fees.get(i).getFeeDate())+"'");
				}
				/**end.*/
				/**获取开始和结束时间*/
				if(i==0){ //==fees按照时间倒序排的 所以时间更大的在index=0
					lastX = showDateFormat.format(fees.get(0).getFeeDate());
				}else{
					if(i==(fees.size()-1)){
						firstX = showDateFormat.format(fees.get(fees.size()-1).getFeeDate());
						firstDate = fees.get(fees.size()-1).getFeeDate();
					}
				}
				/**end.*/
				if(fees.get(i).getDistance()!=null && fees.size()>0) sumDistance += fees.get(i).getDistance().doubleValue();
			}
		}
		// Uses the oldest fee's date, captured when the list has two or more entries; with a
		// single fee it falls back to index 0. Example: 1200 km over 4 months gives 300.
		int divisor = getMonthNumber(firstDate!=null?firstDate:(fees.size()>0?fees.get(0).getFeeDate():null)); //==月份总合
		sumCourseAvg = fees.size()>0?Double.valueOf(sumDistance/divisor):0d; //==月均单位：公里
		courseViewBindWidgetsData(decimalFormat.format(sumCourseAvg),firstX,lastX);
		Log.i(TAG, xData.toString());
		Log.i(TAG, yData.toString());
		StringBuilder sb = new StringBuilder("");
		sb.append("javascript:render([");
		sb.append(xData.toString()); //==x轴数据
		sb.append("],[");
		sb.append(yData.toString());
		sb.append("],'km',"); //==图例
		sb.append(deviceHeightPixels - Utils.dip2px(getApplicationContext(),150)); //==高度
		sb.append(",'行驶里程',1,'line');"); //==图例值
		Log.i(TAG, "==@Course@=="+sb.toString());
		wvCourse.loadUrl(sb.toString());
	}
	
	
	void monthlyViewBindWidgetsData(String gasAvg,String firstX,String lastX){
		tvMonthlyAvg.setText(gasAvg);
		tvMonthlyXFirst.setText(firstX);
		tvMonthlyXLast.setText(lastX);
	}
	
	void monthlyChartRender(List<String> xData,List<Double> yData,String dateType){
		String firstX = "";
		String lastX = "";
		Double sumGasAvg = 0d;
		Double monthlyAvg = 0d;

		// The cutoff is today with hours, minutes and seconds set to zero, moved back 6 or 12
		// months for the limited ranges.
		Calendar calender = Calendar.getInstance();
		Date date = new Date(); 
		date.setHours(0);
		date.setMinutes(0); 
		date.setSeconds(0);
		calender.setTime(date);
		
		String chartType = "'column'";
		int divisor = 1;
		// Range "0" draws a line and averages over the number of monthly entries; "1" and "3" draw
		// columns and divide by 6 or 12.
		if(dateType.equals("0")){
			chartType = "'line'";
			divisor = monthlyFeeList!=null?monthlyFeeList.size():1; //==月份总合 不为null就是数据量就是总月份
			
		}else if(dateType.equals("1")){
			calender.add(Calendar.MONTH, -6);
			divisor=6;
		}else if(dateType.equals("3")){
			calender.add(Calendar.MONTH, -12);
			divisor=12;
		}
		// Records the index of the last entry that fell before the cutoff; the skipped entries add
		// no points and no sum.
		int firistIndex = -1;
		if(monthlyFeeList!=null){
			for(int i=0;i<monthlyFeeList.size();i++){
				if(Integer.parseInt(dateType)!=0){
					// The comparison treats the list as oldest first: skipped entries must come
					// before kept ones for firstX to be right.
					if(monthlyFeeList.get(i).getFeeDate().getTime()<calender.getTime().getTime()){
						firistIndex = i;
						continue;
					}
				}
				// lastX is taken from the final entry, whose month is also the last point on the
				// chart.
				if(i==(monthlyFeeList.size()-1)){
					lastX = monthlyFeeList.get(monthlyFeeList.size()-1).getFeeMonth();
				}
				xData.add("'"+monthlyFeeList.get(i).getFeeMonth()+"'");
				yData.add(Double.valueOf(monthlyFeeList.get(i).getFeeSum().doubleValue()));
				sumGasAvg += monthlyFeeList.get(i).getFeeSum().doubleValue();
			}
			// The loop left firistIndex at the last entry before the cutoff, or -1 if there is
			// none. It is moved one step to the first entry after it.
			firistIndex = firistIndex+1;
			// 所有记录都早于时间范围时，firistIndex会越界
			if(firistIndex<monthlyFeeList.size())firstX = monthlyFeeList.get(firistIndex).getFeeMonth();
			// Example: ten months with four before the cutoff leave six kept months totalling
			// 1800, so under range "1" the average is 1800 / 6 = 300.
			monthlyAvg = monthlyFeeList.size()>0?Double.valueOf(sumGasAvg/divisor):0d; //==月均
		}
		
		monthlyViewBindWidgetsData(decimalFormat.format(monthlyAvg),firstX,lastX);
		Log.i(TAG, xData.toString());
		Log.i(TAG, yData.toString());
		StringBuilder sb = new StringBuilder("");
		sb.append("javascript:render([");
		sb.append(xData.toString()); //==x轴数据
		sb.append("],[");
		sb.append(yData.toString());
		sb.append("],'￥',"); //==图例
		sb.append(deviceHeightPixels - Utils.dip2px(getApplicationContext(),150)); //==高度
		// The argument order matches the gas and course calls, but here the last argument is
		// chartType instead of a fixed 'line'.
		sb.append(",'花费',1,");
		sb.append(chartType); //==线图或柱状图
		sb.append(");");
		Log.i(TAG, "==@Monthly@=="+sb.toString());
		wvMonthly.loadUrl(sb.toString());
	}
	
	void scatterViewBindWidgetsData(String scatterAvg){tvScatterAvg.setText(scatterAvg);}
	
	/**
	 * 饼图绘制
	 * @param dateType 时间范围："0"全部，"1"六个月，"3"十二个月
	 * */
	void scatterChartRender(String dateType){
		// Groups the cached fees by type for the chosen range, fills the pie slices and per-type
		// labels, and shows a monthly average.
		Double sumGasAvg = 0d;
		Double scatterAvg = 0d;
		
		Calendar calender = Calendar.getInstance();
		Date date = new Date(); 
		date.setHours(0);
		date.setMinutes(0); 
		date.setSeconds(0);
		
		calender.setTime(date);
		// Stays 0 for range "0" with a null or empty list; in that case newFees is empty and the
		// average falls back to 0, so no division happens.
		int divisor = 0;
		List<Fee> newFees = new ArrayList<Fee>();
		
		// For range "0", divisor counts calendar months from the first cached fee's date to now,
		// inclusive, and no date filter is applied.
		if(scatterFeeList!=null && dateType.equals("0") && scatterFeeList.size()>0){
			divisor=getMonthNumber(scatterFeeList.get(0).getFeeDate());
			Log.i(TAG,"== Total Month: "+divisor+" =="+showDateFormat.format(scatterFeeList.get(0).getFeeDate()));
			newFees = allFeeListByGroup(scatterFeeList,"0");
		}else if(dateType.equals("1")){
			calender.add(Calendar.MONTH, -6);
			divisor=6;
			// The cutoff is passed as a formatted month string and compared as a yyyyMM number
			// inside allFeeListByGroup.
			newFees = allFeeListByGroup(scatterFeeList,showDateFormat.format(calender.getTime()));
		}else if(dateType.equals("3")){
			calender.add(Calendar.MONTH, -12);
			divisor=12;
			newFees = allFeeListByGroup(scatterFeeList,showDateFormat.format(calender.getTime()));
		}
		
		// Every type from 1 to 10 starts as a zero slice, so types with no spending still appear
		// in the series with their fixed colour.
		Map<Integer,PieChartData> seriDataMap = new HashMap<Integer,PieChartData>();
		seriDataMap.put(1,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'加油'",0))).toString()+"]","'#27ae61'"));
		seriDataMap.put(5,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'洗车'",0))).toString()+"]","'#ff422c'"));
		seriDataMap.put(2,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'保养'",0))).toString()+"]","'#00b1f1'"));
		seriDataMap.put(3,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'保险'",0))).toString()+"]","'#ffe083'"));
		seriDataMap.put(8,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'维修'",0))).toString()+"]","'#1e9dce'"));
		seriDataMap.put(6,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'停车'",0))).toString()+"]","'#ffd200'"));
		seriDataMap.put(9,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'违章'",0))).toString()+"]","'#08b4be'"));
		seriDataMap.put(7,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'过路'",0))).toString()+"]","'#ff9466'"));
		seriDataMap.put(4,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'其它'",0))).toString()+"]","'#af4454'"));
		seriDataMap.put(10,new PieChartData("["+(new ForJSArrayList(Arrays.asList("'其它'",0))).toString()+"]","'#9a663f'"));
		
		// Each grouped total replaces its type's zero slice with the name set in allFeeListByGroup
		// and the summed amount, while the colour stays as preset.
		if(newFees!=null){
			for(int i=0;i<newFees.size();i++){
				sumGasAvg += newFees.get(i).getFeeSum().doubleValue();
				PieChartData pieChartData = seriDataMap.get(newFees.get(i).getFeeType());
				pieChartData.setData("["+(new ForJSArrayList(Arrays.asList("'"+newFees.get(i).getFeeName()+"'",Double.valueOf(newFees.get(i).getFeeSum().doubleValue())))).toString()+"]");
				seriDataMap.put(newFees.get(i).getFeeType(),pieChartData);
			}
			// Example: a 12-month total of 2400 gives 2400 / 12 = 200.
			scatterAvg = newFees.size()>0?Double.valueOf(sumGasAvg/divisor):0d;
		}
		scatterViewBindWidgetsData(decimalFormat.format(scatterAvg));
		
		List<Object> serialData = new ForJSArrayList();
		List<Object> serialColor= new ForJSArrayList();
		// Data and colour are appended from the same entry, so the two JS arrays stay aligned
		// slice for slice, whatever order the map yields.
		for(Map.Entry<Integer,PieChartData> entry:seriDataMap.entrySet()){
			Log.i(TAG, "======"+entry.getValue().getData());
			serialData.add(entry.getValue().getData());
			serialColor.add(entry.getValue().getColor());
		}

		// Builds render([[name,value],...],w,h,[colours]) with a fixed 200 dp square for the pie.
		StringBuilder sb = new StringBuilder("");
		sb.append("javascript:render([");
		sb.append(serialData.toString()); //==data数据
		sb.append("],");
		sb.append(Utils.dip2px(getApplicationContext(),200)); //==宽度
		sb.append(",");
		sb.append(Utils.dip2px(getApplicationContext(),200)); //==高度
		sb.append(",[");
		sb.append(serialColor.toString()); //==颜色
		sb.append("]");
		sb.append(");");
		Log.i(TAG, "==@Scatter@=="+sb.toString());
		wvScatter.loadUrl(sb.toString());
		

	}
	
	
	
	
	
	//==得到总月份数
	public int getMonthNumber(Date firstDate){
		// Counts calendar months from firstDate's month to the current month, inclusive, and
		// returns 0 for null. Example: November of one year to February of the next gives 12*1 + 1
		// - 10 = 3 using zero-based months, plus 1, which is 4.
		if(firstDate==null) return 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(firstDate);
        int firstYear = calendar.get(Calendar.YEAR);
        int firstMon = calendar.get(Calendar.MONTH);
        
        Date curDate = new Date(System.currentTimeMillis());
        calendar.setTime(curDate);
        int curYear = calendar.get(Calendar.YEAR);
        int curMon = calendar.get(Calendar.MONTH);
        
        int allmonth=0;
        // The same-year branch is the general formula with a year difference of zero.
        if(firstYear==curYear){
        	allmonth=(curMon-firstMon);
        }else{
        	allmonth=12*(curYear-firstYear)+curMon-firstMon;
        }
        
        return allmonth+1; //==firstDate所在的月份也计入
	}
	
	@SuppressLint("NewApi")
	private void webViewInit(WebView wv,String baseUrl){
		// The Chrome client is shared, but each WebView gets its own ChartWebClient; all of them
		// share the activity's first-load flag.
		wv.setWebChromeClient(mChartWebChromeClient);
		wv.setWebViewClient(new ChartWebClient());
		// JavaScript must be on for the javascript: render URLs that draw the charts.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSaveFormData(true);
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv.loadUrl(baseUrl);
	}
	
	class ChartWebChromeClient extends WebChromeClient{
		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
		}
	}
	
	/**
	 * 
	 * 描述：自定义WebViewClient
	 */
	class ChartWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			// Links are opened inside the same WebView, and returning true tells it the load was
			// handled here.
			view.loadUrl(url);
		    return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Any of the four pages finishing its load can trigger this, but the flag limits it to
			// one run. That run fetches the pie data and draws the page in currentView, which is
			// the pie page unless the user has already swiped.
			if(!isScatterChartFirstInitialize ){ //==第一次初始化值
				isScatterChartFirstInitialize = true;
				scatterFeeList = valriTorService.getAllFeeByFeetypeGroup(car.getId());
				fillData(R.id.tvAll);
			}
		}
		
		@Override
		@TargetApi(11)
		public WebResourceResponse shouldInterceptRequest(WebView view,String url){
		    return super.shouldInterceptRequest(view, url);
		}
		
		/**
		 * 描述：证书错误时取消加载
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			handler.cancel();
		}
	}

	
	/**
	 * 以逗号连接元素、不带方括号的toString，用于拼接js参数
	 */
	class ForJSArrayList extends ArrayList{
		 ForJSArrayList(Collection collection){
	            super(collection);
	    }
		 ForJSArrayList(){
	    }
		
		@Override
	    public String toString(){  
        // Elements are joined with commas and no brackets or spaces: ['a', 1] prints as 'a',1.
        // Callers add the brackets themselves.
        StringBuilder stringBuilder = new StringBuilder();  
        for(int i = 0; i < this.size(); i++){  
            if(i == this.size() - 1){  
                stringBuilder.append(this.get(i));  
            } else{  
                stringBuilder.append(this.get(i) + ",");  
            }  
        }  
        return stringBuilder.toString();  
	    }
	}

	/**
	 * 实现ViewPager的切换事件
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// Each case updates the title, replaces the single currentView entry, and moves the
			// focused dot before any first-time load, because fillData reads currentView.
			switch(position){ //==position从0开始
				case 0:
					vHeader.tvHeaderTitle.setText("花费分布");
					// Clearing first keeps the map at one entry, which is what the first-key reads
					// elsewhere expect.
					currentView.clear();
					currentView.put(0,R.layout.fee_report_scatter_view);
					pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
					pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage2.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage3.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					break;
				case 1:
					vHeader.tvHeaderTitle.setText("百公里油耗");
					currentView.clear();
					currentView.put(1,R.layout.fee_report_gas_view);
					pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
					pointImage2.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage3.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					if(!isGasChartFirstInitialize ){ //==第一次初始化值
						isGasChartFirstInitialize = true;
						fillData(R.id.tvAll);
					}
					break;
				case 2:
					vHeader.tvHeaderTitle.setText("行驶里程");
					currentView.clear();
					// The course page reuses fee type 1, the same as gas; only the layout id tells
					// the two apart.
					currentView.put(1,R.layout.fee_report_course_view);
					pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage2.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
					pointImage3.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					if(!isCourseChartFirstInitialize ){ //==第一次初始化值
						isCourseChartFirstInitialize = true;
						fillData(R.id.tvAll);
					}
					break;
				case 3:
					vHeader.tvHeaderTitle.setText("每月花费");
					currentView.clear();
					currentView.put(0,R.layout.fee_report_monthly_view);
					pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage2.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
					pointImage3.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
					
					if(!isMonthlyChartFirstInitialize ){ //==第一次初始化值
						isMonthlyChartFirstInitialize = true;
						// Monthly data is fetched only here, so the monthly chart has no data
						// until this page is first selected.
						monthlyFeeList = valriTorService.getAllFeeByTimeGroup(car.getId());
						fillData(R.id.tvAll);
					}
					break;
				default:
					break;
				
			}
			// Updated after the switch, so share text follows the newly selected page.
			currIndex = position;
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Returning to portrait closes the screen, since the activity requests landscape in
		// onCreate.
		switch(newConfig.orientation)
		{
		    case Configuration.ORIENTATION_LANDSCAPE:
		        break;
		    case Configuration.ORIENTATION_PORTRAIT:
				finish();
		        break;
		}
	}

	/**
	 * Each range listener updates the button highlight first, then redraws the current page with
	 * the matching range.
	 */
	class Con12MonClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
				changeCondionBg(R.id.tv12Mon);
				fillData(R.id.tv12Mon);
		}
	}
	
	class Con6MonClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
				changeCondionBg(R.id.tv6Mon);
				fillData(R.id.tv6Mon);
		}
	}
	
	class ConAllClick implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
				changeCondionBg(R.id.tvAll);
				fillData(R.id.tvAll);
		}
	}
	
	/**
	 * 某个ViewPage下标题三个按钮的点击时
	 * */
	void changeCondionBg(int id){
			// Marks the chosen range button pressed and the other two normal on the current page's
			// bar only; other pages keep their own highlight.
			Log.i(TAG, String.valueOf(id));
			if(currentView.keySet().iterator().hasNext()){ //== 只有一个为true的
				int cview = currentView.get(currentView.keySet().iterator().next());
				switch(id){
				case R.id.tvAll:
					if(cview==R.layout.fee_report_gas_view){
						vGasCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vGasCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vGasCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview==R.layout.fee_report_course_view){
						vCourseCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vCourseCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vCourseCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview==R.layout.fee_report_monthly_view){
						vMonthlyCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vMonthlyCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vMonthlyCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview==R.layout.fee_report_scatter_view){
						vScatterCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_press);
						vScatterCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vScatterCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}
					break;
				case R.id.tv12Mon:
					if(cview==R.layout.fee_report_gas_view){
						vGasCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vGasCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vGasCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview==R.layout.fee_report_course_view){
						vCourseCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vCourseCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vCourseCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview==R.layout.fee_report_monthly_view){
						vMonthlyCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vMonthlyCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vMonthlyCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}else if(cview==R.layout.fee_report_scatter_view){
						vScatterCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vScatterCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_press);
						vScatterCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_normal);
					}
					break;
				case R.id.tv6Mon:
					if(cview==R.layout.fee_report_gas_view){
						vGasCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vGasCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vGasCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}else if(cview==R.layout.fee_report_course_view){
						vCourseCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vCourseCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vCourseCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}else if(cview==R.layout.fee_report_monthly_view){
						vMonthlyCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vMonthlyCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vMonthlyCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}else if(cview==R.layout.fee_report_scatter_view){
						vScatterCondion.tvAll.setBackgroundResource(R.drawable.tongjitu_btn_all_normal);
						vScatterCondion.tv12Mon.setBackgroundResource(R.drawable.tongjitu_btn_1year_normal);
						vScatterCondion.tv6Mon.setBackgroundResource(R.drawable.tongjitu_btn_6months_press);
					}
					break;
				}
			}
	}
	
	
	/**
	 * @discription 汇聚同类型的费用
	 */
	private List<Fee> allFeeListByGroup(List<Fee> origiList,String dateLimite) {
		// Returns one Fee per type with amounts summed, sorted by type, and as a side effect
		// writes each type's total into the pie page's labels. A dateLimite of "0" disables the
		// month filter.
		List<Fee> tempList = new ArrayList<Fee>();
		
		// Works on new Fee objects holding only sum, type and month, so the summing below changes
		// these copies and not the cached scatterFeeList entries.
		for(int i=0;i<origiList.size();i++){
			Fee fee = new Fee();
			fee.setFeeSum(origiList.get(i).getFeeSum());
			fee.setFeeType(origiList.get(i).getFeeType());
			fee.setFeeMonth(origiList.get(i).getFeeMonth());
			tempList.add(fee);
		}
		
		List<Fee> result = new ArrayList<Fee>();
		int beanDateNum, dateLimiteNum;
		Map<Integer, Fee> map = new LinkedHashMap<Integer, Fee>();
		for (Fee bean : tempList) {
			// Both sides go through getNumberFromStr, so months compare as yyyyMM integers;
			// entries dated in the cutoff month are kept.
			if(!dateLimite.equals("0")){//==非全部时按日期过滤
				beanDateNum = getNumberFromStr(bean.getFeeMonth());
				dateLimiteNum = getNumberFromStr(dateLimite);
				if(beanDateNum<dateLimiteNum){ //==早于起始月份的不计入
					continue;
				}
			}
			// The first fee of each type becomes the group record, and later fees of that type add
			// into its sum.
			if (map.containsKey(bean.getFeeType())) {
				// 对所有以元素的count累加，例如：加油费求和
				Fee newFee = map.get(bean.getFeeType());
				BigDecimal orgMoney = bean.getFeeSum();
				// The addition goes through double and back to BigDecimal, so totals carry double
				// rounding.
				BigDecimal newMoney = BigDecimal.valueOf(newFee.getFeeSum().doubleValue() + orgMoney.doubleValue());
				newFee.setFeeSum(newMoney);
				map.put(bean.getFeeType(), newFee);
			} else
				map.put(bean.getFeeType(), bean);
		}
		
		//先全部置0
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
		
		// Types outside 1 to 10 get no name and no label update, but are still added to the
		// result.
		for (Map.Entry<Integer, Fee> entry : map.entrySet()) {
			if (entry.getKey() == 1) {
				entry.getValue().setFeeName("加油");
				tvFeeGas.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 5) {
				entry.getValue().setFeeName("洗车");
				tvFeeWash.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 2) {
				entry.getValue().setFeeName("保养");
				tvFeeUpkeep.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 3) {
				// Type 3 is named 车险 and type 10 出险 here, replacing the preset slice names in
				// scatterChartRender.
				entry.getValue().setFeeName("车险");
				tvFeeInsurance.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 8) {
				entry.getValue().setFeeName("维修");
				tvFeeMaintain.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 6) {
				entry.getValue().setFeeName("停车");
				tvFeePark.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 9) {
				entry.getValue().setFeeName("违章");
				tvFeeViolation.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 7) {
				entry.getValue().setFeeName("过路");
				tvFeeCross.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 4) {
				entry.getValue().setFeeName("其它");
				tvFeeOther.setText(entry.getValue().getFeeSum().toString());
			} else if (entry.getKey() == 10) {
				entry.getValue().setFeeName("出险");
				tvFeeDuty.setText(entry.getValue().getFeeSum().toString());
			}
			result.add(entry.getValue());
		}
		// LinkedHashMap keeps first-seen order; the sort then puts the groups in ascending
		// fee-type order.
		Collections.sort(result,new FeeTypeComparator());
		return result;
	}
	
	class FeeTypeComparator implements Comparator<Fee>{
		@Override
		public int compare(Fee lhs, Fee rhs) {
			// Orders by fee type ascending; if either side is null the pair compares as equal.
			int result = 0;
			if(lhs!=null && rhs!=null){
				if(lhs.getFeeType()<rhs.getFeeType()){
					result = -1;
				}else if(lhs.getFeeType()>rhs.getFeeType()){
					result = 1;
				}
			}
			return result;
		}
	}

	/***
	 * 
	 * @discription 根据输入的时间（2012年06月）返回整数201206
	 */
	public int getNumberFromStr(String origiStr) {
		// Removes every non-digit and parses what remains.
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher matcher = p.matcher(origiStr);
		int intValue = 0;
		try {
			// If no digits remain, parsing fails, the exception is printed, and 0 is returned.
			intValue = Integer.valueOf(matcher.replaceAll("").trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return intValue;
	}

	/**
	 * Holds one pie slice as a ready-made JS array string plus its quoted colour, both inserted
	 * as-is into the render call.
	 */
	class PieChartData{
		private String data;
		private String color;
		PieChartData(String data,String color){
			this.data=data;
			this.color=color;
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
	
}
