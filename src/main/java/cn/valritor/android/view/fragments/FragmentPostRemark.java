/*
 * Lets a user write a text remark, optionally attach one picture from the gallery or camera, pick
 * a visibility label, and post it for the model of their default car. initView wires the controls
 * once the activity exists, and the send button passes the text, a flag taken from the label, the
 * car's model id and the photo field to ValriTorService.postRemark, with handler for the reply.
 * The photo field is filled by onActivityResult after the chooser from createDialog starts a
 * picker, and it is kept for later posts. The handler closes the progress dialog, then finishes
 * the activity, shows an error, or opens the login screen.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.exception.ApiErrorCode;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.RemarkEntity;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;
import cn.valritor.android.view.user.FragmentLogin;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.FileNotFoundException;
import java.io.IOException;

import roboguice.inject.InjectView;

public class FragmentPostRemark extends BaseFragment {
	
	
	@InjectView(R.id.btnBack)
	ImageButton btnBack;
	@InjectView(R.id.btnRight)
	ImageButton btnRight;
	@InjectView(R.id.btnPublic)
	TextView btnPublic;
	@InjectView(R.id.tvContent)
	EditText tvContent;
	@InjectView(R.id.tvHeaderModel)
	TextView tvModel;
	@InjectView(R.id.carmer)
	RelativeLayout camer;
	@InjectView(R.id.btnCarmer)
	ImageView btnCarmer;
	@InjectView(R.id.carmerLayout)
	RelativeLayout llcarmer;
	@InjectView(R.id.publicLayout)
	RelativeLayout llpublic;

	
	@Inject ValriTorService valriTorService;
	
	/**
	 * Set only by onActivityResult and read when posting; it stays null if no picture was chosen,
	 * and a failed gallery read leaves the earlier picture in place.
	 */
	private Bitmap photo;
	
	MyDialog myDialog;
	
	/**
	 * Request codes that tell onActivityResult which picker returned; the chooser's item index
	 * decides which one is sent.
	 */
	private static final int SELECT_PIC = 200;
	private static final int SELECT_CARMAR = 201;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_post_remark, container,
				false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built before initView because the send listener and handler call showDialog and dismiss
		// on it.
		myDialog = new MyDialog(getActivity());
		initView();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns another result code, so the photo and preview stay as they
		// were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC:
				ContentResolver resolver = getActivity()
						.getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case SELECT_CARMAR:
				// The camera intent was started without an output URI, so the picture comes back
				// as the "data" extra.
				photo = (Bitmap) data.getExtras().get("data");
				break;
			}
			// Both branches feed the same step: the bitmap is passed to ImageUtils.resizeBitmap
			// with 480 and 300, shown in the preview, and the preview row is made visible.
			if (photo != null) {
				photo = ImageUtils.resizeBitmap(photo, 480, 300);
				btnCarmer.setImageBitmap(photo);
				llcarmer.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	private Dialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择操作方式");
		builder.setItems(R.array.select_pic_mode,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 of R.array.select_pic_mode opens a content picker limited to
						// images; index 1 opens the camera.
						if (which == 0) {
							Intent i = new Intent(Intent.ACTION_GET_CONTENT);
							i.setType("image/*");
							startActivityForResult(i, SELECT_PIC);
						} else if (which == 1) {
							Intent i = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(i, SELECT_CARMAR);
						}
					}
				});

		return builder.create();
	}
	
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply can arrive after the fragment has left its activity, and every branch below
			// needs getActivity().
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// remark posted
			case 1040:
				RemarkEntity response = (RemarkEntity) msg.obj;
				if (!response.isError()){
					myDialog.dismiss();
					showCenterToast("发表成功");
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					showErrorMessage(new ApiErrorCode(response.getCode(),
							response.getMessage()));
					myDialog.dismiss();
				}
				break;
			// user session no longer valid
			case 1024:
				myDialog.dismiss();
				showCenterToast("请重新登录");
				Intent intent = new Intent();
				intent.putExtra("FragmentToShow", FragmentLogin.class.getName());
				intent.setClass(getActivity(), SecondActivity.class);
				startActivity(intent);
				break;
			// post failed (network or server)
			case 1054:
				myDialog.dismiss();
				showCenterToast("发表失败，请稍后重试");
				break;

			}
		}
		
	};

	

	private void initView() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = tvContent.getText().toString().trim();
				String ispublic;
				// The label text sets the flag: "匿名" sends "1", any other label sends "0".
				if (btnPublic.getText().toString().trim().equals("匿名")){
					ispublic = "1";
				} else {
					ispublic = "0";
				}
				// isvlaid shows its own toast when it rejects the text. Posting also needs a
				// default car with a non-empty model id; without one the click does nothing.
				if (isvlaid(content)){
					Car c = valriTorService.getDefaultCar();
					if (c != null && c.getModelId() != null && !c.getModelId().isEmpty()){
					    myDialog.showDialog();
					    valriTorService.postRemark(content, ispublic, c.getModelId(),photo,
							    handler);
					}

				}
			}
		});
		// Send starts disabled and is only re-enabled by the text watcher below.
		btnRight.setImageResource(R.drawable.icon_send_invalid);
		btnRight.setEnabled(false);
		btnRight.setEnabled(false);
		Car c = valriTorService.getDefaultCar();
		// The header shows brand and series. Example: brand "X" with series "X Y" shows "X Y"
		// because the series already contains the brand. Series "Y" gives "XY". With no brand, the
		// header is hidden.
		if (c != null && c.getBrandName() != null && !c.getBrandName().isEmpty()){
			String s = c.getBrandName();
			tvModel.setVisibility(View.VISIBLE);
			if (c.getSeriesName() != null && !c.getSeriesName().isEmpty()){
				if (c.getSeriesName().contains(s)){
					s = c.getSeriesName();
				} else {
					s = s + c.getSeriesName();
				}
			}
			tvModel.setText(s);
		} else {
			tvModel.setVisibility(View.GONE);
		}
		

		tvContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The length is the untrimmed field length, so at least two characters enable
				// send. One character, or spaces only, keeps it disabled until trimming in
				// isvlaid.
				if (s.length()>1){
					btnRight.setImageResource(R.drawable.icon_send);
					btnRight.setEnabled(true);
				} else {
					btnRight.setImageResource(R.drawable.icon_send_invalid);
					btnRight.setEnabled(false);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		llpublic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between the two labels, changing the background to match. The send
				// listener reads the label back as the visibility flag.
				if (btnPublic.getText().toString().trim().equals("公开")){
					btnPublic.setText("匿名");
					llpublic.setBackgroundResource(R.drawable.btn_any);
				} else {
					btnPublic.setText("公开");
					llpublic.setBackgroundResource(R.drawable.btn_public);
				}
			}
		});
		
		camer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDialog().show();
			}
		});
	}
	
	/**
	 * Checks the trimmed text in order: empty, shorter than one, over 2000 characters. The first
	 * match shows a toast and returns false; otherwise it returns true.
	 */
	private boolean isvlaid(String name){
		boolean isvalid = false;
		if (name == null || name.isEmpty()){
			showCenterToast("内容不能为空");
		} else if (name.length()<1){
			showCenterToast("内容太短");
		} else if(name.length()>2000){
			showCenterToast("内容不能超过2000字符");
		} else {
			isvalid = true;
		}
		return isvalid;
	}

}
