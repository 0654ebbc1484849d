/*
 * Records a new car expense, or edits a saved one, across ten kinds: fuel, wash, maintenance,
 * insurance, repair, parking, violation, road toll, accident and other. A two-page ViewPager of
 * icon menus picks the kind. Each tap inflates that kind's form into linearLayoutContent, sets id
 * (the SHOW_ code used for date display) and saveId (the SAVE_ code used for saving), then runs
 * the kind's add or edit init method. Address picks return through onActivityResult or onResume
 * via fields on the application object, and dates go through a DatePickerDialog that writes mYear,
 * mMonth and mDay. The finish button calls saveFee, which validates the form, builds a Fee, hands
 * it to ValriTorService and closes the screen when the service returns a result.
 */
package com.valritor.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.valritor.android.domain.exception.AddFeeException;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Address;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.SlideMenuUtil;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.fragments.CareDetailFragment;
import cn.valritor.android.view.fragments.DetailInsuranceFragment;
import cn.valritor.android.view.remind.Remind;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.DatePicker;
import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.Spinner;

/**
 * 标题: AddFeeActivity.java 说明：添加费用
 */
public class AddFeeActivity extends Activity {
	protected static final String TAG = "TestAddFeeActivity";
	private ImageButton btnBack;
	private ImageButton btnFinish;
	private Button btnValidDate;
	private Button btnSelectDate;
	private Button btnRoadTollDate;
	private Button btnMainTanceDate;
	private Button btnSelectAddFuelDate;
	private Button btnSelectWashDate;
	private Button btnSelectParkDate;
	private Button btnSelectViolateDate;
	private Switch btnInsuranceRemind;
	private TextView btnRoadTollAddress;
	private RelativeLayout rtSelectInsuranceCompany;
	private RelativeLayout rtSelectOriginPlace;
	private RelativeLayout rtSelectDestinationPlace;
	private RelativeLayout rtSelectRoadPlace;
	private RelativeLayout rtSelectAccidentDate;
	private LinearLayout llSelectMainTainPlace;
	private LinearLayout llSelectInsuranceDetail;
	private LinearLayout llCareDetail;
	private EditText etAddFuelAmount;
	private EditText etCurrentLengend;
	private LinearLayout llSeletOtherAddress;
	private TextView btnSelectViolateAddress;
	private TextView iBtnSelectOtherAddress;
	private TextView ibtnSelectViolateAddress;
	private TextView btnSelectWashAddress;
	private TextView ibtnSelectWashAddress;
	private TextView btnMainTanceAddress;
	private TextView tvSelectAccidentAddress;
	private TextView btnSelectOtherAddress;
	private TextView tvOriginPlace;
	private TextView btnSelectParkAddress;
	private Button btnSelectMainTainDate;
	private TextView ibtnSelectParkAddress;
	private TextView btnSelectMainTainAdress;
	private Button btnSelectAccidentDate;
	private ImageButton ibtnSelectMainTainDate;
	private TextView ibtnSelectMainTainAdress;
	private TextView tvMainTanceAddress;
	private ImageButton ibtnMainTanceDate;
	private TextView tvDestinationPlace;
	private TextView tvInsuranceCompany;
	private EditText etParkFee;
	private EditText etViolateRemark;
	private EditText etPenaltyCharges;
	private EditText etMarking;
	private EditText etTotalAmount;
	private EditText etFuelPrice;
	private EditText etMainTainProject;
	private EditText etInsuranceFee;
	private EditText etRoadTollFee;
	private TextView ibtnSelectAddFuelAddresss;
	private LinearLayout llSelectAccidentAddress;
	private TextView btnSelectAddFuelAddress;
	private EditText etWashFee;
	private EditText etAccidentRemark;
	private EditText etAccidentFee;
	private TextView tvSeekBarValue;
	private LinearLayout llSelectParkAddress;
	private EditText etMainTanceCurrentLengend;
	private EditText etMainTanceFee;
	private LinearLayout llSelectAddFuelPlace;
	private LinearLayout llselectMaintencePlace;
	private LinearLayout llSelectViolate;
	private LinearLayout llSelectWashPlace;
	private TextView tvRemainingOilRate;
	private EditText etRemark;
	private EditText etCurrentMileage;
	private EditText etMainTainFee;
	private Spinner sPGasolineLabel;
	private Spinner spSelectDuty;
	private ToggleButton fuelToggleButton;
	/**
	 * Message code that dateandtimeHandler answers by opening the date picker dialog.
	 */
	private static final int SHOW_DATEPICK = 1;
	private static final int SHOW_VALID_DATAPICK = 2;
	private int mYear;
	private int mMonth;
	private int mDay;
	private SeekBar seek;
	/**
	 * Form codes passed to saveFee and held in saveId. saveFee also uses them to index its dates
	 * array, so code n must match the n-th date button there (1 fuel up to 10 accident).
	 */
	private static final int SAVE_FUEL_FEE = 1;
	private static final int SAVE_MAINTENCE_FEE = 2;
	private static final int SAVE_INSURANCE_FEE = 3;
	private static final int SAVE_OTHER_FEE = 4;
	private static final int SAVE_WASH_FEE = 5;
	private static final int SAVE_PARK_FEE = 6;
	private static final int SAVE_ROAD_FEE = 7;
	private static final int SAVE_MAINTAIN_FEE = 8;
	private static final int SAVE_VIOLATION_FEE = 9;
	private static final int SAVE_ACCIDENT_FEE = 10;
	/**
	 * Values for the id field, the active form, which setDateTime and updateDateDisplay use to
	 * pick a date button. They are numbered differently from the SAVE_ codes: fuel is 0 here and 1
	 * there, and other is 3 here and 4 there.
	 */
	private static final int SHOW_ADD_FUEL_LINEARLAYOUT = 0;
	private static final int SHOW_MAINTENANCE_LINEARLAYOUT = 1;
	private static final int SHOW_CAR_INSURANCE_LINEARLAYOUT = 2;
	private static final int SHOW_OTHER_LINEARLAYOUT = 3;
	private static final int SHOW_PARK_LINEARLAYOUT = 4;
	private static final int SHOW_WHSH_CAR_LINEARLAYOUT = 5;
	private static final int SHOW__ROAD_TOLL_LINEARLAYOUT = 6;
	private static final int SHOW_MAINTAIN_LINEARLAYOUT = 7;
	private static final int SHOW_VIOLATE_REGULATIONS_LINEARLAYOUT = 8;
	private static final int SHOW_ACCIDENT_LINEARLAYOUT = 9;
	/**
	 * RESULT_OTHER_ADDRESS is the request code passed when starting the pickers. onActivityResult
	 * switches on the result code, not the request code, and acts only on RESULT_OTHER_ADDRESS_OK
	 * and 12.
	 */
	private static final int RESULT_OTHER_ADDRESS = 0;
	private static final int RESULT_GAS_ADDRESS_OK = 4;
	private static final int RESULT_FOUR_S_OK = 2;
	private static final int RESULT_MAINTENCE_OK = 5;
	private static final int RESULT_OTHER_ADDRESS_OK = 3;
	/**
	 * Message codes posted to inputErrorHandler by saveFee; each one selects the toast text shown
	 * for that validation failure.
	 */
	private static final int OTHER_FEE_ERROR = 0;
	private static final int ROAD_FEE_ERROR = 1;
	private static final int VIOLATION_FEE_ERROR = 2;
	private static final int PARK_FEE_ERROR = 3;
	private static final int MAINTAIN_FEE_ERROR = 4;
	private static final int MAINTAIN_MILEAGE_ERROR = 5;
	private static final int INSURANCE_FEE_ERROR = 6;
	private static final int WASH_FEE_ERROR = 7;
	private static final int MAINTENCE_MILEAGE_ERROR = 8;
	private static final int MAINTENCE_FEE_ERROR = 9;
	private static final int FUEL_TOTAL_FEE_ERROR = 10;
	private static final int FUEL_TOTAL_AMOUNT_ERROR = 11;
	private static final int FUEL_PRICE_ERROR = 12;
	private static final int FUEL_MILEAGE_ERROR = 13;
	private static final int FUEL_MIEAGE_VALUE_ERROR = 14;
	private static final int MAINTENCE_MIEAGE_VALUE_ERROR = 15;
	private static final int FUEL_MIEAGE_VALUE_INPUT_ERROR = 16;
	private static final int FUEL_ADD_AMOUNT_ERROR = 17;
	private static final int SYNC_OTHER_SUCCESS = 0;
	private static final int SYNC_OTHER_LOCAL_SUCCESS = 1;
	private static final int SYNC_INSURANCE_LOCAL_SUCCESS = 2;
	private static final int SYNC_INSURANCE_SUCCESS = 3;
	private static final int SYNC_MAINTENCE_LOCAL_SUCCESS = 4;
	private static final int SYNC_MAINTENCE_SUCCESS = 5;
	private static final int SYNC_FOURS_SUCCESS = 6;
	private static final int SYNC_FUEL_LOCAL_SUCCESS = 7;
	private static final int SYNC_FUEL_SUCCESS = 8;
	private static final int SYNC_GASSTATION_SUCCESS = 9;
	private static final int SYNC_PARK_LOCAL_SUCCESS = 10;
	private static final int SYNC_PARK_SUCCESS = 11;
	private static final int SYNC_WASH_LOCAL_SUCCESS = 12;
	private static final int SYNC_WASH_SUCCESS = 13;
	private static final int SYNC_ROAD_TOLL_LOCAL_SUCCESS = 14;
	private static final int SYNC_ROAD_TOLL_SUCCESS = 15;
	private static final int SYNC_MAINTAIN_SUCCESS = 16;
	private static final int SYNC_MAINTAIN_LOCAL_SUCCESS = 17;
	private static final int SYNC_VIOLATE_REGULATIONS_LOCAL_SUCCESS = 18;
	private static final int SYNC_VIOLATE_REGULATIONS_SUCCESS = 19;
	private static final int UPDATE_OTHER_FEE_SUCESS = 20;
	private static final int UPDATE_OTHER_FEE_FAIL = 21;
	/**
	 * onCreateDialog builds a date picker for 0 and the insurance-company list for
	 * INSURANCE_DIALOG_ID, which is 1.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int DATE_VALID_DIALOG_ID = 1;
	private static final int INSURANCE_DIALOG_ID = 1;
	/**
	 * Entries of the fuel-grade spinner. SpinnerSelectedListener reads them by position, and
	 * getGasoLineLable returns positions 0 to 5 in this same order, so all three must change
	 * together.
	 */
	private static final String[] GasolineLabel = {"93/92", "97/95", "98",
			"乙醇93", "乙醇97", "柴油"};
	/**
	 * Entries of the accident-liability spinner. dutySelectedListener copies the chosen entry into
	 * duty, and getDutyPosition maps a stored value back to one of these positions.
	 */
	private static final String[] accidentDuty = {"我次责对方主责", "我主责对方次责",
			"双方同责", "我全责", "对方全责"};
	/**
	 * Two pages of five menu tags. Row i becomes ViewPager page i. Each tag is set on its cell and
	 * compared by the click listener, by slideMenuOnChange and by onCreate's jump-to-kind search.
	 * getSlideMenuLinerLayout picks icons by page and column, so reordering a row also needs its
	 * icon switch changed.
	 */
	private String[][] menus = {
			{SlideMenuUtil.ITEM_FUEL, SlideMenuUtil.ITEM_WASH_CAR,
					SlideMenuUtil.ITEM_MAINTENANCE, SlideMenuUtil.ITEM_INSURANCE,
					SlideMenuUtil.ITEM_MAINTAIN},
			{SlideMenuUtil.ITEM_PARK, SlideMenuUtil.ITEM_VIOLATE_REGULATIONS,
					SlideMenuUtil.ITEM_ROAD_TOLL, SlideMenuUtil.ITEM_CHUXIAN,
					SlideMenuUtil.ITEM_OTHER}};
	// 当前显示在页面第几页
	private int pagerIndex = 0;
	/**
	 * One horizontal LinearLayout per menus row, built in onCreate and handed to the pager by
	 * SlideMenuAdapter.
	 */
	private ArrayList<View> menuViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	private ImageView imagePrevious = null;
	private ImageView imageNext = null;
	private TextView tvTest = null;
	private SharedPreferences carSharedPreferences = null;
	private int isDelete = 0;
	private String commonAddress = " ";
	private String response = " ";
	private String careDetail;
	private String insuranceCompany = " ";
	/**
	 * Add-or-edit switch, copied from the application's feeOperationId in onCreate. With 0 each
	 * form runs its add init, which loads last-fee defaults. With 1 it runs the edit init, which
	 * loads editFeeId's record, and saveFee puts that id on the Fee it builds.
	 */
	private int feeOperationType = 0;
	private EditText etOtherFee = null;
	private EditText etOtherFeeRemark = null;
	/**
	 * Insurance detail text that onResume takes from the application; saveFee stores it as the
	 * insurance fee's remark.
	 */
	private String insuranceArray = null;
	private Boolean isTotalAmountAutoCalculation = false;
	private Boolean isFuelPriceAutoCalculation = false;
	private Boolean isAddFuelAmountAutoCalculation = false;
	private int userToken = 12345;
	private Cursor commonCur = null;
	private String SurplusFue = "0.00";
	private String otherFee;
	private Double distance = 0.0;
	/**
	 * Chosen fuel grade saved with a fuel fee. It starts at the first spinner entry, so it has a
	 * value before any selection event.
	 */
	private String gasolineLabel = "93/92";
	/**
	 * Remaining-fuel seek bar progress as text. seekListener updates it, and saveFee turns it into
	 * the fee's remaining oil. The "0" start lets a save parse it even if the bar was never moved.
	 */
	private String SurplusFuel = "0";
	private int fuelSelectFlag = 0;
	private int isBeforeOrAfter = 0;
	/**
	 * Accident liability saved with an accident fee. It starts at the first accidentDuty entry.
	 */
	private String duty = "我次责对方主责";
	/**
	 * Id of the default car. onCreate, initFuel, initEditFuel and onResume refresh it, and every
	 * last-fee, max-mileage and save call uses it.
	 */
	private int carId;
	private String totalAmount;
	private String fuelPrice;
	private String milega;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> dutyAdapter;
	private TextView tvHeadTitle = null;
	private int indexFeeId = 0;
	/**
	 * Fee kind from the starting intent, using the SAVE_ numbering 1 to 10. When positive,
	 * onCreate turns the pager to that kind's menu cell and clicks it.
	 */
	private int feeOperationId = 0;
	private String addFuelAmount;
	/**
	 * Id of the record to edit, read from the intent's feeId extra; it is 0 when the extra is
	 * absent.
	 */
	private long editFeeId = 0;
	private Cursor feeCursor = null;
	/**
	 * Fee built from scratch on every saveFee call, so fields from an earlier failed attempt never
	 * carry over.
	 */
	private Fee saveFee = null;
	private String otherFeeRemark;
	private String addFuelAddress;
	private int dateFlag = 0;
	private String currentFeeDate;
	private String Destination;
	private String OriginPlace;
	/**
	 * SAVE_ code handed to saveFee by the finish button. It starts as fuel, and slideMenuOnChange
	 * updates it on every menu change.
	 */
	private int saveId;
	/**
	 * Toll-station address copied from the application's roadAddress after a pick. saveFee writes
	 * its detail and coordinates into road-toll fees, next to currentAddress and targetAddress for
	 * origin and destination.
	 */
	private Address feeAddress;
	private int addressId;
	private Address currentAddress;
	private Date currentDate;
	private String addDate;
	private String RoadTollStation;
	/**
	 * Most recent saved fee of the active kind, reloaded by each init method. Add forms take
	 * defaults from it, and saveFee compares its address with the chosen one.
	 */
	private Fee lastFee;
	private Fee lastMaintenceFee;
	/**
	 * Last fees of kinds 8 and 9, loaded by the road-toll forms. saveFee compares their addresses
	 * with the origin and destination labels.
	 */
	private Fee currentFee;
	private Fee targetFee;
	private Address targetAddress;
	/**
	 * Store address that onResume reads from the application after the 4S-store search. saveFee
	 * copies its detail and coordinates into a maintenance fee and then clears the application
	 * copy.
	 */
	private Address maintenceAddress;
	/**
	 * Common address returned by SelectCommonAddressActivity. When present, saveFee copies its
	 * detail text and coordinates into most fee kinds.
	 */
	private Address selectedAddress;
	private BigDecimal maxMainTainceMileage;
	private BigDecimal maxMainTainMileage;
	private BigDecimal maxFuelFee;
	private Date lastMaintenceDate;
	private Date lastFeeDate;
	private Date editFeeDate;
	private Double feePrevMileage;
	private Double feeNextMileage;
	private int feePrevId;
	private int feeNextId;
	private Car defaultCar;
	/**
	 * Data service created in onCreate; every read and save in the activity goes through it.
	 */
	ValriTorService valriTorService;
	private String currentMilega;
	private String DefaultAddress;
	private Double fMilega;
	private Double fCurrentMilega;
	private String currentLegend;
	private String fuelInputError;
	/**
	 * Record being edited, loaded by the initEdit methods. While it has a nonzero id the menu
	 * click listener ignores taps, so an edit stays on one form.
	 */
	private Fee editFee;
	private Fee lastMaintainFee;
	/**
	 * Whole-number remaining-fuel percentage set by seekListener; saveFee stores it as the fuel
	 * fee's remaining oil rate.
	 */
	private int OilRate;
	private String feeDate;
	private int feeId;
	private String remark;

