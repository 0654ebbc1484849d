/*
 * Lists sites by name and address, recycling row views but looking up both text views on each
 * bind.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.models.Site;

import com.valritor.android.R;

import java.util.List;

/**
 * Rows of the traffic-bureau / inspection-station list (ViolateSiteFragment): name and address.
 */
public class SelectSiteAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Site> list;

	public SelectSiteAdapter(Context context, List<Site> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks getItem or getView for a
		// position.
		return list != null ? list.size() : 0;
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
		// Only a new row is inflated. Both texts are rewritten on every call, so a recycled row
		// shows nothing of its former site.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.site_list_item, null);
		}
		Site site = list.get(position);
		((TextView) convertView.findViewById(R.id.site_name)).setText(site.getName());
		((TextView) convertView.findViewById(R.id.site_detail_address)).setText(site.getAddress());
		return convertView;
	}
}
