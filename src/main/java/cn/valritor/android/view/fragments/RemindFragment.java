/*
 * Shows four reminder rows (limitation, insurance, check, maintenance), each backed by a Remind
 * object that holds a flag, an hour and minutes. A negative flag means the reminder is off. Any
 * other flag indexes that row's string array, and the row text is that entry plus the time.
 * Tapping a row that is on opens showDialog, which stores the reminder in iRemindInterface and
 * loads the pickers. The row's confirm listener then calls saveValue, which writes the pickers
 * back into that same reminder, and redraws the row. Toggles go through enableRemind and then
 * redraw, so showDialog must always run before saveValue.
 */
package cn.valritor.android.view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.remind.CheckRemind;
import cn.valritor.android.view.remind.InsuranceRemind;
import cn.valritor.android.view.remind.LimitationRemind;
import cn.valritor.android.view.remind.MaintenceRemind;
import cn.valritor.android.view.remind.Remind;

import com.valritor.android.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class RemindFragment extends BaseFragment {

	@Inject
	ValriTorService valritorService;
	
	@Inject
	LocalStorageService localStorageService;
	
	@InjectView(R.id.header)
	HeaderView headerView;
	
	@InjectView(R.id.vLimitationRemind)
	View vLimitation;
	
	@InjectView(R.id.vInsuranceRemind)
	View vInsurance;
	
	@InjectView(R.id.vCheckRemind)
	View vCheckRemind;
	
	@InjectView(R.id.vMaintenanceRemind)
	View vMaintenanceRemind;
	
	@InjectView(R.id.tvLimitationDescription)
	TextView tvLimitationDescription;
	
	@InjectView(R.id.tvInsuranceDescription)
	TextView tvInsuranceDescription;
	
	@InjectView(R.id.tvCheckDescription)
	TextView tvCheckDescription;
	
	@InjectView(R.id.tvMaintenanceDescription)
	TextView tvMaintenanceDescription;
	
	@InjectView(R.id.togglebutton)
	ToggleButton remindButton;
	
	@InjectView(R.id.insuranceToggleButton)
	ToggleButton insuranceToggleButton;
	
	@InjectView(R.id.checkToggleButton)
	ToggleButton checkToggleButton;
	
	@InjectView(R.id.maintenanceToggleButton)
	ToggleButton maintenanceToggleButton;
	
	private AlertDialog dialog;
	private TimePicker tpTime;
	
	private NumberPicker npTime;
	private LimitationRemind  lremind;
	private CheckRemind cremind;
	private InsuranceRemind iremind;
	private MaintenceRemind mremind;
	
	/**
	 * The reminder being edited in the open dialog. showDialog sets it and saveValue writes the
	 * picker values into it.
	 */
	private Remind  iRemindInterface;
	
	public DialogInterface.OnClickListener mOkListener;
	public DialogInterface.OnClickListener mCancelListener;
	
	/**
	 * Confirm handler for the limitation dialog. saveValue runs before initLimitation so the row
	 * shows the values just picked. The dialog is the one built by the last showDialog call.
	 */
	private View.OnClickListener limitationOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			saveValue();
			initLimitation();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
	} ;
	
	private View.OnClickListener checkOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			saveValue();
			initCheck();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
	} ;
	
	private View.OnClickListener maintenceOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			saveValue();
			initMaintence();
			
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
	} ;
	
	private View.OnClickListener insuranceOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			saveValue();
			initInsurance();
			
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
	} ;
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The four reminders must exist before initView, because its init calls read their flags
		// at once.
		lremind = new LimitationRemind(getActivity(),"REMIND_LIMITATION_TAG",valritorService);
		iremind = new InsuranceRemind(getActivity(),"REMIND_INSURANCE_TAG",valritorService);
		cremind = new CheckRemind(getActivity(),"REMIND_CHECK_TAG",valritorService);
		mremind = new MaintenceRemind(getActivity(),"REMIND_MAINTENCE_TAG",valritorService);
		initView();
		
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		
	}

	private void initView() {
		headerView.btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
			
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("提醒设置");
		
		
		
		vLimitation.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					// A reminder that is off does not open the picker dialog; the toggle must turn
					// it on first.
					if(lremind.getFlag()>=0){
						showDialog("选择限行提醒", "", "取消", "确定", lremind,limitationOnClickListener);
					}
			}
			
		});
		vInsurance.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(iremind.getFlag()>=0){
					showDialog("选择保险提醒", "", "取消", "确定", iremind,insuranceOnClickListener);
				}
			}
			
		});
		
		vCheckRemind.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(cremind.getFlag() >=0){
					showDialog("选择车检提醒", "", "取消", "确定", cremind,checkOnClickListener);
				}
			}
			
		});
		
		vMaintenanceRemind.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mremind.getFlag() >= 0){
					showDialog("选择保养提醒", "", "取消", "确定", mremind,maintenceOnClickListener);
				}
			}
			
		});
		
		
		// enableRemind changes the flag and the alarm, then initLimitation redraws the row from
		// the new flag. When turned on, flag 0 shows the first limitations entry with the kept
		// time.
		remindButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                	enableRemind(isChecked,tvLimitationDescription,lremind);
                } else {
                	enableRemind(isChecked,tvLimitationDescription,lremind);
                }
               
               initLimitation();
            }
        });
		
		insuranceToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                	enableRemind(isChecked,tvInsuranceDescription,iremind);
                } else {
                	enableRemind(isChecked,tvInsuranceDescription,iremind);
                }
                
               initInsurance();
            }
        });
		
		checkToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                	enableRemind(isChecked,tvCheckDescription,cremind);
                } else {
                	enableRemind(isChecked,tvCheckDescription,cremind);
                }
                
               
                initCheck();
            }
        });
		
		maintenanceToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                	enableRemind(isChecked,tvMaintenanceDescription,mremind);
                } else {
                	enableRemind(isChecked,tvMaintenanceDescription,mremind);
                }
               
                initMaintence();
            }
        });
		
		
		// Syncs all four rows with the stored reminders on start. The init methods only ever
		// uncheck a toggle, for a negative flag; they never check one.
		initCheck();
		initInsurance();
		initLimitation();
		initMaintence();
		
	}
	
	/**
	 * Only the flag records on/off. Hour and minutes are kept, so turning a reminder back on
	 * restores its previous time. Off cancels the reminder's alarm, on sets it again.
	 */
	private void enableRemind(Boolean isChecked, TextView v,Remind r){
		if(!isChecked){
			v.setText("该提醒功能已经关闭");
			r.setFlag(-1);
			r.cancelAlarm();
		}else{
			// Flag 0 selects the first entry of the reminder's array, so a reminder turned back on
			// starts at that option, not the one chosen before.
			r.setFlag(0);
			r.UpdateAlarmTime();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_remind, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void initLimitation(){
		if(lremind.getFlag() <0){
			tvLimitationDescription.setText("该提醒功能已经关闭");
			remindButton.setChecked(false);
		}
		else{
			// The flag is used directly as an array index, so it must be below the array's length.
			// For example, flag 2 with hour 8 and mins 5 shows the third entry followed by
			// toTimeString(8, 5).
			tvLimitationDescription.setText(getResources().getStringArray(R.array.limitations)[lremind.getFlag()]+lremind.toTimeString(lremind.getHour(), lremind.getMins()));
		}
	}
	
	private void initInsurance(){

		if(iremind.getFlag() <0){
			tvInsuranceDescription.setText("该提醒功能已经关闭");
			insuranceToggleButton.setChecked(false);
		}
		else{
			tvInsuranceDescription.setText(getResources().getStringArray(R.array.insurance)[iremind.getFlag()]+iremind.toTimeString(iremind.getHour(), iremind.getMins()));
		}
	}
	
	private void initCheck(){

		if(cremind.getFlag()< 0){
			tvCheckDescription.setText("该提醒功能已经关闭");
			checkToggleButton.setChecked(false);
		}
		else{
			tvCheckDescription.setText(getResources().getStringArray(R.array.check)[cremind.getFlag()]+cremind.toTimeString(cremind.getHour(), cremind.getMins()));
		}
	}
	
	private void initMaintence(){
		if(mremind.getFlag() < 0){
			tvMaintenanceDescription.setText("该提醒功能已经关闭");
			maintenanceToggleButton.setChecked(false);
		}
		else{
			tvMaintenanceDescription.setText(getResources().getStringArray(R.array.maintenance)[mremind.getFlag()]+mremind.toTimeString(mremind.getHour(), mremind.getMins()));
		}
	}
	
	 private void showDialog(String title, String message, String cancel,String ok,Remind r,View.OnClickListener OkListener){
	    	
		 	// Kept in a field because the confirm listener's saveValue must write back into this
		 	// same reminder.
		 	iRemindInterface = r;
	    	
		 	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 	// The dialog is shown before its content is set; setContentView at the end replaces
		 	// the default content with the custom layout.
		 	dialog = builder.create();
			 dialog.show();
		 	
		 	
		 	WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE); // 为获取屏幕宽、高
	        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
	        
	        d.getWidth();
	        d.getHeight();
	        
		 	Window window = dialog.getWindow();
			
			
			View view = View.inflate(getActivity(),R.layout.dialog_select_remind_time,null);
			
			TextView mTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
			Button mConfirm = (Button )view.findViewById(R.id.bt_confirm);
			Button mCancel = (Button)view.findViewById(R.id.bt_cancel);
			
			
			tpTime = (TimePicker)view.findViewById(R.id.tpTimerPicker);
			
			tpTime.setIs24HourView(true);
			// Opens the time picker at the reminder's stored time, in 24-hour form.
			tpTime.setCurrentHour(iRemindInterface.getHour());
			tpTime.setCurrentMinute(iRemindInterface.getMins());
			
			npTime = (NumberPicker)view.findViewById(R.id.npNumberPicker);
			// The top value is array length minus one, so picker positions match flag indexes. For
			// example, a four-entry array gives values 0 to 3, each labelled by
			// setDisplayedValues.
			npTime.setMaxValue(getActivity().getResources().getStringArray(iRemindInterface.getArrayID()).length-1);
			npTime.setDisplayedValues(getActivity().getResources().getStringArray(iRemindInterface.getArrayID()));
			// The current flag is at least 0 here, because the row listeners open this dialog only
			// for reminders that are on.
			npTime.setValue(iRemindInterface.getFlag());
			
			mTitle.setText(title);
			// Confirm uses the row-specific listener passed in, which saves and then redraws only
			// that row.
			mConfirm.setOnClickListener(OkListener);
			mCancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				
			});
			
			// Sized to its content after show(), on the dialog's own window.
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);   //设置布局
	        window.setContentView(view); 
	 }
	 
	 /**
	  * Reads tpTime, npTime and iRemindInterface as left by the last showDialog, so it must not
	  * run before a dialog has been opened. The alarm is rescheduled only when the new flag is not
	  * negative.
	  */
	 public void saveValue(){
		 int flag = npTime.getValue() ;
		 int hour = tpTime.getCurrentHour();
		 int mins = tpTime.getCurrentMinute();
		 iRemindInterface.setFlag(flag);
		 iRemindInterface.setHour(hour);
		 iRemindInterface.setMins(mins);
		 
		 if(iRemindInterface.getFlag()>=0){
			 iRemindInterface.UpdateAlarmTime();
		 }
	 }

}
