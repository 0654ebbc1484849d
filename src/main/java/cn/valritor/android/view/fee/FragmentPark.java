/*
 * Shows the form for a parking fee (fee type 6) and writes it through valriTorService when save()
 * is called. When editing, the form is filled from an existing fee; when adding, the amount comes
 * from the car's most recent type-6 fee. onActivityCreated hands the date button and address view
 * to the base class as btnDate and btnAddress, then picks initLayout or initEditLayout. Both init
 * paths wire the same address-row and date-button listeners, so the picker activity and the date
 * dialog behave alike in both modes. save() builds a new Fee on each call, and in edit mode it
 * copies editFeeId into it.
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

/**
 * 类说明：添加停车费用
 * 
 */
public class FragmentPark extends BaseFeeFragment implements FeeInterface {
	
	@InjectView(R.id.btn_select_park_date)
	Button btnSelectParkDate;
	@InjectView(R.id.ibtn_select_park_address)
	TextView ibtnSelectParkAddress;
	@InjectView(R.id.btn_select_park_address)
	TextView btnSelectParkAddress;
	@InjectView(R.id.et_park_fee)
	EditText etParkFee;
	@InjectView(R.id.llSelectParkPlace)
	LinearLayout llSelectParkAddress;
	@InjectView(R.id.et_other_remark)
	EditText  et_other_remark;
	
	public FragmentPark(Context context, int operId) {
		super(context, operId);
	}
	public FragmentPark(Context context, int operId, long feeId) {
		super(context, operId, feeId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the @InjectView fields are first read in
		// onActivityCreated, after this view exists.
		return inflater.inflate(R.layout.add_park_fee, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// save() reads the date through btnDate, not btnSelectParkDate, so this assignment has to
		// happen before any save.
		btnDate=btnSelectParkDate;
		btnAddress=btnSelectParkAddress;
		// The add/edit choice here reads feeOperationId, while save() tells the two modes apart by
		// feeOperationType.
		if(feeOperationId == 0){//添加
			initLayout();
		}else{//编辑
			initEditLayout();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class; the picker started with request code 0 from this
		// fragment reports back through this call.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	/**
	 * 初始化编辑页面
	 */
	private void initEditLayout(){
		// If no fee is found, editFee is null: the listeners below are still wired but the form
		// keeps its defaults.
		editFee = valriTorService.getFeeById(editFeeId);
		// The phone input type brings up a numeric keypad, and the key listener then governs which
		// characters reach the field.
		etParkFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etParkFee.setKeyListener(new ChAndNumberListener());
		// The row sets a value on the application object before it opens
		// SelectCommonAddressActivity with request code 0.
		llSelectParkAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 5;
				Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);
	    		startActivityForResult(intent, 0);
			}
		});
		// This assigns the fragment's own addressId field, which is separate from the one set on
		// CCApplication in the click handler above.
		addressId = 7;
		setDateTime();
		btnSelectParkDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		
		//初始化表单数据
		if(editFee != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Example: a stored sum of 12.50 shows as "12.50", because BigDecimal.toString keeps
			// the scale.
			etParkFee.setText(editFee.getFeeSum().toString());
			btnSelectParkAddress.setText(editFee.getAddress());
			// Written in the same yyyy-MM-dd pattern that save() parses back, so an unchanged date
			// survives the round trip.
			btnSelectParkDate.setText(sdf.format(editFee.getFeeDate()));
			et_other_remark.setText(editFee.getRemark());
		}     
	}
	
