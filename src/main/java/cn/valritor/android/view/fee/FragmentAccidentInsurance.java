/*
 * Builds the accident-fee form (fee type 10) for adding a new record or editing a stored one, then
 * checks and saves it. onActivityCreated points the inherited btnDate and btnAddress at this
 * form's widgets, then runs initLayout when feeOperationId is 0 and initEditLayout otherwise. Both
 * set up the address picker, the two date triggers and the duty spinner, and the edit path also
 * fills the fields from the stored fee. The spinner listener keeps the duty field in step with the
 * selection. save reads the date from btnDate, the duty from that field and the address from its
 * text view, and passes the resulting Fee to valriTorService.
 */
package cn.valritor.android.view.fee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class FragmentAccidentInsurance extends BaseFeeFragment implements FeeInterface {
	@InjectView(R.id.btn_accident_date)
	Button btnSelectAccidentDate;
	@InjectView(R.id.tvAddress)
	TextView tvSelectAccidentAddress;
	@InjectView(R.id.spDuty)
	private Spinner spSelectDuty;
	
	@InjectView(R.id.et_accident_fee)
	private EditText etAccidentFee;
	@InjectView(R.id.et_chuxian_remark)
	private EditText etAccidentRemark;
	@InjectView(R.id.llSelectChuxianPlace)
	LinearLayout llSelectAccidentAddress;
	@InjectView(R.id.rtSelectAccidentDate)
	RelativeLayout rtSelectAccidentDate;
	/**
	 * Order matters here: dutySelectedListener turns a spinner position into an entry by index,
	 * and getDutyPosition turns a saved label back into a position, e.g. "双方同责" is index 2.
	 */
	private static final String[] accidentDuty = new String[] { "我次责对方主责",
			"我主责对方次责", "双方同责", "我全责","对方全责"};

	/**
	 * 初险责任
	 */
	private String duty = "我次责对方主责";
	private ArrayAdapter<String> dutyAdapter;

	public FragmentAccidentInsurance(Context context, int feeOperationId) {
		super(context, feeOperationId);
	}

	public FragmentAccidentInsurance(Context context, int feeOperationId,long feeId) {
		super(context, feeOperationId,feeId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View addView = inflater.inflate(R.layout.add_chuxian_fee, container,
				false);
		return addView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// save parses the date from btnDate, so it must refer to this form's button before save
		// can run.
		this.btnDate = this.btnSelectAccidentDate;
		this.btnAddress = this.tvSelectAccidentAddress;
		// 0 means a new fee; any other value takes the edit path.
		if (feeOperationId == 0) {
			initLayout();
		}else{
			initEditLayout();
		}
	}

	private void initLayout() {
		// The last type-10 fee of this car is kept only so that save can compare the chosen
		// address with its address.
		lastFee = valriTorService.getLastFee(carId, 10);
		this.llSelectAccidentAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 11;
				Intent chuxianIntent = new Intent();
				chuxianIntent.setClass(getActivity(),SelectCommonAddressActivity.class);
				startActivityForResult(chuxianIntent,0);
			}
		});

		this.rtSelectAccidentDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap posts a SHOW_DATEPICK message to the inherited dateandtimeHandler; the row
				// and the button send the same message, so either one opens the same flow.
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		this.btnSelectAccidentDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		// Only the add path calls setDateTime; the edit path writes the stored date into the
		// button instead.
		setDateTime();

		dutyAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, accidentDuty);
		dutyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spSelectDuty.setAdapter(dutyAdapter);
		// Only this listener updates duty; without it every save would keep the default label
		// whatever the spinner shows.
		this.spSelectDuty
				.setOnItemSelectedListener(new dutySelectedListener());

	}
	
	private void initEditLayout(){
		lastFee = valriTorService.getLastFee(carId,10);
		// If no fee is found for editFeeId, the listeners are still set up but the fields stay
		// unfilled.
		editFee = valriTorService.getFeeById(editFeeId);
		this.llSelectAccidentAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 11;
				Intent chuxianIntent = new Intent();
				chuxianIntent.setClass(getActivity(),SelectCommonAddressActivity.class);
				startActivityForResult(chuxianIntent,0);
			}
		});

		this.rtSelectAccidentDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		this.btnSelectAccidentDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		dutyAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, accidentDuty);
		dutyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spSelectDuty.setAdapter(dutyAdapter);
		this.spSelectDuty
				.setOnItemSelectedListener(new dutySelectedListener());
		
		if(editFee != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			tvSelectAccidentAddress.setText(editFee.getAddress());
			btnSelectAccidentDate.setText(sdf.format(editFee.getFeeDate()));
			// duty is not assigned from editFee directly; the selected position is mapped back to
			// a label by dutySelectedListener.
			spSelectDuty.setSelection(getDutyPosition(editFee.getDuty()));
			// getFeeSum and getRemark are dereferenced without checks, so a stored fee is expected
			// to carry both.
			etAccidentFee.setText(editFee.getFeeSum().toString());
			etAccidentRemark.setText(editFee.getRemark().toString());
		}
	}
	
	/**
	 * Matches the label by string equality, branch by branch; null, or a label no branch matches,
	 * yields 0. For example "我全责" gives 3.
	 */
	private int getDutyPosition(String duty){
		int position = 0;
		if(duty == null){
			position = 0;
		}else{
			if(duty.equals("我次责对方此责"))
				position = 0;
			if(duty.equals("我主责对方次责"))
				position = 1;
			if(duty.equals("双方同责"))
				position = 2;
			if(duty.equals("我全责"))
				position = 3;
			if(duty.equals("对方全责"))
				position = 4;
		}
		return position;
	}

	/**
	 * Checks run in order: the date still shows its placeholder text, the amount is empty, then
	 * the date is later than getCurrentFeeDate. The first failure shows a toast and nothing is
	 * saved.
	 */
	@Override
	public void save() {
		
		saveFee = new Fee();
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date feedate = null;
		try {
			// If the button text does not parse as yyyy-MM-dd, the trace is printed and feedate
			// stays null.
			feedate = format.parse(btnDate.getText().toString());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Date currentFeeDate = getCurrentFeeDate();
		
		if(currentFeeDate !=null){
			System.out.println("1"+currentFeeDate.toString());
		}else{
			System.out.println("为空");
		}
		
		// The literal is the button text shown before any date is chosen.
		if(this.btnSelectAccidentDate.getText().toString().equals("选择时间")){
			showCenterToast("请选择事故时间");
		}else if(this.etAccidentFee.getText().toString().equals("")){
			showCenterToast("请输入出险金额");
		}else if(Utils.compare_date(feedate, currentFeeDate)>0){
			showCenterToast("您不能添加大于当前时间的费用哦");
		}else{
			saveFee.setFeeType(10);
			saveFee.setFeeName("出险费用");
			// new BigDecimal rejects text such as "12a", so the toast shows and save returns;
			// "12.50" is kept exactly.
			try{
				saveFee.setFeeSum(new BigDecimal(this.etAccidentFee
						.getText().toString()));
			}catch(Exception e){
				Toast.makeText(getActivity(), "请输入正确的金额..", Toast.LENGTH_SHORT).show();
				return;
			}
			
			saveFee.setCarId(carId);
			saveFee.setDuty(duty);
			saveFee.setFeeDate(feedate);
			// feeOperationType 1 marks an edit, so the new Fee carries editFeeId to identify the
			// record being changed.
			if(feeOperationType == 1)
				saveFee.setId(editFeeId);
			
			saveFee.setRemark(etAccidentRemark.getText().toString());
			// Detail and coordinates come from selectedAddress only when both commonAddress and
			// selectedAddress are set, and each is copied only when non-null.
			if(commonAddress != null && selectedAddress != null){
				if(selectedAddress.getAddress() != null)
					saveFee.setAddressDetail(selectedAddress.getAddress());
				if(selectedAddress.getLatitude() != null)
					saveFee.setLatitude(selectedAddress.getLatitude().toString());
				if(selectedAddress.getLongitude() != null)
					saveFee.setLongitude(selectedAddress.getLongitude().toString());
			}
			
			// With no earlier fee, the placeholder "请选择" leaves the address unset. With an earlier
			// fee, any other text is stored whether or not it equals lastFee's address, and the
			// placeholder sets the address to null explicitly.
			if(lastFee == null){
				if(!this.tvSelectAccidentAddress.getText().toString().equals("请选择")){
					saveFee.setAddress(this.tvSelectAccidentAddress.getText().toString());
				}
			}else{
				if(!this.tvSelectAccidentAddress.getText().toString().equals("请选择")){
					if(!this.tvSelectAccidentAddress.getText().toString().equals(lastFee.getAddress())){
						if(this.feeOperationType == 0)
							saveFee.setAddress(this.tvSelectAccidentAddress.getText().toString());
						else
							saveFee.setAddress(this.tvSelectAccidentAddress.getText().toString());
					}else{
						saveFee.setAddress(this.tvSelectAccidentAddress.getText().toString());
					}
				}else{
					saveFee.setAddress(null);
				}
			}
			
			try {
				// A non-null result from saveFee counts as success and closes the host activity; a
				// null result or an exception shows the failure toast and keeps the form open.
				if (valriTorService.saveFee(saveFee) != null) {
					if(this.feeOperationType == 0)
						showCenterToast("添加车险费用成功");
					else
						showCenterToast("编辑车险费用成功");
					getActivity().finish();
				} else {
					showCenterToast("保存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showCenterToast("保存失败");
			}
		}
	}

	class dutySelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes accidentDuty directly, which holds because the adapter was built
			// from this same array.
			duty = accidentDuty[position];
			return;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
