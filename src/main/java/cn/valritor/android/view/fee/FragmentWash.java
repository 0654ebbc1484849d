/*
 * Lets the user enter or edit a car-wash fee (amount, date, place and a remark) and stores it as a
 * Fee of type 5 through valriTorService. onActivityCreated points the base class's btnDate and
 * btnAddress at this layout's views. For a new entry it runs initLayout, which prefills the amount
 * from the car's last type-5 fee; otherwise initEditLayout copies the edited fee into the fields.
 * The date button posts SHOW_DATEPICK to the base handler, and the place row opens
 * SelectCommonAddressActivity, whose result the base onActivityResult handles. save() validates
 * the inputs and writes a new Fee, closing the activity only when the service returns a saved
 * record.
 */
package cn.valritor.android.view.fee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.Interface.FeeInterface;
import cn.valritor.android.SelectCommonAddressActivity;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.Utils;

import com.valritor.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

public class FragmentWash extends BaseFeeFragment implements FeeInterface {

	@InjectView(R.id.et_wash_car_fee)
	EditText etWashFee;

	@InjectView(R.id.llSelectWashPlace)
	LinearLayout llSelectWashPlace;

	@InjectView(R.id.btn_select_wash_car_address)
	TextView btnSelectWashAddress;

	@InjectView(R.id.ibtn_select_wash_car_address)
	TextView ibtnSelectWashAddress;

	@InjectView(R.id.btn_select_wash_car_date)
	Button btnSelectWashDate;
	@InjectView(R.id.et_other_remark)
	EditText et_other_remark;

	public FragmentWash(Context context, int operationType) {

		super(context, operationType);

	}

