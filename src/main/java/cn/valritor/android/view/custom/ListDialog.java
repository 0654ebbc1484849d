/*
 * Dialog holding a list of strings, built through Builder. The Builder inflates list_dialog when
 * it is constructed. create attaches a ListDialogAdapter over the items, moves a highlight
 * background from the previously clicked row to the newly clicked one, and sizes the window to
 * half the screen width at a fixed offset from the top, anchored left or right. setItems and
 * setOnItemClickListener must be called before create: create reads items.length, and a click
 * calls the listener without a null check.
 */
package cn.valritor.android.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valritor.android.view.adapter.ListDialogAdapter;

import com.valritor.android.R;

public class ListDialog extends Dialog {

	public ListDialog(Context context, int theme) {
		super(context, theme);
	}

	public ListDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private Dialog mDialog;

		private AdapterView.OnItemClickListener onItemClickListener;
		private String[] items;
		private View contentView;
		private View layout;
		private View mSelectedView;
		private ListView lvDialog;
		/**
		 * Offset in pixels from the top of the window, also used to cap the list height and, for
		 * type 1, added to it.
		 */
		int feePadingTop=60;
		private int listDialogType;


		public Builder(Context context, int listDialogType) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.list_dialog, null);
			this.listDialogType = listDialogType;
		}

		public Builder setItems(String[] items) {
			this.items = items;
			return this;
		}

		/**
		 * Set the listener called when a list item is clicked
		 */
		public Builder setOnItemClickListener(
				AdapterView.OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Uses the dialog stored by create, so create must have been called first.
		 */
		public void dismiss() {
			mDialog.dismiss();
		}

		/**
		 * Create the custom dialog
		 */
		public ListDialog create() {
			final ListDialog dialog = new ListDialog(context, R.style.Dialog);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			lvDialog = (ListView) layout.findViewById(R.id.lvDialogList);
			final ListDialogAdapter adapter = new ListDialogAdapter(context, items);
			lvDialog.setAdapter(adapter);
			// The adapter starts with row 0 selected, while mSelectedView stays null until the
			// first click.
			adapter.setSelectedIndex(0);
			lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onItemClickListener.onItemClick(parent, view, position, id);
					// The first click only highlights the clicked row; later clicks first reset
					// the previous row to the transparent drawable.
					if (mSelectedView == null) {
						view.setBackgroundDrawable(context.getResources()
								.getDrawable(
										R.drawable.tongji_xialaxuanxiang_press));
						mSelectedView = view;
					} else {
						mSelectedView
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.tongji_xialaxuanxiang_touming));
						view.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.tongji_xialaxuanxiang_press));
						mSelectedView = view;
					}
					adapter.setSelectedIndex(position);
				}
			});
			dialog.setContentView(layout);
			dialog.getWindow().setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.tongji_xialaxuanxiang_bg));
			// 设置窗口高宽
			WindowManager.LayoutParams wmlp = dialog.getWindow()
					.getAttributes();

			DisplayMetrics dm = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// Width is half the screen, e.g. 720 px wide gives 360.
			wmlp.width = (dm.widthPixels) / 2;
			int origiHeight = dm.heightPixels;
			int listHeight = 0;
			wmlp.y = feePadingTop;
			// Only types 0 and 1 set gravity, x and height; any other type leaves height at 0.
			switch(listDialogType){
			case 0:
				wmlp.gravity = Gravity.TOP|Gravity.LEFT;
				wmlp.x=30;
				// Each row counts as 70 px. On a 1280 px screen, 5 items give 350 for type 0 and
				// 410 for type 1, while 20 items (1400 > 1220) are capped at 1220.
				if(items.length*70>origiHeight-feePadingTop){
					listHeight = origiHeight-feePadingTop;
				} else{
					listHeight = ((items.length) * 70);
				}
				break;
			case 1:
				wmlp.gravity = Gravity.TOP|Gravity.RIGHT;
				wmlp.x=20;
				if(items.length*70>origiHeight-feePadingTop){
					listHeight = origiHeight-feePadingTop;
				} else{
					listHeight = ((items.length) * 70)+feePadingTop;
				}
				break;
			}
			wmlp.height = listHeight;
			dialog.getWindow().setAttributes(wmlp);
			this.mDialog = dialog;
			return dialog;
		}

	}
}
