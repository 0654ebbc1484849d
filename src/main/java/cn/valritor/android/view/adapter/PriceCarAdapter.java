/*
 * Binds one row per Price, showing its content, the reviewer's city and the time. Each row's views
 * are cached in a ViewHolder kept as the row's tag. setList swaps the data and redraws. A null
 * list counts as zero rows.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.models.dtos.Price;

import com.valritor.android.R;

import java.util.List;

/**
 * 车主评价列表：评价内容、城市和时间。列表可以为 null（显示为空）。
 */
public class PriceCarAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Price> list;

	public PriceCarAdapter(Context context, List<Price> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Null is accepted here and shows as an empty list.
	 */
	public void setList(List<Price> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		// New rows are inflated and their TextViews cached; recycled rows take them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_price, null);
			holder.content = (TextView) convertView.findViewById(R.id.tvPriceContent);
			holder.city = (TextView) convertView.findViewById(R.id.tvPriceCity);
			holder.time = (TextView) convertView.findViewById(R.id.tvPriceTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Price price = list.get(position);
		holder.content.setText(price.getContent());
		holder.city.setText(price.getUserCity());
		// The time is shown exactly as stored, with no relative formatting.
		holder.time.setText(price.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView city;
		TextView time;
	}
}
