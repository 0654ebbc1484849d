/*
 * Fragment that edits the user's nickname, gender and avatar, either after registration or, when
 * the isUserManage argument is true, as account management with a logout button. Values come from
 * the arguments, or from the "userinfo" preferences when offline or in manage mode; a profile
 * request then refills the form and saves it back. Save sends an info update and, if a new picture
 * was chosen, an avatar upload. The handler counts successful responses and finishes the activity
 * once the expected count arrives.
 */
package cn.valritor.android.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.exception.ApiErrorCode;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Author;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.LoginResponse;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

import roboguice.inject.InjectView;

public class FragmentRegisterInfo extends BaseFragment {

	 @InjectView(R.id.vHeader)
	HeaderView header;
	@InjectView(R.id.male)
	ImageView male;
	@InjectView(R.id.female)
	ImageView female;
	@InjectView(R.id.logout)
	Button logout;
	@InjectView(R.id.headbg)
	ImageView headbg;
	@InjectView(R.id.tvNickname)
	EditText tvNickname;
	private boolean isUserManage = false;//区分是注册登录时填写用户信息还是从菜单中进入用户管理
	private String nickname = "";
	private String head_url = "";
	private String gender = "男";
	@Inject
	ValriTorService valriTorService;
	/**
	 * Request codes that onActivityResult uses to tell gallery results from camera results.
	 */
	private static final int SELECT_PIC = 103;
	private static final int SELECT_CARMAR = 104;
	private Bitmap bitmap;
	MyDialog dialog ;
	SharedPreferences preferences;
	/**
	 * True while an avatar upload is pending, so the handler waits for three completions instead
	 * of one.
	 */
	private boolean info;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regiter_info,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialog = new MyDialog(getActivity());
		preferences = getActivity().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		info = false;
		Bundle bundle = getArguments();
		if (bundle!=null){
			isUserManage = bundle.getBoolean("isUserManage",false);
			nickname = bundle.getString("nickname");
			head_url = bundle.getString("head_url");
			gender = bundle.getString("gender");
		} else {
			isUserManage = false;
		}
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves bitmap unchanged, so an earlier choice is still uploaded on
		// save. If the gallery read throws, bitmap keeps its previous value.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FragmentRegisterInfo.SELECT_PIC:
				ContentResolver resolver = getActivity().getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					bitmap = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case FragmentRegisterInfo.SELECT_CARMAR:
				// 获得拍的照片
				bitmap = (Bitmap) data.getExtras().get("data");
				break;
			default:
				break;
			}
			// The 175×175 copy is only displayed; the upload on save sends the unresized bitmap
			// field.
			if (bitmap != null) {
				Bitmap resizeBitmap = ImageUtils.resizeBitmap(bitmap, 175, 175);
				headbg.setImageBitmap(resizeBitmap);
			}
		}
	}

	private void initView() {
		// Offline or in manage mode the stored preferences override the arguments.
		if(!NetWorkUtils.detect(getActivity())||isUserManage){
			gender  =preferences.getString("gender", "男");
			head_url = preferences.getString("head_url", "");
			nickname = preferences.getString("nickname", "");
			ImageLoader.getInstance().displayImage(head_url, headbg);
		}
		// The form is filled only if all three values are non-empty; any gender other than "男"
		// shows as female.
		if (!TextUtils.isEmpty(gender)&&!TextUtils.isEmpty(head_url)&&!TextUtils.isEmpty(nickname)) {
			if (gender.equals("男")) {
				male.setImageResource(R.drawable.male_drivers_focus);
				female.setImageResource(R.drawable.female_drivers);
				gender = "男";
			} else {
				male.setImageResource(R.drawable.male_drivers);
				female.setImageResource(R.drawable.female_drivers_focus);
				gender = "女";
			}
			ImageLoader.getInstance().displayImage(head_url, headbg);
			tvNickname.setText(nickname);
		}
		// Marks the profile response that follows as the initial load, so it is not counted as a
		// save step.
		isFirst  = true;
		valriTorService.getUserProfile(null, handler);
		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeAccountDialog();
			}
		});

		header.tvHeaderTitle.setText("注册新用户");
		header.btnBack.setVisibility(View.VISIBLE);
		header.btnClose.setVisibility(View.GONE);
		header.btnRight.setVisibility(View.VISIBLE);
		header.btnShare.setVisibility(View.GONE);
		if(isUserManage){
			logout.setVisibility(View.VISIBLE);
			header.tvHeaderTitle.setText("帐号管理");
		}else {
			logout.setVisibility(View.GONE);
		}
		header.btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		header.btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String nickName = tvNickname.getText().toString().trim();
				boolean valid = isvlaid(nickName);

				if (valid) {

				if (nickName.length() <= 16) {

					// Save stays disabled until the next handler message, which re-enables it.
					header.btnRight.setClickable(false);
					dialog.showDialog();
					// The info update is sent only when the default car has a model id; otherwise
					// the spinner closes, but the avatar upload below still runs.
					Car c = valriTorService.getDefaultCar();
					if (c != null && c.getModelId() != null
							&& !c.getModelId().isEmpty()) {
						// 默认车型存在执行update
						if(TextUtils.isEmpty(gender)){
							gender = "男";
						}
						isFirst = false;
						valriTorService.updateUserInfo(nickName, gender,
								c.getModelId(), handler);
					} else {
						if(dialog.isShowing())dialog.dismiss();
						header.btnRight.setClickable(true);
					}
				} else {
					Toast.makeText(getActivity(), "昵称必须在16个字符之内·",
							Toast.LENGTH_SHORT).show();
					return;
				}

			} else {
				return;
			}
				// info is set here, after the update request, and the handler reads it to choose
				// between the two finish conditions.
				if(bitmap==null){
					info = false;
				}else{
					info = true;
					valriTorService.updateUserLogo(bitmap, handler);
				}
			}

		});

		male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				male.setImageResource(R.drawable.male_drivers_focus);
				female.setImageResource(R.drawable.female_drivers);
				gender = "男";

			}
		});
		female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				male.setImageResource(R.drawable.male_drivers);
				female.setImageResource(R.drawable.female_drivers_focus);
				gender = "女";

			}
		});

		headbg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				createDialog().show();

			}
		});

	}

	/**
	 * Returns true for 1 to 16 characters; the caller has already trimmed the name. Each failure
	 * shows its own toast.
	 */
	private boolean isvlaid(String name) {

		boolean isvalid = false;
		if (name == null || name.isEmpty()) {
			showCenterToast("昵称不能为空");
		} else if (name.length() > 16) {
			showCenterToast("昵称长度在16字符之内");
		} else {
			isvalid = true;
		}
		return isvalid;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * isFirst keeps the initial profile response from counting. finishCount tallies successful
	 * save steps. isUpdateUserInfo marks that an info response arrived, successful or not.
	 */
	boolean isFirst = false;
	int finishCount = 0;
	boolean isUpdateUserInfo = false;
	/**
	 * Codes: 1023 info update result, 1024 expired token, 1025 avatar upload result, 1043 profile;
	 * 1052, 1053 and 1055 are the failures of the update, the upload and the profile request.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1024:
				if(dialog.isShowing())dialog.dismiss();
				showCenterToast("token过期，请重新登录");
				break;
			case 1052:
			case 1053:
			case 1055:
				if(dialog.isShowing())dialog.dismiss();
				showCenterToast("网络或服务器异常，请稍后重试....");
				break;
			case 1023: {
				LoginResponse response = (LoginResponse) msg.obj;

				
				if (!response.isError()) {
					// 成功
					showCenterToast("更新信息成功");
					finishCount++;
				} else {
					if(dialog.isShowing())dialog.dismiss();
					showErrorMessage(new ApiErrorCode(response.getCode(), response.getMessage()));
				}
				// Set on error too, but finishCount only rises on success, so a failed update
				// cannot finish the screen on its own.
				isUpdateUserInfo = true;

				break;
			}
			//上传头像
			case 1025:
				LoginResponse res = (LoginResponse) msg.obj;
				if (!res.isError()) {
					showCenterToast("更新头像成功");
					// Fetching the profile again stores the new avatar URL; its response is the
					// third counted step.
					valriTorService.getUserProfile(null, handler);
					finishCount++;
				} else {
					if(dialog.isShowing())dialog.dismiss();
					showErrorMessage(new ApiErrorCode(res
							.getCode(), res.getMessage()));
				}
				break;
				case 1043:
					UserResponse userRes = (UserResponse) msg.obj;
					Author user = userRes.getContent();
					if (user!=null) {
						if(!TextUtils.isEmpty(user.getAvatar_large())){
							ImageLoader.getInstance().displayImage(user.getAvatar_large(),headbg);
						}
						if (!TextUtils.isEmpty(user.getNickname())) {
							tvNickname.setText(user.getNickname());
						}else{
							tvNickname.setText("");
						}
						if(!TextUtils.isEmpty(user.getGender())&&user.getGender().equals("男")){
								male.setImageResource(R.drawable.male_drivers_focus);
								female.setImageResource(R.drawable.female_drivers);
								gender = "男";
							}else {
								male.setImageResource(R.drawable.male_drivers);
								female.setImageResource(R.drawable.female_drivers_focus);
								gender = "女";
							}
						nickname = user.getNickname();
						head_url = user.getAvatar_large();
						// A profile response counts only after save has cleared isFirst.
						if(!isFirst){
							finishCount++;	
						}
						saveData();
					}
					break;
				default:
					break;
			}
			// Runs after every message, including errors, so the user can retry saving.
			header.btnRight.setClickable(true);
			// Trace: with an avatar, info success, upload success and the refreshed profile make 3
			// and the activity closes. Without one, info success alone makes 1 and closes it. Both
			// reset the counter first.
			if (finishCount == 3 && info) {
				if(dialog.isShowing()) dialog.dismiss();
				finishCount = 0;
				info = false;
				if (getActivity() != null) {
					getActivity().finish();
				}
			} else if(finishCount == 1&&!info&&isUpdateUserInfo){
				if(dialog.isShowing())dialog.dismiss();
				finishCount = 0;
				isUpdateUserInfo = false;
				if (getActivity() != null) {
					getActivity().finish();
				}
				
			}
		}

	};
	/**
	 * Writes to the same "userinfo" file that initView reads when offline or in manage mode.
	 */
	protected void saveData() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("nickname", nickname);
		if (!TextUtils.isEmpty(head_url)) {

		}
		editor.putString("head_url", head_url);
		editor.putString("gender", gender);
		editor.commit();
	}
	/**
	 * 弹出选择对话框
	 */
	private Dialog createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择操作方式");
		builder.setItems(R.array.select_pic_mode,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens a gallery picker and item 1 the camera; the order must
						// match R.array.select_pic_mode.
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, SELECT_PIC);
						} else if (which == 1) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, SELECT_CARMAR);

						}

					}
				});
		return builder.create();
	}
	private void changeAccountDialog() {
		AlertDialog.Builder changeAccountBuilder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = changeAccountBuilder.create();
		// The dialog is shown before its window gets the custom layout and width; setContentView
		// then replaces the default AlertDialog content.
		dialog.show();
		int screenWidth;
		WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		display.getHeight();
		
		Window window = dialog.getWindow();
		View layout = View.inflate(getActivity(), R.layout.dialog_change_account, null);
		TextView mTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
		TextView mMessage = (TextView)layout.findViewById(R.id.tv_dialog_message);
		Button mConfirm = (Button)layout.findViewById(R.id.bt_confirm);
		Button mCancel = (Button)layout.findViewById(R.id.bt_cancel);
		layout.findViewById(R.id.divider1);
		layout.findViewById(R.id.divider2);
		mTitle.setText("退出帐号");
		mMessage.setText("退出当前帐号后会清空本地费用数据，请在退出前确认已备份相关数据");
		mConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出登录
				dialog.dismiss();
				// Clears the token, opens the login fragment flagged as an account change, and
				// closes this activity.
				new TokenManage(getActivity()).clearToken();
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow", FragmentLogin.class.getName());
				Bundle bundle = new Bundle();
				bundle.putBoolean("isChangeAccount", true);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				getActivity().finish();
			}
		});
		mCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
		// Width is five sixths of the screen; a 1080-pixel display gives 900.
		window.setLayout(screenWidth * 5 / 6, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(layout);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Keeps the soft keyboard hidden when the screen is shown again.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		
	}

}