	/**
	 * Builds the menu pages and the fuel form, wires the header buttons, and, when the intent
	 * names a fee kind, jumps to that kind's menu cell and clicks it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An error while creating the service is printed and not rethrown.
		try {
			valriTorService = new ValriTorService(getApplicationContext());
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// The screen width in pixels is passed to each menu page builder as layoutWidth.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LayoutInflater inflater = getLayoutInflater();
		// A single SlideMenuLayout builds both pages, so the cells of both share one menuList and
		// one click listener, and a tap can clear the highlight on the other page.
		menuViews = new ArrayList<View>();
		SlideMenuLayout menu = new SlideMenuLayout(this);
		for (int i = 0; i < menus.length; i++) {
			menuViews.add(menu.getSlideMenuLinerLayout(menus[i], screenWidth, i));
		}

		// The root layout must be set before any findViewById below, because every widget lookup
		// searches it.
		main = (ViewGroup) inflater.inflate(R.layout.fragment_add_fee, null);
		setContentView(main);
		btnFinish = (ImageButton) findViewById(R.id.NavigateHome);
		tvHeadTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		// Saves whichever form saveId names, then has Remind recompute reminders with the same
		// service.
		btnFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveFee(saveId);
				Remind.updateAllRemind(AddFeeActivity.this, valriTorService);
			}
		});
		btnBack = (ImageButton) findViewById(R.id.btnClose);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddFeeActivity.this.finish();
			}
		});

		imagePrevious = (ImageView) findViewById(R.id.ivPreviousButton);
		imageNext = (ImageView) findViewById(R.id.ivNextButton);

		imagePrevious.setOnClickListener(new ImagePreviousOnclickListener());
		imageNext.setOnClickListener(new ImageNextOnclickListener());

		// The pager opens on page 0, so only the next arrow starts visible;
		// SlideMenuChangeListener updates both arrows on later page changes.
		if (menuViews.size() > 1) {
			imageNext.setVisibility(View.VISIBLE);
		}

		ViewGroup llc = (ViewGroup) findViewById(R.id.linearLayoutContent);
		// The fuel form is the default content. This matches saveId = 1 and the highlighted first
		// menu cell.
		llc.addView(inflater.inflate(R.layout.add_fuel_fee, null));

		viewPager = (ViewPager) main.findViewById(R.id.slideMenu);
		viewPager.setAdapter(new SlideMenuAdapter());
		viewPager.setOnPageChangeListener(new SlideMenuChangeListener());

		// 1 is SAVE_FUEL_FEE. initFuel must run after the inflate above because it finds the fuel
		// widgets by id, and it also sets carId and lastFee.
		saveId = 1;
		initFuel();

		Intent intent = getIntent();
		feeOperationId = intent.getIntExtra("feeOperationId", 0);
		System.out.println("从统计页面过来的feeTypeId为:" + feeOperationId);
		editFeeId = intent.getLongExtra("feeId", 0);
		System.out.println("从统计页面过来的feeId为:" + editFeeId);
		// The add/edit mode comes from the application object rather than the intent, and
		// slideMenuOnChange reads it for every form.
		feeOperationType = ((CCApplication) getApplication()).feeOperationId;

		String feeName = null;
		// Maps the requested kind to its menu tag, then scans each page's cells for that tag,
		// turns the pager to the page and clicks the cell so slideMenuOnChange builds the form.
		// For example, feeOperationId 6 gives ITEM_PARK, found on page 1 at column 0.
		if (feeOperationId > 0) {
			switch (feeOperationId) {
				case 1 :
					feeName = SlideMenuUtil.ITEM_FUEL;
					break;
				case 2 :
					feeName = SlideMenuUtil.ITEM_MAINTENANCE;
					break;
				case 3 :
					feeName = SlideMenuUtil.ITEM_INSURANCE;
					break;
				case 4 :
					feeName = SlideMenuUtil.ITEM_OTHER;
					break;
				case 5 :
					feeName = SlideMenuUtil.ITEM_WASH_CAR;
					break;
				case 6 :
					feeName = SlideMenuUtil.ITEM_PARK;
					break;
				case 7 :
					feeName = SlideMenuUtil.ITEM_ROAD_TOLL;
					break;
				case 8 :
					feeName = SlideMenuUtil.ITEM_MAINTAIN;
					break;
				case 9 :
					feeName = SlideMenuUtil.ITEM_VIOLATE_REGULATIONS;
					break;
				case 10 :
					feeName = SlideMenuUtil.ITEM_CHUXIAN;
					break;
			}
			// 遍历列表，找到和反馈的feeTypeId匹配的feeName
			for (int i = 0; i < menuViews.size(); i++) {
				View parent = menuViews.get(i);
				for (int j = 0; j < ((LinearLayout) parent).getChildCount(); j++) {
					View subView = ((LinearLayout) parent).getChildAt(j);
					if (subView.getTag().toString().equals(feeName)) {
						viewPager.setCurrentItem(i);
						subView.performClick();
						// Returning here skips the default-car lookup below; initFuel has already
						// set carId.
						return;
					}
				}
			}
		}
		// Reached when no kind was requested or no cell carried the mapped tag.
		defaultCar = valriTorService.getDefaultCar();
		if (defaultCar != null) {
			carId = Integer.parseInt(defaultCar.id.toString());
		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	// 获得地址，地点返回
	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		// Result code 12 reloads careDetail from the application after the care-detail screen.
		// RESULT_OTHER_ADDRESS_OK writes the picked name onto the field that the application's
		// addressId names.
		switch (resultCode) {
			case 12 :
				careDetail = ((CCApplication) getApplication()).careDetail;
				break;
			case RESULT_OTHER_ADDRESS_OK :
				// 从SelectCommonAddressActivity中传回选择的常用地址
				selectedAddress = (Address) data.getExtras().getSerializable(
						"commonAddress");
				// saveFee checks commonAddress and selectedAddress before copying address details,
				// so both are set here.
				commonAddress = selectedAddress.getName();
				feeAddress = ((CCApplication) getApplication()).roadAddress;
				currentAddress = ((CCApplication) getApplication()).currentAddress;
				targetAddress = ((CCApplication) getApplication()).targetAddress;
				addressId = ((CCApplication) getApplication()).addressId;
				// The values are: 1 fuel, 2 wash, 3 maintenance (保养), 4 repair (维修), 5 park, 6
				// violation, 7 toll station, 8 origin, 9 destination, 10 other and 11 accident.
				// Names longer than 14 characters are cut to the first 14 (the fuel field, 1, at 10).
				switch (addressId) {
					case 1 :
						if (selectedAddress.getName().length() > 10) {
							btnSelectAddFuelAddress.setText(selectedAddress.getName()
									.substring(0, 10));
						} else {
							btnSelectAddFuelAddress.setText(selectedAddress.getName());
						}
						break;
					case 2 :
						if (selectedAddress.getName().length() > 14) {
							btnSelectWashAddress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							btnSelectWashAddress.setText(selectedAddress.getName());
						}
						break;
					case 3 :
						if (selectedAddress.getName().length() > 14) {
							tvMainTanceAddress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							tvMainTanceAddress.setText(selectedAddress.getName());
						}
						break;
					case 4 :
						if (selectedAddress.getName().length() > 14) {
							btnSelectMainTainAdress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							btnSelectMainTainAdress.setText(selectedAddress.getName());
						}
						break;
					case 5 :
						if (selectedAddress.getName().length() > 14) {
							btnSelectParkAddress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							btnSelectParkAddress.setText(selectedAddress.getName());
						}
						break;
					case 6 :
						if (selectedAddress.getName().length() > 14) {
							btnSelectViolateAddress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							btnSelectViolateAddress.setText(selectedAddress.getName());
						}
						break;
					case 7 :
						if (selectedAddress.getName().length() > 14) {
							btnRoadTollAddress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							btnRoadTollAddress.setText(selectedAddress.getName());
						}
						break;
					case 8 :
						if (selectedAddress.getName().length() > 14) {
							tvOriginPlace.setText(selectedAddress.getName().substring(0,
									14));
						} else {
							tvOriginPlace.setText(selectedAddress.getName());
						}
						break;
					case 9 :
						// The destination case takes its name from the application's
						// targetAddress, not from the returned extra, and changes nothing when
						// that is null.
						if (targetAddress != null) {
							if (targetAddress.getName().length() > 14) {
								tvDestinationPlace.setText(targetAddress.getName()
										.substring(0, 14));
							} else {
								tvDestinationPlace.setText(targetAddress.getName());
							}
						}
						break;
					case 10 :
						if (selectedAddress.getName().length() > 14) {
							btnSelectOtherAddress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							btnSelectOtherAddress.setText(selectedAddress.getName());
						}
						break;
					case 11 :
						if (selectedAddress.getName().length() > 14) {
							tvSelectAccidentAddress.setText(selectedAddress.getName()
									.substring(0, 14));
						} else {
							tvSelectAccidentAddress.setText(selectedAddress.getName());
						}
						break;

				}
				break;
		}
	}

	/**
	 * Active SHOW_ form code. slideMenuOnChange sets it, and it picks the date button that
	 * setDateTime, updateDateDisplay and the date-set listener write. saveFee also sets it for the
	 * other and road-toll forms.
	 */
	private int id;

	/**
	 * Keeps pagerIndex in step with the page shown and shows each arrow only when a page exists on
	 * that side. With two pages, page 0 shows only next and page 1 shows only previous.
	 */
	class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			int last = menuViews.size() - 1;
			pagerIndex = arg0;

			if (arg0 >= 0 && arg0 < last) {
				imageNext.setVisibility(View.VISIBLE);
			} else {
				imageNext.setVisibility(View.INVISIBLE);
			}