	public FragmentWash(Context context, int operationType, long feeId) {
		super(context, operationType, feeId);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.add_wash_car_fee, container, false);

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// save() parses btnDate, so these must point at this layout's views before the user can
		// save.
		btnDate = btnSelectWashDate;
		btnAddress = btnSelectWashAddress;
		// A feeOperationId of 0 selects a new entry; save() instead checks feeOperationType when
		// deciding whether to set the id.
		if (feeOperationId == 0) {
			initLayout();
		} else {
			initEditLayout();
		}
	}

	private void initEditLayout() {

		// A null editFee skips the field copy further down.
		editFee = valriTorService.getFeeById(this.editFeeId);
		etWashFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etWashFee.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		setDateTime();
		addressId = 6;
		btnSelectWashDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		// Only the place row gets a click listener here. It sets the application-wide addressId to
		// 2 before starting the address picker with request code 0.
		llSelectWashPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				((CCApplication) FragmentWash.this.getActivity()
						.getApplication()).addressId = 2;
				Intent intent = new Intent();
				intent.setClass(FragmentWash.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});

		if (editFee != null) {
			etWashFee.setText(editFee.getFeeSum().toString());
			btnSelectWashAddress.setText(editFee.getAddress());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnSelectWashDate.setText(sdf.format(editFee.getFeeDate()));
			// The stored remark goes back into the other-remark box, which save() writes to
			// remark.
			et_other_remark.setText(editFee.getRemark());

		}
		// Loaded after the fields so that save() can compare the chosen address with the last wash
		// fee's.
		lastFee = valriTorService.getLastFee(carId, 5);
	}

	private void initLayout() {

		lastFee = valriTorService.getLastFee(carId, 5);

		etWashFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etWashFee.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		setDateTime();
		addressId = 6;
		btnSelectWashDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		llSelectWashPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				((CCApplication) FragmentWash.this.getActivity()
						.getApplication()).addressId = 2;
				Intent intent = new Intent();
				intent.setClass(FragmentWash.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});

		// A new entry starts with the previous wash amount; for example, a last fee of 30 shows
		// "30". With no earlier wash fee the box stays empty.
		if (lastFee != null) {
			etWashFee.setText(lastFee.getFeeSum().toString());

		}

	}

	@Override
	public void save() {
		saveFee = new Fee();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		Date feedate = null;
		try {
			// If the text does not parse, the trace is printed and feedate stays null; that null
			// is still stored and passed to compare_date below.
			feedate = format.parse(btnDate.getText().toString());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// 获取当前时间
		Date currentFeeDate = getCurrentFeeDate();
		if (currentFeeDate != null) {
			System.out.println("1" + currentFeeDate.toString());
		} else {
			System.out.println("为空");
		}

		// An empty amount stores nothing. WASH_FEE_ERROR goes to inputErrorHandler.
		if (etWashFee.getText().toString().equals("")) {
			Message washErrorMsg = new Message();
			washErrorMsg.what = WASH_FEE_ERROR;
			inputErrorHandler.sendMessage(washErrorMsg);

		} else {
			// Type 1 is edit, so the edited fee's id is carried over.
			if (this.feeOperationType == 1) {
				saveFee.setId(this.editFeeId);
			}

			saveFee.setFeeType(5);
			saveFee.setFeeName("洗车费用");
			saveFee.setCarId(carId);
			saveFee.setFeeDate(feedate);
			saveFee.setRemark(et_other_remark.getText().toString().trim());

			// Detail and coordinates are copied only when both commonAddress and selectedAddress
			// are set, and each part is copied only if it is non-null.
			if (commonAddress != null) {
				if (selectedAddress != null) {
					if (selectedAddress.getAddress() != null) {
						saveFee.setAddressDetail(selectedAddress.getAddress());
					}
					if (selectedAddress.getLatitude() != null) {
						saveFee.setLatitude(selectedAddress.getLatitude()
								.toString());
					}
					if (selectedAddress.getLongitude() != null) {
						saveFee.setLongitude(selectedAddress.getLongitude()
								.toString());
					}

				}

			}
			// "请选择" is the placeholder for no choice and is never stored.
			if (lastFee == null) {
				if (!btnSelectWashAddress.getText().toString().equals("请选择")) {
					saveFee.setAddress(btnSelectWashAddress.getText()
							.toString());
				}
			} else {
				// 上次选过地址，上次地址跟本次不同
				if (!btnSelectWashAddress.getText().toString().equals("请选择")
						&& !btnSelectWashAddress.getText().toString()
								.equals(lastFee.getAddress())
						&& this.feeOperationType == 0) {
					saveFee.setAddress(btnSelectWashAddress.getText()
							.toString());
				} else {
					// Both branches store the button text, so with an earlier fee the displayed
					// text is always stored, and the placeholder is cleared by the next check.
					saveFee.setAddress(btnSelectWashAddress.getText()
							.toString());
				}
			}
			// This catches the placeholder stored on the lastFee path.
			if ("请选择".equals(saveFee.getAddress())) saveFee.setAddress(null);

			try {
				// The amount is parsed only after the address is set up. Only
				// NumberFormatException is caught here, and it returns with a toast before
				// anything is saved.
				saveFee.setFeeSum(new BigDecimal(etWashFee.getText().toString()));
			} catch (java.lang.NumberFormatException e) {
				Toast.makeText(getActivity(), "请输入正确的洗车费用金额...",
						Toast.LENGTH_SHORT).show();

				return;
			}

			// A positive compare_date result blocks saving with a toast and leaves the screen
			// open.
			if (cn.valritor.android.utils.Utils.compare_date(feedate,
					currentFeeDate) > 0) {
				System.out.println("feedate>currentFeeDate");

				showCenterToast("您不能添加大于当前时间的费用哦");

			} else

				try {
					// A non-null result counts as saved; a null result or an exception shows the
					// failure toast and keeps the screen open.
					if (valriTorService.saveFee(saveFee) != null) {

						if (this.feeOperationType == 0) {
							showCenterToast("添加洗车费用成功");
						} else {
							showCenterToast("编辑洗车费用成功");
						}
						getActivity().finish();
					} else {
						showCenterToast("保存洗车费用失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCenterToast("保存洗车费用失败");
				}
		}
	}
}
