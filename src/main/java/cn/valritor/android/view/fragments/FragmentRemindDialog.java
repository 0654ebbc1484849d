/*
 * Alert-style dialog fragment for picking a reminder time and an option from a string array,
 * writing the choice back into a Remind. newInstance puts the title and button texts into the
 * arguments and keeps the Remind and the OK listener in fields. onCreateDialog builds the alert
 * from these, while onCreateView loads the Remind's current hour, minute and flag into a
 * TimePicker and a NumberPicker. saveValue is public and not called within this class; it copies
 * the picker values into the Remind. Only the arguments survive recreation, so a rebuilt instance
 * has no Remind and dismisses itself.
 */
package cn.valritor.android.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.valritor.android.view.remind.Remind;

import com.valritor.android.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.NumberPicker;
import org.holoeverywhere.widget.TimePicker;

public class FragmentRemindDialog extends DialogFragment {
	public static final String DIALOG_CANCEL = "cancel";
	public static final String DIALOG_OK = "ok";
	public static final String DIALOG_TITLE = "title";

	private Remind iRemindInterface;

	private NumberPicker npTime;
	private TimePicker tpTime;

	public DialogInterface.OnClickListener mCancelListener;
	public DialogInterface.OnClickListener mOkListener;

	public FragmentRemindDialog() {
		setDialogType(DialogType.AlertDialog);
	}

	public static FragmentRemindDialog newInstance(String title, String message,
			String CancelStr, String OkStr, Remind r, DialogInterface.OnClickListener OkListener) {
		FragmentRemindDialog fragment = new FragmentRemindDialog();
		Bundle args = new Bundle();
		args.putString(DIALOG_CANCEL, CancelStr);
		args.putString(DIALOG_OK, OkStr);
		args.putString(DIALOG_TITLE, title);
		fragment.setArguments(args);
		fragment.setIRemindInterface(r);
		fragment.mOkListener = OkListener;
		return fragment;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActivity());
		// Created before prepareBuilder because the builder reads this field when it sets the
		// negative button.
		mCancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		};
		prepareBuilder(builder);
		return builder.create();
	}

	public void saveValue() {
		// Must run after onCreateView, since the pickers are assigned only there; the picker index
		// becomes the flag.
		int flag = npTime.getValue();
		int hour = tpTime.getCurrentHour();
		int mins = tpTime.getCurrentMinute();
		iRemindInterface.setFlag(flag);
		iRemindInterface.setHour(hour);
		iRemindInterface.setMins(mins);
		// Rescheduling happens only when the flag read back from the Remind is zero or more.
		if (iRemindInterface.getFlag() >= 0) {
			iRemindInterface.UpdateAlarmTime();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_select_remind_time, container, false);
		// Without a Remind the dialog closes at once and returns the bare layout, so the pickers
		// stay unset.
		if (iRemindInterface == null) {
			dismiss();
			return v;
		}
		tpTime = (TimePicker) v.findViewById(R.id.tpTimerPicker);
		tpTime.setIs24HourView(true);
		tpTime.setCurrentHour(iRemindInterface.getHour());
		tpTime.setCurrentMinute(iRemindInterface.getMins());

		npTime = (NumberPicker) v.findViewById(R.id.npNumberPicker);
		// The maximum index is the array length minus one; for example, five labels allow values 0
		// to 4. It is set before the labels because the picker checks the label count against its
		// range.
		npTime.setMaxValue(getActivity().getResources().getStringArray(iRemindInterface.getArrayID()).length - 1);
		npTime.setDisplayedValues(getActivity().getResources().getStringArray(iRemindInterface.getArrayID()));
		// The current flag selects the starting label and must lie within 0 to the maximum.
		npTime.setValue(iRemindInterface.getFlag());
		return v;
	}

	protected void prepareBuilder(AlertDialog.Builder builder) {
		Bundle arguments = getArguments();
		// Without arguments the alert has no title and no buttons.
		if (arguments != null) {
			builder.setTitle(arguments.getString(DIALOG_TITLE));
			builder.setNegativeButton(arguments.getString(DIALOG_CANCEL), mCancelListener);
			builder.setPositiveButton(arguments.getString(DIALOG_OK), mOkListener);
		}
	}

	public Remind getIRemindInterface() {
		return iRemindInterface;
	}

	public void setIRemindInterface(Remind iRemindInterface) {
		this.iRemindInterface = iRemindInterface;
	}

}
