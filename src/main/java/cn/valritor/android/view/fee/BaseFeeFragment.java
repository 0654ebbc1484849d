/*
 * Serves as a shared base for fee-entry fragments, holding the code sets that subclasses use as
 * view keys, save, error, result and sync codes, plus the form state they fill in. A constructor
 * builds the ValriTorService and records the operation type and, in one form, the fee to edit.
 * onActivityCreated and onResume then reload the default car through that service and derive carId
 * from it. Dates live in mYear, mMonth and mDay: setDateTime seeds them from today, the date
 * picker overwrites them, and both write a zero-padded year-month-day label to btnDate. Address
 * picks arrive through onActivityResult, and two handlers turn posted message codes into centred
 * toasts or the date dialog.
 */
package cn.valritor.android.view.fee;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.view.helpfragments.BaseFragment;

import java.util.Calendar;
import java.util.Date;

public class  BaseFeeFragment extends BaseFragment{

	//单独的设置
	public static final String  SHOW_ADD_FUEL = "ADD_FUEL_LINEARLAYOUT";
	/**
	 * Each SHOW_ string key pairs with the int on the line after it; the ints run 0 to 9, with
	 * accident at 9 and violation at 8.
	 */
	public static final int  SHOW_ADD_FUEL_LINEARLAYOUT = 0;
	
	public static final String  SHOW_MAINTENANCE = "MAINTENANCE_LINEARLAYOUT";	
	public static final int  SHOW_MAINTENANCE_LINEARLAYOUT = 1;
	
	public static final String  SHOW_CAR_INSURANCE = "CAR_INSURANCE_LINEARLAYOUT";
	public static final int  SHOW_CAR_INSURANCE_LINEARLAYOUT = 2;
	
	public static final String  SHOW_OTHER = "OTHER_LINEARLAYOUT";
	public static final int  SHOW_OTHER_LINEARLAYOUT = 3;
	
	public static final String  SHOW_PARK = "PARK_LINEARLAYOUT";
	public static final int  SHOW_PARK_LINEARLAYOUT = 4;
	
	
	public static final String  SHOW_WHSH_CAR = "WHSH_CAR_LINEARLAYOUT";
	public static final int  SHOW_WHSH_CAR_LINEARLAYOUT = 5;
	
	public static final String  SHOW__ROAD_TOLL = "ROAD_TOLL_LINEARLAYOUT";
	public static final int  SHOW__ROAD_TOLL_LINEARLAYOUT = 6;
	
	public static final String  SHOW_MASINTAIN = "MASINTAIN_LINEARLAYOUT";
	public static final int  SHOW_MAINTAIN_LINEARLAYOUT = 7;
	
	public static final String  SHOW_ACCIDENT = "ACCIDENT_LINEARLAYOUT";
	public static final int  SHOW_ACCIDENT_LINEARLAYOUT = 9;
	
