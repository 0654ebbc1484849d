/*
 * Shows the form for a road toll (fee type 7) with a station, an origin and a destination, each
 * picked through SelectCommonAddressActivity, and saves it through valriTorService. Each picker
 * row points the shared btnAddress field at the view it fills before starting the activity, so
 * btnAddress always names the view of the row tapped last. In both add and edit modes, the car's
 * latest fees of types 7, 8 and 9 are loaded into lastFee, currentFee and targetFee. save() checks
 * these when it takes the station, origin and destination text. save() copies the amount, date,
 * remark, the three address texts and any coordinates held in feeAddress, currentAddress and
 * targetAddress into a new Fee.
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
import android.widget.RelativeLayout;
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
 * 类说明：添加过路费
 * 
 */
public class FragmentRoad extends BaseFeeFragment implements FeeInterface {
	private String Destination;
	private String OriginPlace;
	private String RoadTollStation;
	@InjectView(R.id.tv_origin_address)
	TextView tvOriginPlace;
	@InjectView(R.id.tv_destination_address)
	TextView tvDestinationPlace;

	@InjectView(R.id.btn_select_road_toll_date)
	Button btnRoadTollDate;
	
	@InjectView(R.id.btn_select_road_toll_station)
	TextView btnRoadTollAddress;  
	@InjectView(R.id.rtSelectOriginAddress)
	RelativeLayout rtSelectOriginPlace;
	@InjectView(R.id.rtSelectDestination)
	RelativeLayout rtSelectDestinationPlace;
	@InjectView(R.id.rtSelectRoadPlace)
	private RelativeLayout rtSelectRoadPlace;
	@InjectView(R.id.et_road_toll_fee)
	EditText etRoadTollFee;
	@InjectView(R.id.et_other_remark)
	EditText  et_other_remark;
	
	public FragmentRoad(Context context, int operId) {
		super(context, operId);
	}
	
