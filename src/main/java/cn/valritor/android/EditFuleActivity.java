/*
 * Lets the user edit the fuel tank capacity of the default car. The field is pre-filled from the
 * stored default car entity and then from the default car model, and the model's value wins when
 * both exist. The header's right button parses the input as an integer, writes it into a freshly
 * fetched default entity, saves it, shows a toast with the result, hides the keyboard and closes
 * the screen. Tapping the "modify" text focuses the field, moves the cursor to the end and toggles
 * the soft keyboard.
 */
package cn.valritor.android;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valritor.android.domain.models.CarEntity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.view.custom.HeaderView;

import com.valritor.android.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class EditFuleActivity extends BaseActivity implements View.OnTouchListener {
	@Inject
	ValriTorService valriTorService;
	@InjectView(R.id.header)
	HeaderView headerView;
	@InjectView(R.id.et_oil)
	EditText et_OilEditText;
	@InjectView(R.id.tv_modify)
	TextView tvMoifyTextView;
	CarEntity carEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editfule);

		// Held in a final local so the click listeners below can hide or toggle the keyboard for
		// the same field.
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Car car = valriTorService.getDefaultCar();
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditFuleActivity.this.finish();
				inputMethodManager.hideSoftInputFromWindow(
						et_OilEditText.getWindowToken(), 0);
			}
		});

		headerView.btnRight.setVisibility(View.VISIBLE);
		headerView.setTitle("油箱容量");
		headerView.btnBack.setVisibility(View.VISIBLE);

		headerView.btnClose.setVisibility(View.GONE);

		et_OilEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		headerView.btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default entity is fetched again when the button is clicked, rather than
				// reusing the field filled in onCreate, so the save works on the current stored
				// copy.
				CarEntity carEntity = valriTorService.getDefaultCarEntity();
				int fule = 0;
				// Empty text, non-digits or a value outside int range throw here. The method then
				// shows a toast and returns without saving, hiding the keyboard or closing, so the
				// user can correct the value.
				try {
					fule = Integer.parseInt(et_OilEditText.getText()
							.toString());
				} catch (Exception e) {
					showCenterToast("请输入正确的数字....");
					return;
				}

				if (carEntity != null) {
					// The capacity is stored as text. For example, the input "050" parses to 50
					// and is saved as "50".
					carEntity.setOilBox(fule + "");
				}
				// Short-circuits, so a missing default entity is reported as a failed save and the
				// service is never called.
				boolean b = carEntity != null && valriTorService.saveCarEntity(carEntity);
				if (b) {
					showCenterToast("保存成功....");
				} else {
					showCenterToast("保存失败....");
				}
				// Runs after either toast, so the keyboard is hidden and the screen closes whether
				// or not the save succeeded.
				inputMethodManager.hideSoftInputFromWindow(
						et_OilEditText.getWindowToken(), 0);
				EditFuleActivity.this.finish();
			}
		});

		carEntity = valriTorService.getDefaultCarEntity();
		if (carEntity != null && carEntity.getOilBox() != null) {
			et_OilEditText.setText(carEntity.getOilBox());
			et_OilEditText.setHint(carEntity.getOilBox());
		}
		// Applied after the entity's value, so when both are non-null the car model's capacity
		// replaces the text and hint set just above.
		if (car != null && car.getOilBox() != null) {
			et_OilEditText.setText(car.getOilBox());
			et_OilEditText.setHint(car.getOilBox());
		}

		tvMoifyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_OilEditText.requestFocus();//将焦点给Et:获得光标
				et_OilEditText.setSelection(et_OilEditText.getText().toString()
						.length());//设置光标的位置
				// Toggles rather than shows, so a second tap on "modify" can close the keyboard
				// again.
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed, so the views below handle it
		// normally.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
