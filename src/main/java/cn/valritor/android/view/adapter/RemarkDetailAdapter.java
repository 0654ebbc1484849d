/*
 * Binds each comment in the list inherited from RemarkAdapter to a remark_detail_list_item row: a
 * floor number from its position, the author through the inherited showAuthor, the content and a
 * friendly post time. Recycled rows keep a ViewHolder in their tag, and avatarOf picks the small
 * avatar for the inherited code.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.models.Author;
import cn.valritor.android.models.Remark;
import cn.valritor.android.utils.StringUtils;

import com.valritor.android.R;

import java.util.List;

/**
 * Comment rows under a post (RemarkDetailFragment): floor number, author, text and time.
 */
public class RemarkDetailAdapter extends RemarkAdapter {

	public RemarkDetailAdapter(Context context, List<Remark> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back through getTag.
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
		// Floors count from one in list order: position 0 shows 1楼, position 4 shows 5楼.
		holder.comment_floor.setText((position + 1) + "楼");
		showAuthor(comment, holder.iv_head, holder.tv_head, holder.iv_gender);
		holder.huifu.setText(comment.getContent());
		// A null post time gives empty text. Every field is set on each call, so a recycled row
		// keeps nothing of its last comment.
		holder.tv_time.setText(comment.getPost_time() != null ? StringUtils.friendly_time(comment.getPost_time()) : "");
		return convertView;
	}

	@Override
	protected String avatarOf(Author author) {
		return author.getAvatar_small();
	}

	static class ViewHolder {
		ImageView iv_head, iv_gender;
		TextView tv_head, comment_floor, huifu, tv_time;
	}
}
