/*
 * Shows three tiles: one takes a photo, one calls 122 and one calls the insurer whose name and
 * number are stored in preferences. initView builds a timestamped file path under DCIM/Camera and
 * wires the tiles, and the camera tile asks a capture activity to write to that path. When the
 * capture returns RESULT_OK, onActivityResult decodes the file into a Bitmap.
 * saveImageAndThumbnails then inserts it into the MediaStore, finds its mini thumbnail and writes
 * the thumbnail id into the image row.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.InjectView;

public class TroubleRemovalFragment extends BaseFragment {
	@InjectView(R.id.vHeader)
	HeaderView vHeader;
	@InjectView(R.id.vCamera)
	View vCamera;
	@InjectView(R.id.vTrouble)
	View vTrouble;
	@InjectView(R.id.vInsurer)
	View vInsurer;
	@InjectView(R.id.companyName)
	TextView companyName;
	
	@InjectView(R.id.companyPhone)
	TextView companyPhone;

	/**
	 * Set once per initView from the current time, so a time of 1000 ms gives "1000.jpg". Every
	 * capture during this view's life writes to and reads back the same file.
	 */
	String filePath;
	String fileName;
  
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root.getAbsolutePath()+"/DCIM/Camera/");
		// mkdir creates only the last directory level, so Camera is made only when DCIM already
		// exists, and its result is not checked.
		if(!file.exists()){
			file.mkdir();
		}
		fileName = System.currentTimeMillis()+".jpg";
		filePath = root.getAbsolutePath()+"/DCIM/Camera/"+fileName;
		
		  vHeader.tvHeaderTitle.setText("事故处理流程");
		  vHeader.btnClose.setVisibility(View.GONE);
		  vHeader.btnRight.setVisibility(View.GONE);
		  vHeader.btnBack.setVisibility(View.VISIBLE);
		  vHeader.btnBack.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    getActivity().finish();
		   }
		  });
		  vCamera.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		    // onActivityResult does not check request code 1; only the result code decides what
		    // happens.
		    startActivityForResult(intent, 1);;
		   }
		  });
		  vTrouble.setOnClickListener(new View.OnClickListener() {
		   
		   @Override
		   public void onClick(View v) {
		    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:122"));
		    startActivity(intent);
		   }
		  });
		  vInsurer.setOnClickListener(new View.OnClickListener() {
		   
		   @Override
		   public void onClick(View v) {
		    // Calls the number currently shown in companyPhone, trimmed, which comes from
		    // preferences or the default below.
		    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+companyPhone.getText().toString().trim()));
		    startActivity(intent);
		   }
		  });
		 
		  // The company name and phone come from the insuranceCompany preferences and fall back to
		  // fixed placeholder strings when absent.
		  SharedPreferences sharedPreferences = getActivity().getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE);
		  Boolean contactExisted = sharedPreferences.getBoolean("contacted", false);
		  String insCompanyName = sharedPreferences.getString("companyname", "某保险公司");
		  String insCompanyPhone = sharedPreferences.getString("companyphone", "XXXXX");
		  companyName.setText(insCompanyName);
		  companyPhone.setText(insCompanyPhone);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trouble_removal, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Any other result code, such as a cancelled capture, leaves the gallery untouched.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bm = null;
			FileInputStream fis = null;
			try {
				// Reads the file the camera wrote to filePath. On FileNotFoundException the stack
				// trace is printed and bm stays null, and it is still passed on.
				fis = new FileInputStream(filePath);
				bm = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally {
				// The stream is closed on both the success and failure paths, and a failure to
				// close is only logged.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			saveImageAndThumbnails(bm);
		}
	}

	private void saveImageAndThumbnails(Bitmap bm) {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		String takeTime = formatter.format(curDate); 

		// insertImage adds the bitmap to the gallery with takeTime as its description and returns
		// the new row's content URI as a string.
		String sUri = MediaStore.Images.Media.insertImage( 
				getActivity().getContentResolver(), 
				bm, 
				"事故处理拍照", 
				takeTime);

		// No URI when the gallery did not take the image; no thumbnail row yet: nothing to link.
		if (sUri == null) return;
		// The image row id is the URI's last path segment, so a URI ending in "/42" gives 42.
		int imgId = Integer.parseInt(sUri.substring(sUri.lastIndexOf("/")+1));

		Uri thumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
		String columns[] = new String[] {BaseColumns._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.KIND};

		// kind = 1 is for MINI_KIND Thumbnails
		String selection = "kind = "+1+" AND "+"image_id = "+imgId;
		// managedQuery lets the activity manage the cursor's life, so it is not closed here.
		Cursor thumbCursor = getActivity().managedQuery (thumbUri, columns, selection,null, null);
		// With no mini thumbnail row there is nothing to link, so the method ends here.
		if (thumbCursor == null || !thumbCursor.moveToFirst()) return;
		Log.i(TAG, "Save Cursor = "+thumbCursor.getCount());
		// we mainly want the thumb id 
		int thumbId = thumbCursor.getInt(thumbCursor.getColumnIndexOrThrow(BaseColumns._ID));
		ContentResolver thumbCr = getActivity().getContentResolver(); 
		ContentValues thumbValues = new ContentValues(); 
		// store the thumb id as PicasaID to link it with the original image
		thumbValues.put(MediaStore.Images.Media.PICASA_ID, thumbId); 
		// Updates the image row named by sUri; the empty where clause adds no further filter.
		thumbCr.update(Uri.parse(sUri), thumbValues, "", null);
	}

	

	/**
	 * Returns true only when the external storage state equals MEDIA_MOUNTED; otherwise it logs
	 * and returns false.
	 */
	Boolean sdCardIsAvailable(){
		Boolean sdIsPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  

		if (!sdIsPresent) {
			Log.v("TestFile", "SD card is not avaiable/writeable right now.");
			return false;             
		}      
		else {
			return true;
		}
	}
}
