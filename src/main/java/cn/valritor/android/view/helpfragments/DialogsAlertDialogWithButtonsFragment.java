/*
 * Builds an alert dialog fragment with cancel and OK buttons. newInstance puts the title, message
 * and both button labels in the arguments and keeps the two listeners in public fields.
 * prepareBuilder runs the parent's setup, then adds the buttons from those arguments and fields.
 */
package cn.valritor.android.view.helpfragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogsAlertDialogWithButtonsFragment extends DialogsAlertDialogFragment {
	public static final String DIALOG_OK = "ok";
	public static final String DIALOG_CANCEL = "cancel";
	public DialogInterface.OnClickListener mCancelListener;
	public DialogInterface.OnClickListener mOkListener;

	public static DialogsAlertDialogWithButtonsFragment newInstance(
			String title, String message,String cancel,String ok,DialogInterface.OnClickListener cancelListener,DialogInterface.OnClickListener okListener) {
		DialogsAlertDialogWithButtonsFragment frag = new DialogsAlertDialogWithButtonsFragment();
		Bundle args = new Bundle();
		// The listeners are stored only in fields, not in the arguments, so an instance recreated
		// from its arguments alone has null listeners.
		args.putString(DIALOG_CANCEL, cancel);
		args.putString(DIALOG_OK, ok);
		args.putString("message", message);
		args.putString("title", title);
		frag.setArguments(args);
		frag.mCancelListener=cancelListener;
		frag.mOkListener=okListener;
		return frag;
	}
	
	@Override
	protected void prepareBuilder(AlertDialog.Builder builder) {
		super.prepareBuilder(builder);
		Bundle args = this.getArguments();
		if (args != null)
		{
			builder.setNegativeButton(args.getString(DIALOG_CANCEL), mCancelListener);
			builder.setPositiveButton(args.getString(DIALOG_OK), mOkListener);
		}
		
	}
}
