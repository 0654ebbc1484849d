package cn.valritor.android.view.helpview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valritor.android.R;

/**
 * The loading dialog: a spinner with a short message, shown while a request runs.
 */
public class MyDialog extends Dialog {

	private final TextView tvMessage;

	public MyDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.progressd);
		setCanceledOnTouchOutside(false);
		tvMessage = (TextView) findViewById(R.id.oaprogresstitle);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	/** Shows the dialog unless it is already showing. */
	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}
}
