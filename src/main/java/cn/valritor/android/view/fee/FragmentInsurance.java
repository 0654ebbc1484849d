/*
 * Builds the car-insurance fee form (fee type 3) for adding or editing, then checks and saves it.
 * onActivityCreated points the inherited btnDate at the validity-date button and runs initLayout
 * when feeOperationId is 0, else initEditLayout. The add path pre-fills the amount and company
 * from the car's last type-3 fee, and the edit path fills them from the stored fee. Insurance
 * details are edited on a separate screen and come back through the application object's
 * insuranceDetail, which onResume moves into insuranceArray. Each resume may also replace the
 * company name from shared preferences. save writes insuranceArray as the remark and the
 * other-remark text as remark1.
 */
package cn.valritor.android.view.fee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.Interface.FeeInterface;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.Utils;
import cn.valritor.android.view.fragments.DetailInsuranceFragment;
import cn.valritor.android.view.fragments.InsuranceCompanys;

import com.valritor.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

/**
 * 
 * @ClassName: FragmentInsurance
 * @Description: 车险费用添加fragment
 */
public class FragmentInsurance extends BaseFeeFragment implements FeeInterface {

	@InjectView(R.id.et_instrunce_fee)
	EditText etInsuranceFee;
	@InjectView(R.id.btn_valid_date)
	Button btnValidDate;
	@InjectView(R.id.tv_insurance_company)
	TextView tvInsuranceCompany;
	@InjectView(R.id.rtSelectInsuranceCompany)
	RelativeLayout rtSelectInsuranceCompany;
	@InjectView(R.id.et_other_remark)
	EditText et_other_remark;

	@InjectView(R.id.llSelectInsuranceDetail)
	private LinearLayout llSelectInsuranceDetail;

	private Switch btnInsuranceRemind;

	private EditText etInsuranceRemark;
	/**
	 * Holds the insurance detail text passed to the detail screen and saved as the remark; it
	 * stays null until loaded from editFee or handed back in onResume.
	 */
	private String insuranceArray = null;

	public FragmentInsurance(Context context, int feeOperationId) {
		super(context, feeOperationId);
	}

