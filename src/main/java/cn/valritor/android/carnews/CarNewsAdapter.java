/*
 * Feeds a ListView with News rows. Each new row inflates carnews_list_item once and keeps its
 * three views in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. The
 * articles shown change only through setNewsList, which also triggers the redraw.
 */
package cn.valritor.android.carnews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the news list: picture, title and summary of each article.
 */
public class CarNewsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<News> list;

	public CarNewsAdapter(Context context, List<News> list) {
		this.layoutInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.list = list != null ? list : new ArrayList<News>();
	}

	/**
	 * Swaps the shown articles and redraws at once.
	 */
	public void setNewsList(List<News> list) {
		// The caller's list is kept, not copied; changing it later without notifyDataSetChanged
		// leaves the ListView out of step.
		this.list = list != null ? list : new ArrayList<News>();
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
		// The article's own id serves as the row id.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the layout params on the item layout's root are dropped.
			convertView = layoutInflater.inflate(R.layout.carnews_list_item, null);
			holder = new ViewHolder();
			holder.iv_news = (ImageView) convertView.findViewById(R.id.iv_news);
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.tv_news_summary = (TextView) convertView.findViewById(R.id.tv_news_summary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News news = list.get(position);
		holder.tv_news_title.setText(news.getTitle());
		holder.tv_news_summary.setText(news.getSummary());
		// Both branches set visibility because a recycled row keeps its last state: a row reused
		// from an article with a picture would otherwise show that picture for one without.
		// ImageLoader must be configured before the first picture loads.
		if (!TextUtils.isEmpty(news.getImage())) {
			holder.iv_news.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(news.getImage(), holder.iv_news);
		} else {
			holder.iv_news.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_news;
		TextView tv_news_title, tv_news_summary;
	}
}
