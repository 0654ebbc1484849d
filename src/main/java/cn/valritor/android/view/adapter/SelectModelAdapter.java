/*
 * Lists car models by name, with rootModelName shown above the first row of each run of equal
 * group names. Headers come from comparing each row with the one above, so models must arrive
 * grouped. Rows are recycled with a ViewHolder kept in the view's tag.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.models.dtos.Model;

import com.valritor.android.R;

import java.util.List;

/**
 * 车型列表：每组第一行显示组名（rootModelName，如年款），每行显示车型名称。
 */
public class SelectModelAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Model> list;

	public SelectModelAdapter(Context context, List<Model> list) {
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
			convertView = layoutInflater.inflate(R.layout.car_model_item, null);
			holder.group = (TextView) convertView.findViewById(R.id.model_group);
			holder.name = (TextView) convertView.findViewById(R.id.model_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Model model = list.get(position);
		String group = model.getRootModelName();
		String previousGroup = position > 0 ? list.get(position - 1).getRootModelName() : null;
		// For example, groups X, X, Y show headers on rows 0 and 2 only. Row 0 compares with null,
		// and a null group never shows a header.
		if (group != null && !group.equals(previousGroup)) {
			holder.group.setText(group);
			holder.group.setVisibility(View.VISIBLE);
		} else {
			// Setting GONE on every non-header row clears a header left from the row's earlier
			// use.
			holder.group.setVisibility(View.GONE);
		}
		holder.name.setText(model.getName());
		return convertView;
	}

	class ViewHolder {
		TextView group;
		TextView name;
	}
}
