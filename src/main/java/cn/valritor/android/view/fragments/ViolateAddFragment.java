/*
 * Collects the engine, frame and registration numbers that one car's violation query needs, then
 * saves the car. initView takes a two-item list from the intent extras, a ViolationInfo and a Car,
 * and prefills the fields from the car. Each row is shown only when the matching ViolationInfo
 * flag is "1". saveViolationInfo checks the shown rows, copies their upper-cased text into the car
 * and saves it through ValriTorService. On success it notifies ViolateFragment and finishes with
 * RESULT_OK.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.ViolationInfo;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

public class ViolateAddFragment extends BaseFragment {
	@Inject
	ValriTorService valriTorService;
	@InjectView(value = R.id.vHeader)
	HeaderView headerView;
	
	@InjectView(R.id.llEngineNo)
	View llEngineNo;
	
	@InjectView(R.id.llFrameNo)
	View llFrameNo;
	
	@InjectView(R.id.llRegistNo)
	View llRegistNo;

	@InjectView(R.id.etEngineNumber)
	EditText etEngineNumber;
	
	@InjectView(R.id.etFrameNumber)
	EditText etFrameNumber;
	
	@InjectView(R.id.etRegistNumber)
	EditText etRegistNumber;
	@InjectView(R.id.ivListViewDivider1)
	ImageView ivListViewDivider1;
	
	@InjectView(R.id.ivListViewDivider2)
	ImageView ivListViewDivider2;
	
	@InjectView(R.id.tvCarLicense)
	TextView tvCarLicense;
	
	/**
	 * Taken from index 1 of the extras list and changed in place by saveViolationInfo before it is
	 * saved.
	 */
	Car car;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getActivity().getIntent().getExtras());
	}

	void initView(Bundle bundle){
		headerView.btnClose.setVisibility(View.VISIBLE);
		headerView.btnRight.setVisibility(View.VISIBLE);

		headerView.setTitle("违章查询信息");
		headerView.btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing reports RESULT_OK, the same result a successful save sends.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		headerView.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveViolationInfo();
			}
		});
		
		if (bundle != null && bundle.getSerializable("data") != null) {
			List<Object> args = (List<Object>) bundle.getSerializable("data");
			// Item 0 is read as a ViolationInfo and item 1 as a Car; a shorter list leaves every
			// row and field as the layout defines them.
			if(args.size() >= 2){
				ViolationInfo violationInfo = (ViolationInfo)args.get(0);
				car = (Car)args.get(1);
				if(car != null){
					if(car.getEngineNumber() != null) etEngineNumber.setText(car.getEngineNumber());
					if(car.getFrameNumber() != null) etFrameNumber.setText(car.getFrameNumber());
					if(car.getRegistNumber() != null) etRegistNumber.setText(car.getRegistNumber());
				}
				// A row becomes visible only when its flag is exactly the string "1"; the frame
				// and registration rows also show the divider above them.
				if(violationInfo != null && violationInfo.getEngine() != null && violationInfo.getEngine().equals( "1")) llEngineNo.setVisibility(View.VISIBLE);
				if(violationInfo != null && violationInfo.getFrame() != null && violationInfo.getFrame().equals( "1")) {
					ivListViewDivider1.setVisibility(View.VISIBLE);
					llFrameNo.setVisibility(View.VISIBLE);
				}
				if(violationInfo != null && violationInfo.getRegist() != null && violationInfo.getRegist().equals( "1")) {
					ivListViewDivider2.setVisibility(View.VISIBLE);
					llRegistNo.setVisibility(View.VISIBLE);
				}
				if(car != null){
					StringBuffer sBuffer = new StringBuffer();
					// The licence needs at least two characters. "ab12345" becomes "ab⋅12345" and
					// is shown upper-cased as "AB⋅12345".
					sBuffer.append(car.getCarLicense().substring(0, 2));
					sBuffer.append("⋅");
					sBuffer.append(car.getCarLicense().substring(2));
					tvCarLicense.setText(sBuffer.toString().toUpperCase());
				}
			}
		}
	}
	
	void saveViolationInfo(){
		// Only visible rows are checked, in the order engine, frame, registration. The first empty
		// one shows a toast and returns, but rows checked before it are already written into car.
		// For example, a filled engine field and an empty frame field update the engine number in
		// memory, and nothing is saved.
		if(llEngineNo.getVisibility() == View.VISIBLE){
			if(etEngineNumber.getText().toString().equals("")){
				showToast("发动机号不能为空，请输入!");
				return;
			}else{
				// Values are stored upper-cased whatever case the user typed.
				car.setEngineNumber(etEngineNumber.getText().toString().toUpperCase());
			}
		}
		if(llFrameNo.getVisibility() == View.VISIBLE){
			if(etFrameNumber.getText().toString().equals("")){
				showToast("车架号不能为空，请输入!");
				return;
			}else{
				car.setFrameNumber(etFrameNumber.getText().toString().toUpperCase());
			}
		}
		
		if(llRegistNo.getVisibility() == View.VISIBLE){
			if(etRegistNumber.getText().toString().equals("")){
				showToast("注册号不能为空，请输入!");
				return;
			}else{
				car.setRegistNumber(etRegistNumber.getText().toString().toUpperCase());
			}
		}
		// A non-null result counts as saved. Message 3001 is then sent to ViolateFragment's
		// handler when a ViolateFragment view is alive, before finishing with RESULT_OK.
		if(valriTorService.saveCar(car) != null){
			if(ViolateFragment.instance != null){
			Message msg = ViolateFragment.instance.mViolationHandler.obtainMessage();
			
			msg.what = 3001;
			ViolateFragment.instance.mViolationHandler.sendMessage(msg);
			}
			
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}else{
			showToast("保存失败，请稍后再重试!");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.violate_add, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
