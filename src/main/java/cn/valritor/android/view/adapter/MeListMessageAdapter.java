/*
 * Backs a list whose first row is a three-tab header (remarks, comments, messages) showing counts,
 * whose second row is either an empty-state tip or a blank placeholder, and whose remaining rows
 * show Message or Remark items depending on flag. A tap on a header tab stores the choice in
 * selected and passes it to FragmentMe through setPosition and doChange. The owner replaces data
 * with setMsglist, setList, setFlag, setCommentFlag and setNum, and only the two list setters call
 * notifyDataSetChanged. The header, tip and data rows are inflated anew on each getView call,
 * ignoring convertView, so the label fields always point at the most recent header.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritor.android.models.Message;
import cn.valritor.android.models.Remark;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.utils.StringUtils;
import cn.valritor.android.view.fragments.FragmentMe;

import com.valritor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MeListMessageAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater layoutInflater = null;

	/**
	 * Remark rows shown when flag is not 0; never null after construction or setList.
	 */
	private List<Remark> list = null;
	private Remark remark = null;

	private Button action;// Tip视图中的按钮

	/**
	 * Message rows shown when flag is 0; never null after construction or setMsglist.
	 */
	private List<Message> msglist = null;
	private Message msg = null;

	private FragmentMe fragmentMe;
	LinearLayout llRemark, llComment, llMessage;
	/**
	 * Written by the header tab listeners and read by changeBg to pick the highlighted tab and by
	 * initTipView to pick the empty-state image.
	 */
	public int selected = 0;// 0评价，1评论，2消息
	TextView remarkCount, commentCount, messageCount;
	TextView tvRemark, tvComment, tvMessage;
	/**
	 * Tab counts in the order remark, comment, message; must hold at least three entries when the
	 * header row is built.
	 */
	private String[] numStr;

	private View middleView;

	private static final int TIP_NORMAL = 0;// 正常提示
	private static final int TIP_NO_DATA = 1;// 无数据
	private static final int TIP_NWTWORK_ERROR = 2;// 无网络
	private static final int TIP_FIRST_POST = 3;// 第一次没有发帖即没有评论

	private static final int TIP_NO_POST = 4;// 自己没有发帖子
	private static final int TIP_NO_COMMENT = 5;// 帖子没有评论
	private static final int TIP_NO_MESSAGE = 6;// 消息为空

	/**
	 * Rebuilt for each request of row 1, either from the tip layout or from the empty layout.
	 */
	private View tipView;// Tip视图

	private ImageView ivTip;

	public MeListMessageAdapter(Context context, List<Message> msglists,
			List<Remark> remarks, String[] num, FragmentMe fragmentMe, int flag) {
		this.context = context;
		this.msglist = msglists;
		this.numStr = num;
		this.layoutInflater = LayoutInflater.from(context);
		this.fragmentMe = fragmentMe;
		this.list = remarks;
		this.flag = flag;
		// A null or empty list is replaced by a new empty list, so getCount and getView can call
		// size() without null checks.
		if (list == null || list.size() <= 0) {

			list = new ArrayList<Remark>();
		}
		if (this.msglist == null || this.msglist.size() <= 0) {
			this.msglist = new ArrayList<Message>();
		}
	}

	/**
	 * Chooses between the comment layout and the remark layout for flag 1 rows; does not refresh
	 * the list by itself.
	 */
	public void setCommentFlag(boolean isCommentFlag) {
		this.isCommentFlag = isCommentFlag;
	}

	public List<Message> getMsglist() {
		return msglist;
	}

	public void setMsglist(List<Message> msglists) {
		msglist = msglists;
		if (msglist == null || msglist.size() <= 0) {

			msglist = new ArrayList<Message>();

		}
		notifyDataSetChanged();
	}

	/**
	 * Takes effect only when the header row is next built, since it neither updates the labels nor
	 * notifies the list.
	 */
	public void setNum(String[] num) {
		this.numStr = num;
	}

	public void setList(List<Remark> adapterList) {
		this.list = adapterList;
		if (list == null || list.size() <= 0) {

			list = new ArrayList<Remark>();

		}
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after switching data
	 * sets.
	 */
	public void setFlag(int flag_) {
		this.flag = flag_;
	}

	/**
	 * Two extra rows for the header and the tip, e.g. three messages with flag 0 give 5 rows, and
	 * positions 2 to 4 map to indices 0 to 2.
	 */
	@Override
	public int getCount() {
		if (flag == 0) {
			return msglist.size() + 2;
		} else {
			return list.size() + 2;
		}
	}

	/**
	 * Data rows start at position 2, so the position is shifted back by two.
	 */
	@Override
	public Object getItem(int position) {
		return flag == 0 ? msglist.get(position - 2) : list.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by every row's image callback and holds only the most recently rounded avatar.
	 */
	Bitmap bitmap = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		View v = convertView;
		// Row 0 is the tab header, and its listeners and label fields are rebuilt on each call.
		if (position <= 0) {
			middleView = layoutInflater.inflate(R.layout.fragment_me_middle,
					null);
			llRemark = (LinearLayout) middleView.findViewById(R.id.ll_remark);
			llMessage = (LinearLayout) middleView.findViewById(R.id.ll_message);
			llComment = (LinearLayout) middleView.findViewById(R.id.ll_comment);
			remarkCount = (TextView) middleView
					.findViewById(R.id.tv_remark_count);
			commentCount = (TextView) middleView
					.findViewById(R.id.tv_comment_count);
			messageCount = (TextView) middleView
					.findViewById(R.id.tv_message_count);
			tvRemark = (TextView) middleView.findViewById(R.id.tv_remark);
			tvComment = (TextView) middleView.findViewById(R.id.tv_comment);
			tvMessage = (TextView) middleView.findViewById(R.id.tv_message);

			// Each tab listener first updates selected and then notifies the fragment with the
			// same index.
			llComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selected = 1;
					fragmentMe.setPosition(selected);
					fragmentMe.doChange(selected);
				}
			});
			llRemark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selected = 0;
					fragmentMe.setPosition(selected);
					fragmentMe.doChange(selected);
				}
			});

			llMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selected = 2;
					fragmentMe.setPosition(selected);
					fragmentMe.doChange(selected);
				}
			});
			// Highlighting and counts are applied only after all six label fields have been looked
			// up, since both methods use them.
			changeBg();
			setCount(numStr[0], numStr[1], numStr[2]);
			return middleView;
		} else if (position == 1) {
			// A count below 3 means the shown list is empty, so the tip explains why, otherwise
			// row 1 is a blank placeholder.
			if (getCount() < 3) {
				initTipView();
			} else {
				initEmptyView();
			}
			return tipView;
		} else if (flag == 0) {
			// The holder only collects this row's child views and is not stored on the view, so
			// lookups repeat on every call.
			ViewHolder holder = new ViewHolder();
			v = layoutInflater.inflate(R.layout.me_message_item, null);
			holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
			holder.iv_gender = (ImageView) v.findViewById(R.id.iv_gender);
			holder.tv_head = (TextView) v.findViewById(R.id.tv_head);
			holder.btn_carowner = (TextView) v.findViewById(R.id.btn_carowner);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);

			msg = msglist.get(position - 2);
			if (msg != null) {
				if (msg.getUser_from() != null) {

					// Once the avatar loads, its corners are rounded with radius 10 before it
					// replaces the image, and failed or cancelled loads leave the view unchanged.
					ImageLoader.getInstance().displayImage(
							msg.getUser_from().getAvatar_large(),
							holder.iv_head, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {

								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {
									if (arg2 != null) {
										bitmap = ImageUtils
												.GetRoundedCornerBitmap(arg2,
														10);
										((ImageView) arg1)
												.setImageBitmap(bitmap);
									}
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
					// The value "男" selects the male icon and any other non-null value the female
					// icon, while a null gender keeps the layout's default image.
					if (msg.getUser_from().getGender() != null) {
						if (msg.getUser_from().getGender().equals("男")) {
							holder.iv_gender
									.setImageResource(R.drawable.male2x);
						} else {
							holder.iv_gender
									.setImageResource(R.drawable.female2x);
						}
					}

				}
				if (msg.getUser_from() != null) {
					holder.tv_head.setText(msg.getUser_from().getNickname());
				}
				holder.btn_carowner.setText(msg.getComment().getSeries());
				if (msg.getPost_time() != null) {
					holder.tv_time.setText(StringUtils.friendly_time(msg
							.getPost_time()));
				}

				holder.tv_content.setText(msg.getComment().getContent());
				return v;
			}
		} else if (flag == 1) {
			ViewHolder holder = new ViewHolder();
			// Comment rows show content, time and series, and otherwise the remark layout below is
			// used.
			if (isCommentFlag) {
				v = layoutInflater.inflate(R.layout.me_list_item_comment, null);
				holder.tv_comment_content = (TextView) v
						.findViewById(R.id.tv_comment_content);
				holder.tv_comment_time = (TextView) v
						.findViewById(R.id.tv_comment_time);
				holder.tv_series = (TextView) v.findViewById(R.id.tv_series);
				remark = list.get(position - 2);
				holder.tv_comment_content.setText(remark.getContent());
				holder.tv_comment_time.setText(StringUtils
						.friendly_time(remark.getPost_time()));
				holder.tv_series.setText(remark.getSeries() + "");
				return v;
			}

			v = layoutInflater.inflate(R.layout.me_list_item, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			remark = list.get(position - 2);
			// The picture view is shown only when the remark has a non-empty middle image URL, and
			// no image is loaded into it here.
			holder.iv_pic.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(remark.getImage_middle())) {
				holder.iv_pic.setVisibility(View.VISIBLE);
			} else {
				holder.iv_pic.setVisibility(View.GONE);
			}
			holder.tv_content.setText(remark.getContent());
			holder.tv_time.setText(StringUtils.friendly_time(remark
					.getPost_time()));
			holder.tv_comment.setText(remark.getComment_count() + "");
		}
		return v;
	}

	/**
	 * 初始化空view
	 */
	private void initEmptyView() {
		tipView = layoutInflater.inflate(R.layout.empty, null);
	}

	/**
	 * Tip shown in row 1 when the current tab has no data, choosing the network-error image
	 * whenever NetWorkUtils.detect reports false.
	 */
	private void initTipView() {
		tipView = layoutInflater.inflate(R.layout.tip, null);
		ivTip = (ImageView) tipView.findViewById(R.id.ivTip);
		action = (Button) tipView.findViewById(R.id.action);
		// Kept hidden until showTip makes it visible, so a selected value outside 0 to 2 leaves
		// the tip hidden.
		tipView.setVisibility(View.GONE);
		switch (selected) {
		case 0:
			if (NetWorkUtils.detect(context)) {
				showTip(TIP_FIRST_POST);
			} else {
				showTip(TIP_NWTWORK_ERROR);
			}
			break;
		case 1:
			if (NetWorkUtils.detect(context)) {
				showTip(TIP_NO_COMMENT);
			} else {
				showTip(TIP_NWTWORK_ERROR);
			}
			break;
		case 2:
			if (NetWorkUtils.detect(context)) {
				showTip(TIP_NO_MESSAGE);
			} else {
				showTip(TIP_NWTWORK_ERROR);
			}
			break;
		default:

			break;
		}

	}

	/**
	 * 显示tip
	 */
	private void showTip(int flag) {
		// The action button is hidden for every tip kind.
		action.setVisibility(View.GONE);
		switch (flag) {
		case TIP_NO_DATA:
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.no_data);
			break;
		case TIP_NWTWORK_ERROR:
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.tip_netowrk_error);
			break;
		case TIP_FIRST_POST:
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.tip_first_post);
			break;
		case TIP_NO_POST:
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.tip_no_post);
			break;
		case TIP_NO_COMMENT:
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.tip_no_comment);
			break;
		case TIP_NO_MESSAGE:
			tipView.setVisibility(View.VISIBLE);
			ivTip.setImageResource(R.drawable.tip_no_message);
			break;
		default:
			break;
		}
	}

	/**
	 * Dereferences the header label fields without null checks, so it must run only after the
	 * header row has been built, with selected between 0 and 2.
	 */
	public void changeBg() {
		Log.e("selected", "" + selected);
		TextView top = null;
		TextView bom = null;
		switch (selected) {
		case 0:
			top = tvRemark;
			bom = remarkCount;
			break;
		case 1:
			top = tvComment;
			bom = commentCount;
			break;
		case 2:
			top = tvMessage;
			bom = messageCount;
			break;
		default:

			break;
		}
		// All six labels are first reset to grey so that only the selected tab's pair ends up
		// blue.
		tvComment.setTextColor(Color.parseColor("#999da7"));
		commentCount.setTextColor(Color.parseColor("#999da7"));

		tvRemark.setTextColor(Color.parseColor("#999da7"));
		remarkCount.setTextColor(Color.parseColor("#999da7"));

		tvMessage.setTextColor(Color.parseColor("#999da7"));
		messageCount.setTextColor(Color.parseColor("#999da7"));

		top.setTextColor(Color.parseColor("#2580c5"));
		bom.setTextColor(Color.parseColor("#2580c5"));
	}

	public void setCount(String remarkCountStr, String commentCountStr,
			String messageCountStr) {
		// Each label may still be null before the header row has been built, in which case its
		// count is skipped.
		if (remarkCount != null) {

			remarkCount.setText(remarkCountStr);
		}
		if (commentCount != null) {

			commentCount.setText(commentCountStr);
		}
		if (messageCount != null) {

			messageCount.setText(messageCountStr);
		}
	}

	/**
	 * getCount and getItem treat 0 as messages and any other value as remarks, but getView builds
	 * rows only for 0 and 1.
	 */
	private int flag = 0;// 0,消息 1,评价
	/**
	 * Read only for flag 1 rows.
	 */
	private boolean isCommentFlag = false;

	/**
	 * Child views of one data row, covering the message, remark and comment layouts. Each layout
	 * fills only its own fields.
	 */
	class ViewHolder {
		private ImageView iv_head;
		private ImageView iv_gender;
		private TextView tv_head;

		private TextView btn_carowner;
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_comment_time;
		private TextView tv_comment;

		// remark
		private ImageView iv_pic;

		private TextView tv_series;
		// comment
		private TextView tv_comment_content;

	}
}