			if (arg0 > 0 && arg0 <= last) {
				imagePrevious.setVisibility(View.VISIBLE);
			} else {
				imagePrevious.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * 滑动菜单布局内部类
	 */
	class SlideMenuLayout {
		/**
		 * Every cell built by this instance across all pages, so one click can clear the highlight
		 * on cells of both pages.
		 */
		private ArrayList<LinearLayout> menuList = null;
		private TextView textView = null;
		/**
		 * Only its count field is used here, as a running count of cells built across all pages.
		 */
		private SlideMenuUtil menuUtil = null; // 滑动菜单具体改如何变化的处理

		// 滑动菜单监听器
		View.OnClickListener SlideMenuOnClickListener = new View.OnClickListener() {

			// Shared by all cells. It highlights the tapped cell, clears the background of every
			// cell with a different tag, then swaps in the form for the tapped tag.
			@Override
			public void onClick(View v) {
				// 由于在点击时候会有编辑和添加两种情况，故这里点击的默认是添加，当为编辑的时候，默认打开的是一个页面只有
				if (editFee == null || editFee.getId() == 0) {

					// Cells are clickable because setOnClickListener marks a view clickable, so
					// this test passes for every menu cell.
					if (v.isClickable()) {
						// 选中之后滑动菜单改变
						v.setBackgroundResource(R.drawable.tianjia_iconbg_press);

						for (int i = 0; i < menuList.size(); i++) {
							View subView = menuList.get(i);

							// Cells are matched by tag text rather than by reference, so the
							// tapped cell keeps its new highlight.
							if (!v.getTag().toString().equals(subView.getTag().toString())) {
								menuList.get(i).setBackgroundDrawable(null);
							}
						}
						String slideMenuTag = v.getTag().toString();
						slideMenuOnChange(slideMenuTag);
					}
				} else {
					return;
				}
			}
		};
		private Activity activity;

		/**
		 * Keeps the activity for inflating views and finding widgets; menuList starts empty and
		 * fills as pages are built.
		 */
		public SlideMenuLayout(Activity activity) {
			this.activity = activity;
			menuList = new ArrayList<LinearLayout>();
			menuUtil = new SlideMenuUtil();
		}

		/**
		 * Builds one page as a horizontal row with an equally weighted cell per tag. Each cell
		 * holds the icon for its page and column, carries the tag, and uses the shared click
		 * listener.
		 */
		public View getSlideMenuLinerLayout(final String[] menuTextViews,
				int layoutWidth, int menuIndex) {
			LinearLayout menuLinerLayout = new LinearLayout(activity);
			menuLinerLayout.setLayoutParams(new ViewGroup.LayoutParams(70,
					ViewGroup.LayoutParams.MATCH_PARENT));
			menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);

			// 单独menuTextView布局参数
			LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			menuLinerLayoutParames.gravity = Gravity.CENTER_HORIZONTAL;
			ImageView imageView = null;
			LinearLayout subLayout = null;
			// Each cell is added with the shared weight-1 params, so the five cells split the row
			// evenly.
			for (int i = 0, k = menuTextViews.length; i < k; i++) {
				subLayout = new LinearLayout(activity);
				subLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				subLayout.setOrientation(LinearLayout.VERTICAL);
				subLayout.setGravity(Gravity.CENTER);
				subLayout.setOnClickListener(SlideMenuOnClickListener);

				imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				// Icons are chosen by page index and column, so they must stay in the same order
				// as the menus rows.
				if (menuIndex == 0) {
					switch (i) {
						case 0 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_youhao_normal));
							break;
						case 1 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_xiche_normal));
							break;
						case 2 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_baoyang_normal));
							break;
						case 3 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_chexian_normal));
							break;
						case 4 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_weixiu_normal));
							break;
					}
				} else {
					switch (i) {
						case 0 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_tingche_normal));
							break;
						case 1 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_weizhang_normal));
							break;
						case 2 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_guolufei_normal));
							break;
						case 3 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_chuxian_normal));
							break;
						case 4 :
							imageView.setImageDrawable(getResources().getDrawable(
									R.drawable.tianjia_btn_qita_normal));
							break;
					}
				}

				subLayout.addView(imageView);
				subLayout.setTag(menuTextViews[i]);
				// The counter runs across pages, so only the very first cell of page 0 starts
				// highlighted, matching the fuel form shown at start.
				menuUtil.count++;
				if (menuUtil.count == 1) {
					// 当前默认选择第一个菜单
					subLayout.setBackgroundResource(R.drawable.tianjia_iconbg_press);
				}
				menuLinerLayout.addView(subLayout, menuLinerLayoutParames);
				menuList.add(subLayout);
			}
			return menuLinerLayout;
		}

		/**
		 * 滑动菜单选择变化
		 */
		public void slideMenuOnChange(String menuTag) {
			// Clears the form area, inflates the layout for the tag, then sets id and saveId
			// before calling that form's add or edit init. The init methods find widgets by id and
			// show the date using id, so they must run after both steps.
			LayoutInflater inflater = activity.getLayoutInflater();

			// 先将布局初始化
			ViewGroup llc = (ViewGroup) activity
					.findViewById(R.id.linearLayoutContent);
			llc.removeAllViews();

			// Fuel is id 0 and saveId 1; the edit path runs initEditFuel, which loads editFeeId's
			// record.
			if (menuTag.equals(SlideMenuUtil.ITEM_FUEL)) {
				llc.addView(inflater.inflate(R.layout.add_fuel_fee, null));
				id = 0;
				saveId = SAVE_FUEL_FEE;
				if (feeOperationType == 0) {
					initFuel();
					tvHeadTitle.setText("加油");
				} else {
					tvHeadTitle.setText("编辑加油费用");
					initEditFuel();
				}

			} else if (menuTag.equals(SlideMenuUtil.ITEM_MAINTENANCE)) {
				llc.addView(inflater.inflate(R.layout.add_maintenance_fee, null));
				id = 1;
				saveId = SAVE_MAINTENCE_FEE;
				if (feeOperationType == 0) {
					initMaintence();
					tvHeadTitle.setText("保养");
				} else {
					initEditMaintence();
					tvHeadTitle.setText("编辑保养费用");
				}
			} else if (menuTag.equals(SlideMenuUtil.ITEM_INSURANCE)) {
				llc.addView(inflater.inflate(R.layout.add_insurance_fee, null));
				id = 2;
				saveId = SAVE_INSURANCE_FEE;
				if (feeOperationType == 0) {
					initInsurantceFeeLayout();
					tvHeadTitle.setText("车险");
				} else {
					initEditInsuranceFeeLayout();
					tvHeadTitle.setText("编辑保险费用");
				}
			} else if (menuTag.equals(SlideMenuUtil.ITEM_PARK)) {
				llc.addView(inflater.inflate(R.layout.add_park_fee, null));
				id = 4;
				saveId = SAVE_PARK_FEE;
				// Parking checks 0 and 1 separately, so a mode value other than those runs neither
				// init and leaves the form unbound.
				if (feeOperationType == 0) {
					initParkLayout();
					tvHeadTitle.setText("停车");
				}
				if (feeOperationType == 1) {
					initEditParkLayout();
					tvHeadTitle.setText("编辑停车费用");
				}
			} else if (menuTag.equals(SlideMenuUtil.ITEM_VIOLATE_REGULATIONS)) {
				llc.addView(inflater.inflate(R.layout.violate_regulations, null));
				id = 8;
				saveId = SAVE_VIOLATION_FEE;

				System.out.println("feeOperateionType:" + feeOperationType);
				if (feeOperationType == 0) {
					initViolateRegulationLayout();
					tvHeadTitle.setText("违章");
				} else {
					initEditViolateRegulationLayout();
					tvHeadTitle.setText("编辑违章费用");
				}

			} else if (menuTag.equals(SlideMenuUtil.ITEM_WASH_CAR)) {
				llc.addView(inflater.inflate(R.layout.add_wash_car_fee, null));
				id = 5;
				saveId = SAVE_WASH_FEE;
				if (feeOperationType == 0) {
					initWashLayout();
					tvHeadTitle.setText("洗车");
				} else {
					initEditWashLayout();
					tvHeadTitle.setText("编辑洗车费用");
				}
			} else if (menuTag.equals(SlideMenuUtil.ITEM_ROAD_TOLL)) {
				llc.addView(inflater.inflate(R.layout.add_road_toll_fee, null));
				id = 6;
				saveId = SAVE_ROAD_FEE;
				if (feeOperationType == 0) {
					initRoadTollLayout();
					tvHeadTitle.setText("过路费");
				} else {
					initEditRoadTollLayout();
					tvHeadTitle.setText("编辑过路费");
				}
			} else if (menuTag.equals(SlideMenuUtil.ITEM_MAINTAIN)) {
				llc.addView(inflater.inflate(R.layout.add_maintain_fee, null));
				id = 7;
				saveId = SAVE_MAINTAIN_FEE;
				if (feeOperationType == 0) {
					initMainTainLayout();
					tvHeadTitle.setText("维修");
				} else {
					initEditMainTainLayout();
					tvHeadTitle.setText("编辑维修费用");
				}
			} else if (menuTag.equals(SlideMenuUtil.ITEM_OTHER)) {
				llc.addView(inflater.inflate(R.layout.add_other_fee, null));
				id = 3;
				saveId = SAVE_OTHER_FEE;
				if (feeOperationType == 0) {
					initOtherFeeLayout();
					tvHeadTitle.setText("其他");
				} else {
					initEditOtherFeeLayout();
					tvHeadTitle.setText("编辑其他费用");
				}
			} else if (menuTag.equals(SlideMenuUtil.ITEM_CHUXIAN)) {
				llc.addView(inflater.inflate(R.layout.add_chuxian_fee, null));
				id = 9;
				// 10 is SAVE_ACCIDENT_FEE.
				saveId = 10;
				if (feeOperationType == 0) {
					tvHeadTitle.setText("出险");
					initAccidentInsuranceLayout();
				} else {
					tvHeadTitle.setText("编辑出险费用");
					initEditAccidentInsuranceLayout();
				}
			}
		}
	}

	/**
	 * Maps a stored liability string to its spinner position. Null or any unmatched text gives 0,
	 * the first entry. For example, "我全责" returns 3 and "对方全责" returns 4.
	 */
	private int getDutyPosition(String duty) {
		int position = 0;
		if (duty == null) {
			position = 0;
		} else {
			if (duty.equals("我次责对方此责")) {
				position = 0;
			}
			if (duty.equals("我主责对方次责")) {
				position = 1;
			}
			if (duty.equals("双方同责")) {
				position = 2;
			}
			if (duty.equals("我全责")) {
				position = 3;
			}
			if (duty.equals("对方全责")) {
				position = 4;
			}
		}
		return position;
	}

	/**
	 * Binds the accident form for a new entry. It loads the last fee of kind 11, wires the address
	 * row to the common-address picker, wires both date controls to the date dialog, shows today's
	 * date and fills the liability spinner.
	 */
	private void initAccidentInsuranceLayout() {
		lastFee = valriTorService.getLastFee(carId, 11);
		llSelectAccidentAddress = (LinearLayout) findViewById(R.id.llSelectChuxianPlace);
		llSelectAccidentAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 11;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		rtSelectAccidentDate = (RelativeLayout) findViewById(R.id.rtSelectAccidentDate);
		rtSelectAccidentDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens through dateandtimeHandler, so it is shown on a later pass of
				// the main loop after this click returns.
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		tvSelectAccidentAddress = (TextView) findViewById(R.id.tvAddress);
		btnSelectAccidentDate = (Button) findViewById(R.id.btn_accident_date);
		btnSelectAccidentDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		// id is already 9 here (SHOW_ACCIDENT_LINEARLAYOUT), so today's date goes into
		// btnSelectAccidentDate.
		setDateTime(SHOW_ACCIDENT_LINEARLAYOUT);// 系统显示当前的时间

		spSelectDuty = (Spinner) findViewById(R.id.spDuty);
		dutyAdapter = new ArrayAdapter<String>(AddFeeActivity.this,
				android.R.layout.simple_spinner_item, accidentDuty);
		dutyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSelectDuty.setAdapter(dutyAdapter);
		spSelectDuty.setOnItemSelectedListener(new dutySelectedListener());

		etAccidentRemark = (EditText) findViewById(R.id.et_chuxian_remark);
		etAccidentFee = (EditText) findViewById(R.id.et_accident_fee);

	}

	/**
	 * Same wiring as the add form, then fills address, date, liability, amount and remark from
	 * editFee when it is found. setDateTime is not called, so the date button keeps its layout
	 * text unless editFee supplies a date; saveFee rejects the "选择时间" placeholder.
	 */
	private void initEditAccidentInsuranceLayout() {
		lastFee = valriTorService.getLastFee(carId, 11);
		editFee = valriTorService.getFeeById(editFeeId);
		llSelectAccidentAddress = (LinearLayout) findViewById(R.id.llSelectChuxianPlace);
		llSelectAccidentAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 11;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		rtSelectAccidentDate = (RelativeLayout) findViewById(R.id.rtSelectAccidentDate);
		rtSelectAccidentDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		tvSelectAccidentAddress = (TextView) findViewById(R.id.tvAddress);
		btnSelectAccidentDate = (Button) findViewById(R.id.btn_accident_date);
		btnSelectAccidentDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		spSelectDuty = (Spinner) findViewById(R.id.spDuty);
		dutyAdapter = new ArrayAdapter<String>(AddFeeActivity.this,
				android.R.layout.simple_spinner_item, accidentDuty);
		dutyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSelectDuty.setAdapter(dutyAdapter);
		spSelectDuty.setOnItemSelectedListener(new dutySelectedListener());

		etAccidentRemark = (EditText) findViewById(R.id.et_chuxian_remark);
		etAccidentFee = (EditText) findViewById(R.id.et_accident_fee);

		if (editFee != null) {
			// The yyyy-MM-dd pattern matches what saveFee parses back from the date button.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			tvSelectAccidentAddress.setText(editFee.getAddress());
			btnSelectAccidentDate.setText(sdf.format(editFee.getFeeDate()));
			spSelectDuty.setSelection(getDutyPosition(editFee.getDuty()));
			etAccidentFee.setText(editFee.getFeeSum().toString());
			etAccidentRemark.setText(editFee.getRemark().toString());
		}
	}

	/**
	 * Binds the violation form for editing. It shows today's date, then overwrites the date,
	 * amount, points, remark and address from editFee when found, and then loads the last
	 * violation fee (kind 9).
	 */
	private void initEditViolateRegulationLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		etViolateRemark = (EditText) findViewById(R.id.et_violate_remark);
		etPenaltyCharges = (EditText) findViewById(R.id.et_penalty_charges);
		// ChAndNumberListener, set right after, limits the penalty field to digits and a dot; the
		// points field is set up the same way.
		etPenaltyCharges.setInputType(InputType.TYPE_CLASS_PHONE);
		etPenaltyCharges.setKeyListener(new ChAndNumberListener());
		etMarking = (EditText) findViewById(R.id.et_marking);
		etMarking.setInputType(InputType.TYPE_CLASS_PHONE);
		etMarking.setKeyListener(new ChAndNumberListener());
		btnSelectViolateAddress = (TextView) findViewById(R.id.btn_select_violate_address);
		btnSelectViolateDate = (Button) findViewById(R.id.btn_select_violate_date);
		ibtnSelectViolateAddress = (TextView) findViewById(R.id.ibtn_select_violate_address);
		llSelectViolate = (LinearLayout) findViewById(R.id.llSelectViolatePlace);
		// id is 8 here, set by slideMenuOnChange, so today's date goes into btnSelectViolateDate
		// before editFee's date replaces it.
		setDateTime(id);
		addressId = 5;
		btnSelectViolateDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		llSelectViolate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		btnSelectViolateAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("进入了选择常用地点的函数");
				((CCApplication) getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		ibtnSelectViolateAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		if (editFee != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			etViolateRemark.setText(editFee.getRemark());
			etPenaltyCharges.setText(editFee.getFeeSum().toString());
			etMarking.setText(editFee.getPoint());
			btnSelectViolateAddress.setText(editFee.getAddress());
			btnSelectViolateDate.setText(sdf.format(editFee.getFeeDate()));
		}
		lastFee = valriTorService.getLastFee(carId, 9);
	}

	/**
	 * Add-mode counterpart of the violation form: same widgets and picker wiring with today's date
	 * and no prefill. The last violation fee is loaded first for saveFee's address comparison.
	 */
	private void initViolateRegulationLayout() {
		lastFee = valriTorService.getLastFee(carId, 9);
		etViolateRemark = (EditText) findViewById(R.id.et_violate_remark);
		etPenaltyCharges = (EditText) findViewById(R.id.et_penalty_charges);
		etPenaltyCharges.setInputType(InputType.TYPE_CLASS_PHONE);
		etPenaltyCharges.setKeyListener(new ChAndNumberListener());
		etMarking = (EditText) findViewById(R.id.et_marking);
		etMarking.setInputType(InputType.TYPE_CLASS_PHONE);
		etMarking.setKeyListener(new ChAndNumberListener());
		btnSelectViolateAddress = (TextView) findViewById(R.id.btn_select_violate_address);
		btnSelectViolateDate = (Button) findViewById(R.id.btn_select_violate_date);
		ibtnSelectViolateAddress = (TextView) findViewById(R.id.ibtn_select_violate_address);
		llSelectViolate = (LinearLayout) findViewById(R.id.llSelectViolatePlace);
		setDateTime(id);
		addressId = 5;
		btnSelectViolateDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		llSelectViolate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		btnSelectViolateAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		ibtnSelectViolateAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 6;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

	}

	/**
	 * Binds the parking form for editing and fills amount, address and date from editFee when it
	 * is found.
	 */
	private void initEditParkLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		etParkFee = (EditText) findViewById(R.id.et_park_fee);
		etParkFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etParkFee.setKeyListener(new ChAndNumberListener());
		btnSelectParkDate = (Button) findViewById(R.id.btn_select_park_date);
		btnSelectParkAddress = (TextView) findViewById(R.id.btn_select_park_address);
		ibtnSelectParkAddress = (TextView) findViewById(R.id.ibtn_select_park_address);
		addressId = 7;
		setDateTime(id);

		btnSelectParkDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		if (editFee != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			etParkFee.setText(editFee.getFeeSum().toString());
			btnSelectParkAddress.setText(editFee.getAddress());
			btnSelectParkDate.setText(sdf.format(editFee.getFeeDate()));
		}
	}

	/**
	 * Binds the parking form for a new entry. The address row opens the common-address picker, and
	 * the amount is prefilled from the last parking fee, so a repeat charge needs no typing.
	 */
	private void initParkLayout() {
		lastFee = valriTorService.getLastFee(carId, 6);
		etParkFee = (EditText) findViewById(R.id.et_park_fee);
		etParkFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etParkFee.setKeyListener(new ChAndNumberListener());
		btnSelectParkDate = (Button) findViewById(R.id.btn_select_park_date);
		btnSelectParkAddress = (TextView) findViewById(R.id.btn_select_park_address);
		ibtnSelectParkAddress = (TextView) findViewById(R.id.ibtn_select_park_address);
		llSelectParkAddress = (LinearLayout) findViewById(R.id.llSelectParkPlace);
		llSelectParkAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 5;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		addressId = 7;
		setDateTime(id);

		btnSelectParkDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		// A prefilled amount lets the empty-amount check in saveFee pass without input.
		if (lastFee != null) {
			etParkFee.setText(lastFee.getFeeSum().toString());
		}
	}


	/**
	 * Binds the repair form for editing. Mileage is optional for repairs, so it is filled only
	 * when editFee has one; saveFee likewise stores it only when typed.
	 */
	private void initEditMainTainLayout() {

		editFee = valriTorService.getFeeById(editFeeId);
		etCurrentMileage = (EditText) findViewById(R.id.et_currentmileage);
		etCurrentMileage.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentMileage.setKeyListener(new ChAndNumberListener());
		etMainTainFee = (EditText) findViewById(R.id.et_maintain_fee);
		etMainTainFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTainFee.setKeyListener(new ChAndNumberListener());
		etMainTainProject = (EditText) findViewById(R.id.et_maintain_project);
		btnSelectMainTainAdress = (TextView) findViewById(R.id.btn_select_maintain_address);
		ibtnSelectMainTainAdress = (TextView) findViewById(R.id.ibtn_select_maintain_address);
		llSelectMainTainPlace = (LinearLayout) findViewById(R.id.llSelectMainTainPlace);
		btnSelectMainTainDate = (Button) findViewById(R.id.btn_select_maintain_date);
		ibtnSelectMainTainDate = (ImageButton) findViewById(R.id.ibtn_select_maintain_date);
		setDateTime(id);
		addressId = 4;
		btnSelectMainTainDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		llSelectMainTainPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		// The small date and address buttons forward to the main buttons with performClick, so
		// each action is defined in one place.
		ibtnSelectMainTainDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSelectMainTainDate.performClick();
			}
		});

		btnSelectMainTainAdress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		
		ibtnSelectMainTainAdress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSelectMainTainAdress.performClick();
			}
		});


		// The remark shown in the project field is what saveFee saves back as the repair remark.
		if (editFee != null) {
			if(editFee.getMileage() != null){
				etCurrentMileage.setText(editFee.getMileage().toString());
			}
			etMainTainFee.setText(editFee.getFeeSum().toString());
			etMainTainProject.setText(editFee.getRemark());
			btnSelectMainTainAdress.setText(editFee.getAddress());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnSelectMainTainDate.setText(sdf.format(editFee.getFeeDate()));
		}
		lastFee = valriTorService.getLastFee(carId, 8);
	}

	/**
	 * Add-mode counterpart of the repair form: it loads the last repair fee (kind 8) first and
	 * shows today's date with no prefill.
	 */
	private void initMainTainLayout() {
		lastFee = valriTorService.getLastFee(carId, 8);
		etCurrentMileage = (EditText) findViewById(R.id.et_currentmileage);
		etCurrentMileage.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentMileage.setKeyListener(new ChAndNumberListener());
		etMainTainFee = (EditText) findViewById(R.id.et_maintain_fee);
		etMainTainFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTainFee.setKeyListener(new ChAndNumberListener());
		etMainTainProject = (EditText) findViewById(R.id.et_maintain_project);
		btnSelectMainTainAdress = (TextView) findViewById(R.id.btn_select_maintain_address);
		ibtnSelectMainTainAdress = (TextView) findViewById(R.id.ibtn_select_maintain_address);
		llSelectMainTainPlace = (LinearLayout) findViewById(R.id.llSelectMainTainPlace);
		btnSelectMainTainDate = (Button) findViewById(R.id.btn_select_maintain_date);
		ibtnSelectMainTainDate = (ImageButton) findViewById(R.id.ibtn_select_maintain_date);
		setDateTime(id);
		addressId = 4;
		btnSelectMainTainDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		ibtnSelectMainTainDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSelectMainTainDate.performClick();
			}
		});
		llSelectMainTainPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		btnSelectMainTainAdress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 4;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		ibtnSelectMainTainAdress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSelectMainTainAdress.performClick();
			}
		});
	}

	/**
	 * Binds the insurance form for editing. The detail row opens DetailInsuranceFragment in
	 * SecondActivity with editFee's remark and edit flag 1, and onResume later reads the
	 * application's insuranceDetail into insuranceArray.
	 */
	private void initEditInsuranceFeeLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		rtSelectInsuranceCompany = (RelativeLayout) findViewById(R.id.rtSelectInsuranceCompany);
		tvInsuranceCompany = (TextView) findViewById(R.id.tv_insurance_company);
		btnValidDate = (Button) findViewById(R.id.btn_valid_date);
		etInsuranceFee = (EditText) findViewById(R.id.et_instrunce_fee);
		etInsuranceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etInsuranceFee.setKeyListener(new ChAndNumberListener());
		llSelectInsuranceDetail = (LinearLayout) findViewById(R.id.llSelectInsuranceDetail);
		llSelectInsuranceDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addOrEditInsuranceDetail = 1;
				// A plain startActivity is used, so no result comes back to onActivityResult; the
				// detail returns through the application object.
				Intent intent = new Intent(AddFeeActivity.this, SecondActivity.class);
				intent.putExtra("FragmentToShow", DetailInsuranceFragment.class.getName());
				intent.putExtra("insuranceDetail", editFee.getRemark());
				intent.putExtra("edit", 1);
				startActivity(intent);
			}
		});
		setDateTime(id);

		btnValidDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		rtSelectInsuranceCompany.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onCreateDialog is called directly, so a new company dialog is built on every
				// tap.
				onCreateDialog(INSURANCE_DIALOG_ID).show();
			}
		});
		((CCApplication) getApplication()).addOrEditInsuranceDetail = 1;
		if (editFee != null) {
			tvInsuranceCompany.setText(editFee.getCompanyName());
			etInsuranceFee.setText(editFee.getFeeSum().toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnValidDate.setText(sdf.format(editFee.getFeeDate()));
			// saveFee saves the insuranceCompany field, not the label, so both are set from the
			// record.
			insuranceCompany = editFee.getCompanyName();
		}
	}

	/**
	 * Binds the insurance form for a new entry. It loads the last insurance fee (kind 3), wires
	 * the detail row with edit flag 0 and the current insuranceArray, and prefills fee and company
	 * from that last fee.
	 */
	private void initInsurantceFeeLayout() {
		lastFee = valriTorService.getLastFee(carId, 3);
		rtSelectInsuranceCompany = (RelativeLayout) findViewById(R.id.rtSelectInsuranceCompany);
		tvInsuranceCompany = (TextView) findViewById(R.id.tv_insurance_company);
		btnValidDate = (Button) findViewById(R.id.btn_valid_date);
		etInsuranceFee = (EditText) findViewById(R.id.et_instrunce_fee);
		etInsuranceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etInsuranceFee.setKeyListener(new ChAndNumberListener());
		llSelectInsuranceDetail = (LinearLayout) findViewById(R.id.llSelectInsuranceDetail);
		llSelectInsuranceDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addOrEditInsuranceDetail = 0;
				Intent intent = new Intent(AddFeeActivity.this, SecondActivity.class);
				intent.putExtra("FragmentToShow", DetailInsuranceFragment.class.getName());
				intent.putExtra("insuranceDetail", insuranceArray);
				intent.putExtra("edit", 0);
				startActivity(intent);
			}
		});
		setDateTime(id);

		if (feeOperationId == 0) {
			setDateTime(id);
		}

		btnValidDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		rtSelectInsuranceCompany.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCreateDialog(INSURANCE_DIALOG_ID).show();
			}
		});
		((CCApplication) getApplication()).addOrEditInsuranceDetail = 0;
		// The company goes into the field as well as the label, so saving without reopening the
		// list keeps the last company.
		if (lastFee != null) {
			etInsuranceFee.setText(lastFee.getFeeSum().toString());
			tvInsuranceCompany.setText(lastFee.getCompanyName());
			insuranceCompany = lastFee.getCompanyName();
		}
	}

	/**
	 * Binds the maintenance form for editing. careDetail is taken from editFee's remark first, so
	 * the care-detail row passes the saved items to CareDetailFragment and saveFee writes them
	 * back unchanged unless a new result arrives.
	 */
	private void initEditMaintence() {
		editFee = valriTorService.getFeeById(editFeeId);
		careDetail = editFee.getRemark();
		etMainTanceCurrentLengend = (EditText) findViewById(R.id.et__maintance_currentlengend);
		etMainTanceCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceCurrentLengend.setKeyListener(new ChAndNumberListener());

		btnMainTanceAddress = (TextView) findViewById(R.id.btn_maintance_address);
		tvMainTanceAddress = (TextView) findViewById(R.id.tvAddress);
		etMainTanceFee = (EditText) findViewById(R.id.et_maintance_fee);
		etMainTanceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceFee.setKeyListener(new ChAndNumberListener());
		btnMainTanceDate = (Button) findViewById(R.id.btn_maintance_date);
		ibtnMainTanceDate = (ImageButton) findViewById(R.id.ibtn_maintance_date);
		llselectMaintencePlace = (LinearLayout) findViewById(R.id.llSelectMaintencePlace);
		((CCApplication) getApplication()).addOrEditCareDetail = 1;
		llCareDetail = (LinearLayout) findViewById(R.id.llSelectCareDetail);
		llCareDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request code is 0. A result code of 12 makes onActivityResult reload
				// careDetail from the application.
				Intent intent = new Intent(AddFeeActivity.this, SecondActivity.class);
				intent.putExtra("FragmentToShow", CareDetailFragment.class.getName());
				intent.putExtra("careItem", careDetail);
				System.out.println("编辑界面发送的careDetail" + careDetail);
				startActivityForResult(intent, 0);
			}
		});

		btnMainTanceDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}

		});

		// Opens SelectAddressListActivity with searchType "4S店". The chosen store comes back
		// through the application's maintenceAddress, which onResume shows and saveFee stores.
		llselectMaintencePlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 3;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectAddressListActivity.class);
				intent.putExtra("searchType", "4S店");
				startActivityForResult(intent, 0);
			}
		});

		ibtnMainTanceDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnMainTanceDate.performClick();
			}
		});

		setDateTime(id);

		if (editFee != null) {
			// Mileage, amount, date and address come from the record; the date uses the same
			// pattern saveFee parses.
			etMainTanceCurrentLengend.setText(editFee.getMileage().toString());
			etMainTanceFee.setText(editFee.getFeeSum().toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnMainTanceDate.setText(sdf.format(editFee.getFeeDate()));
			tvMainTanceAddress.setText(editFee.getAddress());
		}
		lastFee = valriTorService.getLastFee(carId, 2);
			
	}

	/**
	 * Binds the maintenance form for a new entry. The last maintenance mileage is only a hint, so
	 * the user must type the current reading, and saveFee rejects an empty field.
	 */
	private void initMaintence() {
		lastFee = valriTorService.getLastFee(carId, 2);
		etMainTanceCurrentLengend = (EditText) findViewById(R.id.et__maintance_currentlengend);
		etMainTanceCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceCurrentLengend.setKeyListener(new ChAndNumberListener());

		btnMainTanceAddress = (TextView) findViewById(R.id.btn_maintance_address);
		tvMainTanceAddress = (TextView) findViewById(R.id.tvAddress);
		llselectMaintencePlace = (LinearLayout) findViewById(R.id.llSelectMaintencePlace);

		etMainTanceFee = (EditText) findViewById(R.id.et_maintance_fee);
		etMainTanceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etMainTanceFee.setKeyListener(new ChAndNumberListener());
		btnMainTanceDate = (Button) findViewById(R.id.btn_maintance_date);
		ibtnMainTanceDate = (ImageButton) findViewById(R.id.ibtn_maintance_date);
		llselectMaintencePlace = (LinearLayout) findViewById(R.id.llSelectMaintencePlace);
		((CCApplication) getApplication()).addOrEditCareDetail = 0;
		llCareDetail = (LinearLayout) findViewById(R.id.llSelectCareDetail);
		llCareDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFeeActivity.this, SecondActivity.class);
				intent.putExtra("FragmentToShow", CareDetailFragment.class.getName());
				intent.putExtra("careItem", careDetail);
				System.out.println("传递过去的care为" + careDetail);
				startActivityForResult(intent, 0);
			}
		});

		btnMainTanceDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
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
				((CCApplication) getApplication()).addressId = 3;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectAddressListActivity.class);
				intent.putExtra("searchType", "4S店");
				startActivityForResult(intent, 0);
			}
		});

		setDateTime(id);
		// lastMaintenceDate keeps the previous service date from the last maintenance fee.
		if (lastFee != null) {
			etMainTanceCurrentLengend.setHint(lastFee.getMileage().toString());
			lastMaintenceDate = lastFee.getFeeDate();
		}
	}

	/**
	 * Binds the wash form for editing: today's date first, then amount, address and date from
	 * editFee when found, then the last wash fee (kind 5).
	 */
	private void initEditWashLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		etWashFee = (EditText) findViewById(R.id.et_wash_car_fee);
		etWashFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etWashFee.setKeyListener(new ChAndNumberListener());
		btnSelectWashAddress = (TextView) findViewById(R.id.btn_select_wash_car_address);
		btnSelectWashDate = (Button) findViewById(R.id.btn_select_wash_car_date);
		ibtnSelectWashAddress = (TextView) findViewById(R.id.ibtn_select_wash_car_address);
		llSelectWashPlace = (LinearLayout) findViewById(R.id.llSelectWashPlace);
		setDateTime(id);
		addressId = 6;

		btnSelectWashDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		llSelectWashPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 2;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		if (editFee != null) {
			etWashFee.setText(editFee.getFeeSum().toString());
			btnSelectWashAddress.setText(editFee.getAddress());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnSelectWashDate.setText(sdf.format(editFee.getFeeDate()));
		}
		lastFee = valriTorService.getLastFee(carId, 5);
	}

	/**
	 * Binds the wash form for a new entry and prefills the amount from the last wash fee, so a
	 * repeat wash needs no typing.
	 */
	private void initWashLayout() {
		lastFee = valriTorService.getLastFee(carId, 5);
		etWashFee = (EditText) findViewById(R.id.et_wash_car_fee);
		etWashFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etWashFee.setKeyListener(new ChAndNumberListener());
		btnSelectWashAddress = (TextView) findViewById(R.id.btn_select_wash_car_address);
		btnSelectWashDate = (Button) findViewById(R.id.btn_select_wash_car_date);
		ibtnSelectWashAddress = (TextView) findViewById(R.id.ibtn_select_wash_car_address);
		llSelectWashPlace = (LinearLayout) findViewById(R.id.llSelectWashPlace);
		setDateTime(id);
		addressId = 6;

		btnSelectWashDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		llSelectWashPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 2;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		// A prefilled amount lets saveFee's empty-amount check pass without input.
		if (lastFee != null) {
			etWashFee.setText(lastFee.getFeeSum().toString());
		}
	}

	/**
	 * Binds the other-fee form for editing. Both the row and the small button open the
	 * common-address picker, and fields are filled from editFee when found.
	 */
	private void initEditOtherFeeLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		etOtherFee = (EditText) findViewById(R.id.et_other_fee);
		etOtherFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etOtherFee.setKeyListener(new ChAndNumberListener());
		etOtherFeeRemark = (EditText) findViewById(R.id.et_other_remark);
		btnSelectDate = (Button) findViewById(R.id.btn_select_other_fee_date);
		btnSelectOtherAddress = (TextView) findViewById(R.id.btn_select_other_fee_address);
		iBtnSelectOtherAddress = (TextView) findViewById(R.id.ibtn_select_other_fee_address);
		llSeletOtherAddress = (LinearLayout) findViewById(R.id.llSelectOtherPlace);
		llSeletOtherAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 10;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		iBtnSelectOtherAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 10;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		// updateDateDisplay reads the id field, which slideMenuOnChange has set to 3, the same
		// value passed here.
		setDateTime(SHOW_OTHER_LINEARLAYOUT);

		btnSelectDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
				dateFlag = 1;
			}
		});

		if (editFee != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			etOtherFee.setText(editFee.getFeeSum().toString());
			etOtherFeeRemark.setText(editFee.getRemark());
			btnSelectDate.setText(sdf.format(editFee.getFeeDate()));
			btnSelectOtherAddress.setText(editFee.getAddress());
		}
		lastFee = valriTorService.getLastFee(carId, 4);
	}

	/**
	 * Binds the other-fee form for a new entry, loading the last other fee (kind 4) first.
	 */
	private void initOtherFeeLayout() {
		lastFee = valriTorService.getLastFee(carId, 4);
		etOtherFee = (EditText) findViewById(R.id.et_other_fee);
		etOtherFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etOtherFee.setKeyListener(new ChAndNumberListener());
		etOtherFeeRemark = (EditText) findViewById(R.id.et_other_remark);
		btnSelectDate = (Button) findViewById(R.id.btn_select_other_fee_date);
		btnSelectOtherAddress = (TextView) findViewById(R.id.btn_select_other_fee_address);
		iBtnSelectOtherAddress = (TextView) findViewById(R.id.ibtn_select_other_fee_address);
		llSeletOtherAddress = (LinearLayout) findViewById(R.id.llSelectOtherPlace);
		llSeletOtherAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 10;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		setDateTime(SHOW_OTHER_LINEARLAYOUT);

		btnSelectDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		// The last remark is shown only as a hint, so it is not saved unless retyped.
		if (lastFee != null) {
			etOtherFeeRemark.setHint(lastFee.getRemark());
		}
	}

	/**
	 * Binds the road-toll form for editing with three pickers: toll station, origin and
	 * destination, each writing its own label on return. It loads the last fees of kinds 7, 8 and
	 * 9 for saveFee's address comparisons, then fills from editFee.
	 */
	private void initEditRoadTollLayout() {
		editFee = valriTorService.getFeeById(editFeeId);
		etRoadTollFee = (EditText) findViewById(R.id.et_road_toll_fee);
		etRoadTollFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etRoadTollFee.setKeyListener(new ChAndNumberListener());
		btnRoadTollAddress = (TextView) findViewById(R.id.btn_select_road_toll_station);
		btnRoadTollDate = (Button) findViewById(R.id.btn_select_road_toll_date);
		rtSelectRoadPlace = (RelativeLayout) findViewById(R.id.rtSelectRoadPlace);
		setDateTime(id);
		btnRoadTollDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		tvOriginPlace = (TextView) findViewById(R.id.tv_origin_address);
		tvDestinationPlace = (TextView) findViewById(R.id.tv_destination_address);
		rtSelectOriginPlace = (RelativeLayout) findViewById(R.id.rtSelectOriginAddress);
		rtSelectDestinationPlace = (RelativeLayout) findViewById(R.id.rtSelectDestination);

		rtSelectOriginPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 8;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		rtSelectDestinationPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 9;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		rtSelectRoadPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 7;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		// These three lookups feed saveFee's comparisons for the toll station, origin and
		// destination labels.
		lastFee = valriTorService.getLastFee(carId, 7);
		currentFee = valriTorService.getLastFee(carId, 8);
		targetFee = valriTorService.getLastFee(carId, 9);
		if (editFee != null) {
			etRoadTollFee.setText(editFee.getFeeSum().toString());
			btnRoadTollAddress.setText(editFee.getAddress());
			tvOriginPlace.setText(editFee.getCurrentAddress());
			tvDestinationPlace.setText(editFee.getTargetAddress());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnRoadTollDate.setText(sdf.format(editFee.getFeeDate()));
			editFeeDate = editFee.getFeeDate();
		}
	}

	/**
	 * Add-mode counterpart of the road-toll form: same pickers and lookups, with today's date and
	 * no prefill.
	 */
	private void initRoadTollLayout() {
		etRoadTollFee = (EditText) findViewById(R.id.et_road_toll_fee);
		etRoadTollFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etRoadTollFee.setKeyListener(new ChAndNumberListener());
		btnRoadTollAddress = (TextView) findViewById(R.id.btn_select_road_toll_station);
		btnRoadTollDate = (Button) findViewById(R.id.btn_select_road_toll_date);
		setDateTime(id);
		btnRoadTollDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		tvOriginPlace = (TextView) findViewById(R.id.tv_origin_address);
		tvDestinationPlace = (TextView) findViewById(R.id.tv_destination_address);
		rtSelectOriginPlace = (RelativeLayout) findViewById(R.id.rtSelectOriginAddress);
		rtSelectDestinationPlace = (RelativeLayout) findViewById(R.id.rtSelectDestination);
		rtSelectRoadPlace = (RelativeLayout) findViewById(R.id.rtSelectRoadPlace);

		rtSelectOriginPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 8;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		rtSelectDestinationPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 9;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		rtSelectRoadPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 7;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectCommonAddressActivity.class);
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});
		// Loaded after wiring; the toll form prefills nothing from them.
		lastFee = valriTorService.getLastFee(carId, 7);
		currentFee = valriTorService.getLastFee(carId, 8);
		targetFee = valriTorService.getLastFee(carId, 9);
	}

	/**
	 * Binds the fuel form for editing. It refreshes the default car so carId and the tank size are
	 * current, builds the grade spinner and remaining-fuel bar, adds the watchers that derive the
	 * fuel amount from total and price, and then fills every field from editFee.
	 */
	private void initEditFuel() {
		editFee = valriTorService.getFeeById(editFeeId);
		lastFee = valriTorService.getLastFee(carId, 1);
		defaultCar = valriTorService.getDefaultCar();
		if (defaultCar != null) {
			carId = Integer.parseInt(defaultCar.id.toString());
			System.out.println("carId：" + carId);
		}
		lastFee = valriTorService.getLastFee(carId, 1);
		if (lastFee != null) {
			System.out.println(lastFee.getYouliang() + lastFee.getOilLabel());
		}

		etCurrentLengend = (EditText) findViewById(R.id.et_currentlengend);
		etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentLengend.setKeyListener(new ChAndNumberListener());
		etTotalAmount = (EditText) findViewById(R.id.et_totalamount);
		etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etFuelPrice = (EditText) findViewById(R.id.et_fuelprice);
		etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount = (EditText) findViewById(R.id.et_addfuelamount);
		etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount.setKeyListener(new ChAndNumberListener());
		btnSelectAddFuelAddress = (TextView) findViewById(R.id.btn_addfuelplace);
		ibtnSelectAddFuelAddresss = (TextView) findViewById(R.id.btn_iaddfuelplace);
		tvRemainingOilRate = (TextView) findViewById(R.id.tvRemainingOilRate);
		btnSelectAddFuelDate = (Button) findViewById(R.id.btn_addfueldate);
		llSelectAddFuelPlace = (LinearLayout) findViewById(R.id.llSelectAddFuelPlace);
		llSelectAddFuelPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 1;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectAddressListActivity.class);
				intent.putExtra("searchType", "加油站");
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		sPGasolineLabel = (Spinner) findViewById(R.id.spGasolineLabel);
		adapter = new ArrayAdapter<String>(AddFeeActivity.this,
				android.R.layout.simple_spinner_item, GasolineLabel);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sPGasolineLabel.setAdapter(adapter);
		sPGasolineLabel.setOnItemSelectedListener(new SpinnerSelectedListener());

		seek = (SeekBar) findViewById(R.id.SurplusSeekBar);
		seek.setProgress(0);
		// The bar's maximum is the tank size, so progress counts units left in the tank and
		// seekListener turns it into a percent. oilBox must parse as a whole number.
		if (defaultCar != null && defaultCar.oilBox != null) {
			seek.setMax(Integer.parseInt(defaultCar.oilBox));
		}
		seek.setOnSeekBarChangeListener(seekListener);
		setDateTime(id);
		btnSelectAddFuelDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dateFlag = 1;
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		etTotalAmount.setKeyListener(new ChAndNumberListener());
		etFuelPrice.setKeyListener(new ChAndNumberListener());
		// Recomputes the added amount as total divided by price whenever the total changes. It
		// skips when either field is empty or the price is 0, and ignores parse errors from
		// partial input such as ".". For example, total 300 and price 7.5 give 40.0, shown
		// unrounded.
		etTotalAmount.addTextChangedListener(new TextWatcher() {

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
				try {
					if (!etTotalAmount.getText().toString().equals("")
							&& !etFuelPrice.getText().toString().equals("")
							&& Double.parseDouble(etFuelPrice.getText().toString()) != 0) {
						etAddFuelAmount.setText(String.valueOf(Double
								.parseDouble(etTotalAmount.getText().toString())
								/ Double.parseDouble(etFuelPrice.getText().toString())));

					}
				} catch (NumberFormatException e) {
				}

			}

		});

		// Recomputes on price changes with the result rounded to at most two decimals by ".##". A
		// price with a minus sign is skipped. For example, 100 / 7.3 shows "13.7", and 3 / 6 shows
		// ".5" with no leading zero.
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
				try {
					if (!etFuelPrice.getText().toString().equals("")
							&& !etFuelPrice.getText().toString().contains("-")
							&& !etTotalAmount.getText().toString().equals("")
							&& Double.parseDouble(etFuelPrice.getText().toString()) != 0) {

						double addFuelAmount = Double.parseDouble(etTotalAmount.getText()
								.toString()) / Double.parseDouble(etFuelPrice.getText().toString());
						DecimalFormat df = new DecimalFormat(".##");
						double d = addFuelAmount;
						String result = df.format(d);
						etAddFuelAmount.setText(String.valueOf(result));
					}
				} catch (NumberFormatException e) {
				}
			}
		});
		// Setting the total and price fires both watchers, so the saved amount is set after them;
		// otherwise the recomputed value would replace it.
		if (editFee != null) {
			etCurrentLengend.setText(editFee.getMileage().toString());
			etTotalAmount.setText(editFee.getFeeSum().toString());
			etFuelPrice.setText(editFee.getPrice().toString());
			etAddFuelAmount.setText(editFee.getYouliang().toString());
			btnSelectAddFuelAddress.setText(editFee.getAddress());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btnSelectAddFuelDate.setText(sdf.format(editFee.getFeeDate()));
			editFeeDate = editFee.getFeeDate();
			sPGasolineLabel.setSelection(getGasoLineLable(editFee.getOilLabel()));
			tvRemainingOilRate.setText(String.valueOf(editFee.getRemainingOilRate()) + "%");
			// The progress is rounded from the stored remaining oil. When the value changes,
			// setProgress fires seekListener, which recomputes OilRate and rewrites the percent
			// label set just above.
			seek.setProgress(Math.round(Float.valueOf(editFee.getRemainingOil().toString())));
		}
		if (lastFee != null) {
			lastFeeDate = lastFee.getFeeDate();
		}
	}

	/**
	 * Binds the fuel form for a new entry. It sets up the same widgets and watchers as the edit
	 * path, then copies the last fuel fee's total, price, amount and grade as defaults and shows
	 * its mileage only as a hint.
	 */
	private void initFuel() {
		defaultCar = valriTorService.getDefaultCar();
		if (defaultCar != null) {
			carId = Integer.parseInt(defaultCar.id.toString());
			System.out.println("carId：" + carId);
		}
		lastFee = valriTorService.getLastFee(carId, 1);
		etCurrentLengend = (EditText) findViewById(R.id.et_currentlengend);
		etCurrentLengend.setInputType(InputType.TYPE_CLASS_PHONE);
		etCurrentLengend.setKeyListener(new ChAndNumberListener());
		etTotalAmount = (EditText) findViewById(R.id.et_totalamount);
		etTotalAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etFuelPrice = (EditText) findViewById(R.id.et_fuelprice);
		etFuelPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount = (EditText) findViewById(R.id.et_addfuelamount);
		etAddFuelAmount.setInputType(InputType.TYPE_CLASS_PHONE);
		etAddFuelAmount.setKeyListener(new ChAndNumberListener());
		btnSelectAddFuelAddress = (TextView) findViewById(R.id.btn_addfuelplace);
		ibtnSelectAddFuelAddresss = (TextView) findViewById(R.id.btn_iaddfuelplace);
		btnSelectAddFuelDate = (Button) findViewById(R.id.btn_addfueldate);
		sPGasolineLabel = (Spinner) findViewById(R.id.spGasolineLabel);
		fuelToggleButton = (ToggleButton) findViewById(R.id.fuelToggleButton);
		llSelectAddFuelPlace = (LinearLayout) findViewById(R.id.llSelectAddFuelPlace);
		tvRemainingOilRate = (TextView) findViewById(R.id.tvRemainingOilRate);

		llSelectAddFuelPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CCApplication) getApplication()).addressId = 1;
				Intent intent = new Intent();
				intent.setClass(AddFeeActivity.this, SelectAddressListActivity.class);
				intent.putExtra("searchType", "加油站");
				startActivityForResult(intent, RESULT_OTHER_ADDRESS);
			}
		});

		adapter = new ArrayAdapter<String>(AddFeeActivity.this,
				android.R.layout.simple_spinner_item, GasolineLabel);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sPGasolineLabel.setAdapter(adapter);
		sPGasolineLabel.setOnItemSelectedListener(new SpinnerSelectedListener());

		seek = (SeekBar) findViewById(R.id.SurplusSeekBar);
		seek.setProgress(0);
		if (defaultCar != null && defaultCar.oilBox != null) {
			seek.setMax(Integer.parseInt(defaultCar.oilBox));
		}
		seek.setOnSeekBarChangeListener(seekListener);
		setDateTime(id);
		btnSelectAddFuelDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		etTotalAmount.setKeyListener(new ChAndNumberListener());
		etTotalAmount.addTextChangedListener(new TextWatcher() {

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
				try {
					if (!etTotalAmount.getText().toString().equals("")
							&& !etFuelPrice.getText().toString().equals("")
							&& Double.parseDouble(etFuelPrice.getText().toString()) != 0) {
						etAddFuelAmount.setText(String.valueOf(Double
								.parseDouble(etTotalAmount.getText().toString())
								/ Double.parseDouble(etFuelPrice.getText().toString())));

					}
				} catch (NumberFormatException e) {
				}

			}

		});

		etFuelPrice.setKeyListener(new ChAndNumberListener());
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

				try {
					// This watcher also skips totals that contain a minus sign.
					if (!etFuelPrice.getText().toString().equals("")
							&& !etFuelPrice.getText().toString().contains("-")
							&& !etTotalAmount.getText().toString().equals("")
							&& !etTotalAmount.getText().toString().contains("-")
							&& Double.parseDouble(etFuelPrice.getText().toString()) != 0) {

						double addFuelAmount = Double.parseDouble(etTotalAmount.getText()
								.toString()) / Double.parseDouble(etFuelPrice.getText().toString());
						DecimalFormat df = new DecimalFormat(".##");
						double d = addFuelAmount;
						String result = df.format(d);
						etAddFuelAmount.setText(String.valueOf(result));
					}
				} catch (NumberFormatException e) {
				}
			}
		});

		// 读取上一次加油费用记录
		if (lastFee != null) {
			// The mileage is only a hint, so saveFee's empty-mileage check forces a new reading.
			// The total and price set next fire the watchers, and the last amount is set after
			// them so it is the value shown.
			etCurrentLengend.setHint(lastFee.getMileage().toString());
			etTotalAmount.setText(lastFee.getFeeSum().toString());
			etFuelPrice.setText(lastFee.getPrice().toString());
			etAddFuelAmount.setText(lastFee.getYouliang().toString());
			sPGasolineLabel.setSelection(getGasoLineLable(lastFee.getOilLabel()));
			seek.setProgress(0);
			lastFeeDate = lastFee.getFeeDate();
			isBeforeOrAfter = lastFee.getBeforeOrNext();
		}
	}

	/**
	 * Returns the spinner position for a stored grade, or 0 when none matches. For example, "98"
	 * gives 2 and "柴油" gives 5. The argument must not be null because equals is called on it.
	 */
	private int getGasoLineLable(String gasoline) {
		int position = 0;
		if (gasoline.equals("93/92")) {
			position = 0;
		}
		if (gasoline.equals("97/95")) {
			position = 1;
		}
		if (gasoline.equals("98")) {
			position = 2;
		}
		if (gasoline.equals("乙醇93")) {
			position = 3;
		}
		if (gasoline.equals("乙醇97")) {
			position = 4;
		}
		if (gasoline.equals("柴油")) {
			position = 5;
		}
		return position;
	}

	/**
	 * Copies the chosen grade into gasolineLabel, which saveFee stores as the fuel fee's oil
	 * label.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			gasolineLabel = GasolineLabel[position];
			System.out.println("选择汽车的标号为:" + GasolineLabel[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Copies the chosen liability into duty, which saveFee stores on an accident fee.
	 */
	class dutySelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			duty = accidentDuty[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	// SeekBar的监听器
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		// Turns progress into SurplusFuel and OilRate. With a tank size, the rate is progress /
		// oilBox formatted as a whole percent: 20 of 50 gives 0.4, then 40.0, formatted "0" as 40
		// and shown as "40%". Without a tank size, the progress itself is taken as the percent.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			Log.i(TAG, "onProgressChanged");

			SurplusFuel = String.valueOf(progress);

			if (defaultCar != null && defaultCar.oilBox != null) {
				double remainingOilRate = Double.parseDouble(SurplusFuel)
						/ Double.parseDouble(defaultCar.oilBox);
				OilRate = Integer.parseInt(new DecimalFormat("0")
						.format(remainingOilRate * 100));
				tvRemainingOilRate.setText(String.valueOf(Integer
						.parseInt(new DecimalFormat("0").format(remainingOilRate * 100)))
						+ "%");
			} else {
				OilRate = Integer.parseInt(SurplusFuel);
				tvRemainingOilRate.setText(SurplusFuel + "%");
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	/**
	 * Shows the centered toast for each validation code that saveFee posts. Going through a
	 * Handler queues the toast after the click that triggered the save has returned.
	 */
	Handler inputErrorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case OTHER_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case ROAD_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case VIOLATION_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case PARK_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case MAINTAIN_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case INSURANCE_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case WASH_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case MAINTENCE_MILEAGE_ERROR :
					showCenterToast("里程数不能为空哦");
					break;

				case MAINTENCE_FEE_ERROR :
					showCenterToast("费用不能为空哦");
					break;

				case FUEL_TOTAL_FEE_ERROR :
					showCenterToast("加油费用不能为空哦");
					break;

				case FUEL_TOTAL_AMOUNT_ERROR :
					showCenterToast("加油总金额不能为空哦");
					break;

				case FUEL_PRICE_ERROR :
					showCenterToast("油价不能为空哦");
					break;

				case FUEL_MILEAGE_ERROR :
					showCenterToast("里程数不能为空哦");
					break;

				// The mileage-order codes also make the mileage field focusable so the user can
				// correct it.
				case FUEL_MIEAGE_VALUE_ERROR :
					showCenterToast("当前输入的里程数需要大于之前的最大里程数哦");
					etCurrentLengend.setFocusable(true);
					break;
				case MAINTENCE_MIEAGE_VALUE_ERROR :
					showCenterToast("当前输入的里程数需要大于之前的最大里程数哦");
					etMainTanceCurrentLengend.setFocusable(true);
					break;
				// fuelInputError holds the AddFeeException message that saveFee stores just before
				// posting this code.
				case FUEL_MIEAGE_VALUE_INPUT_ERROR :
					showCenterToast(fuelInputError);
					break;
				case FUEL_ADD_AMOUNT_ERROR :
					showCenterToast("加油量不能为空哦");
					break;

			}
		}
	};

	/**
	 * Opens a new date picker for SHOW_DATEPICK. onCreateDialog(0) seeds it from mYear, mMonth and
	 * mDay, which the last setDateTime or date pick left there.
	 */
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case SHOW_DATEPICK :
					onCreateDialog(0).show();
					break;
			}
		}
	};

	/**
	 * 获取当前日期和时间
	 */
	private void setCurrentDateTime() {
		// 获取当前时间
		final Calendar c = Calendar.getInstance();
		// Calendar's month is zero-based, so mMonth runs 0 to 11 and updateDateDisplay adds one
		// when formatting.
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		setDateTime(id);
	}

	/**
	 * 获取日期和时间
	 */
	private void setDateTime(int TabId) {
		// 获取当前时间
		final Calendar c = Calendar.getInstance();
		// Resets the shared date to today, then writes it to the active form's date button. Every
		// case passes the id field, not TabId, so TabId only decides whether anything runs; values
		// outside 0 to 9 write nothing.
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		// The insurance and wash cases have no break, so each calls updateDateDisplay a second
		// time with the same id and the same text.
		switch (TabId) {
			case SHOW_ADD_FUEL_LINEARLAYOUT : // 显示当前加油日期
				updateDateDisplay(id);
				break;
			case SHOW_MAINTENANCE_LINEARLAYOUT :
				updateDateDisplay(id);
				break;
			case SHOW_CAR_INSURANCE_LINEARLAYOUT :
				updateDateDisplay(id);
			case SHOW_PARK_LINEARLAYOUT :
				updateDateDisplay(id);
				break;
			case SHOW_OTHER_LINEARLAYOUT :
				updateDateDisplay(id);
				break;
			case SHOW_WHSH_CAR_LINEARLAYOUT :
				updateDateDisplay(id);
			case SHOW__ROAD_TOLL_LINEARLAYOUT :
				updateDateDisplay(id);
				break;
			case SHOW_MAINTAIN_LINEARLAYOUT :
				updateDateDisplay(id);
				break;
			case SHOW_VIOLATE_REGULATIONS_LINEARLAYOUT :
				updateDateDisplay(id);
				break;
			case SHOW_ACCIDENT_LINEARLAYOUT :
				updateDateDisplay(id);
				break;
		}
	}

	/**
	 * 更新日期和时间
	 */
	private void updateDateDisplay(int TabId) {
		// Formats the shared date as yyyy-MM-dd, the pattern saveFee parses, onto the date button
		// of the given form. The month is stored zero-based, so one is added, and months and days
		// below 10 get a leading zero: month 2 and day 5 become "03" and "05". The button must
		// already be bound by that form's init.
		switch (TabId) {
			case SHOW_ADD_FUEL_LINEARLAYOUT : // 点击加油日期
				btnSelectAddFuelDate.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;
			case SHOW_MAINTENANCE_LINEARLAYOUT : // 点击保养日期
				btnMainTanceDate.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;

			case SHOW_CAR_INSURANCE_LINEARLAYOUT : // 点击有效日期
				btnValidDate.setText(new StringBuilder().append(mYear).append("-") // 保险日期
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;
			case SHOW_OTHER_LINEARLAYOUT : // 其他日期
				btnSelectDate.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));

				break;
			case SHOW_PARK_LINEARLAYOUT : // 停车日期
				btnSelectParkDate.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));
				break;

			case SHOW_WHSH_CAR_LINEARLAYOUT : // 洗车日期
				btnSelectWashDate.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;

			case SHOW__ROAD_TOLL_LINEARLAYOUT : // 过路费日期
				btnRoadTollDate.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;

			case SHOW_MAINTAIN_LINEARLAYOUT : // 维修费用日期
				btnSelectMainTainDate.setText(new StringBuilder().append(mYear)
						.append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;

			case SHOW_VIOLATE_REGULATIONS_LINEARLAYOUT :// 违章费用日期
				btnSelectViolateDate.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;

			case SHOW_ACCIDENT_LINEARLAYOUT : // 出险日期
				btnSelectAccidentDate.setText(new StringBuilder().append(mYear)
						.append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
						.append("-").append((mDay < 10) ? "0" + mDay : mDay));
				break;
		}

	}

	// 事件监听
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked date and redraws it on the active form's button, so the next save
		// parses the new date from the button text.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay(id);
		}
	};

	/**
	 * Builds a new dialog on each call. Id 0 gives a date picker seeded with the shared date.
	 * INSURANCE_DIALOG_ID gives a list from the insuranceCompany array, whose choice sets
	 * insuranceCompany and its label. Any other id returns null. The parameter shadows the id
	 * field.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 0 :
				dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
						mDay);
				break;
			case INSURANCE_DIALOG_ID : {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("选择保险公司");
				builder.setItems(R.array.insuranceCompany,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								insuranceCompany = getResources().getStringArray(
										R.array.insuranceCompany)[which];
								System.out.println("选择的保险公司是：" + insuranceCompany);
								tvInsuranceCompany.setText(insuranceCompany);
							}
						});
				dialog = builder.create();
				break;
			}
		}
		return dialog;
	}

	/**
	 * The platform calls this only for dialogs shown through showDialog; the date dialog here is
	 * shown directly, so its seed comes from onCreateDialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
			case 0 :
				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
				break;
		}
	}

	/**
	 * Validates and saves the form named by feeType, a SAVE_ code. It parses the fee date from
	 * that form's date button, posts the first missing-field error, rejects dates after today,
	 * fills a new Fee and calls the service. On a non-null result it toasts and finishes the
	 * activity.
	 */
	private void saveFee(int feeType) {

		saveFee = new Fee();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Indexed by SAVE_ code, so slot 0 is null and slot n holds form n's date button. For
		// example, feeType 6 (parking) reads btnSelectParkDate.
		Object[] dates = {null, btnSelectAddFuelDate, btnMainTanceDate, btnValidDate,
				btnSelectDate, btnSelectWashDate, btnSelectParkDate, btnRoadTollDate,
				btnSelectMainTainDate, btnSelectViolateDate, btnSelectAccidentDate};
		Date feedate = null;
		// A parse failure is printed and leaves feedate null.
		try {
			feedate = format.parse(((Button) dates[feeType]).getText().toString());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Both this date and feedate fall at local midnight, so a fee dated today does not count
		// as later than today. A positive Utils.compare_date result below is treated as a date
		// after today.
		Date currentFeeDate = getCurrentFeeDate();
		if (currentFeeDate != null) {
			System.out.println("1" + currentFeeDate.toString());
		} else {
			System.out.println("为空");
		}
		switch (feeType) {

				// 点击保存加油费用的按钮
			case SAVE_FUEL_FEE :

				maxFuelFee = valriTorService.getMaxMileage(carId, 1);
				// Required fuel fields are checked in screen order: mileage, total, price, amount.
				// Only the first empty one is reported.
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
				} else if (Utils.compare_date(feedate, currentFeeDate) > 0) {
					System.out.println("feedate>currentFeeDate");
					showCenterToast("您不能添加大于当前时间的费用哦");
				} else {

					// In edit mode the Fee carries editFeeId; in add mode it has no id set.
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(1);
					saveFee.setFeeName("油耗费用");
					saveFee.setCarId(carId);// 汽车id
					saveFee.setFeeDate(feedate);
					saveFee.setRemainingOilRate(String.valueOf(OilRate));
					saveFee.setFeeSum(new BigDecimal(etTotalAmount.getText().toString()));
					saveFee.setMileage(new BigDecimal(etCurrentLengend.getText()
							.toString()));
					saveFee.setPrice(etFuelPrice.getText().toString());
					saveFee.setYouliang(new BigDecimal(etAddFuelAmount.getText()
							.toString()));
					saveFee.setOilLabel(gasolineLabel);
					saveFee.setRemainingOil(new BigDecimal(SurplusFuel));
					// Copies detail text and coordinates from the last common-address pick when
					// one exists.
					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress.getAddress());
						}

						if (selectedAddress.getLatitude() != null) {
							saveFee.setLatitude(selectedAddress.getLatitude().toString());
						}
						if (selectedAddress.getLongitude() != null) {
							saveFee.setLongitude(selectedAddress.getLongitude()
									.toString());
						}
					}
					// With a last fee, both branches store the button text, so the address is the
					// button text in every case except one: no last fee and the label is still the
					// placeholder "请选择".
					if (lastFee == null) {
						if (!btnSelectAddFuelAddress.getText().toString().equals("请选择")) {
							saveFee.setAddress(btnSelectAddFuelAddress.getText().toString());
						}
					} else {
						if (!btnSelectAddFuelAddress.getText().toString().equals("请选择")
								&& !btnSelectAddFuelAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(btnSelectAddFuelAddress.getText().toString());
						} else {
							saveFee.setAddress(btnSelectAddFuelAddress.getText().toString());
						}
					}

					// A null return leaves the activity open with no message.
					try {
						if (valriTorService.saveFee(saveFee) != null) {
							if (feeOperationType == 0) {
								showCenterToast("添加油耗费用成功");
							} else {
								showCenterToast("编辑油耗费用成功");
							}

							this.finish();
						}
					} catch (AddFeeException e) {
						// AddFeeException carries a message for the user, shown through
						// FUEL_MIEAGE_VALUE_INPUT_ERROR; other exceptions are dropped silently.
						fuelInputError = e.getMessage();
						Message currentLengendErrorMsg = new Message();
						currentLengendErrorMsg.what = FUEL_MIEAGE_VALUE_INPUT_ERROR;
						inputErrorHandler.sendMessage(currentLengendErrorMsg);
					} catch (Exception e) {
					}
				}

				break;

				// 点击保存保养费用的按钮
			case SAVE_MAINTENCE_FEE :
				// Maintenance needs a mileage and an amount, checked in that order before anything
				// is built.
				maxMainTainceMileage = valriTorService.getMaxMileage(carId, 2);
				if (etMainTanceCurrentLengend.getText().toString().equals("")) {
					Message maintanceFeeErrorMsg = new Message();
					maintanceFeeErrorMsg.what = MAINTENCE_MILEAGE_ERROR;
					inputErrorHandler.sendMessage(maintanceFeeErrorMsg);
				} else if (etMainTanceFee.getText().toString().equals("")) {
					Message maintanceFeeErrorMsg = new Message();
					maintanceFeeErrorMsg.what = MAINTENCE_FEE_ERROR;
					inputErrorHandler.sendMessage(maintanceFeeErrorMsg);
				} else {
					Double maintenceMileage = 0.0;
					if (!etMainTanceCurrentLengend.getText().toString().equals("")) {
						maintenceMileage = Double.parseDouble(etMainTanceCurrentLengend
								.getText().toString());
					}
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(2);
					saveFee.setFeeName("保养费用");
					saveFee.setCarId(carId);
					saveFee.setFeeDate(feedate);
					// careDetail holds the edited record's remark or the items returned from
					// CareDetailFragment through result 12.
					saveFee.setRemark(careDetail);
					saveFee.setFeeSum(new BigDecimal(etMainTanceFee.getText().toString()));

					saveFee.setMileage(new BigDecimal(etMainTanceCurrentLengend.getText()
							.toString()));
					// maintenceAddress comes from onResume. After its details are copied, the
					// application copy is cleared so it does not carry into a later maintenance
					// save.
					if (maintenceAddress != null && maintenceAddress.getName() != null) {

						saveFee.setAddressDetail(maintenceAddress.getAddress());

						if (maintenceAddress.getLatitude() != null) {
							saveFee.setLatitude(maintenceAddress.getLatitude().toString());
						}
						if (maintenceAddress.getLongitude() != null) {
							saveFee.setLongitude(maintenceAddress.getLongitude()
									.toString());
						}
						((CCApplication) getApplication()).maintenceAddress = null;
					}
					if (lastFee == null) {
						if (!tvMainTanceAddress.getText().toString().equals("请选择")) {
							saveFee.setAddress(tvMainTanceAddress.getText().toString());
						}
					} else {
						if (!tvMainTanceAddress.getText().toString().equals("请选择")
								&& !tvMainTanceAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(tvMainTanceAddress.getText().toString());
						} else {
							saveFee.setAddress(tvMainTanceAddress.getText().toString());
						}
					}

					// Unlike fuel, the future-date check here runs after the Fee is filled, just
					// before the service call.
					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						System.out.println("feedate>currentFeeDate");
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加保养费用成功");
								} else {
									showCenterToast("编辑保养费用成功");
								}
								this.finish();
							}
						} catch (AddFeeException e) {
							fuelInputError = e.getMessage();
							Message currentLengendErrorMsg = new Message();
							currentLengendErrorMsg.what = FUEL_MIEAGE_VALUE_INPUT_ERROR;
							inputErrorHandler.sendMessage(currentLengendErrorMsg);
						} catch (Exception e) {
						}
					}

				}
				break;

				// 点击保存保险费用的按钮
			case SAVE_INSURANCE_FEE :
				// Only the amount is required for insurance; company and detail may be empty.
				if (etInsuranceFee.getText().toString().equals("")) {
					Message insuranceErrorMsg = new Message();
					insuranceErrorMsg.what = INSURANCE_FEE_ERROR;
					inputErrorHandler.sendMessage(insuranceErrorMsg);
				} else {
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(3);
					saveFee.setCarId(carId);
					saveFee.setFeeName("车险费用");
					saveFee.setFeeDate(feedate);
					saveFee.setFeeSum(new BigDecimal(etInsuranceFee.getText().toString()));
					// Keeps the edited record's detail when no new detail arrived from
					// DetailInsuranceFragment; otherwise it saves insuranceArray.
					if (insuranceArray == null && editFee != null) {
						saveFee.setRemark(editFee.getRemark());
					} else {
						saveFee.setRemark(insuranceArray);
					}
					// The company comes from the list dialog or the init prefill, not from the
					// label.
					saveFee.setCompanyName(insuranceCompany);
					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						System.out.println("feedate>currentFeeDate");
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加车险费用成功");
								} else {
									showCenterToast("编辑车险费用成功");
								}
								this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

				// 点击保存其他费用
			case SAVE_OTHER_FEE :
				id = SHOW_OTHER_LINEARLAYOUT;
				// Only the amount is required; the remark and address are optional.
				if (etOtherFee.getText().toString().equals("")) {
					Message otherErrorMsg = new Message();
					otherErrorMsg.what = OTHER_FEE_ERROR;
					inputErrorHandler.sendMessage(otherErrorMsg);
				} else {
					// Edit mode is tested as greater than 0 here, while the other kinds test for
					// 1.
					if (feeOperationType > 0) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(4);
					saveFee.setFeeName("其他");
					saveFee.setCarId(carId);
					saveFee.setFeeDate(feedate);
					saveFee.setFeeSum(new BigDecimal(etOtherFee.getText().toString()));
					saveFee.setRemark(etOtherFeeRemark.getText().toString());

					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress.getAddress());
						}
						if (selectedAddress.getLatitude() != null) {
							saveFee.setLatitude(selectedAddress.getLatitude().toString());
						}
						if (selectedAddress.getLongitude() != null) {
							saveFee.setLongitude(selectedAddress.getLongitude()
									.toString());
						}
					}
					if (lastFee == null) {
						// This form's placeholder is "选择地点" rather than "请选择".
						if (!btnSelectOtherAddress.getText().toString().equals("选择地点")) {
							saveFee.setAddress(btnSelectOtherAddress.getText().toString());
						}
					} else {
						if (!btnSelectOtherAddress.getText().toString().equals("选择地点")
								&& !btnSelectOtherAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(btnSelectOtherAddress.getText().toString());
						} else {
							saveFee.setAddress(btnSelectOtherAddress.getText().toString());
						}
					}

					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加其他费用成功");
								} else {
									showCenterToast("编辑其他费用成功");
								}
								this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

				// 点击保存洗车费用按钮
			case SAVE_WASH_FEE :
				// Only the amount is required for a wash.
				if (etWashFee.getText().toString().equals("")) {
					Message washErrorMsg = new Message();
					washErrorMsg.what = WASH_FEE_ERROR;
					inputErrorHandler.sendMessage(washErrorMsg);
				} else {
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(5);
					saveFee.setFeeName("洗车费用");
					saveFee.setCarId(carId);
					saveFee.setFeeDate(feedate);
					// 用到参考地址值
					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress.getAddress());
						}
						if (selectedAddress.getLatitude() != null) {
							saveFee.setLatitude(selectedAddress.getLatitude().toString());
						}
						if (selectedAddress.getLongitude() != null) {
							saveFee.setLongitude(selectedAddress.getLongitude()
									.toString());
						}
					}
					if (lastFee == null) {
						if (!btnSelectWashAddress.getText().toString().equals("请选择")) {
							saveFee.setAddress(btnSelectWashAddress.getText().toString());
						}
					} else {
						if (!btnSelectWashAddress.getText().toString().equals("请选择")
								&& !btnSelectWashAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(btnSelectWashAddress.getText().toString());
						} else {
							saveFee.setAddress(btnSelectWashAddress.getText().toString());
						}
					}
					// The amount is set after the address; the date check still comes last.
					saveFee.setFeeSum(new BigDecimal(etWashFee.getText().toString()));

					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						System.out.println("feedate>currentFeeDate");
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加洗车费用成功");
								} else {
									showCenterToast("编辑洗车费用成功");
								}
								this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				break;

				// 点击保存停车费用的按钮
			case SAVE_PARK_FEE :
				// Only the amount is required for parking; the address follows the same
				// placeholder rule as fuel.
				if (etParkFee.getText().toString().equals("")) {
					Message parkErrorMsg = new Message();
					parkErrorMsg.what = PARK_FEE_ERROR;
					inputErrorHandler.sendMessage(parkErrorMsg);
				} else {
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(6);
					saveFee.setFeeName("停车费用");
					saveFee.setCarId(carId);
					saveFee.setFeeDate(feedate);

					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress.getAddress());
						}
						if (selectedAddress.getLatitude() != null) {
							saveFee.setLatitude(selectedAddress.getLatitude().toString());
						}
						if (selectedAddress.getLongitude() != null) {
							saveFee.setLongitude(selectedAddress.getLongitude()
									.toString());
						}
					}
					if (lastFee == null) {
						if (!btnSelectParkAddress.getText().toString().equals("请选择")) {
							saveFee.setAddress(btnSelectParkAddress.getText().toString());
						}
					} else {
						if (!btnSelectParkAddress.getText().toString().equals("请选择")
								&& !btnSelectParkAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(btnSelectParkAddress.getText().toString());
						} else {
							saveFee.setAddress(btnSelectParkAddress.getText().toString());
						}
					}
					saveFee.setFeeSum(new BigDecimal(etParkFee.getText().toString()));
					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						System.out.println("feedate>currentFeeDate");
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加停车费用成功");
								} else {
									showCenterToast("编辑停车费用成功");
								}
								this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

				// 点击保存过路费按钮
			case SAVE_ROAD_FEE :
				id = SHOW__ROAD_TOLL_LINEARLAYOUT;
				// Only the amount is required for a toll; station, origin and destination are
				// optional.
				if (etRoadTollFee.getText().toString().equals("")) {
					Message roadErrorMsg = new Message();
					roadErrorMsg.what = ROAD_FEE_ERROR;
					inputErrorHandler.sendMessage(roadErrorMsg);
				} else {
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(7);
					saveFee.setFeeName("过路费");
					saveFee.setCarId(carId);
					saveFee.setFeeDate(feedate);// 费用日期
					saveFee.setFeeSum(new BigDecimal(etRoadTollFee.getText().toString()));

					// feeAddress is the application's roadAddress copied in onActivityResult, and
					// it supplies the toll station's detail and coordinates.
					if (feeAddress != null && feeAddress.getName() != null) {

						saveFee.setAddressDetail(feeAddress.getAddress());

						if (feeAddress.getLatitude() != null) {
							saveFee.setLatitude(feeAddress.getLatitude().toString());
						}
						if (feeAddress.getLongitude() != null) {
							saveFee.setLongitude(feeAddress.getLongitude().toString());
						}
					}
					if (lastFee == null) {
						if (!btnRoadTollAddress.getText().toString().equals("请选择")) {
							saveFee.setAddress(btnRoadTollAddress.getText().toString());
						}
					} else {
						if (!btnRoadTollAddress.getText().toString().equals("请选择")
								&& !btnRoadTollAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(btnRoadTollAddress.getText().toString());
						} else {
							saveFee.setAddress(btnRoadTollAddress.getText().toString());
						}
					}
					// The origin and destination have their own coordinate fields, filled from the
					// application's currentAddress and targetAddress.
					if (currentAddress != null && currentAddress.getName() != null) {
						if (currentAddress.getLatitude() != null) {
							saveFee.setCurrentLatitude(currentAddress.getLatitude()
									.toString());
						}
						if (currentAddress.getLongitude() != null) {
							saveFee.setCurrentLongitude(currentAddress.getLongitude()
									.toString());
						}
					}
					// Origin and destination follow the same placeholder rule as the station,
					// compared against the last kind 8 and kind 9 fees.
					if (currentFee == null) {
						if (!tvOriginPlace.getText().toString().equals("请选择")) {
							saveFee.setCurrentAddress(tvOriginPlace.getText().toString());
						}
					} else {
						if (!tvOriginPlace.getText().toString().equals("请选择")
								&& !tvOriginPlace.getText().toString()
										.equals(currentFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setCurrentAddress(tvOriginPlace.getText().toString());
						} else {
							saveFee.setCurrentAddress(tvOriginPlace.getText().toString());
						}
					}
					if (targetAddress != null && targetAddress.getName() != null) {
						if (targetAddress.getLatitude() != null) {
							saveFee.setTargetLatitude(targetAddress.getLatitude()
									.toString());
						}
						if (targetAddress.getLongitude() != null) {
							saveFee.setTargetLongitude(targetAddress.getLongitude()
									.toString());
						}
					}
					if (targetFee == null) {
						if (!tvDestinationPlace.getText().toString().equals("请选择")) {
							saveFee.setTargetAddress(tvDestinationPlace.getText()
									.toString());
						}
					} else {
						if (!tvDestinationPlace.getText().toString().equals("请选择")
								&& !tvDestinationPlace.getText().toString()
										.equals(targetFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setTargetAddress(tvDestinationPlace.getText()
									.toString());
						} else {
							saveFee.setTargetAddress(tvDestinationPlace.getText()
									.toString());
						}
					}
					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						System.out.println("feedate>currentFeeDate");
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加过路费成功");
								} else {
									showCenterToast("编辑过路费成功");
								}
								this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

				// 点击保存维修费用按钮
			case SAVE_MAINTAIN_FEE :
				maxMainTainMileage = valriTorService.getMaxMileage(carId, 8);
				// Only the amount is required for a repair.
				if (etMainTainFee.getText().toString().equals("")) {
					Message maintainFeeErrorMsg = new Message();
					maintainFeeErrorMsg.what = MAINTAIN_FEE_ERROR;
					inputErrorHandler.sendMessage(maintainFeeErrorMsg);
				} else {
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(8);
					saveFee.setFeeName("维修费用");
					saveFee.setCarId(carId);
					saveFee.setFeeDate(feedate);
					saveFee.setFeeSum(new BigDecimal(etMainTainFee.getText().toString()));

					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress.getAddress());
						}
						if (selectedAddress.getLatitude() != null) {
							saveFee.setLatitude(selectedAddress.getLatitude().toString());
						}
						if (selectedAddress.getLongitude() != null) {
							saveFee.setLongitude(selectedAddress.getLongitude()
									.toString());
						}
					}
					if (lastFee == null) {
						if (!btnSelectMainTainAdress.getText().toString().equals("选择地点")) {
							saveFee.setAddress(btnSelectMainTainAdress.getText().toString());
						}
					} else {
						if (!btnSelectMainTainAdress.getText().toString().equals("选择地点")
								&& !btnSelectMainTainAdress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(btnSelectMainTainAdress.getText().toString());
						} else {
							saveFee.setAddress(btnSelectMainTainAdress.getText().toString());
						}
					}
					// Mileage is optional for repairs and is stored only when typed.
					if (!etCurrentMileage.getText().toString().equals("")) {
						saveFee.setMileage(new BigDecimal(etCurrentMileage.getText()
								.toString()));
					}
					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						System.out.println("feedate>currentFeeDate");
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {

						// The remark is set only once the date check passes, just before saving.
						saveFee.setRemark(etMainTainProject.getText().toString());
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加维修费用成功");
								} else {
									showCenterToast("编辑维修费用成功");
								}
								this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

				// 点击保存违章费用的按钮
			case SAVE_VIOLATION_FEE :
				// The penalty amount is required. Points, when entered, must be 12 or less; empty
				// points pass and are saved as empty text.
				if (etPenaltyCharges.getText().toString().equals("")) {
					Message violationMsg = new Message();
					violationMsg.what = VIOLATION_FEE_ERROR;
					inputErrorHandler.sendMessage(violationMsg);
				} else if (!etMarking.getText().toString().equals("")
						&& Integer.parseInt(etMarking.getText().toString()) > 12) {
					showCenterToast("扣分不能大于12哦");
				} else {
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setFeeType(9);
					saveFee.setFeeName("违章费用");
					saveFee.setCarId(carId);// 汽车id
					saveFee.setFeeDate(feedate);// 费用日期
					saveFee.setFeeSum(new BigDecimal(etPenaltyCharges.getText()
							.toString()));// 费用金额

					saveFee.setRemark(etViolateRemark.getText().toString());// 备注
					// Points are saved as the text typed.
					saveFee.setPoint(etMarking.getText().toString());// 扣分
					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress.getAddress());
						}
						if (selectedAddress.getLatitude() != null) {
							saveFee.setLatitude(selectedAddress.getLatitude().toString());
						}
						if (selectedAddress.getLongitude() != null) {
							saveFee.setLongitude(selectedAddress.getLongitude()
									.toString());
						}
					}
					if (lastFee == null) {
						if (!btnSelectViolateAddress.getText().toString().equals("请选择")) {
							saveFee.setAddress(btnSelectViolateAddress.getText().toString());
						}
					} else {
						if (!btnSelectViolateAddress.getText().toString().equals("请选择")
								&& !btnSelectViolateAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(btnSelectViolateAddress.getText().toString());
						} else {
							saveFee.setAddress(btnSelectViolateAddress.getText().toString());
						}
					}
					if (Utils.compare_date(feedate, currentFeeDate) > 0) {
						System.out.println("feedate>currentFeeDate");
						showCenterToast("您不能添加大于当前时间的费用哦");
					} else {
						try {
							if (valriTorService.saveFee(saveFee) != null) {
								if (feeOperationType == 0) {
									showCenterToast("添加违章费用成功");
								} else {
									showCenterToast("编辑违章费用成功");
								}
								this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case SAVE_ACCIDENT_FEE :
				// The date placeholder "选择时间" is rejected first. In add mode setDateTime has
				// already replaced it with today, so it only remains when an edited record
				// supplied no date.
				if (btnSelectAccidentDate.getText().toString().equals("选择时间")) {
					showCenterToast("请选择事故时间");
				} else if (etAccidentFee.getText().toString().equals("")) {
					showCenterToast("请输入出险金额");
				} else if (Utils.compare_date(feedate, currentFeeDate) > 0) {
					showCenterToast("您不能添加大于当前时间的费用哦");
				} else {
					// The accident kind is 10 and also carries the liability from the spinner.
					saveFee.setFeeType(10);
					saveFee.setFeeName("出险费用");
					saveFee.setFeeSum(new BigDecimal(etAccidentFee.getText().toString()));
					saveFee.setCarId(carId);
					// 责任认定
					saveFee.setDuty(duty);
					// 事故日期
					saveFee.setFeeDate(feedate);
					if (feeOperationType == 1) {
						saveFee.setId(editFeeId);
					}
					saveFee.setRemark(etAccidentRemark.getText().toString());

					if (commonAddress != null && selectedAddress != null) {
						if (selectedAddress.getAddress() != null) {
							saveFee.setAddressDetail(selectedAddress.getAddress());
						}
						if (selectedAddress.getLatitude() != null) {
							saveFee.setLatitude(selectedAddress.getLatitude().toString());
						}
						if (selectedAddress.getLongitude() != null) {
							saveFee.setLongitude(selectedAddress.getLongitude()
									.toString());
						}
					}
					if (lastFee == null) {
						if (!tvSelectAccidentAddress.getText().toString().equals("请选择")) {
							saveFee.setAddress(tvSelectAccidentAddress.getText().toString());
						}
					} else {
						if (!tvSelectAccidentAddress.getText().toString().equals("请选择")
								&& !tvSelectAccidentAddress.getText().toString()
										.equals(lastFee.getAddress())
								&& feeOperationType == 0) {
							saveFee.setAddress(tvSelectAccidentAddress.getText().toString());
						} else {
							saveFee.setAddress(tvSelectAccidentAddress.getText().toString());
						}
					}
					try {
						if (valriTorService.saveFee(saveFee) != null) {
							if (feeOperationType == 0) {
								showCenterToast("添加车险费用成功");
							} else {
								showCenterToast("编辑车险费用成功");
							}
							this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;

		}
	}

	@Override
	protected void onResume() {
		// Reads results that other screens leave in the application object: the maintenance store
		// address and the insurance detail. The insurance detail is cleared once read, so each
		// result is taken only once.
		super.onResume();
		maintenceAddress = ((CCApplication) getApplication()).maintenceAddress; // 保养地址
		insuranceArray = ((CCApplication) getApplication()).insuranceDetail; // 保险细节
		if (insuranceArray != null) {
			((CCApplication) getApplication()).insuranceDetail = null;
		}

		// Store names longer than 12 characters are cut to 12. tvMainTanceAddress must already be
		// bound, which holds once a maintenance form has been shown.
		if (maintenceAddress != null) {
			if (maintenceAddress.getName().length() > 12) {
				tvMainTanceAddress.setText(maintenceAddress.getName().substring(0, 12));
			} else {
				tvMainTanceAddress.setText(maintenceAddress.getName());
			}
		}
		dateFlag = 0;
		// Refreshes carId so saves after returning from another screen use the current default
		// car.
		defaultCar = valriTorService.getDefaultCar();
		if (defaultCar != null) {
			carId = Integer.parseInt(defaultCar.id.toString());
			System.out.println("carId：" + carId);
		}
		// Starts analytics page timing; onPause ends it with the same page name.
		MobclickAgent.onPageStart("AddFeeActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume.
		MobclickAgent.onPageEnd("AddFeeActivity");
	}

	private Date getCurrentFeeDate() {
		// 获取当前时间
		final Calendar c = Calendar.getInstance();
		// Builds today at local midnight with the Date(year - 1900, month, day) constructor, which
		// takes the year as an offset from 1900 and a zero-based month, the same form Calendar
		// returns for the month.
		int Year = c.get(Calendar.YEAR); // 获取当前年份
		int Month = c.get(Calendar.MONTH);// 获取当前月份
		int Day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		Date date = new Date((Year - 1900), Month, Day);
		System.out.println(date.toString());
		return date;
	}

	public void showCenterToast(String message) {
		// Centers the short toast on screen instead of using the default bottom position.
		Toast t = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Key listener for amount and mileage fields. It accepts only digits and a dot and reports a
	 * number-with-decimal input type, so letters and a minus sign cannot be typed.
	 */
	private class ChAndNumberListener extends NumberKeyListener {

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}

		@Override
		protected char[] getAcceptedChars() {
			// The dot lets amounts such as 7.5 be typed; no minus sign is accepted.
			char[] numberChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'.'};
			return numberChars;
		}
	}

	/**
	 * 上一个页面
	 */
	class ImagePreviousOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Moves back one page. SlideMenuChangeListener then resets pagerIndex from the page
			// actually shown and hides the arrow at the first page.
			pagerIndex--;
			viewPager.setCurrentItem(pagerIndex);
		}

	}

	/**
	 * 下一个页面
	 */
	class ImageNextOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Moves forward one page. The listener hides the next arrow on the last page, so the
			// index is not pushed past it.
			pagerIndex++;
			viewPager.setCurrentItem(pagerIndex);
		}

	}

	/**
	 * 滑动菜单适配器
	 */
	class SlideMenuAdapter extends PagerAdapter {

		/**
		 * Serves the prebuilt menuViews pages. instantiateItem adds the page to the pager and
		 * returns the view itself as the key, so isViewFromObject compares by identity and
		 * destroyItem removes the same view.
		 */
		@Override
		public int getCount() {
			return menuViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(menuViews.get(position));// 删除页卡
		}

		/**
		 * Returns the same view instance each time, so a page keeps its cells, tags and highlight
		 * state when the pager recreates it.
		 */
		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(menuViews.get(position));// 添加页卡

			return menuViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

}
