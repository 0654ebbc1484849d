/*
 * Shows and saves a maintenance fee form, either empty for a new fee or filled from a stored fee
 * for editing. onActivityCreated hands the date and address views to BaseFeeFragment and picks one
 * of two setup methods. Both set up the same listeners: the date buttons post SHOW_DATEPICK to a
 * handler, and the address views open SelectCommonAddressActivity. Both setups also load lastFee,
 * the last fee of type 8 for the car, which save later reads. save builds a new Fee from the form,
 * checks the sum, mileage and date, and passes it to valriTorService.saveFee, finishing the
 * activity on success.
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
import android.widget.ImageButton;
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

public class FragmentMaintain extends BaseFeeFragment implements FeeInterface {

	/**
	 * Its text is saved as the fee's remark and refilled from remark when editing.
	 */
	@InjectView(R.id.et_maintain_project)
	EditText etMainTainProject;

	/**
	 * Optional; when left empty, save sets no mileage on the fee.
	 */
	@InjectView(R.id.et_currentmileage)
	EditText etCurrentMileage;

	// 维修费用
	@InjectView(R.id.et_maintain_fee)
	EditText etMainTainFee;

	// 添加维修时间
	@InjectView(R.id.btn_select_maintain_date)
	Button btnSelectMainTainDate;

	/**
	 * Forwards its click to the date button, so both open the same picker.
	 */
	@InjectView(R.id.ibtn_select_maintain_date)
	ImageButton ibtnSelectMainTainDate;

	// 添加维修地点
	@InjectView(R.id.btn_select_maintain_address)
	TextView btnSelectMainTainAdress;

	/**
	 * Forwards its click to the address text, so both open the address picker.
	 */
	@InjectView(R.id.ibtn_select_maintain_address)
	TextView ibtnSelectMainTainAdress;

	/**
	 * Free-form note stored as remark1, separate from the project text stored as remark.
	 */
	@InjectView(R.id.et_other_remark)
	EditText et_other_reamark;
	
	/**
	 * The whole place row; tapping it opens the address picker like the address text does.
	 */
	@InjectView(R.id.llSelectMainTainPlace)
	LinearLayout llSelectMainTainPlace;

	private BigDecimal maxMainTainMileage;

	public FragmentMaintain(Context context, int feeOperationType) {
		super(context, feeOperationType);
	}

	/**
	 * editFeeId names the stored fee that initEditLayout loads and that save reuses as the id when
	 * feeOperationType is 1.
	 */
	public FragmentMaintain(Context context, int feeOperationType, long editFeeId) {
		super(context, feeOperationType, editFeeId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_maintain_fee, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// save reads the date through btnDate, so this assignment must happen before any save.
		btnDate = btnSelectMainTainDate;
		btnAddress = btnSelectMainTainAdress;

		// An id of 0 builds an empty form; any other value loads the fee to edit.
		if (feeOperationId == 0) {
			initLayout();
		} else {
			initEditLayout();
		}

	}

	/**
	 * The address picker started here with request code 0 returns through this call, which is
	 * handled entirely by the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initEditLayout() {
		editFee = valriTorService.getFeeById(editFeeId);

		etCurrentMileage.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentMileage.setKeyListener(new ChAndNumberListener());

		etMainTainFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTainFee.setKeyListener(new ChAndNumberListener());

		setDateTime();

		// The picker intent carries no extras; each click handler instead sets addressId on
		// CCApplication, always to 4, matching this field.
		addressId = 4;
		btnSelectMainTainDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The picker itself is shown by dateandtimeHandler; this message only carries
				// SHOW_DATEPICK.
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		llSelectMainTainPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCommonAddressActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		ibtnSelectMainTainDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FragmentMaintain.this.btnSelectMainTainDate.performClick();
			}
		});

		btnSelectMainTainAdress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCommonAddressActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		ibtnSelectMainTainAdress.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FragmentMaintain.this.btnSelectMainTainAdress.performClick();
			}
		});

		// If the lookup finds nothing, the form keeps the values from setDateTime and the layout.
		if (editFee != null) {
			if (editFee.getMileage() != null) {
				etCurrentMileage.setText(editFee.getMileage().toString());
			}
			etMainTainFee.setText(editFee.getFeeSum().toString());
			etMainTainProject.setText(editFee.getRemark());
			btnSelectMainTainAdress.setText(editFee.getAddress());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Shown as yyyy-MM-dd, the same pattern save parses back into a Date.
			btnSelectMainTainDate.setText(sdf.format(editFee.getFeeDate()));
			et_other_reamark.setText(editFee.getRemark1());
		}

		// save compares the chosen address against this last fee of type 8 for the car.
		lastFee = valriTorService.getLastFee(carId, 8);
	}

	private void initLayout() {
		lastFee = valriTorService.getLastFee(carId, 8);
		etCurrentMileage.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentMileage.setKeyListener(new ChAndNumberListener());

		etMainTainFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTainFee.setKeyListener(new ChAndNumberListener());
		setDateTime();

		addressId = 4;
		btnSelectMainTainDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		
		ibtnSelectMainTainDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FragmentMaintain.this.btnSelectMainTainDate.performClick();
			}
		});

		llSelectMainTainPlace.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCommonAddressActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		btnSelectMainTainAdress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCommonAddressActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		ibtnSelectMainTainAdress.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FragmentMaintain.this.btnSelectMainTainAdress.performClick();
			}
		});

	}

	@Override
	public void save() {
		// A fresh Fee on each call; for edits only the id set below ties it to the stored record.
		saveFee = new Fee();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date feedate = null;
		try {
			// If the text does not parse, the stack trace is printed and feedate stays null, and
			// it is passed on as is.
			feedate = format.parse(btnDate.getText().toString());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Date currentFeeDate = this.getCurrentFeeDate();
		if (currentFeeDate != null) {
			System.out.println("1" + currentFeeDate.toString());
		} else {
			System.out.println("为空");
		}
		// Highest recorded mileage for fee type 8 on this car, kept in the field.
		maxMainTainMileage = valriTorService.getMaxMileage(carId, 8);
		// An empty fee field sends MAINTAIN_FEE_ERROR to inputErrorHandler and saves nothing.
		if (etMainTainFee.getText().toString().equals("")) {
			Message maintainFeeErrorMsg = new Message();
			maintainFeeErrorMsg.what = MAINTAIN_FEE_ERROR;
			inputErrorHandler.sendMessage(maintainFeeErrorMsg);
		} else {
			// Type 1 is an edit, so the new Fee takes editFeeId; type 0 leaves the id unset.
			if (feeOperationType == 1) {
				saveFee.setId(editFeeId);
			}
			// 8 is the type used for maintenance throughout this fragment, matching the lastFee
			// and mileage lookups.
			saveFee.setFeeType(8);
			saveFee.setFeeName("维修费用");
			saveFee.setCarId(carId);
			saveFee.setFeeDate(feedate);
			try {
				// For input 120.50 the sum is 120.50 at scale 2; input such as 12,5 throws, a
				// toast asks for a valid fee and the method returns before anything is saved.
				saveFee.setFeeSum(new BigDecimal(etMainTainFee.getText()
						.toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "请输入正确的维修费用...",
						Toast.LENGTH_SHORT).show();
				return;
			}
			saveFee.setRemark1(et_other_reamark.getText().toString().trim());
			// Detail and coordinates are copied only when both commonAddress and selectedAddress
			// exist, and each part only if it is non-null.
			if (commonAddress != null && selectedAddress != null) {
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
			// The placeholder "选择地点" is never saved as the address.
			if (lastFee == null) {
				if (!btnSelectMainTainAdress.getText().toString()
						.equals("选择地点")) {
					saveFee.setAddress(btnSelectMainTainAdress.getText()
							.toString());
				}
			} else {
				if ((!btnSelectMainTainAdress.getText().toString()
						.equals("选择地点"))
						&& !btnSelectMainTainAdress.getText().toString()
								.equals(lastFee.getAddress())
						&& this.feeOperationType == 0) {
					saveFee.setAddress(btnSelectMainTainAdress.getText()
							.toString());
				} else {
					saveFee.setAddress(btnSelectMainTainAdress.getText()
							.toString());
				}
			}
			// Clears the placeholder if the lastFee branch stored it, so a fee with no chosen
			// place saves a null address.
			if ("选择地点".equals(saveFee.getAddress())) saveFee.setAddress(null);
			// A bad value such as 1.2.3 shows a toast but does not stop the save; the fee is then
			// stored without mileage.
			if (!etCurrentMileage.getText().toString().equals("")) {
				try {
					saveFee.setMileage(new BigDecimal(etCurrentMileage
							.getText().toString()));
				} catch (NumberFormatException e) {

					Toast.makeText(getActivity(), "请输入正确的里程数.....",
							Toast.LENGTH_SHORT).show();
				}
			}
			// A result above 0 blocks the save with a toast; otherwise the project text becomes
			// the remark and the fee is written.
			if (Utils.compare_date(feedate, currentFeeDate) > 0) {
				System.out.println("feedate>currentFeeDate");
				showCenterToast("您不能添加大于当前时间的费用哦");
			} else {
				saveFee.setRemark(etMainTainProject.getText().toString());
				// 保存fee到数据库
				try {
					// The screen closes only when saveFee returns non-null. A thrown exception is
					// printed, a failure toast is shown and the form stays open.
					if (valriTorService.saveFee(saveFee) != null) {
						if (feeOperationType == 0) {
							showCenterToast("添加维修费用成功");
						} else {
							showCenterToast("编辑维修费用成功");
						}
						// Closes the form after a successful save in either add or edit mode.
						getActivity().finish();
					} else {
						showCenterToast("保存维修费用失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCenterToast("保存维修费用失败");
				}
			}
		}
	}
}
