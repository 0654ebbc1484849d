/*
 * Fills a list with one row per App, showing its name, its description and an icon loaded by URL.
 * Each row's views are looked up once and kept in a ViewHolder stored as the row's tag. Recycled
 * rows reuse those views.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.models.dtos.App;

import com.valritor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车主应用列表：图标、名称和简介。
 */
public class AppAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<App> list;

	public AppAdapter(Context context, List<App> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their child views cached in the tag; recycled rows take the
		// cached views back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.app_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			holder.title = (TextView) convertView.findViewById(R.id.tvAppTitle);
			holder.desc = (TextView) convertView.findViewById(R.id.tvAppDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		App app = list.get(position);
		holder.title.setText(app.getAppName());
		holder.desc.setText(app.getDesc());
		// Clears the icon before the load starts, so a recycled row does not show the previous
		// app's icon while the new one arrives.
		holder.icon.setImageDrawable(null);
		// Universal Image Loader fetches the icon asynchronously and sets it on the view when it
		// is ready.
		ImageLoader.getInstance().displayImage(app.getIcon(), holder.icon);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView desc;
	}
}
