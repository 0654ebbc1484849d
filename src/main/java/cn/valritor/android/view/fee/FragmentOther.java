/*
 * Builds and saves an "other" fee (fee type 4) from an amount, a remark, a date and an optional
 * place, either as a new record or by editing an existing one. onActivityCreated points the base
 * class at the date and address views, then wires the add layout or the edit layout. Date clicks
 * go to the base date-picker handler, and place clicks open a common-address screen. save checks
 * the amount, fills a Fee from the form and the base class's selected address, and passes it to
 * valriTorService, closing the activity on success.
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

public class FragmentOther extends BaseFeeFragment implements FeeInterface {

	@InjectView(R.id.et_other_fee) EditText etOtherFee = null;
	@InjectView(R.id.et_other_remark) EditText etOtherFeeRemark = null;
	@InjectView(R.id.btn_select_other_fee_date) Button btnSelectDate;
	@InjectView(R.id.btn_select_other_fee_address) TextView btnSelectOtherAddress;
	@InjectView(R.id.llSelectOtherPlace) private LinearLayout llSeletOtherAddress;
	@InjectView(R.id.ibtn_select_other_fee_address) TextView iBtnSelectOtherAddress;
	
	private String otherFee;
	private String otherFeeRemark;

	private String addDate;
	private String feeDate;
	
	public FragmentOther(Context ctx,int feeManagerOperType) {
		super(ctx,feeManagerOperType);
	}
	public FragmentOther(Context mContext, int feeOperationType,long feeId) {
		super(mContext,feeOperationType,feeId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_other_fee, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// btnDate must point at this form's date button because save parses the date from it.
		btnDate = btnSelectDate;
		btnAddress = btnSelectOtherAddress;
		// A feeOperationId of 0 selects the add layout; any other value loads the fee for editing.
		if (feeOperationId == 0) {
			initLayout(); 
		} else {
			initEditLayout();
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This method only passes the result to the base class. save reads the place from the
		// inherited commonAddress and selectedAddress fields.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initEditLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		etOtherFee.setInputType(InputType.TYPE_CLASS_PHONE);
		// The phone input type gives a numeric keypad, and ChAndNumberListener decides which keys
		// the amount field accepts.
		etOtherFee.setKeyListener(new ChAndNumberListener());
		llSeletOtherAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId=10;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCommonAddressActivity.class);
				startActivityForResult(intent, 0);				
			}
		});
		iBtnSelectOtherAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId=10;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCommonAddressActivity.class);
				startActivityForResult(intent, 0);				
			}
		});
		// setDateTime runs before the stored fee fills the form below, so the edited fee's date is
		// the last text written to the button.
		setDateTime();
		btnSelectDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg_date = new Message();
				msg_date.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg_date);
				// In edit mode each date click also sets dateFlag to 1. The add layout does not
				// set it.
				dateFlag=1;
				
			}
		});
		if (editFee!=null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			etOtherFee.setText(editFee.getFeeSum().toString());
			// The stored remark refills the remark field. The date is formatted with yyyy-MM-dd,
			// the pattern that save parses.
			etOtherFeeRemark.setText(editFee.getRemark());
			btnSelectDate.setText(sdf.format(editFee.getFeeDate()));
			btnSelectOtherAddress.setText(editFee.getAddress());
		}	
		// lastFee is the latest type-4 fee for this car, the same type that save writes.
		lastFee = valriTorService.getLastFee(carId, 4);
	}
	
	private void initLayout() {
		lastFee = valriTorService.getLastFee(carId, 4);
		etOtherFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etOtherFee.setKeyListener(new ChAndNumberListener());
		llSeletOtherAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId=10;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectCommonAddressActivity.class);
				startActivityForResult(intent, 0);				
			}
		});
		setDateTime();
		btnSelectDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg_date = new Message();
				msg_date.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg_date);
				
			}
		});
		if (lastFee != null) {
			// In add mode the last fee's remark appears only as a hint, so it is saved only if the
			// user types it.
			etOtherFeeRemark.setHint(lastFee.getRemark());
		} 
	}

	@Override
	public void save() {
		saveFee= new Fee();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date feedate = null;
		try {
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
		// The inherited id field is set to 4, the same value as the fee type used below.
		id = 4;
		// An empty amount sends OTHER_FEE_ERROR and saves nothing.
		if (etOtherFee.getText().toString().equals("")) {
			Message otherErrorMsg = new Message();
			otherErrorMsg.what=OTHER_FEE_ERROR;
			inputErrorHandler.sendMessage(otherErrorMsg);
		}else {
			// Any positive feeOperationType gives the Fee the edited fee's id. With 0 no id is
			// set.
			if (feeOperationType > 0) {
				saveFee.setId(editFeeId);
			}
			saveFee.setFeeType(4);
			saveFee.setFeeName("其他");
			saveFee.setCarId(carId);
			saveFee.setFeeDate(feedate);
			try {
				// The amount text is parsed as a BigDecimal. "30.5" is accepted, but text such as
				// "30,5" throws, and the save returns after a toast with nothing stored.
				saveFee.setFeeSum(new BigDecimal(etOtherFee
						.getText().toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "请输入正确的费用...",
						Toast.LENGTH_SHORT).show();	
				return;
			}			
			saveFee.setRemark(etOtherFeeRemark.getText().toString());
		    // Detail text and coordinates are taken only when both commonAddress and
		    // selectedAddress are set. Each of the three is skipped when null, and the coordinates
		    // are stored as strings.
		    if (commonAddress!=null && selectedAddress!=null) {
		    	if (selectedAddress.getAddress()!=null) {
		    		saveFee.setAddressDetail(selectedAddress.getAddress());
				}
		    	if (selectedAddress.getLatitude()!=null) {
					saveFee.setLatitude(selectedAddress.getLatitude().toString());
				}
				if (selectedAddress.getLongitude()!=null) {
					saveFee.setLongitude(selectedAddress.getLongitude().toString());
				}
			}
		    
			// The "选择地点" placeholder is never stored.
			if (lastFee == null) {
				if (!btnSelectOtherAddress.getText().toString().equals("选择地点")) {
					saveFee.setAddress(btnSelectOtherAddress.getText().toString());
				}
			}else {
				if(btnSelectOtherAddress.getText().toString().equals("选择地点") ||
						btnSelectOtherAddress.getText().toString().equals(lastFee.getAddress()) ||
						feeOperationType==1){
					saveFee.setAddress(btnSelectOtherAddress.getText().toString());
				}else {
					saveFee.setAddress(btnSelectOtherAddress.getText().toString());
				}
			}
			if ("选择地点".equals(saveFee.getAddress())) saveFee.setAddress(null);
			// A positive result from Utils.compare_date for the chosen date against
			// getCurrentFeeDate blocks the save with a toast.
			if (Utils.compare_date(feedate, currentFeeDate)>0) {
				showCenterToast("您不能添加大于当前时间的费用哦");
			}else {
				try {
					// The activity closes only on a non-null result. Any exception is printed, a
					// message is shown and the form stays open.
					if(valriTorService.saveFee(saveFee)!= null)
					{
						// feeOperationType 0 reports an add; any other value reports an edit.
						if (feeOperationType == 0) {
							showCenterToast("添加其他费用成功");
						}else {
							showCenterToast("编辑其他费用成功");
						}
					getActivity().finish();
				} else {
					showCenterToast("保存其他费用失败");
				}
				}catch (Exception e) {
						e.printStackTrace();
						showCenterToast("保存其他费用失败");
				}
			}
		}
	}

}
