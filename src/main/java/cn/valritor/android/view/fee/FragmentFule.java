/*
 * Lets the user add or edit one fuel expense for the default car and stores it as a Fee through
 * the service. onActivityCreated picks initLayout when feeOperationId is zero and initEditLayout
 * otherwise. The form is filled from the edited fee or from the car's last fuel fee, and text
 * watchers keep the fuel amount in step with total and unit price. Listeners write shared fields
 * (SurplusFuel, OilRate, gasolineLabel, isSave) that save later reads. onTouch keeps the scroll
 * view from stealing drags meant for the gauge.
 */
package cn.valritor.android.view.fee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.valritor.android.CCApplication;
import cn.valritor.android.Interface.FeeInterface;
import cn.valritor.android.SelectAddressListActivity;
import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.helpview.DoubleSeekView;
import cn.valritor.android.view.helpview.MyScrollView;

import com.valritor.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

/**
 * Provides save for FeeInterface, and its onTouch handles touches on both the container and the
 * gauge.
 */
public class FragmentFule extends BaseFeeFragment implements FeeInterface,
		View.OnTouchListener {
	protected static final String TAG = "TestAddFeeActivity";
	

	/**
	 * Spinner entries, indexed 0 to 6. getGasoLineLable and SpinnerSelectedListener both depend on
	 * this exact order.
	 */
	private static final String[] GasolineLabel = { "93/92", "97/95", "98",
			"乙醇93", "乙醇97","柴油","天然气"};

	@InjectView(R.id.btn_addfuelplace)
	TextView btnSelectAddFuelAddress;

	private String DefaultAddress;
	/**
	 * Remaining-oil percentage saved with the fee. It comes from the gauge listener, or in edit
	 * mode from the stored rate. On a new form it stays 0 until the gauge moves.
	 */
	private int OilRate;

	/* 本次加油地址 */
	private String addFuelAddress;

	private String addFuelAmount;
	/* 汽油标号 */
	private String gasolineLabel = "93/92";
	/* 加油价格 */
	private String fuelPrice;
	/* 总金额 */
	private String totalAmount;
	/* 备注 */
	private String remark;
	/* 里程值 */
	private String milega;
	private String currentMilega;

	private SharedPreferences preferences;
	/* 剩余油量 */
	private String SurplusFuel = "0";
	@InjectView(R.id.et_currentlengend)
	EditText etCurrentLengend;

	@InjectView(R.id.et_totalamount)
	EditText etTotalAmount;

	@InjectView(R.id.et_fuelprice)
	EditText etFuelPrice;

	@InjectView(R.id.et_addfuelamount)
	EditText etAddFuelAmount;

	@InjectView(R.id.btn_addfueldate)
	Button btnSelectAddFuelDate;

	
	@InjectView(R.id.et_other_remark)
	EditText et_other_remark;
	
	@InjectView(R.id.spGasolineLabel)
	Spinner sPGasolineLabel;
	@InjectView(R.id.btn_iaddfuelplace)
	TextView ibtnSelectAddFuelAddresss;
	
	@InjectView(R.id.llSelectAddFuelPlace)
	LinearLayout llSelectAddFuelPlace;
	
	@InjectView(R.id.container)
	LinearLayout ll_container;
	
	@InjectView(R.id.scrollview)
	MyScrollView scrollview;
	
	private ToggleButton fuelToggleButton;
	@InjectView(R.id.SurplusSeekBar)
    private DoubleSeekView seekView;
	private TextView tvSeekBarValue;
	@InjectView(R.id.tvRemainingOilRate)
    TextView tvRemainingOilRate;
	private ArrayAdapter<String> adapter;
	

	private Boolean isTotalAmountAutoCalculation = false;
	private Boolean isFuelPriceAutoCalculation = false;
	private Boolean isAddFuelAmountAutoCalculation = false;
	// 燃油费用最大值
	private BigDecimal maxFuelFee;
	private Double fMilega;
	private String currentLegend;
	private Double fCurrentMilega;
	
	
	// 用户TOKEN
	private int userToken = 12345;
	// 光标对象
	private Cursor commonCur = null;
	// 剩余燃油初始值
	private String SurplusFue = "0.00";
	// 行驶距离
	private Double distance = 0.0;
	
    private EditText etRemark;
    
    

    // 之前燃油费用Id
    private int feePrevId;
    // 之后燃油费用Id
    private int feeNextId;

    private Double feeNextMileage;

    private Double feePrevMileage;

    private int fuelSelectFlag = 0;
    private int isBeforeOrAfter = 0;
    /**
     * When false, save shows a failure toast and stores nothing.
     */
    private boolean isSave = true;
    float addPre = 0.0F;
    /**
     * Initial low offset of the gauge. In edit mode it is added to the position computed from the
     * stored rate.
     */
    private int lowOffset = 0;
    


    public FragmentFule(Context context, int operId) {
        super(context, operId);
    }

    /**
     * The three-argument form also passes the id of the fee to edit to the base class.
     */
    public FragmentFule(Context context, int operId, long feeId) {
        super(context, operId, feeId);
    }

    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_fuel_fee, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Points the base class's date and address fields at this layout's views. save parses the
		// fee date from btnDate's text.
		btnDate = btnSelectAddFuelDate;
		btnAddress = btnSelectAddFuelAddress;

		// Both the container and the gauge route their touches to onTouch below.
		ll_container.setOnTouchListener(this);
		seekView.setOnTouchListener(this);

		// 设置数字输入法
		etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		
		if(feeOperationId==0)
			initLayout();
		else
			initEditLayout();
	}
	
	/**
	 * The station picker started with request code 0 returns here, and its result goes to the base
	 * class unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Edit mode: loads the fee being edited, the default car and its last fuel fee, then sets the
	 * gauge, attaches listeners and fills the fields. The fields are filled after the watchers are
	 * attached, so the watchers fire while the form loads.
	 */
	private void initEditLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		lastFee =valriTorService.getLastFee(carId,1);
		defaultCar = valriTorService.getDefaultCar();
		// A car with no tank capacity gets "60", which is also persisted. This gives the gauge
		// ratios below a divisor.
		if (defaultCar != null && TextUtils.isEmpty(defaultCar.oilBox)) {
			defaultCar.setOilBox("60");
			valriTorService.forceEditDefaultCar(defaultCar);
		}
		lowOffset=seekView.getmOffsetLowInit();
		int maxwidth = seekView.getTotal();
		if(editFee!=null&&editFee.getRemainingOilRate()!=null){
			BigDecimal b = new BigDecimal(editFee.getRemainingOilRate());
			// Places the low thumb in proportion to the stored rate. For example, rate "50" with a
			// total of 400 and a low offset of 20 gives 0.5 × 400 + 20 = 220.
			seekView.setmOffsetLow((int) ((b.floatValue() / 100.)*(maxwidth))+lowOffset);
			// The listener is attached later, so an untouched gauge keeps the stored level.
			OilRate = b.intValue();
			if (editFee.getRemainingOil() != null) SurplusFuel = editFee.getRemainingOil().toString();
		}
		
		
		
		if (defaultCar != null) {
			// carId comes from parsing the car id's string form; a non-numeric id would throw
			// here.
			carId = Integer.parseInt(defaultCar.id.toString());
			System.out.println("carId：" + carId);
		}
		
		// Reads the last fuel fee again for the car just loaded. If there is no default car, carId
		// keeps its earlier value.
		lastFee = valriTorService.getLastFee(carId,1);
		if(lastFee!=null)
			System.out.println(lastFee.getYouliang() + lastFee.getOilLabel());
		
		
		etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentLengend
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		// 设置数字输入法
		etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());
		// Sizes the gauge's middle segment from the share of the tank this fill takes. For
		// example, 30 in a 60 tank with a total of 400 gives a length of 200. Empty or non-numeric
		// text makes BigDecimal throw, which is caught and shown as a toast.
		etAddFuelAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Without a car there is no tank size, so the gauge is left alone.
				if (defaultCar == null) return;
				if (!TextUtils.isEmpty(defaultCar.oilBox)) {
					// A capacity of "0" is replaced with 60 by forceEdit before dividing.
					if (defaultCar.oilBox.equals("0")) {
						forceEdit();
					} else {
						try {
							BigDecimal oil = new BigDecimal(
									etAddFuelAmount.getText().toString());
							BigDecimal box = new BigDecimal(defaultCar.oilBox);
							float pre = oil.floatValue() / box.floatValue();
							int mMiddleLength = (int) (seekView.getTotal() * pre);
							seekView.setmMiddleLength(mMiddleLength);
							isSave = true;
						} catch (Exception e) {
							Toast.makeText(getActivity(),
									"请输入正确的数字", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					forceEdit();
				}
			}

			// Persists a capacity of "60" on the car, then repeats the same ratio calculation
			// against it.
			private void forceEdit() {
				defaultCar.setOilBox("60");
				valriTorService.forceEditDefaultCar(defaultCar);
				try {
					BigDecimal oil = new BigDecimal(etAddFuelAmount.getText()
							.toString());
					BigDecimal box = new BigDecimal(defaultCar.oilBox);
					float pre = oil.floatValue() / box.floatValue();
					int mMiddleLength = (int) (seekView.getTotal() * pre);
					seekView.setmMiddleLength(mMiddleLength);
					isSave = true;
				} catch (Exception e) {
					Toast.makeText(getActivity(), "请输入正确的数字",
							Toast.LENGTH_SHORT).show();
					return;
				}
				isSave = true;
			}
		});
		llSelectAddFuelPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId = 1;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectAddressListActivity.class);
				intent.putExtra("searchType", "加油站");
				startActivityForResult(intent, 0);
			}

		});

		// 实例化汽油标号与下拉框
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, GasolineLabel);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sPGasolineLabel.setAdapter(adapter);
		// The listener copies each chosen label into gasolineLabel, which save stores.
		sPGasolineLabel.setOnItemSelectedListener(new SpinnerSelectedListener());
		
        if(defaultCar != null && defaultCar.oilBox != null){
        }
        // Converts the low thumb's percentage into litres of remaining fuel. For example, 25 % of
        // a 60 tank gives 0.25 × 60 = 15.0, which goes into SurplusFuel. OilRate is updated only
        // when a car with a capacity is known, but the label always is.
        seekView.setOnSeekBarChangeListener(new DoubleSeekView.OnSeekBarChangeListener() {           
            @Override
            public void onProgressChanged(DoubleSeekView seekBar, int preOil,
                    int afterOil) {
                tvRemainingOilRate.setText(preOil + "%");
                if (defaultCar != null && defaultCar.oilBox != null) {
                    // 获得剩余油量
                    Double fule = new BigDecimal(preOil).floatValue() / 100.0
                            * Double.parseDouble(defaultCar.getOilBox());
                    SurplusFuel = String.valueOf(fule);
                    OilRate = preOil;
                }

            }
            

        });
        

		setDateTime();
		btnSelectAddFuelDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler sets dateFlag to 1 before asking the base handler to show the date
				// picker.
				dateFlag = 1;
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		// 设置总金额
		etTotalAmount
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());
		// 设置油价
		etFuelPrice.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		//根据加油金额和单价自动计算加油数量
		etTotalAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Amount = total ÷ price, left unrounded; for example, 300 ÷ 7.5 shows "40.0". An
				// empty field or a zero price skips the update. Text that will not parse is caught
				// and shown as a toast. Writing the amount triggers the amount watcher, which
				// resizes the gauge.
				try {
					if (!etTotalAmount.getText().toString().equals("")&&!etFuelPrice.getText().toString().equals("")
							&& (Double.parseDouble(etFuelPrice.getText().toString()) != 0)) {
						etAddFuelAmount.setText(String.valueOf(Double.parseDouble(etTotalAmount.getText().toString())
								/ Double.parseDouble(etFuelPrice.getText().toString())));
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "请输入正确的数字..", Toast.LENGTH_SHORT).show();
				}
			}
		});


		//根据加油单价和金额自动计算加油数量
		etFuelPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					// Same quotient as the total watcher, but rounded to at most two decimals and
					// skipped when the price contains "-". For example, 300 ÷ 7.3 = 41.0958…
					// becomes "41.1". The ".##" pattern drops the leading zero, so 0.5 shows as
					// ".5".
					if ((!etFuelPrice.getText().toString().equals(""))&&(!etFuelPrice.getText().toString().contains("-"))&&(!etTotalAmount.getText().toString().equals("")) && 
							(Double.parseDouble(etFuelPrice.getText().toString()) != 0)) {
						double addFuelAmount=(Double.parseDouble(etTotalAmount.getText().toString())
								/ Double.parseDouble(etFuelPrice.getText().toString()));
						DecimalFormat df = new DecimalFormat(".##");
						double d =addFuelAmount;
						String result = df.format(d);
						etAddFuelAmount.setText(String.valueOf(result));
					}
				}catch(Exception e){
					Toast.makeText(getActivity(), "请输入正确的数据", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		// Order matters here. Setting the total computes nothing while the price is still empty.
		// Setting the price makes its watcher write a computed amount. The stored amount set right
		// after then overwrites that computed value.
		if (editFee != null) {
			if (editFee.getMileage() != null) {
				etCurrentLengend.setText(editFee.getMileage().toString());
			}
			if (editFee.getFeeSum() != null) {
				etTotalAmount.setText(editFee.getFeeSum().toString());
			}
			if (editFee.getPrice() != null) {
				etFuelPrice.setText(editFee.getPrice().toString());
			}
			if (editFee.getYouliang() != null) {
				etAddFuelAmount.setText(editFee.getYouliang().toString());
			}
			if (editFee.getAddress() != null) {
				btnSelectAddFuelAddress.setText(editFee.getAddress());
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if (editFee.getFeeDate() != null) {
				btnSelectAddFuelDate.setText(sdf.format(editFee.getFeeDate()));
				editFeeDate = editFee.getFeeDate();
			}
			if (editFee.getOilLabel() != null) {
				// A stored label that matches no entry maps to position 0.
				sPGasolineLabel.setSelection(getGasoLineLable(editFee.getOilLabel()));
			}
			if (editFee.getRemainingOilRate() != null) {
				tvRemainingOilRate.setText(editFee.getRemainingOilRate() + "%");
			}
			et_other_remark.setText(editFee.getRemark());
		
		}
		if (lastFee != null) {
			lastFeeDate = lastFee.getFeeDate();
		}
		
	}
	
	/**
	 * New-fee mode: loads the default car and its last fuel fee, wires the same listeners as edit
	 * mode, then prefills from the last fee. Unlike edit mode, the gauge listener is attached
	 * before anything moves the gauge.
	 */
	private void initLayout(){
		
		/* 从数据库获取车辆信息 */
		defaultCar = valriTorService.getDefaultCar();
		if (defaultCar != null) {
			carId = Integer.parseInt(defaultCar.id.toString());
			System.out.println("carId：" + carId);
			if (TextUtils.isEmpty(defaultCar.oilBox)) {
				defaultCar.setOilBox("60");
				valriTorService.forceEditDefaultCar(defaultCar);
			}
		}
		// With no default car, carId keeps whatever value the base class held.
		lastFee =valriTorService.getLastFee(carId,1);
		
        
        seekView.setOnSeekBarChangeListener(new DoubleSeekView.OnSeekBarChangeListener() {           
            @Override
            public void onProgressChanged(DoubleSeekView seekBar, int preOil,
                    int afterOil) {
                tvRemainingOilRate.setText(preOil + "%");
                if (defaultCar != null && defaultCar.oilBox != null) {
                    Double fule = new BigDecimal(preOil).floatValue() / 100.0
                            * Double.parseDouble(defaultCar.getOilBox());
                    SurplusFuel = String.valueOf(fule);
                    OilRate = preOil;
                }
            }
            

        });
		
		
		etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentLengend
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		// 设置金额只能为数字
		etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		// 设置油价只能为数字
		etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// 设置加油量只能为数字
		etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);

		//键盘只能输入字符和数字
		etAddFuelAmount
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());

		
		llSelectAddFuelPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication)getActivity().getApplication()).addressId = 1;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectAddressListActivity.class);
				intent.putExtra("searchType", "加油站");
				startActivityForResult(intent, 0);
			}

		});
		
		

		// 实例化汽油标号与下拉框
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, GasolineLabel);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sPGasolineLabel.setAdapter(adapter);
		sPGasolineLabel.setOnItemSelectedListener(new SpinnerSelectedListener());

		
		

        // 添加加油监听事件
		etAddFuelAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same gauge sizing as in edit mode. Here only a NumberFormatException is caught,
				// so an empty field ends in the toast.
				if (defaultCar == null) return;
				if (!TextUtils.isEmpty(defaultCar.oilBox)) {
					if (defaultCar.oilBox.equals("0")) {
						forceEdit();
					} else {
						String total = etAddFuelAmount.getText().toString();
						if (!defaultCar.oilBox.equals("0")) {
							if (TextUtils.isEmpty(total)) {

							}
							try {
								BigDecimal oil = new BigDecimal(etAddFuelAmount.getText().toString());
								BigDecimal box = new BigDecimal(defaultCar.oilBox);
								float pre = oil.floatValue() / box.floatValue();
								int mMiddleLength = (int) (seekView.getTotal() * pre);
								seekView.setmMiddleLength(mMiddleLength);
							} catch (NumberFormatException es) {
								Toast.makeText(getActivity(),
										"请输入正确的数字",Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							defaultCar.setOilBox("60");
							valriTorService.forceEditDefaultCar(defaultCar);
						}
					}
				} else {
					forceEdit();
				}

			}

			private void forceEdit() {
				defaultCar.setOilBox("60");
				valriTorService.forceEditDefaultCar(defaultCar);
				try {
					BigDecimal oil = new BigDecimal(
							etAddFuelAmount.getText().toString());
					BigDecimal box = new BigDecimal(defaultCar.oilBox);
					float pre = oil.floatValue() / box.floatValue();
					int mMiddleLength = (int) (seekView.getTotal() * pre);
					seekView.setmMiddleLength(mMiddleLength);
					isSave = true;
				} catch (Exception e) {
					Toast.makeText(getActivity(), "请输入正确的数字",
							Toast.LENGTH_SHORT).show();
					return;
				}
				isSave = true;
			}
		});

		// 加油日期
		setDateTime();

		btnSelectAddFuelDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike edit mode, dateFlag is not set before showing the picker.
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		// 总费用输入监听事件
		etTotalAmount
				.setKeyListener(new BaseFeeFragment.ChAndNumberListener());
		
		//根据加油金额和单价自动计算加油数量
		etTotalAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (!etTotalAmount.getText().toString().equals("")&&!etFuelPrice.getText().toString().equals("")
							&& (Double.parseDouble(etFuelPrice.getText().toString()) != 0)) {
						etAddFuelAmount.setText(String.valueOf(Double.parseDouble(etTotalAmount.getText().toString())
								/ Double.parseDouble(etFuelPrice.getText().toString())));
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "请输入正确的金额..", Toast.LENGTH_SHORT).show();
				}
			}
		});
		

        // 汽油单价输入监听事件
		etFuelPrice.setKeyListener(new BaseFeeFragment.ChAndNumberListener());
		//根据加油单价和金额自动计算加油数量
		etFuelPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					// Also rejects a total containing "-", which the edit-mode version does not
					// check.
					if ((!etFuelPrice.getText().toString().equals(""))&&(!etFuelPrice.getText().toString().contains("-"))&&(!etTotalAmount.getText().toString().equals(""))&&(!etTotalAmount.getText().toString().contains("-")) && 
							(Double.parseDouble(etFuelPrice.getText().toString()) != 0)) {
						double addFuelAmount=(Double.parseDouble(etTotalAmount.getText().toString())
								/ Double.parseDouble(etFuelPrice.getText().toString()));
						DecimalFormat df = new DecimalFormat(".##");
						double d =addFuelAmount;
						String result = df.format(d);
						etAddFuelAmount.setText(String.valueOf(result));
					}
				}catch(Exception e){
					Toast.makeText(getActivity(), "请输入正确的数据....", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		// Prefills the form from the car's last fuel fee. Mileage is only a hint, so the field
		// stays empty and must be typed before save passes. Setting the price recomputes the
		// amount, and the last fee's own amount then overwrites it.
		if (lastFee != null) {
			etCurrentLengend.setHint(lastFee.getMileage().toString());
			etTotalAmount.setText(lastFee.getFeeSum().toString());
			etFuelPrice.setText(lastFee.getPrice().toString());
			etAddFuelAmount.setText(lastFee.getYouliang().toString());
			sPGasolineLabel
					.setSelection(getGasoLineLable(lastFee.getOilLabel()));
			lastFeeDate = lastFee.getFeeDate();
			isBeforeOrAfter = lastFee.getBeforeOrNext();
		}
	}

	private String fuelInputError;
	
	/* 获取正确的汽油标号所在的位置 */
	private int getGasoLineLable(String gasoline) {
		int position = 0;
		if (gasoline.equals("93/92"))
			position = 0;
		if (gasoline.equals("97/95"))
			position = 1;
		if (gasoline.equals("98"))
			position = 2;
		if (gasoline.equals("乙醇93"))
			position = 3;
		if (gasoline.equals("乙醇97"))
			position = 4;
		if (gasoline.equals("柴油"))
			position = 5;
		if (gasoline.equals("天然气"))
			position = 6;
		return position;
	}

	/**
	 * True only when both strings parse and the amount is larger; for example, "70" against "60"
	 * is true. If either value will not parse, the result is false, so the over-capacity check
	 * does not block the save.
	 */
	private boolean exceedsOilBox(String amount, String oilBox) {
		try {
			return Float.valueOf(amount) > Float.valueOf(oilBox);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	
	/**
	 * Checks in a fixed order: mileage, total, price and amount must each be non-empty, the amount
	 * must not exceed the tank, and the date must not be later than the current fee date. The
	 * first failing check sends its error code to inputErrorHandler or shows a toast, and nothing
	 * is saved. Otherwise a Fee is built and passed to the service.
	 */
	@Override
	public void save() {
		if (!isSave) {
			showCenterToast("添加油耗费用失败，请在车辆管理页面重新选择车辆系列");
		} else {

			saveFee = new Fee();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date feedate = null;
			try {
				// If the parse fails, feedate stays null for the date comparison and the saved
				// fee.
				feedate = format.parse(btnDate.getText().toString());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Date currentFeeDate = getCurrentFeeDate();
			if (currentFeeDate != null) {
				System.out.println("1" + currentFeeDate.toString());
			} else {
				System.out.println("为空");
			}
			maxFuelFee = valriTorService.getMaxMileage(carId,1);

			if (etCurrentLengend.getText().toString().equals("")) {
				Message currentLengendErrorMsg = new Message();
				currentLengendErrorMsg.what = FUEL_MILEAGE_ERROR;
				inputErrorHandler.sendMessage(currentLengendErrorMsg);
			} else if (etTotalAmount.getText().toString().equals("")) {
				Message totalFeeErrorMsg = new Message();
				totalFeeErrorMsg.what = FUEL_TOTAL_AMOUNT_ERROR;
				inputErrorHandler.sendMessage(totalFeeErrorMsg);
			} else if (etFuelPrice.getText().toString().equals("")) {
				Message fuelPriceErrorMsg = new Message();
				fuelPriceErrorMsg.what = FUEL_PRICE_ERROR;
				inputErrorHandler.sendMessage(fuelPriceErrorMsg);
			} else if (etAddFuelAmount.getText().toString().equals("")) {
				Message addFuelAmountErrorMsg = new Message();
				addFuelAmountErrorMsg.what = FUEL_ADD_AMOUNT_ERROR;
				inputErrorHandler.sendMessage(addFuelAmountErrorMsg);
			} else if (defaultCar != null && defaultCar.oilBox != null
					&& exceedsOilBox(etAddFuelAmount.getText().toString(),
							defaultCar.oilBox)) {
				Message addFuelAmountErrorMsg = new Message();
				addFuelAmountErrorMsg.what = FUEL_ADD_AMOUNT_ERROR_OVER;
				inputErrorHandler.sendMessage(addFuelAmountErrorMsg);
            } else if (Utils.compare_date(feedate, currentFeeDate) > 0) {
				System.out.println("feedate>currentFeeDate");
				showCenterToast("您不能添加大于当前时间的费用哦");
            } else {
				// When editing, the fee carries the edited fee's id.
				if (feeOperationType == 1) {
					saveFee.setId(editFeeId);
				}
				try {
					// Any NumberFormatException from these parses or BigDecimal constructors ends
					// save with a toast, and no fee is sent.
					distance = Double.valueOf((etCurrentLengend.getText()
							.toString()));
					saveFee.setFeeType(1);// 1:表示加油费用
					saveFee.setFeeName("油耗费用");
					saveFee.setCarId(carId);
					saveFee.setFeeDate(feedate);
					// Holds 0 if the gauge was never moved on a new form. In edit mode it keeps
					// the stored rate unless the gauge moves.
					saveFee.setRemainingOilRate(String.valueOf(OilRate));

					saveFee.setFeeSum(new BigDecimal(etTotalAmount
							.getText().toString()));
					saveFee.setMileage(new BigDecimal(etCurrentLengend.getText()
							.toString()));
					saveFee.setPrice(etFuelPrice.getText().toString());
					saveFee.setYouliang(new BigDecimal(etAddFuelAmount.getText()
							.toString()));
					saveFee.setOilLabel(gasolineLabel);
					saveFee.setDistance(BigDecimal.valueOf(distance));
					// The fuel field receives the same total amount as the fee sum.
					saveFee.setFuel(new BigDecimal(etTotalAmount.getText()
							.toString()));
					// SurplusFuel starts as "0" and changes when the gauge moves, or in edit mode
					// it comes from the stored remaining oil.
					saveFee.setRemainingOil(new BigDecimal(SurplusFuel));
					saveFee.setRemark(et_other_remark.getText().toString().trim());
					
					// 如果选择了地址
					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress
									.getAddress());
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
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "请输入正确的数字...", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Any station shown other than the placeholder text is stored, when adding and when
				// editing alike.
				if (lastFee == null) {

					if (!btnSelectAddFuelAddress.getText().toString().equals("请选择")) {
						saveFee.setAddress(btnSelectAddFuelAddress.getText().toString());
					}
				} else {

					if (!btnSelectAddFuelAddress.getText().toString().equals("请选择")) {
						saveFee.setAddress(btnSelectAddFuelAddress.getText().toString());
					}
				}

				try {
					// A non-null result counts as success: a toast matching the operation type is
					// shown and the hosting activity finishes. A null result shows the failure
					// toast and keeps the form open.
					if (valriTorService.saveFee(saveFee) != null) {
						// 保存油耗费用成功
						if (feeOperationType == 0) // 新增
						{
							showCenterToast("添加油耗费用成功");
						} else {
							showCenterToast("编辑油耗费用成功");
						}
						if (getActivity() != null) {
							getActivity().finish();
						}

					} else {
						showCenterToast("保存油耗费用失败");
					}
				} catch (AddFeeException e) {
					// The exception's message travels as the message obj, so the handler can show
					// the service's own explanation of the mileage problem.
					fuelInputError = e.getMessage();
					Message currentLengendErrorMsg = new Message();
					currentLengendErrorMsg.what = FUEL_MIEAGE_VALUE_INPUT_ERROR;
					currentLengendErrorMsg.obj = fuelInputError;
					inputErrorHandler.sendMessage(currentLengendErrorMsg);

				} catch (Exception e) {
					// 添加费用失败
					e.printStackTrace();
					showCenterToast("保存油耗费用失败");
				}

			}
		}

	}


	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the seek bar is touched, scrolling is turned off and the event is handed to the
        // seek bar by hand, so the scroll view cannot take over the drag. Lifting the finger from
        // the seek bar, or touching any other view, turns scrolling back on. Returning true
        // consumes every event.
        if (view instanceof DoubleSeekView) {
            scrollview.setScrollingEnabled(false);
            seekView.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollview.setScrollingEnabled(true);
            }

        } else {

            scrollview.setScrollingEnabled(true);

        }

        return true;
    }
    

	/**
	 * The position indexes GasolineLabel directly, because the adapter was built on the same
	 * array.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			gasolineLabel = GasolineLabel[position];
			System.out.println("选择汽车的标号为:" + GasolineLabel[position]);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
}