	public static final String  SHOW_VIOLATE_REGULATIONS = "VIOLATE_REGULATIONS_LINEARLAYOUT";
	public static final int  SHOW_VIOLATE_REGULATIONS_LINEARLAYOUT = 8;
	
	


	
	//保存费用id
	protected static final int SAVE_FUEL_FEE = 1;
	/**
	 * Save codes run 1 to 10, one per fee kind; their values overlap the error, dialog and sync
	 * codes, so a number only has meaning together with the set it was taken from.
	 */
	protected static final int SAVE_MAINTENCE_FEE = 2;
	protected static final int SAVE_INSURANCE_FEE = 3;
	protected static final int SAVE_OTHER_FEE = 4;
	protected static final int SAVE_WASH_FEE = 5;
	protected static final int SAVE_PARK_FEE = 6;
	protected static final int SAVE_ROAD_FEE = 7;
	protected static final int SAVE_MAINTAIN_FEE = 8;
	protected static final int SAVE_VIOLATION_FEE = 9;	
	protected static final int SAVE_ACCIDENT_FEE = 10;
	
	
	/**
	 * Error codes 0 to 18 are message what values for inputErrorHandler; MAINTAIN_MILEAGE_ERROR
	 * (5) has no case there, so posting it shows no toast.
	 */
	protected static final int OTHER_FEE_ERROR = 0;
	protected static final int ROAD_FEE_ERROR = 1;
	protected static final int VIOLATION_FEE_ERROR = 2;
	protected static final int PARK_FEE_ERROR = 3;
	protected static final int MAINTAIN_FEE_ERROR = 4;
	protected static final int MAINTAIN_MILEAGE_ERROR = 5;
	protected static final int INSURANCE_FEE_ERROR = 6;
	protected static final int WASH_FEE_ERROR = 7;
	protected static final int MAINTENCE_MILEAGE_ERROR = 8;
	protected static final int MAINTENCE_FEE_ERROR = 9;	
	protected static final int FUEL_TOTAL_FEE_ERROR = 10;
	protected static final int FUEL_TOTAL_AMOUNT_ERROR = 11;
	protected static final int FUEL_PRICE_ERROR = 12;
	protected static final int FUEL_MILEAGE_ERROR = 13;
	
	
	protected static final int FUEL_MIEAGE_VALUE_ERROR = 14;		
	protected static final int MAINTENCE_MIEAGE_VALUE_ERROR = 15;	
	protected static final int FUEL_MIEAGE_VALUE_INPUT_ERROR = 16;	
	protected static final int FUEL_ADD_AMOUNT_ERROR = 17;	
	protected static final int FUEL_ADD_AMOUNT_ERROR_OVER = 18;	
		
	
	
	/**
	 * Message code for dateandtimeHandler; SHOW_VALID_DATAPICK (2) has no case in that handler.
	 */
	protected static final int SHOW_DATEPICK = 1;
	
	protected static final int SHOW_VALID_DATAPICK = 2;
		
	/**
	 * Dialog ids for onCreateDialog, where only DATE_DIALOG_ID (0) builds a dialog;
	 * INSURANCE_DIALOG_ID shares the value 1 with DATE_VALID_DIALOG_ID.
	 */
	protected static final int DATE_DIALOG_ID = 0;
	protected static final int DATE_VALID_DIALOG_ID =1;
	
	protected static final int INSURANCE_DIALOG_ID = 1;
	
	/**
	 * Result codes are compared with resultCode in onActivityResult, which handles only
	 * RESULT_OTHER_ADDRESS_OK (3).
	 */
	protected static final int RESULT_OTHER_ADDRESS=0;
	
	protected static final int RESULT_OTHER_ADDRESS_OK=3;
	protected static final int RESULT_GAS_ADDRESS_OK=4;
	
	protected static final int RESULT_FOUR_S_OK=2;
    protected static final int RESULT_MAINTENCE_OK=5;
    

    //服务器操作的结果
    protected static final int SYNC_OTHER_SUCCESS=0;
    /**
     * Sync codes 0 to 19 pair a local-save and a server result for most fee kinds, and the update
     * codes continue at 20 and 21.
     */
    protected static final int SYNC_OTHER_LOCAL_SUCCESS=1;
    protected static final int SYNC_INSURANCE_LOCAL_SUCCESS=2;
    protected static final int SYNC_INSURANCE_SUCCESS=3;
    protected static final int SYNC_MAINTENCE_LOCAL_SUCCESS=4;
    
    protected static final int SYNC_MAINTENCE_SUCCESS=5;
    protected static final int SYNC_FOURS_SUCCESS=6;
    
    protected static final int SYNC_FUEL_LOCAL_SUCCESS=7;
    protected static final int SYNC_FUEL_SUCCESS=8;
    protected static final int SYNC_GASSTATION_SUCCESS=9;
    
    protected static final int SYNC_PARK_LOCAL_SUCCESS=10;
    protected static final int SYNC_PARK_SUCCESS=11;
    
    protected static final int SYNC_WASH_LOCAL_SUCCESS=12;
    protected static final int SYNC_WASH_SUCCESS=13;
   
