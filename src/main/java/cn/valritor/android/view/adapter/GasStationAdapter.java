package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.models.Address;

import com.valritor.android.R;

import java.util.List;

/**
 * Rows of a gas-station list (SelectGasStationFragment): name and detail address of each place.
 */
public class GasStationAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Address> list;

	public GasStationAdapter(Context context, List<Address> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.common_address_item, null);
		}
		Address address = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_gas_station_name)).setText(address.getName());
		((TextView) convertView.findViewById(R.id.tv_gas_station_detail_address)).setText(address.getAddress());
		((TextView) convertView.findViewById(R.id.tv_gas_station_distance)).setText("--");
		return convertView;
	}
}
