package cn.valritor.android.saveinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import cn.valritor.android.AddFeeActivity;
import cn.valritor.android.CCApplication;

/**
 * The way to add a fee, behind the "+" of the home and fee-list screens: show() opens the fee form
 * (AddFeeActivity) in add mode. The form is a screen of its own, so no dialog window stays open
 * behind it.
 */
public class CMLoadDataDialog extends Dialog {

	private final Context context;

	public CMLoadDataDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void show() {
		// 0 = add a fee, 1 = edit one (AddFeeActivity reads it into its operation type).
		((CCApplication) context.getApplicationContext()).feeOperationId = 0;
		Intent intent = new Intent(context, AddFeeActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
