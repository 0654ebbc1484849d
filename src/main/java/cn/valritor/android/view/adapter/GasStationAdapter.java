/*
 * Builds one row per Address, showing its name, its detail address and its straight-line distance
 * from the position saved under "Longitude" and "Latitude" in the "PoiPrf" preferences. Rows are
 * recycled, but their child views are looked up again on every bind. The distance reads as metres
 * up to 1000, then as kilometres.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritor.android.models.Address;
import cn.valritor.android.utils.Utils;

import com.valritor.android.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of a gas-station list (SelectGasStationFragment): name and detail address of each place,
 * and its distance from the location stored in "PoiPrf".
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
		// Only new rows are inflated; a recycled row is refilled with every field below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.common_address_item, null);
		}
		Address address = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_gas_station_name)).setText(address.getName());
		((TextView) convertView.findViewById(R.id.tv_gas_station_detail_address)).setText(address.getAddress());
		TextView distance = (TextView) convertView.findViewById(R.id.tv_gas_station_distance);
		// Needs both coordinates; otherwise the row shows "--" in place of a distance.
		if (address.getLatitude() != null && address.getLongitude() != null) {
			// A saved position that is missing reads as 0 for each coordinate.
			SharedPreferences prf = convertView.getContext().getSharedPreferences("PoiPrf", Context.MODE_PRIVATE);
			// GetDistance takes longitude first, then latitude. "0" formatting rounds to whole
			// metres before parsing. For example, 1534.6 becomes 1535, which is over 1000, so the
			// row shows 1.535 as "1.5" with "km". Exactly 1000 stays "1000" with "m".
			int dis = Integer.parseInt(new DecimalFormat("0").format(Utils.GetDistance(address.getLongitude().floatValue(),
					address.getLatitude().floatValue(), prf.getFloat("Longitude", 0), prf.getFloat("Latitude", 0))));
			// Metres; above 1000 in km to one decimal, as the pickers show it.
			distance.setText(dis > 1000 ? new DecimalFormat(".#").format(dis / 1000.0) : String.valueOf(dis));
			((TextView) convertView.findViewById(R.id.tv_gas_station_distance_unit)).setText(dis > 1000 ? "km" : "m");
		} else {
			distance.setText("--");
		}
		return convertView;
	}
}