    protected static final int SYNC_ROAD_TOLL_LOCAL_SUCCESS=14;
    protected static final int SYNC_ROAD_TOLL_SUCCESS=15;
    
    protected static final int SYNC_MAINTAIN_SUCCESS=16;
    protected static final int SYNC_MAINTAIN_LOCAL_SUCCESS=17;
    
    protected static final int SYNC_VIOLATE_REGULATIONS_LOCAL_SUCCESS=18;
    protected static final int SYNC_VIOLATE_REGULATIONS_SUCCESS=19;
    
    //更新其他修改费用数据
    
    protected static final int UPDATE_OTHER_FEE_SUCESS=20;
    protected static final int UPDATE_OTHER_FEE_FAIL=21;
    
    
    /**
     * Stays 0 unless the three-argument constructor supplies the id of the fee being edited.
     */
    protected long editFeeId = 0l;
    
    protected TextView  btnAddress;
    protected Button     btnDate;
    
    //车辆ID
    protected int carId;
    
    protected int id;

    /**
     * mMonth holds the zero-based Calendar month, so every label adds one before printing it.
     */
    protected int mYear;
    protected int mMonth;
    protected int mDay;
    
    
    protected Address selectedAddress; 
    
    /**
     * Defaults to a single space, as does commonAddress, rather than null or empty.
     */
    protected String  insuranceCompany=" ";
        
    
    
    
    
    //常用地点
    protected Address   maintenceAddress;
    
    //菜单地点
    protected Address   feeAddress;
    
    //默认addressId
     protected int    addressId;

     protected int   feeOperationId = 0;
     
     protected Car   defaultCar;
     
     protected  Fee    editFee;  //当需要修改费用信息时需要 存在备份信息
     
     /**
      * onResume sets this back to 0 every time the fragment returns to the foreground.
      */
     protected  int    dateFlag = 0;  //用于此处扩展标记  0默认  1特殊
     
     //设置公共地址
     protected String commonAddress = " ";
  
     //备份费用信息
     protected Fee   saveFee = null;
     
     //保存自己ID
     protected int  feeOperationType = 0;
     
    
    protected String    fuelInputError = "";
    
    
    /**
     * At field initialisation the fragment is not yet attached, so getActivity() gives null here;
     * onActivityCreated assigns the real activity.
     */
    protected FragmentActivity context = getActivity();
    
    protected Fee  lastFee;          //记录最后费用
    
    protected  Fee  targetFee;          //记录要编辑的费用  
    
    //记录修改时间实例变量
    
    protected Date     lastFeeDate;
    
    //最后一次保养的日期
    protected Date     lastMaintenceDate;
    
    //编辑按钮时间控制
    protected  Date    editFeeDate;
    
    //当前地点
    protected Address currentAddress;
    
    //目标地点
    protected Address targetAddress;
    
    protected  Fee       currentFee;
    
    // Database initialization
    
    protected ValriTorService valriTorService;
           
