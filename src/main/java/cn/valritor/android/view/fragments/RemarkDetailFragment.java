/*
 * Shows one post with its comment thread and lets the user reply to it. The post either arrives as
 * a serialized Remark in the arguments or is fetched by id through valriTorService. In both cases
 * initHeadView fills the header view inflated in onCreateView, attaches it to the list and asks
 * for comment page 1. Every service reply lands in the shared handler, which rebuilds or extends
 * the comment list, reloads page 1 after a posted comment and closes the progress dialog.
 * Scrolling to the end requests the next page, and a long press on the post image saves it as a
 * JPEG on external storage.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.ShowImagePhotoActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.RemarkContent;
import cn.valritor.android.models.RemarkDetail;
import cn.valritor.android.models.RemarkEntity;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.StringUtils;
import cn.valritor.android.view.adapter.RemarkDetailAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;
import cn.valritor.android.view.helpview.XListView;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.TokenManage;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class RemarkDetailFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	public static final String TAG = "RemarkDetailFragment";
	@Inject
	ValriTorService valriTorService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.btn_send)
	Button btn_send;
	@InjectView(R.id.et_input)
	EditText et_input;
	@InjectView(R.id.comments_lists)
	XListView comments_lists;
	@InjectView(R.id.buttom_wrapper)
	RelativeLayout buttom_wrapper;
	InputMethodManager imm;

	/**
	 * Last comment-page reply read by the handler; content holds its payload.
	 */
	private RemarkEntity entity;
	private RemarkContent content;
	/**
	 * Page-1 comments, rebuilt from scratch on every page-1 reply and handed to the adapter.
	 */
	private List<Remark> lists;
	private RemarkDetailAdapter adapter;
	private View remarkdetailheader;

	ImageView iv_head, iv_gender, iv_showcar;
	TextView tv_head, tv_carowner, tv_time, tv_user_comment, tv_comment;
	RelativeLayout showimg;
	/**
	 * Two separate TokenManage instances: token guards the send button and tokenManage guards the
	 * input field.
	 */
	private TokenManage token;
	MyDialog dialog;
	private TokenManage tokenManage;
	Remark remark;
	int bottomHeight = 0;
	/**
	 * Stays null unless the post has a large image URL; it is passed to the full-screen viewer on
	 * tap.
	 */
	private String img_large_path = null;
	
	/**
	 * Set only when the large post image finishes loading; the save-on-long-press action does
	 * nothing while it is null.
	 */
	Bitmap bitmap = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog and token helpers are built here because onActivityCreated and the handler
		// both use them later.
		dialog = new MyDialog(getActivity());
		tokenManage = new TokenManage(getActivity());
		System.err.println("detail");
		// The header view is inflated separately from the fragment layout, so its child views
		// exist before initHeadView fills them and adds it to the list.
		remarkdetailheader = inflater.inflate(R.layout.remark_detail_header,
				null);
		initRemarkDetailHeader();
		return inflater.inflate(R.layout.remarkdetailfragment, null);
	}

	private void initRemarkDetailHeader() {
		this.iv_head = (ImageView) remarkdetailheader
				.findViewById(R.id.iv_head);
		this.tv_head = (TextView) remarkdetailheader.findViewById(R.id.tv_head);
		this.iv_gender = (ImageView) remarkdetailheader
				.findViewById(R.id.iv_gender);
		this.tv_carowner = (TextView) remarkdetailheader
				.findViewById(R.id.tv_carowner);
		this.tv_time = (TextView) remarkdetailheader.findViewById(R.id.tv_time);
		this.iv_showcar = (ImageView) remarkdetailheader
				.findViewById(R.id.iv_showcar);
		this.tv_user_comment = (TextView) remarkdetailheader
				.findViewById(R.id.tv_user_comment);
		this.tv_comment = (TextView) remarkdetailheader
				.findViewById(R.id.tv_comment);
		showimg = (RelativeLayout) remarkdetailheader.findViewById(R.id.showimg);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		token = new TokenManage(getActivity());
		headerView.btnClose.setVisibility(View.INVISIBLE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("");
		this.bottomHeight = buttom_wrapper.getHeight();
		// The argument keys are checked in order, so post_id wins over post_id_unlogin, which wins
		// over remark. Fetching by id shows the dialog and defers the header to the 1044 reply. A
		// passed Remark builds the header at once and only requests comments.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("post_id")) {
				long post_id = bundle.getLong("post_id");
				Log.e("detail post_id", post_id+"");
				dialog.showDialog();
				valriTorService.getPostDetail(String.valueOf(post_id), handler);
			}else if (bundle.containsKey("post_id_unlogin")) {
				long post_id = bundle.getLong("post_id_unlogin");
				dialog.showDialog();
				valriTorService.getPostDetailUnLogin(String.valueOf(post_id), handler);
			} else if (bundle.containsKey("remark")) {
				remark = (Remark) bundle.getSerializable("remark");
				Log.e("detail remark", remark.toString());
				if (remark.getAuthor() != null) {
					Log.e("detail remark Author", remark.getAuthor()
							.toString());
				}
				initHeadView();
				valriTorService.getCommentsList(handler, remark.getId(), 1);
			}
		}
	}

	private void initHeadView() {
		// Reads the current remark field, so it must be set by the arguments or by a 1044 reply
		// before this runs.
		headerView.setTitle(remark.getGroup());
		if (remark.getAuthor() != null) {
			if (TextUtils.isEmpty(remark.getAuthor().getAvatar_middle())) {
				iv_head.setBackgroundResource(R.drawable.default_headportrait_402x);
			} else {
				ImageLoader.getInstance().displayImage(
						remark.getAuthor().getAvatar_middle(), iv_head, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The loaded avatar is cropped to a round bitmap before display; a
								// failed load falls back to the default portrait.
								if(loadedImage!=null){
									Bitmap circleBitmap = ImageUtils.toRoundBitmap(loadedImage); 
									ImageView imageView = (ImageView) view;  
									imageView.setImageBitmap(circleBitmap); 
								}
							}
							
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ImageView imageView = (ImageView) view;
								imageView.setBackgroundResource(R.drawable.default_headportrait_402x);
							}
							
						});
			}
			tv_head.setText(remark.getAuthor().getNickname());
			String gender = remark.getAuthor().getGender();
			// A value equal to "男" selects the male icon, and any other non-empty value selects
			// the female icon; a null or empty gender leaves the icon unset.
			if (gender != null && !TextUtils.isEmpty(gender)) {
				if (gender.equals("男")) {
					iv_gender.setImageResource(R.drawable.male2x);
				} else {
					iv_gender.setImageResource(R.drawable.female2x);
				}
			}
		}
		tv_carowner.setText("" + remark.getGroup());
		if (remark.getPost_time() != null) {
			tv_time.setText(StringUtils.friendly_time(remark.getPost_time()));
		}
		// Whether the image area is shown depends on image_middle, but the picture loaded into it
		// is image_large.
		if (!TextUtils.isEmpty(remark.getImage_middle())) {
			iv_showcar.setVisibility(View.VISIBLE);
			showimg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					remark.getImage_large(), iv_showcar,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failed load hides only the image view; its showimg wrapper stays
							// visible.
							iv_showcar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							iv_showcar.setVisibility(View.VISIBLE);
							bitmap = loadedImage;
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			iv_showcar.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(RemarkDetailFragment.this.getActivity())
					.setTitle("保存")//标题 
					.setItems(new String[]{"保存为本地图片"}, // 内容
			        new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {//响应事件
							// Inside this listener, dialog is the DialogInterface parameter rather
							// than the progress dialog field, and it is dismissed whether or not a
							// save happened.
							if(bitmap!=null){
								if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
									Toast.makeText(RemarkDetailFragment.this.getActivity(), "请检查您的内存卡....", Toast.LENGTH_SHORT).show();
									return;
								}
								String file_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Valritor/ImageDownloads";
								File dir =new File(file_path);
								if(!dir.exists()){
									dir.mkdirs();
								}
								// The file name comes from the post's series, so saving two posts
								// with the same series writes to the same file, and
								// FileOutputStream truncates the old contents.
								File file = new File(dir,remark.getSeries()+".jpg");
								try {
									if(!file.exists()){
										file.createNewFile();
									}
									FileOutputStream fOut = new FileOutputStream(file);
									try {
										// JPEG at quality 100, written to Valritor/ImageDownloads under
										// external storage.
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

										fOut.flush();
									} finally {
										fOut.close();
									}
									Toast.makeText(RemarkDetailFragment.this.getActivity(), "保存成功 \n路径:"+file_path, Toast.LENGTH_SHORT).show();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									Toast.makeText(RemarkDetailFragment.this.getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(RemarkDetailFragment.this.getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
								}
								
							}
							dialog.dismiss();
						}
                    })
			        .create()
			        .show();
					return true;
				}
			});
		} else {
			iv_showcar.setVisibility(View.GONE);
			showimg.setVisibility(View.GONE);
		}

		
		// An empty large URL leaves any earlier path in place rather than clearing it.
		if (!TextUtils.isEmpty(remark.getImage_large())) {
			img_large_path = remark.getImage_large();
		}
		tv_user_comment.setText(remark.getContent());
		tv_comment.setText(remark.getComment_count() + "评论");
		// initView runs each time the header is built, including after every 1044 reply.
		initView();
	}

	private void initView() {
		// The post header becomes the first row of the comment list. Pull-to-refresh is off and
		// load-more is on, so only onLoadMore drives paging.
		comments_lists.addHeaderView(remarkdetailheader);
		comments_lists.setPullRefreshEnable(false);
		comments_lists.setPullLoadEnable(true);
		comments_lists.setXListViewListener(this);
		btn_send.setOnClickListener(this);
		this.iv_showcar.setOnClickListener(this);
		InputMethodManager imm = (InputMethodManager) CCApplication
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(),
				0);
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is enabled only while the field holds at least one character.
				if (s.length() > 0) {
					btn_send.setEnabled(true);
				} else {
					btn_send.setEnabled(false);
				}

				if (et_input.getLineCount() > 3) {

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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the full-screen viewer with the large image path, which may still be null.
		case R.id.iv_showcar:
			Intent intent = new Intent(getActivity(),ShowImagePhotoActivity.class);
			intent.putExtra("img_path", img_large_path);
			this.startActivity(intent);
			break;
		case R.id.et_input:
			if (tokenManage.isExpried()) {
				Intent fragmentIntent = new Intent();
				fragmentIntent.putExtra("FragmentToShow",
						FragmentLogin.class.getName());
				fragmentIntent.setClass(getActivity(), SecondActivity.class);
				startActivity(fragmentIntent);
			}
			break;
		case R.id.btn_send:
			// An expired token sends the user to the login screen hosted by SecondActivity, named
			// through the FragmentToShow extra.
			if (token.isExpried()) {
				showCenterToast("请登录");
				Intent fragmentIntent = new Intent();
				fragmentIntent.putExtra("FragmentToShow",
						FragmentLogin.class.getName());
				fragmentIntent.setClass(getActivity(), SecondActivity.class);
				startActivity(fragmentIntent);
			} else {
				// The text is trimmed, so input made only of spaces counts as empty.
				String text = et_input.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					Car c = valriTorService.getDefaultCar();
					// A comment is posted only when the default car has a non-empty model id.
					// Otherwise the press does nothing, with no dialog and no message.
					if (c != null && c.getModelId() != null && !c.getModelId().isEmpty()){
						
						dialog.showDialog();
						valriTorService.postComment(handler, text,
								String.valueOf(remark.getId()), c.getModelId());
					}
				} else {
					showCenterToast("内容不能为空");
				}
			}
			break;
		
		default:
			break;
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
	}

	// 加载
	@Override
	public void onLoadMore() {
		// getItems bumps page and sends the request; the list footer is reset at once and the
		// reply arrives later in the handler under 1027.
		getItems();
		comments_lists.stopLoadMore();
		dialog.show();
	}

	/**
	 * The first call creates the adapter over lists; later calls swap in the new list and set the
	 * same adapter again so the view reloads from the top.
	 */
	protected void initListView() {
		if (adapter == null) {
			adapter = new RemarkDetailAdapter(CCApplication.getContext(), lists);
			comments_lists.setAdapter(adapter);
		} else {
			adapter.setList(lists);
			comments_lists.setAdapter(adapter);
		}
	}

	List<Remark> morelists;
	/**
	 * One-based page counter. Only getItems increases it, and nothing in the shown code resets it.
	 */
	int page = 1;

	protected void getItems() {
		// Example: starting from 1, two load-more calls request pages 2 and 3 and leave page at 3.
		page++;
		valriTorService.getCommentsList(handler, remark.getId(), page);
	}

	/**
	 * Results from valriTorService arrive here on the main thread. 1044 carries the post detail,
	 * 1028 follows a posted comment, and 1027 carries a comment page. 1034 and 1024 only close the
	 * progress dialog, and 1024 also asks the user to log in; the failures 1059 and 1062 close it
	 * with a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment has left its activity are dropped, so no
			// views or dialogs are touched once detached.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1044:
				RemarkDetail detail = (RemarkDetail) msg.obj;
				// The post is taken from the detail reply. Only a non-null post leads to the
				// header build and a page-1 request, with the dialog left open until that page
				// arrives.
				remark = detail.getContent();
				if (remark != null) {
					Log.e("msg_post_detail", remark.toString());
					initHeadView();
					valriTorService.getCommentsList(handler, remark.getId(), 1);
				} else if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 1028:
				showCenterToast("发表成功");
				// After a post the input is cleared, the keyboard hidden and page 1 requested
				// again so the new comment appears.
				et_input.setText(null);

				imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
				if (remark != null) {
					valriTorService.getCommentsList(handler, remark.getId(), 1);
				}
				break;
			case 1027:
				// The branch follows the current page field, not the page the reply was for. At 1
				// the list is rebuilt, and at any higher value new items are appended.
				if (page == 1) {
					lists = new ArrayList<Remark>();
					entity = (RemarkEntity) msg.obj;
					// An error reply still resets the list, so the view shows an empty comment
					// list.
					if (!entity.isError()) {
						content = entity.getContent();
						for (int j = 0; j < content.getList().size(); j++) {
							Remark remark = content.getList().get(j);
							lists.add(remark);
						}
					}
					// morelists is created only once; page 1 resets it and later pages are
					// appended to it.
					if (morelists == null) {
						morelists = new ArrayList<Remark>(lists.size());
					}
					try {
						morelists.clear();
						morelists.addAll(lists);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initListView();
				} else if (morelists != null) {
					entity = (RemarkEntity) msg.obj;
					if (!entity.isError()) {
						content = entity.getContent();
						for (int j = 0; j < content.getList().size(); j++) {
							Remark remark = content.getList().get(j);
							// Items already in morelists, as judged by contains, are skipped so a
							// repeated page does not duplicate rows.
							if (!morelists.contains(remark)) {
								morelists.add(remark);
							}
						}
						adapter.setList(morelists);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}
				// Closes the dialog on every comment reply, including error replies and the case
				// where morelists was never created.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// detail (1059) or comment page (1062) failed
			case 1059:
			// These two fall through into the 1034 case so the dialog is closed after the toast.
			case 1062:
				showCenterToast("服务器端繁忙");
			case 1034:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 1024:
				// A login-required reply only shows a prompt and closes the dialog; it does not
				// open the login screen.
				showCenterToast("请登录");
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

}
