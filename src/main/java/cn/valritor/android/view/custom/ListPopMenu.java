package cn.valritor.android.view.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valritor.android.R;

/**
 * A list that drops down under a view. The layout holds the ListView R.id.listView; a tap on a
 * row goes to the item listener with the row's view, and the dismiss listener hears when the menu
 * closes.
 */
public class ListPopMenu extends PopupWindow {

	/**
	 * The car menu of the home screen (layout index_dialog, full width). With a null item
	 * listener the rows handle their own taps.
	 */
	public ListPopMenu(Context context, ListAdapter adapter,
			AdapterView.OnItemClickListener onItemClickListener,
			PopupWindow.OnDismissListener onDismissListener) {
		this(context, R.layout.index_dialog, adapter, onItemClickListener, onDismissListener,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * @param width the menu width in pixels; a negative value fills the width.
	 */
	public ListPopMenu(Context context, int layoutRes, ListAdapter adapter,
			AdapterView.OnItemClickListener onItemClickListener,
			PopupWindow.OnDismissListener onDismissListener, int width) {
		super(LayoutInflater.from(context).inflate(layoutRes, null),
				width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View content = getContentView();
		ListView listView = (ListView) content.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		if (onItemClickListener != null) {
			listView.setOnItemClickListener(onItemClickListener);
		}
		setOnDismissListener(onDismissListener);
		// A background lets a tap outside or the back key close the menu.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
