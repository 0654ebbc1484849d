/*
 * Lets the user enter or edit a traffic-violation fee for a car (fine, penalty points, remarks,
 * date and place) and stores it as a Fee of type 9 through valriTorService. onActivityCreated
 * points the base class's shared btnDate and btnAddress at this layout's views. It then runs
 * initLayout for a new entry or initEditLayout, which also copies the existing fee into the
 * fields. Both set up the same listeners: the date button posts to the base handler, and the three
 * place views open SelectCommonAddressActivity, whose result goes to the base onActivityResult.
 * save() reads the views back, validates them and writes a fresh Fee, closing the activity only on
 * success.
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

public class FragmentViolation extends BaseFeeFragment implements FeeInterface {

	@InjectView(R.id.et_violate_remark)
	EditText etViolateRemark;

	@InjectView(R.id.et_penalty_charges)
	EditText etPenaltyCharges;

	@InjectView(R.id.et_marking)
	EditText etMarking;

	// 违规地点所在Layout
	@InjectView(R.id.llSelectViolatePlace)
	LinearLayout llSelectViolate;
	// 底下的 textView 引用
	@InjectView(R.id.btn_select_violate_address)
	TextView btnSelectViolateAddress;

	@InjectView(R.id.ibtn_select_violate_address)
	TextView ibtnSelectViolateAddress;

	@InjectView(R.id.btn_select_violate_date)
	Button btnSelectViolateDate;

	@InjectView(R.id.et_other_remark)
	EditText et_other_remark;

	public FragmentViolation(Context context, int operationType) {

		super(context, operationType);

	}

	public FragmentViolation(Context context, int operationType, long feeId) {
		super(context, operationType, feeId);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.violate_regulations, container,
				false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// btnDate and btnAddress are base-class fields, and save() parses btnDate, so they must
		// point at this layout's views before any save can run.
		btnDate = btnSelectViolateDate;
		btnAddress = btnSelectViolateAddress;

		// A feeOperationId of 0 means a new entry, and any other value loads editFeeId; save()
		// separately checks feeOperationType to decide whether to carry the id.
		if (feeOperationId == 0) {
			initLayout();
		} else {
			initEditLayout();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only delegates, so the address picked in SelectCommonAddressActivity is handled by
		// BaseFeeFragment.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initEditLayout() {

		// editFee may be null; the field copy further down is then skipped and the layout keeps
		// its defaults.
		editFee = valriTorService.getFeeById(editFeeId);

		// Phone-class input brings up a numeric keypad, and ChAndNumberListener from
		// BaseFeeFragment then replaces the key listener that decides which input is accepted.
		etPenaltyCharges.setInputType(InputType.TYPE_CLASS_PHONE);
		etPenaltyCharges
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		etMarking.setInputType(InputType.TYPE_CLASS_PHONE);
		etMarking.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		setDateTime();
		addressId = 5;
		btnSelectViolateDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picker is reached through dateandtimeHandler with SHOW_DATEPICK rather than
				// opened directly here.
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		// The place row, the address text and the icon view all do the same thing: set the
		// application-wide addressId to 6 and start SelectCommonAddressActivity with request code
		// 0.
		llSelectViolate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				((CCApplication) FragmentViolation.this.getActivity()
						.getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(FragmentViolation.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});

		btnSelectViolateAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("进入了选择常用地点的函数");
				((CCApplication) FragmentViolation.this.getActivity()
						.getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(FragmentViolation.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});

		ibtnSelectViolateAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				((CCApplication) FragmentViolation.this.getActivity()
						.getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(FragmentViolation.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});
		if (editFee != null) {
			// Uses the same yyyy-MM-dd pattern that save() parses, so an unchanged date reads back
			// as the stored value.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// remark goes to the violation-remark box and remark1 to the other-remark box, the
			// same mapping save() writes back.
			etViolateRemark.setText(editFee.getRemark());
			etPenaltyCharges.setText(editFee.getFeeSum().toString());
			etMarking.setText(editFee.getPoint());
			btnSelectViolateAddress.setText(editFee.getAddress());
			btnSelectViolateDate.setText(sdf.format(editFee.getFeeDate()));
			et_other_remark.setText(editFee.getRemark1());
		}

		// lastFee is the car's latest type-9 fee; save() compares its address with the current
		// one.
		lastFee = valriTorService.getLastFee(carId, 9);
	}

	private void initLayout() {
		// Unlike the edit path, lastFee is loaded first and no field is prefilled from it.
		lastFee = valriTorService.getLastFee(carId, 9);

		etPenaltyCharges.setInputType(InputType.TYPE_CLASS_PHONE);
		etPenaltyCharges
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		etMarking.setInputType(InputType.TYPE_CLASS_PHONE);
		etMarking.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		setDateTime();
		addressId = 5;
		btnSelectViolateDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		llSelectViolate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				((CCApplication) FragmentViolation.this.getActivity()
						.getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(FragmentViolation.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});

		btnSelectViolateAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				((CCApplication) FragmentViolation.this.getActivity()
						.getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(FragmentViolation.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});

		ibtnSelectViolateAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				((CCApplication) FragmentViolation.this.getActivity()
						.getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(FragmentViolation.this.getActivity(),
						SelectCommonAddressActivity.class);

				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void save() {

		// A new Fee is built on every call; in edit mode only the id links it to the stored
		// record.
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
		// Debug output only; the value is used later as the upper bound for the fee date.
		if (currentFeeDate != null) {
			System.out.println("1" + currentFeeDate.toString());
		} else {
			System.out.println("为空");
		}

		// An empty fine stores nothing. VIOLATION_FEE_ERROR is handed to inputErrorHandler for
		// reporting.
		if (etPenaltyCharges.getText().toString().equals("")) {

			Message violationMsg = new Message();
			violationMsg.what = VIOLATION_FEE_ERROR;
			inputErrorHandler.sendMessage(violationMsg);

		} else {
			// Points are optional, but when given they must parse as an int no larger than 12. For
			// example, "12" passes, "13" shows a toast, and "abc" lands in the catch; each failure
			// returns before anything is saved.
			if (!etMarking.getText().toString().equals("")) {
				try {
					int point = Integer
							.parseInt(etMarking.getText().toString());
					if (point > 12) {
						showCenterToast("扣分不能大于12哦");
						return;
					}
				} catch (Exception e) {
					showCenterToast("请填写正确的扣分...");
					return;
				}
			}

			// Type 1 is edit, so the record carries the edited fee's id.
			if (this.feeOperationType == 1) {
				saveFee.setId(this.editFeeId);

			}
			saveFee.setFeeType(9);
			saveFee.setFeeName("违章费用");
			saveFee.setCarId(carId);

			saveFee.setFeeDate(feedate);

			try {
				// The fine is parsed after the date is set. A value like "12a" returns with a
				// toast, and the partly built Fee is dropped.
				saveFee.setFeeSum(new BigDecimal(etPenaltyCharges.getText()
						.toString()));
			} catch (Exception e) {
				Toast.makeText(getActivity(), "请输入正确的罚款金额...",
						Toast.LENGTH_SHORT).show();

				return;
			}
			saveFee.setRemark(etViolateRemark.getText().toString());
			saveFee.setPoint(etMarking.getText().toString());
			saveFee.setRemark1(et_other_remark.getText().toString().trim());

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
			// "请选择" is the unselected placeholder and leaves the address unset.
			if (lastFee == null) {
				if (!btnSelectViolateAddress.getText().toString()
						.equals("请选择")) {
					saveFee.setAddress(btnSelectViolateAddress.getText()
							.toString());
				}
			} else {
				// 上次选过地址，上次地址跟本次不同
				if (!btnSelectViolateAddress.getText().toString()
						.equals("请选择")
						&& !btnSelectViolateAddress.getText().toString()
								.equals(lastFee.getAddress())
						&& this.feeOperationType == 0) {
					saveFee.setAddress(btnSelectViolateAddress.getText()
							.toString());
				} else {
					// Both branches store the button text, so with an earlier fee the address is
					// always the displayed text; a shown "请选择" is stored here and then cleared by
					// the check below.
					saveFee.setAddress(btnSelectViolateAddress.getText()
							.toString());
				}
			}
			// This final check covers the lastFee path, which can store the placeholder as it is.
			if ("请选择".equals(saveFee.getAddress())) saveFee.setAddress(null);

			// A positive compare_date result blocks saving with a toast and leaves the screen
			// open.
			if (cn.valritor.android.utils.Utils.compare_date(feedate,
					currentFeeDate) > 0) {
				System.out.println("feedate>currentFeeDate");

				showCenterToast("您不能添加大于当前时间的费用哦");

			} else

				try {
					// If saveFee returns null or throws, a failure toast is shown and the screen
					// stays open. It closes only after a successful save.
					if (valriTorService.saveFee(saveFee) != null) {
						// A feeOperationType of 0 gets the add message; any other value gets the
						// edit message.
						if (this.feeOperationType == 0) {
							showCenterToast("添加违章费用成功");
						} else {
							showCenterToast("编辑违章费用成功");
						}
						getActivity().finish();

					} else {
						showCenterToast("保存违章费用失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCenterToast("保存违章费用失败");
				}

		}

	}

}
