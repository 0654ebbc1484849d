/*
 * Binds one community post per row. Each row gets the author block from showAuthor, the group
 * label, the text, an optional picture, the comment count and a relative posting time from
 * StringUtils.friendly_time. Row views are cached in a ViewHolder stored as the tag. The list is
 * never null, because the constructor and setList both replace null with an empty list. showAuthor
 * and avatarOf are protected, so a subclass can reuse the author block or choose a different
 * avatar field.
 */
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
 * Rows of the community list (FragmentRemark): author, car-owner group, text, picture, comment
 * count and time of each post.
 */
public class RemarkAdapter extends BaseAdapter {

	protected LayoutInflater layoutInflater;
	/**
	 * Never null, so getCount can call size() directly.
	 */
	protected List<Remark> list;

	public RemarkAdapter(Context context, List<Remark> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list != null ? list : new ArrayList<Remark>();
	}

	/**
	 * Swaps the shown list and redraws at once.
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
		// The row id comes from the remark itself, not from its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and all eight child views cached; recycled rows take them from the
		// tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.remark_list_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
			holder.btn_carowner = (TextView) convertView.findViewById(R.id.btn_carowner);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Remark remark = list.get(position);
		showAuthor(remark, holder.iv_head, holder.tv_head, holder.iv_gender);
		// A missing group shows as an empty label instead of keeping a recycled row's old text.
		holder.btn_carowner.setText(remark.getGroup() != null ? remark.getGroup() : "");
		holder.tv_content.setText(remark.getContent());
		// Both branches set visibility, because a recycled row may still show the previous post's
		// picture. GONE also removes the picture's space from the row.
		if (!TextUtils.isEmpty(remark.getImage_middle())) {
			holder.iv_img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(remark.getImage_middle(), holder.iv_img);
		} else {
			holder.iv_img.setVisibility(View.GONE);
		}
		holder.tv_comment.setText(String.valueOf(remark.getComment_count()));
		// For example, a post time two hours ago reads "2小时前"; a post with no time gets an empty
		// label.
		holder.tv_time.setText(remark.getPost_time() != null ? StringUtils.friendly_time(remark.getPost_time()) : "");
		return convertView;
	}

	/**
	 * Shows who wrote a post or comment: "匿名" when anonymous, else the name, the rounded avatar
	 * (avatarOf) and the gender mark.
	 */
	protected void showAuthor(Remark remark, ImageView iv_head, TextView tv_head, ImageView iv_gender) {
		Author author = remark.getAuthor();
		// Stops any avatar load still pending for this recycled view, so a late image from another
		// row does not land here.
		ImageLoader.getInstance().cancelDisplayTask(iv_head);
		// The default avatar and the hidden gender mark are set first. Every later branch then
		// only adds to that reset state.
		iv_head.setImageResource(R.drawable.default_headportrait_402x);
		iv_gender.setVisibility(View.GONE);
		// Anonymous posts and posts with no author both show "匿名" with the default avatar.
		if (remark.isIs_anonymous() || author == null) {
			tv_head.setText("匿名");
		} else {
			tv_head.setText(author.getNickname());
			// With no avatar URL, the default picture set above stays.
			if (!TextUtils.isEmpty(avatarOf(author))) {
				ImageLoader.getInstance().displayImage(avatarOf(author), iv_head,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The loaded picture is cropped to its centred circle before it is
								// shown.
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
				iv_gender.setVisibility(View.VISIBLE);
				// Only "男" gets the male mark; any other non-empty gender gets the female one.
				iv_gender.setImageResource(author.getGender().equals("男") ? R.drawable.male2x
						: R.drawable.female2x);
			}
		}
	}

	/**
	 * Uses the middle-size avatar; a subclass can override this to use another field.
	 */
	protected String avatarOf(Author author) {
		return author.getAvatar_middle();
	}

	static class ViewHolder {
		ImageView iv_head, iv_gender, iv_img;
		TextView tv_head, btn_carowner, tv_content, tv_comment, tv_time;
	}
}
