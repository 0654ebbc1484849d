/*
 * Builds and saves a maintenance fee (fee type 2) for the current car, either as a new record or
 * by editing the fee named by the fee id. onActivityCreated hands the date and address views to
 * the base class, then wires either the add layout or the edit layout. In both layouts date clicks
 * go to the base date-picker handler and place clicks open an address list screen. The picked
 * place and the care details come back through fields on CCApplication, read in onResume and
 * onActivityResult. save checks the form, builds a Fee and passes it to valriTorService, closing
 * the activity on success.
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
import cn.valritor.android.SecondActivity;
import cn.valritor.android.SelectAddressListActivity;
import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.fragments.CareDetailFragment;

import com.valritor.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

public class FragmentMaintance extends BaseFeeFragment implements FeeInterface {

	@InjectView(R.id.et__maintance_currentlengend) EditText etMainTanceCurrentLengend;
	@InjectView(R.id.et_maintance_fee) EditText etMainTanceFee;
	@InjectView(R.id.btn_maintance_date) Button btnMainTanceDate;
	@InjectView(R.id.ibtn_maintance_date) ImageButton ibtnMainTanceDate;
	@InjectView(R.id.tvAddress) TextView tvMainTanceAddress;
	@InjectView(R.id.btn_maintance_address) TextView btnMainTanceAddress;
	@InjectView(R.id.llSelectMaintencePlace) LinearLayout llselectMaintencePlace;
	@InjectView(R.id.et_other_remark) EditText et_other_remark;
	@InjectView(R.id.llSelectCareDetail) LinearLayout llCareDetail;
	/**
	 * Care items text sent to CareDetailFragment as "careItem" and stored as the fee's remark. It
	 * is loaded from the edited fee's remark and replaced from CCApplication when a result with
	 * code 12 arrives.
	 */
	private String careDetail;
	private BigDecimal maxMainTainceMileage;
	
	public FragmentMaintance(Context ctx,int feeManagerOperType) {
		super(ctx,feeManagerOperType);
	}

	public FragmentMaintance(Context mContext, int feeOperationType,long feeId) {
		super(mContext,feeOperationType,feeId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_maintenance_fee, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These lines point the base class at this form's date and address views. save parses its
		// date from btnDate, so this must be set before any save.
		btnDate = btnMainTanceDate;
		btnAddress = tvMainTanceAddress;
		// A feeOperationId of 0 selects the add layout; any other value loads an existing fee for
		// editing.
		if (feeOperationId == 0) {
			initLayout(); 
		} else {
			initEditLayout();
		}
	 
	}

	@Override
	public void onResume() {
		super.onResume();
		// The address screen hands back its pick by setting maintenceAddress on CCApplication, so
		// the value is read again each time the fragment resumes after that screen closes.
		maintenceAddress = ((CCApplication)getActivity().getApplication()).maintenceAddress;
		if (maintenceAddress!=null) {
			// Names longer than 12 characters are cut for display, so a 15-character name shows
			// only its first 12 characters.
			if(maintenceAddress.getName().length()>12){
				tvMainTanceAddress.setText(maintenceAddress.getName().substring(0, 12));
			}else{
				tvMainTanceAddress.setText(maintenceAddress.getName());
			}
			
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 12 takes a new care detail. The text is read from CCApplication; the
		// returned Intent is not read.
		if (resultCode == 12) {
			careDetail = ((CCApplication)getActivity().getApplication()).careDetail;
		}		
	}
	
	private void initEditLayout() {
		// Loads the fee being edited. If no fee is found, editFee stays null, careDetail becomes
		// null and the fields below stay blank.
		editFee = valriTorService.getFeeById(editFeeId);
		careDetail = editFee != null ? editFee.getRemark() : null;
		// The phone input type gives a numeric keypad, and ChAndNumberListener decides which keys
		// the field accepts.
		etMainTanceCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceCurrentLengend.setKeyListener(new ChAndNumberListener());
		etMainTanceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceFee.setKeyListener(new ChAndNumberListener());
		
		((CCApplication)getActivity().getApplication()).addOrEditCareDetail = 1;
		// Edit mode sets addOrEditCareDetail to 1 and initLayout sets it to 0, so code that reads
		// it from CCApplication can tell the two modes apart.
		llCareDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow",
						CareDetailFragment.class.getName());
				// The current careDetail, which may be null, goes to the care screen. On return
				// only the result code is checked, not request code 0.
				intent.putExtra("careItem", careDetail);
				System.out.println("编辑界面发送的careDetail"+careDetail);
				startActivityForResult(intent, 0);				
			}
		});
		btnMainTanceDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date picker is not opened here; a SHOW_DATEPICK message goes to the base
				// class's dateandtimeHandler instead.
				Message msg_date = new Message();
				msg_date.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg_date);
			}
		});
		llselectMaintencePlace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId=3;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectAddressListActivity.class);
				intent.putExtra("searchType", "4S店");
				startActivityForResult(intent, 0);				
			}
		});
		ibtnMainTanceDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon button triggers the date button's listener through a simulated click.
				btnMainTanceDate.performClick();
			}
		});
		btnMainTanceAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId=3;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectAddressListActivity.class);
				intent.putExtra("searchType", "4S店");
				startActivityForResult(intent, 0);			
				
			}
		});
		tvMainTanceAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId=3;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectAddressListActivity.class);
				intent.putExtra("searchType", "4S店");
				startActivityForResult(intent, 0);	
			}
		});
		// The edited fee's values are written after setDateTime, so they are the last text written
		// to these views.
		setDateTime();
		if (editFee!=null) {
			etMainTanceCurrentLengend.setText(editFee.getMileage().toString());
			etMainTanceFee.setText(editFee.getFeeSum().toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The stored date is formatted as yyyy-MM-dd, the same pattern save parses, so a date
			// left unchanged reads back as the same day.
			btnMainTanceDate.setText(sdf.format(editFee.getFeeDate()));
			tvMainTanceAddress.setText(editFee.getAddress());
			et_other_remark.setText(editFee.getRemark1());
		}
		// lastFee is the latest fee of type 2 for this car, the same type that save writes. save
		// compares its address with the chosen label.
		lastFee = valriTorService.getLastFee(carId, 2);		
	}
	
	
	private void initLayout() {
		// In add mode lastFee is loaded first because its mileage becomes the hint below.
		lastFee = valriTorService.getLastFee(carId, 2);
		etMainTanceCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceCurrentLengend.setKeyListener(new ChAndNumberListener());
		etMainTanceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceFee.setKeyListener(new ChAndNumberListener());
		((CCApplication)getActivity().getApplication()).addOrEditCareDetail = 0;
		llCareDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SecondActivity.class);
				intent.putExtra("FragmentToShow",
						CareDetailFragment.class.getName());
				intent.putExtra("careItem", careDetail);
				System.out.println("传递过去的care为"+careDetail);
				startActivityForResult(intent, 0);				
			}
		});
		btnMainTanceDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg_date = new Message();
				msg_date.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg_date);
			}
		});
		ibtnMainTanceDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnMainTanceDate.performClick();
			}
		});
		llselectMaintencePlace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId=3;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectAddressListActivity.class);
				intent.putExtra("searchType", "4S店");
				startActivityForResult(intent, 0);				
			}
		});
		setDateTime();
		if (lastFee!= null) {
			// The last mileage is shown only as a hint, so an untouched field still counts as
			// empty in save. lastMaintenceDate keeps that fee's date in an inherited field.
			etMainTanceCurrentLengend.setHint(lastFee.getMileage().toString());
			lastMaintenceDate = lastFee.getFeeDate();
		} 
	}

	@Override
	public void save() {
		saveFee= new Fee();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date feedate = null;
		try {
			// Date text that does not parse is only logged, and feedate stays null for the rest of
			// the save.
			feedate = format.parse(btnDate.getText().toString());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Date currentFeeDate = getCurrentFeeDate();
		if (currentFeeDate!=null) {
			System.out.println("1"+currentFeeDate.toString());
		}else {
			System.out.println("为空");
		}
		
		maxMainTainceMileage = valriTorService.getMaxMileage(carId, 2);// 获得保养费用的最大里程数
		// The empty checks run in order, mileage (MAINTENCE_MILEAGE_ERROR) then fee
		// (MAINTENCE_FEE_ERROR). Only the first failing check is reported, and nothing is saved.
		if (etMainTanceCurrentLengend.getText().toString().equals("")) {
			Message maintanceFeeErrorMsg = new Message();
			maintanceFeeErrorMsg.what=MAINTENCE_MILEAGE_ERROR;
			inputErrorHandler.sendMessage(maintanceFeeErrorMsg);
		}else if(etMainTanceFee.getText().toString().equals("")){
			Message maintanceFeeErrorMsg = new Message();
			maintanceFeeErrorMsg.what=MAINTENCE_FEE_ERROR;
			inputErrorHandler.sendMessage(maintanceFeeErrorMsg);
		}else {
			double currentMileage = 0;
			if (!etMainTanceCurrentLengend.getText().toString().equals("")) {
				try {
					currentMileage = Double.parseDouble(etMainTanceCurrentLengend.getText().toString());
				} catch (NumberFormatException e) {
					currentMileage = 0;
				}
			}
			// With feeOperationType 1 the new Fee carries the edited fee's id. In add mode no id
			// is set.
			if (feeOperationType == 1) {
				saveFee.setId(editFeeId);
			}
			saveFee.setFeeType(2);
			saveFee.setFeeName("保养费用");
			saveFee.setCarId(carId);
			saveFee.setFeeDate(feedate);
			// careDetail goes into remark, while the free-text remark field goes into remark1.
			saveFee.setRemark(careDetail);
			try {
				// The amount is parsed before the mileage, so when both are bad only the amount
				// message shows. For example "12.5" parses, but "12,5" throws, and the save stops
				// with nothing stored.
				saveFee.setFeeSum(new BigDecimal(etMainTanceFee
						.getText().toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "请输入正确的保养费用",
						Toast.LENGTH_SHORT).show();	
				return;
			}	
			try {
				saveFee.setMileage(new BigDecimal(etMainTanceCurrentLengend
						.getText().toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "请输入正确的公里数",
						Toast.LENGTH_SHORT).show();	
				return;
			}
			
			saveFee.setRemark1(et_other_remark.getText().toString().trim());
			// Detail text and coordinates come from the picked place, and each coordinate is
			// stored as a string and skipped when null. The CCApplication copy is then cleared,
			// but this fragment's maintenceAddress still holds the place for the name set below.
			if(maintenceAddress!=null && maintenceAddress.getName()!=null){
				saveFee.setAddressDetail(maintenceAddress.getAddress());
				if (maintenceAddress.getLatitude()!=null) {
					saveFee.setLatitude(maintenceAddress.getLatitude().toString());
				}
				if (maintenceAddress.getLongitude()!=null) {
					saveFee.setLongitude(maintenceAddress.getLongitude().toString());
				}
				((CCApplication)getActivity().getApplication()).maintenceAddress=null;
			}
			// The "请选择" placeholder is never stored as the address.
			if (lastFee == null) {
				if (!tvMainTanceAddress.getText().toString().equals("请选择")) {
					saveFee.setAddress(tvMainTanceAddress.getText().toString());
				}
			}else {
				if(tvMainTanceAddress.getText().toString().equals("请选择") ||
						tvMainTanceAddress.getText().toString().equals(lastFee.getAddress()) ||
						feeOperationType==1){
					saveFee.setAddress(tvMainTanceAddress.getText().toString());
				}else {
					saveFee.setAddress(tvMainTanceAddress.getText().toString());
				}
			}
			if ("请选择".equals(saveFee.getAddress())) saveFee.setAddress(null);
			// The form shows a picked name cut to 12 characters; the fee keeps the whole name.
			if (maintenceAddress != null && maintenceAddress.getName() != null) saveFee.setAddress(maintenceAddress.getName());
			
			// A positive result from Utils.compare_date for the parsed date against
			// getCurrentFeeDate blocks the save with a toast and keeps the form open.
			if (Utils.compare_date(feedate, currentFeeDate)>0) {
				System.out.println("feedate>currentFeeDate");
				showCenterToast("您不能添加大于当前时间的费用哦");
			}else {
				try {
					// The activity closes only when saveFee returns non-null. A null result leaves
					// the form open with a failure message.
					if(valriTorService.saveFee(saveFee)!= null)
					{
						// The success message follows feeOperationType: 0 reports an add, and any
						// other value reports an edit.
						if (feeOperationType == 0) {
							showCenterToast("添加保养费用成功");
						}else {
							showCenterToast("编辑保养费用成功");
						}
					getActivity().finish();
				} else {
					showCenterToast("保存保养费用失败");
				}
				} catch (AddFeeException e) {
					// The message from AddFeeException reaches the input error handler as
					// FUEL_MIEAGE_VALUE_INPUT_ERROR, and the form stays open.
					fuelInputError = e.getMessage();
						Message currentLengendErrorMsg = new Message();
						currentLengendErrorMsg.what=FUEL_MIEAGE_VALUE_INPUT_ERROR;
						currentLengendErrorMsg.obj = fuelInputError;
						inputErrorHandler.sendMessage(currentLengendErrorMsg);
				}catch (Exception e) {
					// Any other exception is printed and shown as the general failure message.
					e.printStackTrace();
					showCenterToast("保存保养费用失败");
				}
			}
		}
		
		
	}

}
