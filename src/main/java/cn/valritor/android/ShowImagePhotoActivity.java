/*
 * Full-screen image viewer. onCreate loads the image from the "img_path" extra into an ImageView
 * through Universal Image Loader, and the load listener keeps the decoded bitmap in a field. A tap
 * closes the activity. A long press opens a dialog whose one item writes that kept bitmap as a
 * JPEG into the Valritor/ImageDownloads folder under external storage. Saving does something only
 * after loading has completed, because until then the bitmap field is null.
 */
package cn.valritor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valritor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowImagePhotoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView scaleImageView;
	private Intent intent;
	private int window_width, window_height;// 屏幕宽高
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Set only by a successful load. While it is null, choosing the save item just dismisses the
	 * dialog.
	 */
	private Bitmap bitmap;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimagephoto);
		WindowManager manager = getWindowManager();
		intent = getIntent();
		// Display size in pixels, read once when the activity is created.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		scaleImageView = (ImageView) findViewById(R.id.imageView);
		// The "img_path" value is the load URI; its last path segment names the saved file.
		ImageLoader.getInstance().displayImage(intent.getStringExtra("img_path"), scaleImageView, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null result leaves the bitmap field unset, so saving stays a no-op.
				if(loadedImage != null){
					((ImageView) view).setImageBitmap(loadedImage);
					ShowImagePhotoActivity.this.bitmap = loadedImage;
				}
			}
			
			// Failures are ignored, so the bitmap stays null and saving does nothing.
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}
		});
		scaleImageView.setOnClickListener(this);
		scaleImageView.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(ShowImagePhotoActivity.this)
				.setTitle("保存")
				.setItems(new String[]{"保存为本地图片"}, new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(bitmap != null){
							// Without mounted external storage a toast asks the user to check the
							// memory card, and the method returns before the explicit dismiss
							// call.
							if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
								Toast.makeText(ShowImagePhotoActivity.this, "请检查您的内存卡....", Toast.LENGTH_SHORT).show();
								return;
							}else{
								String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Valritor/ImageDownloads";
								File dir = new File(file_path);
								// Creates the folder and any missing parent folders on the first
								// save.
								if(!dir.exists()){
									dir.mkdirs();
								}
								// The file is named after the image's own name, the last segment of
								// the URL, with ".jpg" added when it lacks it.
								String name = Uri.parse(intent.getStringExtra("img_path")).getLastPathSegment();
								File file = new File(dir, name.endsWith(".jpg") ? name : name + ".jpg");
								try {
									// Canonical paths resolve segments such as "..", so a name
									// that would land outside the download folder is rejected, and
									// this IOException ends in the "save failed" toast below.
									if(!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)){
										throw new IOException("Invalid image file name");
									}
									if(!file.exists()){
										file.createNewFile();
									}
									// The finally closes the stream even when flush throws, and
									// that exception then reaches the IOException handler.
									FileOutputStream fOut = new FileOutputStream(file);
									try {
										// Quality 100 is the top of JPEG's 0 to 100 range.
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
										fOut.flush();
									} finally {
										fOut.close();
									}
									// The toast shows the folder path, not the file name.
									Toast.makeText(ShowImagePhotoActivity.this, "保存成功 \n路径:" + file_path, Toast.LENGTH_SHORT).show();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									Toast.makeText(ShowImagePhotoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(ShowImagePhotoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
						dialog.dismiss();
					}
				})
				.setCancelable(true)
				.create().show();
				// Returning true consumes the long press, so the tap listener's finish does not
				// also run when the finger lifts.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();			
	}
	
	/**
	 * Has the signature a layout's onClick attribute expects, and also only closes the activity.
	 */
	public void photo_dismiss(View v) {
		finish();
	}
}