	/**
	 * 初始化添加停车费用界面
	 */
	private void initLayout(){
		// Type 6 is the type save() writes, so this is the car's previous parking fee; it prefills
		// the amount and selects the address branch in save().
		lastFee = valriTorService.getLastFee(carId, 6);
		etParkFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etParkFee.setKeyListener(new ChAndNumberListener());
		llSelectParkAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addressId = 5;
				Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);
	    		startActivityForResult(intent, 0);
			}
		});
		addressId = 7;
		setDateTime();
		btnSelectParkDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		
		//初始化表单数据
		if(lastFee != null){
			etParkFee.setText(lastFee.getFeeSum().toString());
		}     
	}

	@Override
	public void save() {
		// Checks run in order: empty amount, unparsable amount, then a date later than
		// getCurrentFeeDate(). Each of them stops before valriTorService.saveFee is called.
		saveFee = new Fee();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date feedate = null;
		try {
			// If the button text does not match yyyy-MM-dd, the exception is only printed and
			// feedate stays null, which is then passed to setFeeDate and compare_date.
			feedate = format.parse(btnDate.getText().toString());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		Date currentFeeDate = getCurrentFeeDate();
		if(currentFeeDate != null){
			System.out.println("1"+currentFeeDate.toString());
		}else{
			System.out.println("为空");
		}	
		// An empty amount only sends PARK_FEE_ERROR to inputErrorHandler, and nothing is stored.
		if(etParkFee.getText().toString().equals("")){
			Message parkErrorMsg = new Message();
			parkErrorMsg.what = PARK_FEE_ERROR;
			inputErrorHandler.sendMessage(parkErrorMsg);
		}else{   
			
			// Only edit mode copies editFeeId; in add mode the new Fee keeps the id it was created
			// with.
			if (feeOperationType == 1){
				saveFee.setId(editFeeId);
			}
			saveFee.setFeeType(6);
			saveFee.setFeeName("停车费用");
			saveFee.setCarId(carId);
			saveFee.setFeeDate(feedate);
			// Detail and coordinates come from selectedAddress, but only when commonAddress is
			// also set; each value is copied only if it is non-null.
			if(commonAddress != null && selectedAddress != null){
				if(selectedAddress.getAddress() != null)
					saveFee.setAddressDetail(selectedAddress.getAddress());
				if(selectedAddress.getLatitude() != null)
					saveFee.setLatitude(selectedAddress.getLatitude().toString());
				if(selectedAddress.getLongitude() != null)
					saveFee.setLongitude(selectedAddress.getLongitude().toString());
			}
			// The placeholder 请选择 is not stored.
			if(lastFee == null){
				if( !btnSelectParkAddress.getText().toString().equals("请选择")){
				saveFee.setAddress(btnSelectParkAddress.getText().toString());	
				}  			
			}else{
				// Either branch stores the current text, so a placeholder taken here is cleared by
				// the check after this block.
				if(!btnSelectParkAddress.getText().toString().equals("请选择") 
						&& !btnSelectParkAddress.getText().toString().equals(lastFee.getAddress()) && feeOperationType==0){
					saveFee.setAddress(btnSelectParkAddress.getText().toString());
				}else {
					saveFee.setAddress(btnSelectParkAddress.getText().toString());
				}
			}
			if ("请选择".equals(saveFee.getAddress())) saveFee.setAddress(null);

			try {
				// new BigDecimal rejects text such as "12,5" or "1.2.3" with
				// NumberFormatException; the toast appears and save returns with nothing stored.
				saveFee.setFeeSum(new BigDecimal(etParkFee.getText().toString()));
			} catch (Exception e) {
				Toast.makeText(getActivity(), "请输入正确的金额数目....", Toast.LENGTH_SHORT).show();
				return;
			}
			saveFee.setRemark(et_other_remark.getText().toString().trim());
			// This runs after saveFee is fully built, so a rejected date still leaves it filled;
			// the next save() replaces it with a new Fee.
			if(Utils.compare_date(feedate,currentFeeDate)>0){
				System.out.println("feedate>currentFeeDate");
				showCenterToast("您不能添加大于当前时间的费用哦");
			}else{
				try {
					// A null return counts as failure just like an exception; in both cases the
					// screen stays open for a retry, and only success finishes the activity.
					if(valriTorService.saveFee(saveFee) != null){
						if (feeOperationType==0){
							showCenterToast("添加停车费用成功");
						} else {
							showCenterToast("编辑停车费用成功");
						}
						getActivity().finish();
					} else {
						showCenterToast("保存停车费用失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCenterToast("保存停车费用失败");
				}	
			}			
		}  
	}
}