	public FragmentInsurance(Context context, int feeOperationId, long feeId) {
		super(context, feeOperationId, feeId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View addView = inflater.inflate(R.layout.add_insurance_fee,
				container, false);
		return addView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.btnDate = this.btnValidDate;

		if (feeOperationId == 0) {
			initLayout();
		} else {
			initEditLayout();
		}
	}

	/**
	 * Request code for the company picker. onActivityResult only defers to super, so the company
	 * shown is taken in onResume from shared preferences rather than from the result intent.
	 */
	private static final int RES_COMPANY = 2051;

	/**
	 * 当保险公司选择界面结束后
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initEditLayout() {
		// The fields are filled below only if a fee is found for editFeeId.
		editFee = valriTorService.getFeeById(editFeeId);
		// The phone input type and the key listener set after it govern what can be typed; save
		// still rejects any text BigDecimal cannot parse.
		etInsuranceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etInsuranceFee.setKeyListener(new ChAndNumberListener());

		this.llSelectInsuranceDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addOrEditInsuranceDetail = 1;
				Intent insuranceintent = new Intent(getActivity(),
						SecondActivity.class);
				insuranceintent.putExtra("FragmentToShow",
						DetailInsuranceFragment.class.getName());
				insuranceintent.putExtra("insuranceDetail",insuranceArray);
				insuranceintent.putExtra("edit",1);
				startActivity(insuranceintent);
			}
		});

		setDateTime();
		this.btnValidDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		// 选择保险公司
		this.rtSelectInsuranceCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent insurance = new Intent(getActivity(),
						SecondActivity.class);
				insurance.putExtra("FragmentToShow",
						InsuranceCompanys.class.getName());
				Bundle bundle = new Bundle();
				bundle.putInt("isfrom", 1);
				insurance.putExtra("InsuranceCompany", bundle);
				startActivityForResult(insurance, RES_COMPANY);
			}
		});

		((CCApplication) getActivity().getApplication()).addOrEditInsuranceDetail = 1;
		if(editFee != null){
			this.tvInsuranceCompany.setText(editFee.getCompanyName());
			this.etInsuranceFee.setText(editFee.getFeeSum().toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			this.btnValidDate.setText(sdf.format(editFee.getFeeDate()));
			// The field must be set as well as the text view, because onResume rewrites the text
			// view from insuranceCompany and save reads it.
			this.insuranceCompany = editFee.getCompanyName();
			// The remark holds the insurance detail string, while remark1 holds the free-text
			// other remark.
			insuranceArray = editFee.getRemark();
			et_other_remark.setText(editFee.getRemark1());
		}
	}

	/**
	 * 选择保险公司
	 */
	private Dialog createDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 选择保险公司
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择保险公司");
			builder.setItems(R.array.insuranceCompany,
					new DialogInterface.OnClickListener() {
						// 实现OnClickListenr事件，获取选定的值，并选定值返回给tvCompany
						public void onClick(DialogInterface dialog, int which) {
							insuranceCompany = getResources().getStringArray(
									R.array.insuranceCompany)[which];
							System.out.println("选择的保险公司是：" + insuranceCompany);
							tvInsuranceCompany.setText(insuranceCompany);
						}
					});
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Only a detail just handed back replaces the one held; a later resume keeps it.
		if(((CCApplication) getActivity().getApplication()).insuranceDetail != null){
			insuranceArray = ((CCApplication) getActivity().getApplication()).insuranceDetail;
			((CCApplication) getActivity().getApplication()).insuranceDetail = null;
		}
		
		// A non-empty companyname in the "insuranceCompany" preferences replaces insuranceCompany
		// on every resume, so it wins over a name loaded from lastFee or editFee; a missing or
		// empty value keeps the current name.
		SharedPreferences prf = getActivity().getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE);
		String com = prf.getString("companyname", null);
		if(com != null && !com.isEmpty()){
			insuranceCompany = com;
		}
		tvInsuranceCompany.setText(insuranceCompany);
	}

	private void initLayout() {
		// The last type-3 fee of this car, used only to pre-fill the form.
		lastFee = valriTorService.getLastFee(carId, 3);
		
		etInsuranceFee.setInputType(InputType.TYPE_CLASS_PHONE);
		etInsuranceFee.setKeyListener(new ChAndNumberListener());
		
		// Add mode: both the application flag and the "edit" extra are 0, and any detail already
		// handed back is sent on again.
		this.llSelectInsuranceDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CCApplication) getActivity().getApplication()).addOrEditInsuranceDetail = 0;
				Intent insuranceintent = new Intent(getActivity(),
						SecondActivity.class);
				insuranceintent.putExtra("FragmentToShow",
						DetailInsuranceFragment.class.getName());
				insuranceintent.putExtra("insuranceDetail",insuranceArray);
				insuranceintent.putExtra("edit",0);
				startActivity(insuranceintent);
			}
		});

		setDateTime();
		// 设置日期
		if (feeOperationId == 0)
			this.setDateTime();
		this.btnValidDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATEPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
		// 选择保险公司
		this.rtSelectInsuranceCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent insurance = new Intent(getActivity(),
						SecondActivity.class);
				insurance.putExtra("FragmentToShow",
						InsuranceCompanys.class.getName());
				Bundle bundle = new Bundle();
				bundle.putInt("isfrom", 1);
				insurance.putExtra("InsuranceCompany", bundle);
				startActivityForResult(insurance, RES_COMPANY);
			}
		});

		((CCApplication) getActivity().getApplication()).addOrEditInsuranceDetail = 0;

		// Pre-fills from the last insurance fee: a previous amount of 3000 appears as "3000" in
		// the amount field, and its company becomes both the shown and the saved company.
		if (lastFee != null) {
			etInsuranceFee.setText(lastFee.getFeeSum().toString());
			tvInsuranceCompany.setText(lastFee.getCompanyName());
			insuranceCompany = lastFee.getCompanyName();
		}
	}

	/**
	 * Unlike the accident form, an empty amount is reported through inputErrorHandler with
	 * INSURANCE_FEE_ERROR rather than by a toast.
	 */
	@Override
	public void save() {
		saveFee = new Fee();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date feedate = null;
		try {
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

		if (this.etInsuranceFee.getText().toString().equals("")) {
			Message insuranceErrorMsg = new Message();
			insuranceErrorMsg.what = INSURANCE_FEE_ERROR;
			inputErrorHandler.sendMessage(insuranceErrorMsg);
		} else {
			// feeOperationType 1 marks an edit, so the id is set to editFeeId before the other
			// fields.
			if (feeOperationType == 1) {
				this.saveFee.setId(editFeeId);
			}
			saveFee.setFeeType(3);
			saveFee.setCarId(carId);
			saveFee.setFeeName("车险费用");
			saveFee.setFeeDate(feedate);
			try {
				saveFee.setFeeSum(new BigDecimal(this.etInsuranceFee.getText()
						.toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "请输入正确的费用...",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// insuranceCompany may still be null if neither lastFee, editFee nor the preferences
			// supplied one.
			saveFee.setRemark(insuranceArray);
			saveFee.setCompanyName(insuranceCompany);

			saveFee.setRemark1(et_other_remark.getText().toString().trim());

			// The future-date check comes after saveFee is filled, so a rejected date leaves a
			// populated but unsaved Fee in saveFee.
			if (Utils.compare_date(feedate, currentFeeDate) > 0) {
				System.out.println("feedate>currentFeeDate");
				showCenterToast("您不能添加大于当前时间的费用哦");
			} else {
				try {
					// A non-null result counts as success and closes the host activity; otherwise
					// the failure toast shows and the form stays open for another try.
					if (valriTorService.saveFee(saveFee) != null) {
						if (this.feeOperationType == 0) {
							showCenterToast("添加车险费用成功");
						} else {
							showCenterToast("编辑车险费用成功");
						}
						getActivity().finish();
					} else {
						showCenterToast("保存车险费用失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCenterToast("保存车险费用失败");
				}
			}
		}
	}
}
