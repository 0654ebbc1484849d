/*
 * Turns the list of cars into menu rows, with one extra row at the end for adding a car.
 * setItemList replaces the list and redraws. Each call to getView inflates a fresh view, because
 * the car rows and the add row use different layouts. A car row is highlighted when its id matches
 * the service's default car, and tapping it makes that car the default. The add row sets two
 * application-wide fields to 0 and then opens SecondActivity.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.fragments.AddCarFragment;

import com.valritor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the car menu under the home header: one per car, then one to add a car. The rows handle
 * their own taps: a car becomes the default car (the service broadcasts change_default_car, which
 * reloads the home screen), the last row opens AddCarFragment to add a car.
 */
public class IndexListPopMenuAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Never null: both the initial value and setItemList replace a missing list with an empty one.
	 */
	private List<Car> itemList = new ArrayList<Car>();
	private ValriTorService valriTorService;

	public IndexListPopMenuAdapter(Context context) {
		this.context = context;
		// Any failure while building the service is printed and swallowed, which leaves
		// valriTorService null.
		try {
			valriTorService = new ValriTorService(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setItemList(List<Car> itemList) {
		this.itemList = itemList != null ? itemList : new ArrayList<Car>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The +1 is the add-a-car row, so an empty list still shows one row.
		return itemList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no Car behind it, so it returns null.
		return position < itemList.size() ? itemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Given the count, only position == size reaches this branch.
		if (position >= itemList.size()) {
			// convertView is not reused here: a recycled view could come from the other layout.
			View view = LayoutInflater.from(context).inflate(R.layout.item_index_dialog_addcar, parent, false);
			Button btnAddCar = (Button) view.findViewById(R.id.btnAddCar);
			View.OnClickListener addCar = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SecondActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isManageCar", true);
					bundle.putBoolean("isAddCar", true);
					// SecondActivity is told which fragment to show by its class name. The two
					// flags travel in the "bundle" extra.
					intent.putExtra("FragmentToShow", AddCarFragment.class.getName());
					intent.putExtra("bundle", bundle);
					CCApplication application = (CCApplication) context.getApplicationContext();
					application.carOperationId = 0;
					application.isFromIndexOrSelectModel = 0;
					context.startActivity(intent);
				}
			};
			// The whole row and its button start the same add flow.
			view.findViewById(R.id.vAddCar).setOnClickListener(addCar);
			btnAddCar.setOnClickListener(addCar);
			return view;
		}
		final Car car = itemList.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_index_dialog_editcar, parent, false);
		TextView carname = (TextView) view.findViewById(R.id.carname);
		TextView carnum = (TextView) view.findViewById(R.id.carnum);
		// A missing brand or series becomes "", so the concatenation never prints "null".
		String brand = car.getBrandName() != null ? car.getBrandName() : "";
		String series = car.getSeriesName() != null ? car.getSeriesName() : "";
		// The series name often starts with the brand; it is shown once.
		carname.setText(series.startsWith(brand) ? series : brand + series);
		carnum.setText(car.getCarLicense() != null ? car.getCarLicense() : "");
		// Read again for every row, so after a tap the highlight follows the new default.
		Car defaultCar = valriTorService.getDefaultCar();
		// The default car's row is highlighted.
		view.findViewById(R.id.tlEdit).setBackgroundColor(
				defaultCar != null && defaultCar.getId().equals(car.getId()) ? 0xffdcecf8 : 0x00000000);
		view.findViewById(R.id.tlEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the default changes, notifyDataSetChanged redraws every row and moves the
				// highlight.
				valriTorService.setDefaultCar(car.getId().intValue());
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
