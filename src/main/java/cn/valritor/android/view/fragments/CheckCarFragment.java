/*
 * Shows and edits the check date of the default car from ValriTorService, and opens the check-site
 * list. The label is filled at start from the stored date. A tap on the date row opens a
 * DatePickerDialog seeded from that date; the picked date is written to the car and saved, then
 * shown and used to reschedule the check reminder. The site button starts SecondActivity with
 * ViolateSiteFragment and type check.
 */
package cn.valritor.android.view.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.remind.Remind;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * 车检：默认车辆的车检日期（车检提醒 CheckRemind 读取，格式 yyyy-MM-dd）和车检地点。
 */
public class CheckCarFragment extends BaseFragment implements OnClickListener {

	@Inject
	ValriTorService valriTorService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.rtCheckTime)
	RelativeLayout rtCheckTime;// 车检日期
	@InjectView(R.id.checkTime)
	TextView tvCheckTime;
	@InjectView(R.id.btnCheckSite)
	Button btnCheckSite;// 车检地点

	/**
	 * One yyyy-MM-dd format both parses the stored date and formats the picked one, so the two
	 * always share one layout.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.check_car, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.setTitle("车检");
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		rtCheckTime.setOnClickListener(this);
		btnCheckSite.setOnClickListener(this);
		showCheckDate();
	}

	private void showCheckDate() {
		Car car = valriTorService.getDefaultCar();
		// With no default car, or a null or empty date, the label shows 请选择.
		String date = car != null ? car.getCheckDate() : null;
		tvCheckTime.setText(date != null && !date.isEmpty() ? date : "请选择");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtCheckTime:
			selectCheckDate();
			break;
		case R.id.btnCheckSite:
			// ViolateSiteFragment reads its type from the activity's intent extras
			Intent intent = new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", ViolateSiteFragment.class.getName());
			intent.putExtra("type", "check");
			startActivity(intent);
			break;
		}
	}

	private void selectCheckDate() {
		final Car car = valriTorService.getDefaultCar();
		// Without a default car there is nothing to attach a date to, so no picker is shown.
		if (car == null) {
			showCenterToast("请先添加车辆");
			return;
		}
		Calendar c = Calendar.getInstance();
		String date = car.getCheckDate();
		// An unparsable stored date leaves the calendar on today, so the picker opens at the
		// current date.
		if (date != null && !date.isEmpty()) {
			try {
				c.setTime(format.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker gives the month zero-based, as Calendar expects: monthOfYear 2 with
				// day 9 formats as -03-09 after the chosen year.
				Calendar picked = Calendar.getInstance();
				picked.set(year, monthOfYear, dayOfMonth);
				saveCheckDate(car, format.format(picked.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 保存默认车辆的车检日期，并按新日期重排车检提醒。
	 */
	void saveCheckDate(Car car, String date) {
		car.setCheckDate(date);
		// Any non-null result from saveCar counts as saved. Only then are the label and the
		// reminder updated.
		if (valriTorService.saveCar(car) != null) {
			tvCheckTime.setText(date);
			Remind.updateCheckRemind(getActivity(), valriTorService);
			showToast("车检日期已保存");
		} else {
			showToast("保存失败");
		}
	}
}
