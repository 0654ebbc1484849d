/*
 * Shows the add-fee layout as this screen's content and wires its header. The close button ends
 * the activity, and the header title view is kept in a field.
 */
package cn.valritor.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valritor.android.R;

public class FeeManageActivity extends Activity {

	private ViewGroup main;

	

	private TextView tvHeadTitle = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		main = (ViewGroup) getLayoutInflater()
				.inflate(R.layout.fragment_add_fee, null);
		setContentView(main);
		
		// Must run after setContentView, because the findViewById lookups search the content set
		// there and return null before it.
		initHeaderView();
		initSlideMenu();
	}

	private void initHeaderView() {
		
		ImageButton btnFinish = (ImageButton) findViewById(R.id.NavigateHome);
		
		tvHeadTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		btnFinish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		
			};
		});
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnClose);
		btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			   FeeManageActivity.this.finish();
			};
		});
	}



	private void initSlideMenu() {
		// Reads the screen width in pixels from the default display's metrics.
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int widthPixels= dm.widthPixels; 
	}
	
}
