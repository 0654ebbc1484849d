/*
 * Drives a form for adding or editing a car: the plate number with a province prefix, the brand,
 * series and model, the purchase date, and the engine, frame and registration numbers.
 * onActivityCreated reads the mode, the current car id and any chosen car from CCApplication, then
 * runs initAddCar or initEditCar to set up the header buttons, the spinner, the key filter and the
 * listeners. The brand is picked in a SecondActivity, and the result comes back through
 * CCApplication.car, which onResume reads. On confirm or skip, initCarObjectBeforeSave builds a
 * Car from the widgets and the checked fields, and valriTorService.saveCar stores it. Validation
 * failures are posted to inputErrorHandler, which shows a toast.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Fragment that handles its own clicks for the purchase-time row and the select-car row; the other
 * buttons get anonymous listeners inside initAddCar and initEditCar.
 */
public class AddCarFragment extends BaseFragment implements OnClickListener {

	@Inject
	ValriTorService valriTorService;
	@Inject
	LocalStorageService localStorageService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.iv_car_brand_background)
	ImageView ivCarPicture;// 车辆图片
	@InjectView(R.id.rtRegisterNo)
    RelativeLayout rtRegisterNo;//登记证书号
	@InjectView(R.id.rtEngineNo)
    RelativeLayout rtEngineNo;//发动机号
	@InjectView(R.id.rtFrameNo)
	RelativeLayout rtFrameNo;//车架号
	@InjectView(R.id.rtSelectCarInfo)
	RelativeLayout rtSelectCarInfo;// 选择车辆
	/**
	 * Request code passed to startActivityForResult when opening brand selection; onActivityResult
	 * matches it.
	 */
	public static final int RE_BRAND_CODE = 200;//车辆品牌
	public static final int RE_SERIAL_CODE = 201;//车系
	public static final int RE_MODEL_CODE = 202;//车型
	@InjectView(R.id.spCitySimpleName)
	Spinner spProvince;// 省简称列表
	@InjectView(R.id.btnOK)
	Button btnok;
	@InjectView(R.id.llCarLicence)
	LinearLayout llCarLicence;
	@InjectView(R.id.rtBuyTime)
	RelativeLayout rtBuyTime;
	@InjectView(R.id.et_license_number)
	EditText etLicenseNumber;// 输入车牌号
	@InjectView(R.id.etRegisterNumber)
    EditText etRegisterNumber;//登记证书号
	@InjectView(R.id.etFrameNumber)
	EditText etFrameNumber;//车架号
	@InjectView(R.id.etEngineNumber)
	EditText etEngineNumber;//发动机号
	@InjectView(R.id.tvCarLicenceHint)
	TextView tvCarLicenseHint;// 车牌号提示
	@InjectView(R.id.tvBrandHint)
	TextView tvBrandHint;// 点击选择车型提示
	@InjectView(R.id.tvViolationInfoHint)
	TextView tvViolationHint;// 车辆违章信息提示
	@InjectView(R.id.tvBuyTime)
	TextView tvBuyTime;// 购车时间
	@InjectView(R.id.restore)
	TextView restoreTextView;
	@InjectView(R.id.tvBrandName)
	TextView tvBrandName;// 品牌名
	@InjectView(R.id.tvSeriesName)
	TextView tvSeriesName;// 车系名
	@InjectView(R.id.tvModelName)
	TextView tvModelName;// 车型名
	private ArrayAdapter<String> spAdapter;// 下拉列表数据适配器
	private List<String> province;// 省列表
	/**
	 * Set only by SpinnerSelectedListener, so it stays null until the spinner first reports a
	 * selection; it is the prefix of every built or hinted plate.
	 */
	private String provinceStr = null;// 所选择的省简称
	/**
	 * Overwritten by initCarObjectBeforeSave as province plus the upper-cased input, or null when
	 * the input is empty; the spinner listener also sets it, without upper-casing.
	 */
	private String commitCarLicense = null;// 上传携带的车牌号
	private String carLicence = null;// 获取的车牌号
	private String carBrandName = null;// 获取车辆品牌名称
	private String carModelName = null;// 获取车辆车型名称
	private String carModelId = null;// 获取车型ID
	private String frameNo = null;// 车架号
	private String buyTime = null;// 购车时间
	/**
	 * Car returned from model selection; when it has a modelName, its brand, series, model, image
	 * and tank fields replace those of the saved car.
	 */
	private Car globalcar = null;// 选择车型后返回的车辆信息
	/**
	 * Stored car loaded by id in edit mode; its values fill the form, and its id is copied onto
	 * the saved car.
	 */
	private Car defaultCar = null;// 默认的车辆信息
	private int carOperationId = 0;// 车辆操作 (0添加  1编辑)
	private int defautProvincePosition;
	private long carId = 0;
	private int currentCarId = 0;

	Bundle bundle;
	private boolean isExit = false;// 退出标志
	private String oilBox;// 油箱容积
	private String remark;// 车辆备注
	private String saveTime;// 保存时间
	private String isDel;// 是否删除
	private String city = null;// 本地城市
	private String userToken;// userToken
	private String seriesName;//车系名称
	private String seriesImage;//车系图片
	private boolean isAddCar = false;
	private boolean isManageCar = false;
	public static final String TAG = "AddCarFragment";

	/**
	 * Must run after the views are injected, since both init paths touch them; the CCApplication
	 * fields act as the hand-off from the screen that opened this one.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carOperationId = ((CCApplication) getActivity().getApplication()).carOperationId;//判断是完善资料还是添加车辆
		currentCarId = ((CCApplication) getActivity().getApplication()).carId;//保留当前操作车辆的ID
		// Application slot is cleared once read, so onResume only picks up a car that a later
		// selection puts there.
		globalcar = ((CCApplication) getActivity().getApplication()).car;//保留选择模型的车辆信息
		((CCApplication) getActivity().getApplication()).car = null;//使用之后清空
		// 获取从管理活动界面传递过来的信息
		bundle = getArguments();
		if (bundle != null) {
			isManageCar = bundle.getBoolean("isManageCar");
			isAddCar = bundle.getBoolean("isAddCar");
		}
		// Mode 0 builds an add form; mode 1 loads the stored car when the id is positive and
		// builds an edit form; any other value builds neither.
		if (carOperationId == 0) {
			initAddCar();//添加车辆信息
		}
		if (carOperationId == 1) {
			if (currentCarId > 0) {
				defaultCar = valriTorService.getCarById(currentCarId);
			}
			initEditCar();//编辑车辆信息
		}
	}

	// 设置时间 当前时间
	private void setDateTime() {
		// Seeds the date picker with today; tvBuyTime keeps its layout text until the user
		// actually picks a date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	// 将时间和日期格式化
	private void updateDateDisplay() {
		// Month is zero-based and both month and day are zero-padded, so month index 2 and day 5
		// give a text ending in "-03-05".
		tvBuyTime.setText(new StringBuilder()
				// Month is 0 based ，just add 1
				.append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay) < 10 ? ("0" + mDay) : mDay));
				
		// The value actually saved keeps only year and month, for example "…年03月", so the day
		// shown on screen is not stored.
		buyTime = new StringBuilder().append(mYear).append("年").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
		.append("月").toString();
		saveTime = new StringBuilder().append(mYear).append("年").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
		.append("月").toString();
	}

	// 七、各种处理方法，监听器等
	// 1.Dialog显示处理方法(其中包含创建和准备 两个方法)
	// 日期
	/**
	 * Creates a new date picker dialog for the given id
	 */
	protected Dialog onCreateDialog(int id) {
		// Builds a new dialog on every call, seeded from mYear/mMonth/mDay so it opens on the last
		// picked or current date; any other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(getActivity(), mDateSetListener, mYear,
					mMonth, mDay); // Create new dialog
		}
		return null;
	}

	/**
	 * Updates a previously created dialog with the current date
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	// 2.各Dialog监听器
	// 号码完整性检测的处理方法(不能为空)
	Handler initViolateInfoHandler = new Handler() {

		// Reacts only to the empty-plate code; every other code is ignored.
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case CARLICENCE_INPUT_ERROR:
				showCenterToast("车牌号不能为空哦");
				break;
			default:
				break;
			}
		}

	};

	// 3.车辆信息输入的监听处理
	// 车牌号不能为空
	// 品牌,车系，车型
	// 车牌号的长度
	Handler inputErrorHandler = new Handler() {

		// Toasts are queued through this handler, so a message sent from a click appears after
		// that click handler returns; each code 0–4 maps to one validation message.
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case CARLICENCE_INPUT_ERROR:
				showCenterToast("车牌号不能为空哦");
				break;
			case BRAND_INPUT_ERROR:
				showCenterToast("请您选择汽车品牌");
				break;
			case MODEL_INPUT_ERROR:
				showCenterToast("汽车型号不能为空哦");
				break;
			case CARLICENCE_LENGTH_INPUT_ERROR:
				showCenterToast("请您输入6位正确的车牌号");
				break;
			case CAR_BUY_TIME_INPUT_ERROR:
				showCenterToast("购车时间不能为空哦");
				break;
			}
		}

	};

	// 日期的监听处理
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date and refreshes both the label and the saved buyTime string.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	// 4.以次各种监听器，处理后，执行相应操作
	// 获取时间
	Handler dateandtimeHandler = new Handler() {

		// Opens the date picker when the purchase-time row is tapped, by way of onClick.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				onCreateDialog(DATE_DIALOG_ID).show();
				break;
			}
		}
	};
	
	// 购车日期
	private int mYear, mMonth, mDay;
	/**
	 * DATE_DIALOG_ID and SHOW_DATAPICK share the value 0 with CARLICENCE_INPUT_ERROR, but each is
	 * read by a different switch, so they never collide; the error codes 0–4 are distinct within
	 * inputErrorHandler.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int SHOW_DATAPICK = 0;
	private static final int CARLICENCE_INPUT_ERROR = 0;
	private static final int BRAND_INPUT_ERROR = 1;
	private static final int MODEL_INPUT_ERROR = 2;
	private static final int CARLICENCE_LENGTH_INPUT_ERROR = 3;
	private static final int CAR_BUY_TIME_INPUT_ERROR = 4;
	// 一、初始化工作

	// 3.在onActivityCreated中初始化
	// A.添加车辆
	private void initAddCar() {
		// Sets up the add form: the back button hides the keyboard for the three inputs and closes
		// the activity; "跳过" saves without validation.
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获得输入法管理对象
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
				getActivity().finish();
			}
		});
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		// 跳过按钮的设置
		headerView.btnAction.setVisibility(View.VISIBLE);
		headerView.btnAction.setText("跳过");
		headerView.btnAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only when saveCar returns a car, so a failed save leaves the form open.
				if(skip()!=null){
					// 获得输入法管理对象
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
					getActivity().finish();
					((CCApplication) getActivity().getApplication()).clearActivity();
				}
			}
		});
		// 根据传递过来的信息是否显示“确认按钮”
		if (isManageCar) {
			// In manage mode the confirm and skip buttons are hidden, and the right header button
			// saves through skipManage's lighter checks instead.
			headerView.btnAction.setVisibility(View.INVISIBLE);
			btnok.setVisibility(View.INVISIBLE);
			headerView.btnRight.setVisibility(View.VISIBLE);
			headerView.btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(skipManage()!=null){
						// 获得输入法管理对象
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
						getActivity().finish();
						((CCApplication) getActivity().getApplication()).clearActivity();
					}
				}
			});
		} else {
			headerView.setTitle("完善车辆信息");
			btnok.setVisibility(View.VISIBLE);
			headerView.btnRight.setVisibility(View.INVISIBLE);
		}
		// Runs after the title is set above, so an add-car request overrides "完善车辆信息".
		if (isAddCar) {
			headerView.setTitle("添加车辆");
		}
		// 获取当前日期
		setDateTime();
		// 获取省简称列表
		getProvince();
		// 车牌号输入
		etLicenseNumber.setKeyListener(new ChAndNumberListener());
		// 当车牌号改变的时候显示的“车牌提示”也要改变
		etLicenseNumber.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke so the preview shows province plus plate as it is typed.
				updateCarLicenseHint();
			}

		});
		// 省简称列表
		spAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
				province);

		// 设置下拉列表的风格
		spAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spProvince.setAdapter(spAdapter);

		// 添加Spinner事件监听
		spProvince.setOnItemSelectedListener(new SpinnerSelectedListener());

		// 购车时间选择
		rtBuyTime.setOnClickListener(this);
		// 选择车辆
		rtSelectCarInfo.setOnClickListener(this);
		// Tapping the plate row only makes the field focusable; it does not move focus or open the
		// keyboard.
		llCarLicence.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etLicenseNumber.setFocusable(true);
			}
		});
		// 确认所填车辆信息，保存车辆数据
		btnok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A null result means a validation error or a failed save; the success toast and
				// closing only happen in add mode on this path.
				if (commitData() != null) {
					if(carOperationId == 0){//车辆信息添加成功
						Toast toast = Toast.makeText(getActivity(),"添加车成功", Toast.LENGTH_LONG);toast.show();
						getActivity().finish();
						((CCApplication)getActivity().getApplication()).clearActivity();
						
					}
				}
			}
		});

	}
	//车辆管理调用的跳过方法
	protected Car skipManage() {
		// Manage-mode save: only the brand is required; an empty plate saves at once without the
		// purchase-time check, while a plate shorter than 6 characters or a missing time posts an
		// error and returns null.
		Car savecar = null;
		Car commitCar = new Car();
		commitCar = initCarObjectBeforeSave();
		if (tvBrandName.getText().equals("")) {
			Toast toast = Toast.makeText(getActivity(),"汽车品牌不能为空", Toast.LENGTH_SHORT);toast.show();
		} else {
			if (etLicenseNumber.getText().toString().equals("")) {
				// 未填车牌号时直接保存
				savecar = valriTorService.saveCar(commitCar);
			} else {
				// Length counts only the typed part; the province prefix comes from the spinner,
				// so "A1234" (5) fails and "A12345" (6) passes.
				if (etLicenseNumber.getText().toString().length() < 6) {
					Message msg = new Message();
					msg.what = CARLICENCE_LENGTH_INPUT_ERROR;
					inputErrorHandler.sendMessage(msg);
				} else {
 					// Compared against the layout's placeholder, so a date must have been picked
 					// through the dialog.
 					System.out.println(tvBuyTime.getText().toString());
					// The placeholder text "请选择" counts as "no time chosen".
					if (tvBuyTime.getText().toString().equals("请选择")) {
						// 选择时间
						Message msg = new Message();
						msg.what = CAR_BUY_TIME_INPUT_ERROR;
						inputErrorHandler.sendMessage(msg);
					} else {
						savecar = valriTorService.saveCar(commitCar);
					}
				}
			}

		}

		return savecar;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only resets the AddOrEdit flag that onClick set; the chosen car itself arrives through
		// CCApplication.car and is read in onResume, which runs after this.
		if (requestCode == RE_BRAND_CODE && resultCode == Activity.RESULT_OK) {

			((CCApplication) getActivity().getApplication()).AddOrEdit = false;

		}
	}
	//车辆添加时候的跳过方法
	private Car skip() {
		// Saves whatever the form holds, with no checks, and returns saveCar's result.
		Car savecar = null;
		Car commitCar = new Car();
		commitCar = initCarObjectBeforeSave();
		savecar = valriTorService.saveCar(commitCar);
		return savecar;
	}

	/**
	 * 车辆信息确认保存到数据
	 */
	private Car commitData() {
		// Full validation in order: brand, series and model labels; plate not empty; plate at
		// least 6 typed characters; purchase time picked. The first failure posts its code and
		// returns null; otherwise it returns what saveCar returns.
		Car savecar = null;
		Car commitCar = new Car();
		commitCar = initCarObjectBeforeSave();
		// A missing brand, series or model gives the brand error before the license is checked.
		if (tvBrandName.getText().equals("")||tvSeriesName.getText().equals("")||tvModelName.getText().equals("")) {
			Message msg = new Message();
			msg.what = BRAND_INPUT_ERROR;
			inputErrorHandler.sendMessage(msg);
		} else {
			// 车牌号不能为空
			if (etLicenseNumber.getText().toString().equals("")) {
				Message msg = new Message();
				msg.what = CARLICENCE_INPUT_ERROR;
				inputErrorHandler.sendMessage(msg);
			} else {
				// Same rule as in skipManage: the 6-character minimum applies to the typed part
				// only, without the province prefix.
				if (etLicenseNumber.getText().toString().length() < 6) {
					Message msg = new Message();
					msg.what = CARLICENCE_LENGTH_INPUT_ERROR;
					inputErrorHandler.sendMessage(msg);
				} else {
					System.out.println(tvBuyTime.getText().toString());
					if (tvBuyTime.getText().toString().equals("请选择")) {
						// 选择时间
						Message msg = new Message();
						msg.what = CAR_BUY_TIME_INPUT_ERROR;
						inputErrorHandler.sendMessage(msg);
					} else {
						savecar = valriTorService.saveCar(commitCar);
					}
				}
			}

		}
		return savecar;
	}

	// B.编辑车辆
	private void initEditCar() {
		// 获取到本地城市
		city = localStorageService.getCity();
		// 获取省简称列表
		getProvince();
		
		// 车牌号如果存在则加入输入框中
		if (defaultCar != null) {
			// Each label is set only when the stored value is non-null, so missing fields keep
			// their layout text; the model name also hides the pick-a-model hint.
			if (defaultCar.brandName != null) {
				tvBrandName.setText(defaultCar.brandName);
			}
			if (defaultCar.seriesName != null) {
				tvSeriesName.setText(defaultCar.seriesName);
			}
			if (defaultCar.modelName != null) {
				tvModelName.setText(defaultCar.modelName);
				tvBrandHint.setVisibility(View.GONE);
			}
			if (defaultCar.carLicense != null) {
				
				// The stored plate begins with the province abbreviation, so the first character
				// is dropped here and used below to select the spinner item; for example "京A12345"
				// puts "A12345" in the field.
				etLicenseNumber.setText(defaultCar.carLicense.substring(1,
						defaultCar.carLicense.length()));
			}

			if (defaultCar.engineNumber != null) {
				etEngineNumber.setText(defaultCar.engineNumber);
			}

			if (defaultCar.frameNumber != null) {
				etFrameNumber.setText(defaultCar.frameNumber);
			}

			if (defaultCar.buyTime != null) {
				tvBuyTime.setText(defaultCar.buyTime);
			}
			// Copied even when null, so saving without picking a new date keeps the stored
			// purchase time.
			buyTime=defaultCar.buyTime;
			// Loads the series image into the picture view through the shared ImageLoader
			// instance.
			ImageLoader.getInstance().displayImage(defaultCar.seriesImage,ivCarPicture);
		}
		// 车辆信息编辑布局
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Edit mode uses the same header rules as add mode, but the back button closes without
		// hiding the keyboard and there is no skip action.
		headerView.setTitle("完善车辆信息");
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		//车辆管理里面，编辑界面的不同的地方
		// 根据传递过来的信息是否显示“确认按钮”
		if (isManageCar) {
			headerView.btnAction.setVisibility(View.INVISIBLE);
			btnok.setVisibility(View.INVISIBLE);
			headerView.btnRight.setVisibility(View.VISIBLE);
			headerView.btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(skipManage()!=null){
						// 获得输入法管理对象
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etLicenseNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etEngineNumber.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(etFrameNumber.getWindowToken(), 0);
						getActivity().finish();
						((CCApplication) getActivity().getApplication()).clearActivity();
					}
				}
			});
		} else {
			headerView.setTitle("完善车辆信息");
			btnok.setVisibility(View.VISIBLE);
			headerView.btnRight.setVisibility(View.INVISIBLE);
		}
		// As in add mode, the add-car flag takes priority over the title set just above.
		if (isAddCar) {
			headerView.setTitle("添加车辆");
		}
		// 获取当前日期
		setDateTime();
		// 获取省简称列表
		getProvince();
		// 车牌号输入
		etLicenseNumber.setKeyListener(new ChAndNumberListener());
		// 当车牌号改变的时候显示的“车牌提示”也要改变
		etLicenseNumber.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateCarLicenseHint();
			}

		});
		// 省简称列表
		spAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, province);

		// 设置下拉列表的风格
		spAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spProvince.setAdapter(spAdapter);

		// 添加Spinner事件监听
		spProvince.setOnItemSelectedListener(new SpinnerSelectedListener());

		// 设置默认值

		if (defaultCar != null && defaultCar.carLicense != null) {
			// Matches the plate's first character against each abbreviation; the entries are
			// distinct, so at most one index is selected.
			for (int i = 0; i < province.size(); i++) {
				if (defaultCar.carLicense
						.substring(0, 1).equals(province.get(i))) {
					System.out.println(i);
					defautProvincePosition = i;
					// Selecting the item fires SpinnerSelectedListener, which sets provinceStr and
					// refreshes the hint; without it provinceStr would not hold the stored
					// province.
					spProvince.setSelection(defautProvincePosition, true);
				}

			}
		}

		// 购车时间选择
		rtBuyTime.setOnClickListener(this);
		// 选择车辆
		rtSelectCarInfo.setOnClickListener(this);
		// 显示违章查询所需的输入项
		tvViolationHint.setVisibility(View.VISIBLE);
		// Only the edit form decides whether to show the engine, frame and registration rows, and
		// only edit mode saves those fields.
		initViolationView();
			// Unlike add mode, this success path does not check carOperationId before toasting and
			// closing.
			btnok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (commitData() != null) {
						Toast.makeText(getActivity(), "编辑汽车信息成功",
								Toast.LENGTH_LONG).show();

						getActivity().finish();
						((CCApplication)getActivity().getApplication()).clearActivity();
					}
				}
			});
	}

	/**
	 * 初始化违章查询信息
	 */
	private void initViolationView() {
		// 当城市的违章查询信息没有的时候隐藏
		boolean isShow = false;// 是否显示
		// When no violation info is present, the hint and all three extra-number rows are hidden;
		// otherwise each row is shown unless its flag equals "0".
		tvViolationHint.setVisibility(View.VISIBLE);
		if (ViolateFragment.instance.violationInfo == null) {
			tvViolationHint.setVisibility(View.GONE);
			rtFrameNo.setVisibility(View.GONE);
			rtEngineNo.setVisibility(View.GONE);
			rtRegisterNo.setVisibility(View.GONE);
		} else {
			if (ViolateFragment.instance.violationInfo.getEngine().equals("0")) {
				rtEngineNo.setVisibility(View.GONE);
			} else {
				rtEngineNo.setVisibility(View.VISIBLE);
				isShow = true;
			}
			if (ViolateFragment.instance.violationInfo.getFrame().equals("0")) {
				rtFrameNo.setVisibility(View.GONE);
			} else {
				rtFrameNo.setVisibility(View.VISIBLE);
				isShow = true;
			}
			if (ViolateFragment.instance.violationInfo.getRegist().equals("0")) {
				rtRegisterNo.setVisibility(View.GONE);
			} else {
				rtRegisterNo.setVisibility(View.VISIBLE);
				isShow = true;
			}
			// When none of the three rows is needed, the plate preview is hidden as well.
			if (!isShow) {
				tvCarLicenseHint.setVisibility(View.GONE);
			}
		}
	}

	// 三、必须实现的方法
	// 为Fragment加载布局时调用的方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflates without attaching; the @InjectView fields are filled from this view before
		// onActivityCreated uses them.
		return inflater.inflate(R.layout.fragment_add_car, container, false);
	}

	// 六、布局和Fragment销毁时调用的方法
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// 七、各种处理方法，监听器等
	// 1.省简称获取方法
	private void getProvince() {
		// The abbreviation list is parsed from an inline JSON string and replaces the province
		// list on every call; a parse error leaves the list with the entries added before it.
		String onlineParams = "{ \"values\": [ \"京\", \"津\", \"沪\", \"渝\", \"冀\", \"豫\", \"云\", \"辽\", \"黑\", \"湘\", \"皖\", \"鲁\", \"新\", \"苏\",  \"浙\", \"赣\",  \"鄂\", \"桂\", \"甘\", \"晋\",  \"蒙\",  \"陕\", \"吉\", \"闽\", \"贵\",  \"粤\",  \"青\",  \"藏\",  \"川\", \"宁\",\"琼\"]}";// 省简称的json数据
		province = new ArrayList<String>();
		JSONArray provinceArray;
		try {
			// The order of the "values" array is the spinner order, and initEditCar relies on it
			// to map a plate prefix to a position.
			provinceArray = new JSONObject(onlineParams).getJSONArray("values");
			for (int i = 0; i < provinceArray.length(); i++) {
				province.add(provinceArray.getString(i));
				System.out.println(provinceArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 2.为所有Button添加onClickListener(add)
	// 购车时间，选择车辆信息
	@Override
	public void onClick(View v) {

		// Click handler for the two rows registered with this fragment; any other view id is
		// ignored.
		switch (v.getId()) {

		case R.id.rtSelectCarInfo:
			// 汽车品牌车系车型选择
			Intent intent = new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", SelectBrandFragment.class.getName());
			// The fragment class name tells SecondActivity which screen to host; AddOrEdit is
			// raised right after the launch, and onActivityResult lowers it on RESULT_OK.
			startActivityForResult(intent, RE_BRAND_CODE);
			((CCApplication) getActivity().getApplication()).AddOrEdit = true;
			break;
		case R.id.rtBuyTime:
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			// The date dialog is opened through the handler rather than directly.
			dateandtimeHandler.sendMessage(msg);
			break;

		}

	}

	/**
	 * 根据界面输入生成要保存的车辆对象
	 * 
	 * @return
	 */
	private Car initCarObjectBeforeSave() {
		// Builds the Car to save from the widgets; the callers save it only after their own
		// checks.
		Car savecar = null;
		String carLicense = "";
		// 车牌号统一为大写
		String license = etLicenseNumber.getText().toString();
		// Letters are upper-cased and other characters copied as they are, so "a1b234" becomes
		// "A1B234".
		for (int i = 0; i < license.length(); i++) {
			if (Character.isLetter(license.charAt(i))) {
				carLicense += Character.toUpperCase(license.charAt(i));
			} else {
				carLicense += license.charAt(i);
			}
		}
		// An empty field clears the plate to null; otherwise the spinner's province is put in
		// front, so "A12345" with "京" becomes "京A12345".
		if (license != null && !license.isEmpty()) {
			commitCarLicense = provinceStr + carLicense;
		} else {
			commitCarLicense = null;
		}
		
		// Add mode starts from an empty Car; edit mode starts from the stored car so unchanged
		// fields carry over, falling back to an empty Car when the lookup returns null.
		if (carOperationId == 0) {// 添加车辆时新建
			savecar = new Car();
		} else if (carOperationId == 1) {// 编辑车辆
			savecar = valriTorService.getCarById(currentCarId);
			if (savecar == null) {
				savecar = new Car();
			}
		}
		// 车辆品牌,车系和车型
		if (globalcar != null && globalcar.modelName != null) {
			seriesName = globalcar.seriesName;
			carBrandName = globalcar.brandName;
			carModelName = globalcar.modelName;
			carModelId = globalcar.modelId;
			seriesImage = globalcar.seriesImage;
			oilBox = globalcar.oilBox;
			savecar.seriesName = seriesName;
			savecar.seriesImage = seriesImage;
			savecar.brandName = carBrandName;
			savecar.modelName = carModelName;
			savecar.modelId = carModelId;
			savecar.oilBox = oilBox;
		}
		// 车牌号
		savecar.carLicense = commitCarLicense;
		// 同步标志
		savecar.syncFlag = 0;
		// 设备唯一Id
		savecar.userToken = Utils.getOnlyDeviceToken(getActivity(),
				getActivity().getContentResolver());
		savecar.deleteFlag = 0;
		savecar.buyTime = buyTime;

		// Applied again after the assignment above, from the field, which holds the value from the
		// last model choice.
		if (oilBox != null) {
			savecar.oilBox = oilBox;
		}
		// 完善车辆信息
		// 在进行编辑按钮操作的时候才需要获取ID
		if (carOperationId == 1) {
			// The stored car's id is copied onto the built car, and the three extra numbers are
			// read from their fields only in edit mode, even when their rows are hidden.
			if (defaultCar != null) {
				savecar.id = defaultCar.id;
			}
			savecar.frameNumber = etFrameNumber.getText().toString();
			savecar.engineNumber = etEngineNumber.getText().toString();
			savecar.registNumber = etRegisterNumber.getText().toString();
		}
		return savecar;
	}

	// 实时更新车牌提示
	public void updateCarLicenseHint() {
		// Builds the preview from the spinner province and the raw input, upper-casing letters;
		// "京" plus "a12345" becomes "京A12345".
		String carLicense = provinceStr + etLicenseNumber.getText().toString();
		// 进行车牌首字母的提示输出,进行大写统一化
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < carLicense.length(); i++) {
			if (Character.isLetter(carLicense.charAt(i))) {
				sBuffer.append(Character.toUpperCase(carLicense.charAt(i)));
			} else {
				sBuffer.append(carLicense.charAt(i));
			}
		}
		carLicense = sBuffer.toString();
		
		// A separator dot goes after the first two characters: "京A12345" shows "京A⋅12345", "京A"
		// shows "京A⋅", and a single character is shown as it is.
		if (carLicense.length() > 2) {
			tvCarLicenseHint.setText(carLicense.substring(0, 2)
					+ "⋅"
					+ carLicense
					.substring(2, carLicense.length()));
		} else if (carLicense.length() == 2) {
			tvCarLicenseHint.setText(carLicense.substring(0, carLicense.length())
					+ "⋅");
		} else {
			tvCarLicenseHint.setText(carLicense.substring(0, carLicense.length()));
		}
	}
	
	// 省简称选择监听
	class SpinnerSelectedListener implements OnItemSelectedListener {

		/**
		 * Stores the chosen abbreviation, rebuilds the plate and refreshes the preview; this is
		 * the only place provinceStr is set.
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			provinceStr = province.get(position);
			commitCarLicense = provinceStr
					+ etLicenseNumber.getText().toString();
			updateCarLicenseHint();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	// 车牌号只能输入大小写字母和数字
	private class ChAndNumberListener extends NumberKeyListener {

		/**
		 * Asks for a text keyboard with caps on, while getAcceptedChars decides which keys are
		 * accepted.
		 */
		@Override
		public int getInputType() {
			// 键盘显示大写字母
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		}

		@Override
		protected char[] getAcceptedChars() {
			// Fills 62 slots: 0–25 hold 'a'–'z' (from 97), 26–51 hold 'A'–'Z' (from 65), and 52–61
			// hold '0'–'9' (from 48); every other character is rejected.
			char[] numberChars = new char[52 + 10];
			int ch = 97;
			for (int i = 0; i < 26; i++) {
				numberChars[i] = (char) (ch + i);
			}

			ch = 65;
			for (int i = 0; i < 26; i++) {
				numberChars[i + 26] = (char) (ch + i);
			}

			ch = 48;
			for (int i = 0; i < 10; i++) {
				numberChars[i + 52] = (char) (ch + i);
			}
			return numberChars;
		}

	}
	/**
	 * Picks up a car placed in CCApplication.car by model selection, clearing the slot as
	 * onActivityCreated does, so each choice is read once.
	 */
	@Override
	public void onResume(){
		super.onResume();
		Log.v(TAG, "进入添加车的了onResume()函数");
		int enterFlag = ((CCApplication) getActivity().getApplication()).isFromIndexOrSelectModel;
		if(((CCApplication) getActivity().getApplication()).car != null){
			globalcar = ((CCApplication) getActivity().getApplication()).car;
			((CCApplication)getActivity().getApplication()).car = null;
		}
		// Labels and image are refreshed only when the model is set and isFromIndexOrSelectModel
		// is positive; the stored globalcar is still used by the next save either way.
		if(globalcar != null && globalcar.modelName != null && enterFlag > 0){
			tvBrandName.setText(globalcar.brandName);
			tvSeriesName.setText(globalcar.seriesName);
			tvModelName.setText(globalcar.modelName);
			tvBrandHint.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(globalcar.seriesImage,ivCarPicture);
		}	
	}
}
