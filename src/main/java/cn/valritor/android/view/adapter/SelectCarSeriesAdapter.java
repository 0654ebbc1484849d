/*
 * Lists car series, each row with a name and a picture loaded through ImageLoader's shared
 * instance. The rootSeriesName shows above the first row of each run of equal group names. Headers
 * depend only on the row above, so the list must arrive grouped by rootSeriesName.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.models.dtos.Series;

import com.valritor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车系列表：每组第一行显示组名（rootSeriesName），每行显示车系图片和名称。
 */
public class SelectCarSeriesAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Series> list;

	public SelectCarSeriesAdapter(Context context, List<Series> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.car_series_list_item, null);
			holder.group = (TextView) convertView.findViewById(R.id.series_group);
			holder.picture = (ImageView) convertView.findViewById(R.id.series_picture);
			holder.name = (TextView) convertView.findViewById(R.id.series_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Series series = list.get(position);
		String group = series.getRootSeriesName();
		String previousGroup = position > 0 ? list.get(position - 1).getRootSeriesName() : null;
		// Row 0 compares with null and so shows any non-null group. A null group never shows a
		// header, and a group that reappears after another gets a second header.
		if (group != null && !group.equals(previousGroup)) {
			holder.group.setText(group);
			holder.group.setVisibility(View.VISIBLE);
		} else {
			// GONE also hides a header left on a recycled row.
			holder.group.setVisibility(View.GONE);
		}
		holder.name.setText(series.getName());
		// The picture is cleared before loading so a recycled row doesn't show the previous
		// series' picture in the meantime.
		holder.picture.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(series.getPicture(), holder.picture);
		return convertView;
	}

	class ViewHolder {
		TextView group;
		ImageView picture;
		TextView name;
	}
}
