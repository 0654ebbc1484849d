/*
 * Runs the login and registration screen for email and password and for QQ, Tencent Weibo (through
 * the Umeng social service) and Sina Weibo accounts. Each path gathers a username and password, or
 * an openid plus profile values, into fields of the fragment. It then calls ValriTorService with
 * the shared handler, whose handleMessage reacts to each result on the thread that built the
 * fragment. A registration result leads to a follow-up login. A login success stores the token,
 * sends push ids, may open the profile completion screen, and then finishes the hosting activity.
 * The flag extra and the cached car decide whether a social path logs in directly or registers
 * first.
 */
package cn.valritor.android.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorApiHttpClient;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Author;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.LoginResponse;
import cn.valritor.android.models.Register;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FragmentLogin extends BaseFragment implements View.OnClickListener{

	private boolean isSocialLogin = false;
	/**
	 * Social account id, used as the username for both socialReg and the follow-up social login;
	 * each social path fills it before making those calls.
	 */
	private String openid = "";
	/**
	 * Profile values taken from the social provider and passed to the registration info screen
	 * when a login succeeds with shouldCompleteProfile set; they stay empty unless a social path
	 * has filled them.
	 */
	private String nickname = "";
	private String head_url = "";
	private String gender = "";
	@Inject ValriTorService valriTorService;
	private Activity activity;
	private AuthListener mLoginListener = new AuthListener();
	/**
	 * Read from the fragment arguments; when true, a successful login clears stored fees and user
	 * data before the new token is saved.
	 */
	private boolean isChangeAccount = false;
	/**
	 * Decides, on login success, whether the registration info screen opens; the registration
	 * result cases set it, and the QQ path clears it when no car exists.
	 */
	private boolean shouldCompleteProfile = false;
	// 新浪登录
	private WeiboAuth 		weiboAuth;
	/**
	 * Non-null only between starting client SSO authorization and the activity result that
	 * follows, so onActivityResult knows to route the result here.
	 */
	private SsoHandler mSsoHandler;

	// 输入数据显示：用户名等信息
	@InjectView(R.id.swLogin) 		TextView swLogin;
	@InjectView(R.id.swReg) 		TextView swReg;
	@InjectView(R.id.swLoginLine) 	ImageView swLoginLine;
	@InjectView(R.id.swRegLine) 	ImageView swRegLine;
	@InjectView(R.id.swloginLayout) LinearLayout swloginLayout;
	@InjectView(R.id.swregLayout) 	LinearLayout swregLayout;
	@InjectView(R.id.tvUsername) 	EditText tvUsername;
	@InjectView(R.id.tvPassword) 	EditText tvPassword;

	@InjectView(R.id.btnClose) 		ImageButton btnClose;
	@InjectView(R.id.btnForgot) 	TextView btnForgot;
	@InjectView(R.id.btnLogin) 		Button btnLogin;

	@InjectView(R.id.loginLayout)	LinearLayout loginLayout;
	@InjectView(R.id.ivqq)          ImageView btnqq;
    @InjectView(R.id.ivqqWeibo)           ImageView btnqqWeibo;
	@InjectView(R.id.ivWeibo)       ImageView btnWeibo;
	// 腾讯QQ登录API
	private Tencent mTencent;
    //友盟
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * Token store and push-id preferences that the login success case reads and writes.
     */
    LocalStorageService localStorageService;
    SharedPreferences preferences;
    TokenManage token;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_login, container, false);
	}
	/**
	 * Progress dialog shown while network calls are pending; the failure and success branches of
	 * the handler dismiss it only if it is showing.
	 */
	private MyDialog dialog;
	/**
	 * Default car captured once in onActivityCreated; social registration sends its model id, and
	 * it may be null.
	 */
	private Car car;

	/**
	 * Taken from the hosting activity's intent. With 0, social paths call login directly; with any
	 * other value, including the default -1, they call socialReg first.
	 */
	private int flag = -1;

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// activity and dialog are set before initView and the key listener, so any path that
		// reaches doLogin or the handler finds them ready.
		activity = getActivity();
        dialog = new MyDialog(activity);
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			// A missing argument falls back to false, so account data is kept.
			isChangeAccount = bundle.getBoolean("isChangeAccount", false);
		}
		flag = getActivity().getIntent().getIntExtra("flag", -1);
		car= valriTorService.getDefaultCar();

		localStorageService = new LocalStorageService(activity);

		initView();
		token = new TokenManage(getActivity());
		// Private preferences file from which the login success case reads "user_id" and
		// "channel_id".
		preferences = getActivity().getSharedPreferences("bd_user_id", getActivity().MODE_PRIVATE);
		tvPassword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter in the password field hides the keyboard and submits, just like the
				// button; returning true consumes the key so the field does not also handle it.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							tvPassword.getWindowToken(), 0);
					doLogin();
					return true;
				}
				return false;
			}
		});
		// The social clients are created last, after the views are wired.
		initSocial();

	}

    /**
     * A failure while creating the Tencent client shows a toast and leaves mTencent null;
     * onActivityResult checks for that null. The Weibo auth object is built with a redirect URL
     * and a comma-separated permission scope.
     */
    private void initSocial() {
		try {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		}catch (Exception e)
		{
			Toast.makeText(activity, "QQ登录出了点异常 请您，使用其他登录方式登录", Toast.LENGTH_SHORT).show();
		}
		/** 初始化微博的对象 */
		weiboAuth = new WeiboAuth(getActivity(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}

	/**
	 * The two tab handlers change only colours, underline visibility, the background and the
	 * button text. That button text is what doLogin reads to choose between registering and
	 * logging in.
	 */
	private void initView()
	{

		// 关闭登录页面
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing returns RESULT_CANCELED to the caller without any network call.
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}});


		// 切换到登录
		swloginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swLogin.setTextColor(Color.parseColor("#2898e0"));
				swLoginLine.setVisibility(View.VISIBLE);
				swReg.setTextColor(Color.parseColor("#8a8a8a"));
				swRegLine.setVisibility(View.GONE);
				loginLayout.setBackgroundResource(R.drawable.login_login);
				btnLogin.setText("登录");

			}
		});

		// 切换到注册
		swregLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swLogin.setTextColor(Color.parseColor("#8a8a8a"));
				swLoginLine.setVisibility(View.GONE);
				swReg.setTextColor(Color.parseColor("#2898e0"));
				swRegLine.setVisibility(View.VISIBLE);
				loginLayout.setBackgroundResource(R.drawable.login_logon);
				btnLogin.setText("注册");
			}
		});

		// 登录
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}});


		// 忘记密码
		btnForgot.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		// All three social icons share this fragment's onClick, which dispatches on the view id.
		btnqq.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnqqWeibo.setOnClickListener(this);
	}


	/**
	 * 执行登陆或注册，根据按钮名称
	 */
	private void doLogin()
	{
		isSocialLogin = false;
		String username = tvUsername.getText().toString().trim();
		String pwd = tvPassword.getText().toString().trim();
		// The button text works as the mode switch: "注册" registers, "登录" logs in, and any other
		// text does nothing after validation.
		String flag = btnLogin.getText().toString().trim();
		if(isValid(username, pwd))
		{
			if(flag.equals("注册")){
				// Registration reads the default car again instead of using the cached car, and it
				// needs a non-empty model id; otherwise a toast is shown and no request is sent.
				Car c = valriTorService.getDefaultCar();
				if(c!=null&&c.getModelId()!=null&&!c.modelId.isEmpty()) {
					// The dialog is shown only for registration; the handler cases dismiss it when
					// they find it showing.
					dialog.show();
					String mid = c.getModelId();
					valriTorService.register(username, pwd, mid, handler);
				} else {
					showCenterToast("获取本地车辆信息失败，本地车辆为空，请添加一辆");
				}

			}
			else if(flag.equals("登录"))
			{
				valriTorService.login(username, pwd, handler);
			}
		}
	}


	/**
	 * 输入数据非空验证
	 */
	private boolean isValid(String email, String pwd)
	{
		// Checks run in order and only the first failure is shown. Length is measured after
		// trimming, so "  abc12 " becomes "abc12" with 5 characters and is rejected; 6 to 20
		// characters pass.
		boolean result = false;
		if(email.isEmpty())
		{
			showCenterToast("邮箱不能为空");
		}
		else if(pwd.isEmpty())
		{
			showCenterToast("密码不能为空");
		}
		else if(pwd.length() < 6 || pwd.length() > 20)
		{
			showCenterToast("密码长度为6-20个字符");
		}
		else
		{
			result = true;
		}
		return result;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Service calls receive it; msg.what picks the case and msg.obj
	 * carries the typed response.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 社交账号注册结果
				case 1032:
					// Code 200 counts as success. The message "已注册" marks an existing account,
					// which needs no profile step, and any other success message marks a new one.
					// Both then log in with the openid so that the login case completes the flow.
					Register register = (Register) msg.obj;
					if(register.getCode()==200){
						if(register.getMessage().equals("已注册")){
							shouldCompleteProfile = false;
						}else {
							shouldCompleteProfile = true;
						}
						valriTorService.login(openid, "xxx", handler);
					}else{
						Toast.makeText(getActivity(),"注册失败", Toast.LENGTH_SHORT).show();
						if ( dialog.isShowing()){
							dialog.dismiss();
						}
					}

					break;
				// 登录结果
				case 1020:
					// The login case is the single end point for every path, including those
					// reached through a registration case.
					LoginResponse response = (LoginResponse) msg.obj;
					if (!response.isError()) {
						showCenterToast( "登录成功");
						// Broadcasts the login so that receivers elsewhere in the app can refresh.
						Intent intent = new Intent("cn.valritor.android.BOARDCAST_LOGIN");
						CCApplication.getContext().sendBroadcast(intent);
						if ( dialog.isShowing()){
							dialog.dismiss();
						}
						// Account data is cleared before the new token is stored, so the clearing
						// runs ahead of setToken.
						if (isChangeAccount) {
							valriTorService.clearAllFees();
							valriTorService.clearUser();
						}
						token.setToken(response.getContent());
						// Push ids missing from preferences are sent as the literal "error".
						valriTorService.postpush(preferences.getString("user_id", "error"), preferences.getString("channel_id", "error"),null );
						// New accounts are sent to the registration info screen through
						// SecondActivity, carrying the social profile values in a "bundle" extra.
						if(shouldCompleteProfile) {
							Intent intent1 = new Intent(getActivity(), SecondActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("nickname", nickname);
							bundle.putString("head_url", head_url);
							bundle.putString("gender", gender);
							intent1.putExtra("bundle", bundle);
							intent1.putExtra("FragmentToShow", FragmentRegisterInfo.class.getName());
							startActivity(intent1);
							getActivity().setResult(Activity.RESULT_OK);
						}else if(getActivity()!=null){
							getActivity().setResult(Activity.RESULT_OK);

						}
						// getActivity is checked because the result can arrive after the fragment
						// has detached.
						if(getActivity()!=null)
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), "登录失败，请检查用户名和密码....", Toast.LENGTH_SHORT).show();
						if ( dialog.isShowing()){
							dialog.dismiss();
						}
					}
					break;
				// 用户名密码注册结果
				case 1021:
					// On success it logs in again with the same trimmed field contents, and marks
					// the profile for completion because the account is new.
					LoginResponse res = (LoginResponse) msg.obj;
					if (!res.isError()) {
						showCenterToast( "注册成功");
						shouldCompleteProfile = true;
						valriTorService.login(tvUsername.getText().toString().trim(), tvPassword.getText().toString().trim(), handler);
					}else {
						Toast.makeText(getActivity(), "注册失败，请检查用户名和密码....", Toast.LENGTH_SHORT).show();
						if ( dialog.isShowing()){
							dialog.dismiss();
						}
					}
					break;
				// 当前用户信息
				case 1043:
					// A user missing any of gender, nickname or small avatar finishes the
					// activity, and the activity stays open when all three are present. A null
					// user opens the registration info screen instead.
					UserResponse result1 = (UserResponse)msg.obj;
					Author user = result1.getContent();
					if (user != null) {
						if(user.getGender()==null||user.getGender().isEmpty()
								||user.getNickname()==null||user.getNickname().isEmpty()
								||user.getAvatar_small()==null||user.getAvatar_small().isEmpty()) {
							getActivity().finish();
						}
					}else{
						Intent intent = new Intent();
						intent.putExtra("FragmentToShow", FragmentRegisterInfo.class.getName());
						intent.setClass(getActivity(), SecondActivity.class);
						startActivity(intent);
					}
					break;

				// 网络错误
				case 1050:
				// These three codes share one handling path: a toast and the dialog dismissed if
				// it is showing.
				case 1051:
				case 1033:
					Toast.makeText(getActivity(), "网络或服务器异常，请稍后重试....", Toast.LENGTH_SHORT).show();
					if ( dialog.isShowing()){
						dialog.dismiss();
					}
					break;
			}
		};
	};

	/**
	 * Each social button sets isSocialLogin and starts its own provider flow. All of them end in
	 * socialReg or login on the shared handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivqq:
                isSocialLogin = true;
				// On QQ completion the dialog is shown and the openid is read. If "openid" is
				// missing, the exception is only printed and openid keeps its previous value
				// before updateUserInfo runs.
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						dialog.showDialog();
						try {
							openid = values.getString("openid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						updateUserInfo();
					}
				};
				mTencent.login(getActivity(), "all", listener);
				break;
			case R.id.ivqqWeibo:
                isSocialLogin = true;
				try {
					// Authorization counts as successful only when the result bundle has a
					// non-empty "uid"; then the profile is fetched through getPlatformInfo.
					mController.doOauthVerify(getActivity(), SHARE_MEDIA.TENCENT, new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							if(value!=null&&!TextUtils.isEmpty(value.getString("uid"))){
								Toast.makeText(getActivity(), "授权成功.", Toast.LENGTH_SHORT).show();
								getPlatformInfo(platform);
							}else{
								Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(SocializeException e, SHARE_MEDIA platform) {

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					});
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.ivWeibo:
                isSocialLogin = true;
				// Client SSO is used only when the installed Weibo app has a major version of at
				// least 4; the other outcomes use web authorization.
				String current = getVersion("com.sina.weibo");
				if(!TextUtils.isEmpty(current)) {
					float currentVersion = 0;
					float version = 4;
					try {
						// The parsed text keeps everything up to and including the first dot:
						// "4.3.1" gives "4." and 4.0, which is at least 4 and so selects SSO. A
						// name with no dot gives "", and the resulting NumberFormatException falls
						// to the catch.
						currentVersion = Float.valueOf(current.substring(0, current.indexOf(".") + 1));
						System.out.println("currentVersion" + currentVersion);

						if (currentVersion >= version) {
							mSsoHandler = new SsoHandler(getActivity(), weiboAuth);
							mSsoHandler.authorize(new AuthListener());
						} else {
							weiboAuth.anthorize(new AuthListener());
						}
					} catch (Exception e) {
						weiboAuth.anthorize(new AuthListener());
					}

				}else{
					// getVersion returns "" when the app is not installed, and TextUtils.isEmpty
					// also treats a null versionName as not installed.
					weiboAuth.anthorize(new AuthListener());
				}
				break;
		}

	}

    /**
     * Profile fields are copied only for the TENCENT platform and only when status is 200 and info
     * is non-null. A gender of "1" maps to "女" and any other value to "男".
     */
    private void getPlatformInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(getActivity(), platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if(status == 200 && info != null){
					dialog.showDialog();
					if(platform.equals(SHARE_MEDIA.TENCENT))
					{
						String name= info.get("uid").toString();
						String openId = info.get("openid").toString();
						openid = openId;
						nickname = name;
						head_url = info.get("profile_image_url").toString();
						if(info.get("gender").equals("1"))
						{
							gender = "女";
						}else{
							gender = "男";
						}
					}

					// With flag 0 it logs in straight away. Otherwise socialReg runs first, and
					// its result case performs the login. A null car stops the flow with a toast.
					if(flag==0)
					{
						valriTorService.login(openid, "SOCIAL_LOGIN_PASSWORD", handler);
					}else{
						Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
						if (car != null) {
							valriTorService.socialReg(openid, car.getModelId(), handler);
						} else {
							Toast.makeText(getActivity(), "获取本地车辆信息失败，本地车辆为空，请添加一辆", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(getActivity(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * A pending SSO handler takes precedence and is cleared after one callback, so later results
	 * reach the Tencent client. Tencent receives results only when no SSO is pending.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			mSsoHandler = null;
		}else if (mTencent != null)
		{
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * onComplete logs the response and forwards it to doComplete, which subclasses override; the
	 * base doComplete does nothing. Errors are only printed and cancel is ignored.
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			System.err.println("success"+response.toString());
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			System.err.println(e.errorDetail);

		}

		@Override
		public void onCancel() {
		}

	}




	/**
	 * Runs only when the Tencent session is valid. Otherwise nothing happens, and the dialog shown
	 * by the QQ completion stays up.
	 */
	protected void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IRequestListener requestListener = new IRequestListener() {
				@Override
				public void onComplete(JSONObject response, Object state) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					try {
						nickname = response.getString("nickname");
						head_url = response.getString("figureurl_qq_2");
						gender = response.getString("gender");
						valriTorService.socialReg(openid,car.getModelId(),handler);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "发生异常请稍后重试...", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onIOException(IOException e, Object state) {

				}

				@Override
				public void onMalformedURLException(MalformedURLException e,
						Object state) {

				}

				@Override
				public void onJSONException(JSONException e, Object state) {

				}

				@Override
				public void onConnectTimeoutException(
						ConnectTimeoutException e, Object state) {

				}

				@Override
				public void onSocketTimeoutException(
						SocketTimeoutException e, Object state) {

				}

				@Override
				public void onUnknowException(Exception e, Object state) {
					e.printStackTrace();
				}

				@Override
				public void onHttpStatusException(HttpStatusException e,
						Object state) {
				}

				@Override
				public void onNetworkUnavailableException(
						NetworkUnavailableException e, Object state) {
				}
			};
			// The response goes to a BaseApiListener with re-authorization disabled, and its
			// doComplete reads the profile and starts registration or login.
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", new BaseApiListener("get_simple_userinfo", false), null);
		}

	}

	/**
	 * mScope and mNeedReAuth are used only when the response asks for re-authorization.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false ;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}
		@Override
		public void onComplete(JSONObject response, Object state) {
			showResult("IRequestListener.onComplete:",response.toString());
			doComplete(response, state);
		}

		/**
		 * When ret is 100030 and mNeedReAuth is set, reAuth is posted to the UI thread, and the
		 * profile handling below runs anyway. A missing "ret" jumps to the outer catch, which only
		 * logs, and skips the profile handling completely.
		 */
		protected void doComplete(JSONObject response, Object state) {
			try {
		  	int ret = response.getInt("ret");
		  	if (ret == 100030) {
		  		if (mNeedReAuth) {
			  		Runnable r = new Runnable() {
			  			public void run() {
			  				mTencent.reAuth(getActivity(), mScope, new BaseUiListener());
			  			}
			  		};
			  		getActivity().runOnUiThread(r);
		  		}
		  	}

				Message msg = new Message();
				msg.obj = response;
				msg.what = 0;
				try {
					nickname = response.getString("nickname");
					head_url = response.getString("figureurl_qq_2");
					gender = response.getString("gender");
					// With no car there is no model id for socialReg, so it logs in directly and
					// skips profile completion. A missing profile key dismisses the dialog and
					// shows a toast.
					if(car==null)
					{
						shouldCompleteProfile = false;
						valriTorService.login(openid, "xxx",handler);
					}
					else
					{
						valriTorService.socialReg(openid,car.getModelId(),handler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if ( dialog.isShowing()){
						dialog.dismiss();
					}
					Toast.makeText(getActivity(), "发生异常请稍后重试...", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("devtest", response.toString());
			}
		}


		@Override
		public void onIOException(final IOException e, final Object state) {
			showResult("IRequestListener.onIOException:", e.getMessage());
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				final Object state) {
			showResult("IRequestListener.onMalformedURLException" ,e.toString());

		}

		@Override
		public void onJSONException(final JSONException e, final Object state) {
			showResult("IRequestListener.onJSONException:", e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(
				final ConnectTimeoutException e, final Object state) {
			showResult("IRequestListener.onConnectTimeoutException:", e.getMessage());
		}

		@Override
		public void onSocketTimeoutException(final SocketTimeoutException e,
				final Object state) {
			showResult("IRequestListener.SocketTimeoutException:" , e.getMessage());
		}

		@Override
		public void onUnknowException(Exception e, final Object state) {
			showResult("IRequestListener.onUnknowException:" , e.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			showResult("IRequestListener.HttpStatusException:" , e.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			showResult("IRequestListener.onNetworkUnavailableException:" , e.getMessage());
		}
	}

	public void showResult(final String base ,final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Receives the Weibo authorization outcome from both SSO and web authorization.
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values)
		{
			Oauth2AccessToken accessToken;
			// A token that cannot be parsed or whose session is not valid ends the flow silently,
			// with no dialog and no toast.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String date = sdf.format(new Date(accessToken.getExpiresTime()));
				// The Weibo uid becomes the openid before the profile request, so the later login
				// or registration uses it.
				dialog.showDialog();
				RequestParams params = new RequestParams();
				params.put("uid",accessToken.getUid());
				params.put("access_token",accessToken.getToken());
				openid = accessToken.getUid();
				// The API host can be overridden with the "weibo.apihost" system property and
				// defaults to the public Weibo host.
				ValriTorApiHttpClient.getSinaUserInfo(System.getProperty("weibo.apihost", "https://api.weibo.com") + "/2/users/show.json",params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						System.err.println(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							head_url = jsonObject.getString("avatar_hd");
							gender = jsonObject.getString("gender");
							nickname =jsonObject.getString("name");
							// "m" maps to "男" and any other value maps to "女".
							if(gender.equals("m"))
							{
								gender = "男";
							}else{
								gender = "女";
							}
							// Uses the same flag branching as the Umeng path: flag 0 logs in
							// directly, and other values register first when a car exists.
							if(flag==0)
							{
								valriTorService.login(openid, "SOCIAL_LOGIN_PASSWORD", handler);
							}else {
								if (car != null) {
									valriTorService.socialReg(openid,car.getModelId(),handler);
								} else{
									Toast.makeText(getActivity(), "获取本地车辆失败...", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if ( dialog.isShowing()){
								dialog.dismiss();
							}
							Toast.makeText(getActivity(), "获取数据失败请重试.....", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getActivity(), "获取数据失败请重试.....", Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
		/**
		 * Weibo exceptions and cancellation are ignored, so no toast appears.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 获取已安装应用的版本名，未安装时返回空字符串
	 */
	public String getVersion(String packageName)
	{
		// Any failure, including a package that is not installed, is caught and yields "", which
		// callers treat as not installed.
		String versionName;
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

}
