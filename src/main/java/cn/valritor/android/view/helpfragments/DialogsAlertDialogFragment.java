package cn.valritor.android.view.helpfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An alert dialog fragment whose title and message travel in the arguments under "title" and
 * "message"; subclasses add to the builder in prepareBuilder.
 */
public class DialogsAlertDialogFragment extends DialogFragment {

	protected void prepareBuilder(AlertDialog.Builder builder) {
		Bundle args = getArguments();
		if (args != null) {
			builder.setTitle(args.getString("title"));
			builder.setMessage(args.getString("message"));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		prepareBuilder(builder);
		return builder.create();
	}
}
