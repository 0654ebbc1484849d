/*
 * Lists an array of strings, one per row, and paints the row at selectedIndex grey.
 * setSelectedIndex moves the highlight and redraws. The array itself never changes after
 * construction.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritor.android.R;

/**
 * The rows of a drop-down list of texts (row layout list_dialog_item, text R.id.dialogItem); the
 * selected row is highlighted.
 */
public class ListDialogAdapter extends BaseAdapter {
	private final Context context;
	private final String[] items;
	/**
	 * -1 means no row is selected; any index outside the array also highlights nothing.
	 */
	private int selectedIndex = -1;

	public ListDialogAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array shows no rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.dialogItem);
		tv.setText(items[position]);
		// Both colours are set on each bind, so a recycled row that was highlighted is cleared
		// when it is reused.
		convertView.setBackgroundColor(position == selectedIndex ? 0xffdddddd : 0x00000000);
		return convertView;
	}
}
