/*
 * Shows one news article in a WebView and configures social sharing for it. It reads url, title,
 * imgurl and summary from the "bundle" extra set by the news list. It then builds a share link of
 * BASEURL + url + "?type=share" and sets the share text, image, platform links and titles. The
 * article page is loaded only when the network is available. A loading dialog appears at each page
 * start and closes when the page finishes, and SSO authorization results are passed back to the
 * share SDK through onActivityResult.
 */
package cn.valritor.android.carnews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valritor.android.BaseActivity;
import cn.valritor.android.utils.Constants;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

import roboguice.inject.InjectView;

public class CarNewsDetailActivity extends BaseActivity {

	private WebView webView;
	private WebSettings settings;
	@InjectView(R.id.header)
	HeaderView headerView;

	private MyDialog dialog;

	/**
	 * Created at construction, so the share button and onActivityResult both use one controller
	 * configured in initView.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carnewsdetail);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CarNewsDetailActivity.this.finish();
			}
		});

		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("资讯详情");
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);

		headerView.btnShare.setVisibility(View.VISIBLE);
		headerView.btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the share panel with the platforms and content set up in initView.
				mController.openShare(CarNewsDetailActivity.this, false);
			}
		});

		initView();
	}

	public void initView() {
		dialog = new MyDialog(this);
		webView = (WebView) findViewById(R.id.webview);
		initSettings();
		webView.setWebViewClient(new MyWebViewClient());
		Intent intent = getIntent();
		// Requires the launching intent to carry the "bundle" extra, as
		// CarNewsActivity.openActivity supplies.
		Bundle bundle = intent.getBundleExtra("bundle");
		String url = bundle.getString("url");
		String title = bundle.getString("title");
		String imgurl = bundle.getString("imgurl");
		String summary = bundle.getString("summary");

		// Removes these five platforms from the share panel.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,
				SHARE_MEDIA.QQ);
		// The shared text is the title and summary separated by a line break.
		mController.setShareContent(title + "\n" +summary);
		UMImage localImage = new UMImage(CarNewsDetailActivity.this, imgurl);

		mController.setShareMedia(localImage);
		String appID = "YOUR_WECHAT_APP_ID";
		// For example, url "news/v/42/" yields BASEURL + "news/v/42/?type=share", which every
		// platform below shares.
		String targeturl = Constants.BASEURL + url + "?type=share";
		Log.e("ccccc", targeturl);
		mController.setAppWebSite(SHARE_MEDIA.SINA, targeturl);
		mController.setAppWebSite(SHARE_MEDIA.QZONE, targeturl);

		// WeChat and WeChat Moments receive the same link, but only the WeChat title has the fixed
		// prefix.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				this, appID, targeturl);
		wxHandler.setWXTitle("车记分享" + title + "\n" + summary);

		UMWXHandler wxCircleHandler = mController.getConfig()
				.supportWXCirclePlatform(CarNewsDetailActivity.this, appID,
						targeturl);
		wxCircleHandler.setCircleTitle(title + "\n" +summary);

		mController.getConfig().supportQQPlatform(this, targeturl);

		// Offline, only a toast is shown; no page load starts, so the loading dialog never
		// appears.
		if (NetWorkUtils.detect(this)) {
			webView.loadUrl(Constants.BASEURL + url);
		} else {
			showCenterToast("请检查网络....");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理SSO授权回调
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void initSettings() {
		settings = webView.getSettings();
		// Uses a cached copy of the article when one exists, even a stale one, and fetches from
		// the network otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 使用本地缓存
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps the WebView's default link handling.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			dialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// Shown for each page start, including links followed inside the article, and
			// dismissed in onPageFinished.
			dialog.show();

		}

	}

}