    /**
     * If ValriTorService cannot be built, the error is only printed and valriTorService stays null;
     * onResume then dereferences it. Both operation fields receive the same operId.
     */
    public BaseFeeFragment(Context context,int operId){
        try {
            valriTorService = new ValriTorService(context);
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        this.feeOperationId = operId ;
        //设置类型
        this.feeOperationType = operId;
        
    }
    
    /**
     * Same set-up as the two-argument constructor, and also keeps feeId as editFeeId for edit
     * screens.
     */
    public BaseFeeFragment(Context context,int operId,long feeId){
        try {
            valriTorService = new ValriTorService(context);
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        this.feeOperationId = operId ;
        
        this.feeOperationType = operId;
        this.editFeeId = feeId;
      
    }
    
   
    /**
     * Needs btnDate to be set before the call; padding turns month index 2 into 03 and day 5 into
     * 05, so the label keeps fixed-width parts.
     */
    protected void setDateTime(){
         final java.util.Calendar c = java.util.Calendar.getInstance();
         mYear = c.get(java.util.Calendar.YEAR);
         mMonth = c.get(java.util.Calendar.MONTH);
         mDay = c.get(java.util.Calendar.DAY_OF_MONTH);
  
         btnDate.setText( new StringBuilder().append(mYear)
                 .append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append(
                 "-").append((mDay < 10) ? "0" + mDay : mDay));
         
         
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the null context captured at construction now that the activity exists.
        context = getActivity();
        // The forms read the last fee of this car in their onActivityCreated, before onResume.
        loadDefaultCar();
    }

    @Override
    public void onResume() {
        super.onResume();  
        dateFlag = 0;
        loadDefaultCar();
    }

    /**
     * A null default car leaves carId at its previous value; a null valriTorService from a failed
     * constructor makes this call throw.
     */
    private void loadDefaultCar() {
        // Load the default car
        defaultCar = valriTorService.getDefaultCar();
        if(defaultCar != null)
        {
            // The id is read through its string form, so Integer.parseInt throws
            // NumberFormatException if that text is not a plain int.
            carId = Integer.parseInt(defaultCar.id.toString());
            System.out.println("carId："+carId);
        }      
    }
    
    
    
   
    
    
    /**
     * Called to create dialog windows
     */
    protected Dialog onCreateDialog(int id) {
    	
    	
        // Returns null for any id other than DATE_DIALOG_ID; the picker opens on the mYear, mMonth
        // and mDay fields and reports back through mDateSetListener, and each call builds a new
        // dialog.
        Dialog dialog = null;
 
        switch (id) {
        case DATE_DIALOG_ID:
            dialog = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
            break;
        default:
            break;
        }
        return dialog;
    }
 
    /**
     * Moves a date picker back to the current field values; the cast expects DATE_DIALOG_ID to
     * come with a DatePickerDialog.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        default:
            break;
        }
    }

   
    
    
   
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {     
        // requestCode is ignored and any other resultCode does nothing; in this branch data and
        // its extras are read with no null check.
        if(resultCode==RESULT_OTHER_ADDRESS_OK ){
            
            Bundle mBundle = data.getExtras();
            // The returned intent must carry a serializable Address under the key commonAddress.
            selectedAddress = (Address)mBundle.getSerializable("commonAddress");   
            
           if(selectedAddress == null){
               
               Toast.makeText(CCApplication.getContext(), "请重新选择地点...", Toast.LENGTH_SHORT).show();
          }else{
           
            
              //获取公共地址
              this.commonAddress = selectedAddress.getName();
            
              // Copies shared addresses and addressId from the application object, which must be a
              // CCApplication for these casts to succeed.
              feeAddress = ((CCApplication) getActivity().getApplication()).roadAddress;
                
              currentAddress = ((CCApplication) getActivity().getApplication()).currentAddress;
                
              targetAddress = ((CCApplication) getActivity().getApplication()).targetAddress;
                
                
              addressId = ((CCApplication ) getActivity().getApplication()).addressId;
             // Names over 14 characters are cut for the button, so a 20-character name shows its
             // first 14 while commonAddress keeps the full text.
             if(selectedAddress != null && selectedAddress.getName() != null){
                  if(selectedAddress.getName().length()>14){
                      btnAddress.setText(selectedAddress.getName().substring(0, 14));
                  }else{
                      btnAddress.setText(selectedAddress.getName());
                  }                   
              }             
          }         
        }            
    }
    
    
    /**
     * Restricts input to digits and the dot while asking for a decimal number keyboard; it filters
     * characters only, so text such as 1.2.3 still gets through.
     */
    protected class ChAndNumberListener extends   NumberKeyListener{
             @Override
             public int getInputType(){
                 return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                  
             }
             @Override
             protected char[] getAcceptedChars(){
               char[] numberChars ={'0','1','2','3','4','5','6', '7', '8', '9','.'};
               return numberChars;
             }
    }
    
    
    //自定义 toast提示
    @Override
    public void showCenterToast(String text) {
        // Shows a short toast centred on the screen with no offset, using the attached activity as
        // its context.
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    
    
    
    /**
     * The deprecated Date constructor takes years counted from 1900, hence Year-1900; the result
     * is today at local midnight, with the time of day dropped.
     */
    protected   Date    getCurrentFeeDate(){
        final java.util.Calendar c = java.util.Calendar.getInstance();
        int Year = c.get(java.util.Calendar.YEAR);
        int Month = c.get(java.util.Calendar.MONTH);
        int Day = c.get(java.util.Calendar.DAY_OF_MONTH);
        
        Date  date = new Date(Year-1900,Month,Day);
        
        System.out.println(date.toString());
        
    
            return  date;
    }
  
    
    /**
     * Saves the picked values into the shared date fields so a later dialog reopens on them, then
     * relabels btnDate in the same padded form.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                btnDate.setText(
                        new StringBuilder().append(mYear)
                        .append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));              
            }

        };

        
        
        
        /**
         * Created with the no-argument Handler constructor, so it is tied to the looper of the
         * thread that builds the fragment and each posted what code becomes one centred toast.
         */
        Handler inputErrorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case OTHER_FEE_ERROR:
                      showCenterToast("费用不能为空哦");
                      break;
                    case ROAD_FEE_ERROR:
                      showCenterToast("费用不能为空哦");
                      break;
                    case VIOLATION_FEE_ERROR:
                      showCenterToast("费用不能为空哦");
                      break;
                    case PARK_FEE_ERROR:
                      showCenterToast("费用不能为空哦");
                      break;
                    case MAINTAIN_FEE_ERROR:
                      showCenterToast("费用不能为空哦");
                     break;
                   case INSURANCE_FEE_ERROR:
                     showCenterToast("费用不能为空哦");
                   break;
                   case WASH_FEE_ERROR:
                     showCenterToast("费用不能为空哦");
                   break;
                   case MAINTENCE_MILEAGE_ERROR:
                     showCenterToast("里程数不能为空哦");
                    break;
                   case MAINTENCE_FEE_ERROR:
                     showCenterToast("费用不能为空哦");
                    break;   
                   case  FUEL_TOTAL_FEE_ERROR:
                     showCenterToast("加油费用不能为空哦");
                    break;   
                   case  FUEL_TOTAL_AMOUNT_ERROR:
                     showCenterToast("加油总金额不能为空哦");
                    break;
                   case FUEL_PRICE_ERROR:
                     showCenterToast("油价不能为空哦");
                    break; 
                   case FUEL_MILEAGE_ERROR:
                     showCenterToast("里程数不能为空哦");
                    break;
                   case FUEL_MIEAGE_VALUE_ERROR:
                       showCenterToast("当前输入的里程数需要大于之前的最大里程数哦");
                      break;            
                   case MAINTENCE_MIEAGE_VALUE_ERROR:
                       showCenterToast("当前输入的里程数需要大于之前的最大里程数哦");
                       break;  
                   case FUEL_MIEAGE_VALUE_INPUT_ERROR:
                       // For this code the sender must put the message text as a String in
                       // msg.obj, or the cast throws.
                       showCenterToast((String) msg.obj);
                       break;
                   case FUEL_ADD_AMOUNT_ERROR:
                       showCenterToast("加油量不能为空哦");
                       break;
                   case FUEL_ADD_AMOUNT_ERROR_OVER:
                       showCenterToast("您的输入油量大于您的油箱哦");
                       break;
                }
            }            
      };     
      
      
      /**
       * Opens a new date picker whenever a SHOW_DATEPICK message arrives; other codes are ignored.
       */
      Handler dateandtimeHandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
              switch(msg.what){
                  case SHOW_DATEPICK:
                      // Safe from null only because DATE_DIALOG_ID is the one id onCreateDialog
                      // builds.
                      onCreateDialog(DATE_DIALOG_ID).show();
                      break;
                 
              }
          }  
      }; 
      
}
