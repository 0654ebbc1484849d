package cn.valritor.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritor.android.R;

/**
 * The title bar of a screen: back button and title on the left, close, share, action and right
 * buttons on the right. Close and right start visible; back, share and action start hidden (every
 * screen with a back button shows it and gives it its action); each screen sets the ones it uses.
 */
public class HeaderView extends RelativeLayout {

	public ImageButton btnBack;
	public ImageButton btnClose;
	public ImageButton btnRight;
	public ImageButton btnShare;
	public Button btnAction;
	public TextView tvHeaderTitle;

	public HeaderView(Context context) {
		super(context);
		initView();
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.header_view, this);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnClose = (ImageButton) findViewById(R.id.btnClose);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnAction = (Button) findViewById(R.id.btnAction);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
	}

	public void setTitle(String title) {
		tvHeaderTitle.setText(title);
	}
}
