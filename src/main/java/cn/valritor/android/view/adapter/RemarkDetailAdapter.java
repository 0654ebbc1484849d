package cn.valritor.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.models.Author;
import cn.valritor.android.models.Remark;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.StringUtils;

import com.valritor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows under a post (RemarkDetailFragment): floor number, author, text and time.
 */
public class RemarkDetailAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Remark> list;

	public RemarkDetailAdapter(Context context, List<Remark> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list != null ? list : new ArrayList<Remark>();
	}

	/**
	 * Swaps the shown comments and redraws at once.
	 */
	public void setList(List<Remark> list) {
		this.list = list != null ? list : new ArrayList<Remark>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.remark_detail_list_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
			holder.comment_floor = (TextView) convertView.findViewById(R.id.comment_floor);
			holder.huifu = (TextView) convertView.findViewById(R.id.huifu);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Remark comment = list.get(position);
		Author author = comment.getAuthor();
		holder.comment_floor.setText((position + 1) + "楼");
		holder.iv_head.setImageResource(R.drawable.default_headportrait_402x);
		holder.iv_gender.setVisibility(View.GONE);
		if (comment.isIs_anonymous() || author == null) {
			holder.tv_head.setText("匿名");
		} else {
			holder.tv_head.setText(author.getNickname());
			if (!TextUtils.isEmpty(author.getAvatar_small())) {
				ImageLoader.getInstance().displayImage(author.getAvatar_small(), holder.iv_head,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									((ImageView) view).setImageBitmap(ImageUtils.toRoundBitmap(loadedImage));
								}
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								((ImageView) view).setImageResource(R.drawable.default_headportrait_402x);
							}
						});
			}
			if (!TextUtils.isEmpty(author.getGender())) {
				holder.iv_gender.setVisibility(View.VISIBLE);
				holder.iv_gender.setImageResource(author.getGender().equals("男") ? R.drawable.male2x
						: R.drawable.female2x);
			}
		}
		holder.huifu.setText(comment.getContent());
		holder.tv_time.setText(comment.getPost_time() != null ? StringUtils.friendly_time(comment.getPost_time()) : "");
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_head, iv_gender;
		TextView tv_head, comment_floor, huifu, tv_time;
	}
}