	public FragmentRoad(Context context, int operId, long feeId) {
		super(context, operId, feeId);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the @InjectView fields are first read in
		// onActivityCreated, after this view exists.
		return inflater.inflate(R.layout.add_road_toll_fee, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// btnAddress starts at the station view; the origin and destination rows retarget it when
		// tapped, and the station row sets it back.
		btnDate=btnRoadTollDate;
		btnAddress=btnRoadTollAddress;
		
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
		// Only forwards to the base class; all three pickers start with request code 0 from this
		// fragment and report back through this call.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	/**
	 * 初始化编辑过路费
	 */
	private void initEditLayout(){
		// If no fee is found, editFee is null: the listeners are still wired but the form keeps
		// its defaults.
		editFee = valriTorService.getFeeById(editFeeId);
		etRoadTollFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etRoadTollFee.setKeyListener(new ChAndNumberListener());
		setDateTime();
		btnRoadTollDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		rtSelectOriginPlace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three rows use request code 0, so the code cannot tell them apart;
				// retargeting btnAddress first is what ties this request to the origin view.
				btnAddress = tvOriginPlace;
				((CCApplication) getActivity().getApplication()).addressId = 8;
		    	Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);	
		    	startActivityForResult(intent, 0);
			}
		});
		rtSelectDestinationPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the origin row, but btnAddress points at the destination view.
				btnAddress = tvDestinationPlace;
				((CCApplication) getActivity().getApplication()).addressId = 9;
				Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);
	    		startActivityForResult(intent, 0);				
			}
		});
		rtSelectRoadPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns btnAddress to the station view, which the origin or destination row may
				// have moved.
				btnAddress = btnRoadTollAddress;
				((CCApplication) getActivity().getApplication()).addressId = 7;
		    	Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);
		    	startActivityForResult(intent, 0);
			}
		});
		// 8 and 9 are the values the origin and destination rows put on CCApplication; save()
		// compares each row's text with the matching fee's getAddress().
		lastFee = valriTorService.getLastFee(carId, 7);
		currentFee=valriTorService.getLastFee(carId,8);
		targetFee=valriTorService.getLastFee(carId,9);
		
		
		//初始化表单数据
		if(editFee != null){
			etRoadTollFee.setText(editFee.getFeeSum().toString());  
			btnRoadTollAddress.setText(editFee.getAddress());
			// Origin and destination come from the current and target address fields, the same
			// ones save() writes with setCurrentAddress and setTargetAddress.
			tvOriginPlace.setText(editFee.getCurrentAddress());
			tvDestinationPlace.setText(editFee.getTargetAddress());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnRoadTollDate.setText(sdf.format(editFee.getFeeDate()));
			// Keeps the stored date in editFeeDate alongside the formatted text on the button.
			editFeeDate= editFee.getFeeDate();
			et_other_remark.setText(editFee.getRemark());
		}     
		
	}
	
	/**
	 * 初始化添加过路费
	 */
	private void initLayout(){
		etRoadTollFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etRoadTollFee.setKeyListener(new ChAndNumberListener());
		setDateTime();
		btnRoadTollDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		rtSelectOriginPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAddress = tvOriginPlace;
				((CCApplication) getActivity().getApplication()).addressId = 8;
				Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);
	    		startActivityForResult(intent, 0);
			}
		});
		rtSelectDestinationPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAddress = tvDestinationPlace;
				((CCApplication) getActivity().getApplication()).addressId = 9;
				Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);
	    		startActivityForResult(intent, 0);
			}
		});
		rtSelectRoadPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAddress = btnRoadTollAddress;
				((CCApplication) getActivity().getApplication()).addressId = 7;
				Intent intent = new Intent();
		    	intent.setClass(getActivity(),SelectCommonAddressActivity.class);
	    		startActivityForResult(intent, 0);
			}
		});
		
		// Unlike the parking form, add mode does not prefill the amount; these three fees are only
		// read by the address checks in save().
		lastFee = valriTorService.getLastFee(carId, 7);
		currentFee=valriTorService.getLastFee(carId,8);
		targetFee=valriTorService.getLastFee(carId,9);
	}

	/**
	 * Checks run in order: empty amount, unparsable amount, then a date later than
	 * getCurrentFeeDate(). Each of them stops before valriTorService.saveFee is called.
	 */
	@Override
	public void save() {
		saveFee = new Fee();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 Date feedate = null;
		try {
			// If the text does not match yyyy-MM-dd, the exception is only printed and feedate
			// stays null, which then reaches setFeeDate and compare_date.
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
		// Set before the amount check, so id changes even when the amount is empty and nothing is
		// saved.
		id = 7;
		// An empty amount only sends ROAD_FEE_ERROR to inputErrorHandler, and nothing is stored.
		if(etRoadTollFee.getText().toString().equals("")){
			Message roadErrorMsg = new Message();
			roadErrorMsg.what = ROAD_FEE_ERROR;
			inputErrorHandler.sendMessage(roadErrorMsg);
		}else{
			
			// Only edit mode copies editFeeId; in add mode the new Fee keeps the id it was created
			// with.
			if (feeOperationType == 1){
				saveFee.setId(editFeeId);
			}
			saveFee.setFeeType(7);
			saveFee.setFeeName("过路费");
			saveFee.setCarId(carId);
			saveFee.setFeeDate(feedate);
			//设置过路费用
			try {
				// new BigDecimal rejects text such as "12,5" or "1.2.3" with
				// NumberFormatException; the toast appears and save returns before any address is
				// read.
				saveFee.setFeeSum(new BigDecimal(etRoadTollFee.getText().toString()));
			} catch (Exception e) {
				Toast.makeText(getActivity(), "请输入正确的过路费用", Toast.LENGTH_SHORT).show();
				return;
			}
			saveFee.setRemark(et_other_remark.getText().toString().trim());
			
			// The station data is gated on feeAddress having a name, not an address:
			// setAddressDetail runs even when getAddress() returns null, while each coordinate is
			// copied only when non-null.
			if(feeAddress != null && feeAddress.getName() != null){
				saveFee.setAddressDetail(feeAddress.getAddress());
				if(feeAddress.getLatitude() != null)
					saveFee.setLatitude(feeAddress.getLatitude().toString());
				if(feeAddress.getLongitude() != null)
					saveFee.setLongitude(feeAddress.getLongitude().toString());
			}
			// The placeholder 请选择 is not stored, for the station, origin and destination alike.
			if(lastFee == null){
				if( !btnRoadTollAddress.getText().toString().equals("请选择")){
				saveFee.setAddress(btnRoadTollAddress.getText().toString());	
				}  			
			}else{
				// Either branch stores the current station text, so a placeholder taken here is
				// left to the checks further down.
				if( !btnRoadTollAddress.getText().toString().equals("请选择") 
						&& !btnRoadTollAddress.getText().toString().equals(lastFee.getAddress()) && feeOperationType==0){
					saveFee.setAddress(btnRoadTollAddress.getText().toString());
				}else {
					saveFee.setAddress(btnRoadTollAddress.getText().toString());
				}
			}			
			// For the origin, only coordinates come from currentAddress; its text is taken from
			// tvOriginPlace below.
			if(currentAddress != null && currentAddress.getName() != null){
				if(currentAddress.getLatitude() != null)
					saveFee.setCurrentLatitude(currentAddress.getLatitude().toString());
				if(currentAddress.getLongitude() != null)
					saveFee.setCurrentLongitude(currentAddress.getLongitude().toString());
			}
			// The origin text follows the same rule as the station, with currentFee in place of
			// lastFee.
			if(currentFee == null){
				if( !tvOriginPlace.getText().toString().equals("请选择")){
				saveFee.setCurrentAddress(tvOriginPlace.getText().toString());	
				}  			
			}else{
				if( !tvOriginPlace.getText().toString().equals("请选择") 
						&& !tvOriginPlace.getText().toString().equals(currentFee.getAddress()) && feeOperationType==0){
					saveFee.setCurrentAddress(tvOriginPlace.getText().toString());
				}else {
					saveFee.setCurrentAddress(tvOriginPlace.getText().toString());
				}
			}			
			
			// For the destination, only coordinates come from targetAddress; its text is taken
			// from tvDestinationPlace below.
			if(targetAddress != null && targetAddress.getName() != null){
				if(targetAddress.getLatitude() != null)
					saveFee.setTargetLatitude(targetAddress.getLatitude().toString());
				if(targetAddress.getLongitude() != null)
					saveFee.setTargetLongitude(targetAddress.getLongitude().toString());
			}
			// The destination text follows the same rule, compared against targetFee.
			if(targetFee == null){
				if( !tvDestinationPlace.getText().toString().equals("请选择")){
				saveFee.setTargetAddress(tvDestinationPlace.getText().toString());	
				}  			
			}else{
				if( !tvDestinationPlace.getText().toString().equals("请选择") 
						&& !tvDestinationPlace.getText().toString().equals(targetFee.getAddress()) && feeOperationType==0){
					saveFee.setTargetAddress(tvDestinationPlace.getText().toString());
				}else {
					saveFee.setTargetAddress(tvDestinationPlace.getText().toString());
				}
			}
			// These run after all three texts are set, so they also clear a placeholder stored by
			// the else branches above.
			if ("请选择".equals(saveFee.getAddress())) saveFee.setAddress(null);
			if ("请选择".equals(saveFee.getCurrentAddress())) saveFee.setCurrentAddress(null);
			if ("请选择".equals(saveFee.getTargetAddress())) saveFee.setTargetAddress(null);
			
			// This runs after saveFee is fully built, so a rejected date leaves it filled; the
			// next save() replaces it with a new Fee.
			if(Utils.compare_date(feedate,currentFeeDate)>0){
				System.out.println("feedate>currentFeeDate");
				showCenterToast("您不能添加大于当前时间的费用哦");
			}else{
				try {
					// A null return counts as failure just like an exception; either way the
					// screen stays open for a retry, and only success finishes the activity.
					if(valriTorService.saveFee(saveFee) != null){
						if (feeOperationType==0){
							showCenterToast("添加过路费成功");
						} else {
							showCenterToast("编辑过路费成功");
						}
						getActivity().finish();
					} else {
						showCenterToast("保存过路费失败，请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCenterToast("保存过路费失败，请重试");
				}
			}
			
		}  
	}
}
