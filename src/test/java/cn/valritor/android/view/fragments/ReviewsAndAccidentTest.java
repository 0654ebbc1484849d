/*
 * Robolectric tests that drive the owners' review screen (PriceFragment) and the accident help
 * screen (TroubleRemovalFragment) inside SecondActivity against the test server. The review test
 * first seeds ten reviews through ValriTorService for a fresh model. It then posts one more
 * through the screen, pages through the list and finally delivers a late handler message to a
 * fragment whose activity is destroyed. The accident test stores insurer preferences before the
 * screen opens, then checks the two call intents and the camera round trip that ends in a gallery
 * insert.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.dtos.Price;

import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Owners' reviews of the default car's model, and accident help. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsAndAccidentTest {
	static {
		// The static initializer runs once when the class loads, so TestServer.ensure is called
		// before any test method here.
		TestServer.ensure();
	}

	@Test
	public void ownersReviewsPostAndPage() throws Throwable {
		ValriTorService service = new ValriTorService(RuntimeEnvironment.getApplication());
		Car car = new Car();
		car.seriesName = "朗逸";
		car.modelId = "review-" + System.nanoTime(); // a model nobody has reviewed
		service.saveCar(car);
		// The review screen works on the default car, so posting waits until the saved car's sync
		// flag is back to 0.
		TestServer.waitFor(() -> service.getDefaultCar().getSyncFlag() == 0);
		// Single-element arrays let the anonymous Handler change values captured from this method,
		// whose locals must be effectively final.
		final int[] posted = {0};
		final Object[] answer = {null};
		// The no-argument Handler binds to the calling thread's Looper; each postPriceCar reply
		// counts once and keeps its msg.obj, which is reused at the end as a message payload.
		Handler count = new Handler() {
			public void handleMessage(Message msg) {
				posted[0]++;
				answer[0] = msg.obj;
			}
		};
		// Ten seeded reviews plus the one posted through the screen make eleven: ten fill page 1
		// and the eleventh lands on page 2.
		for (int i = 0; i < 10; i++)
			service.postPriceCar(count, car.modelId, "评价" + i, "北京");
		// The screen is opened only after all ten replies arrived, so its first page already holds
		// the seeded reviews.
		TestServer.waitFor(() -> posted[0] == 10);

		SecondActivity a = AddCarTest.open(AddCarTest.second(PriceFragment.class, null));
		ListView list = a.findViewById(R.id.lvList);
		EditText text = a.findViewById(R.id.tvPrice);
		a.findViewById(R.id.btnPrice).performClick();
		// Clicking post with the field empty must give the validation toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		text.setText("油耗低，空间大");
		a.findViewById(R.id.btnPrice).performClick();
		// Index 1 skips the header row, so the just-posted review must be the first real row after
		// the reload.
		TestServer.waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())
				&& "油耗低，空间大".equals(((Price) list.getAdapter().getItem(1)).getContent())); // page 1 again, newest first
		assertEquals(12, list.getAdapter().getCount()); // ten rows between the header and the footer
		// A successful post clears the input.
		assertEquals("", text.getText().toString());
		a.findViewById(R.id.btnMore).performClick(); // page 2 holds the 11th review
		// 13 = header + 11 reviews + footer; a second More click finds nothing left and only shows
		// the toast.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 13);
		a.findViewById(R.id.btnMore).performClick();
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		// the answer to a review comes after the screen is left
		ActivityController<SecondActivity> left = Robolectric.buildActivity(SecondActivity.class, AddCarTest.second(PriceFragment.class, null)).setup();
		PriceFragment gone = (PriceFragment) left.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
		// The fragment reference is taken before teardown, so the message below reaches a fragment
		// whose activity is already destroyed.
		left.pause().stop().destroy();
		gone.mHandler.obtainMessage(1019, answer[0]).sendToTarget();
		// Idling the main looper delivers the message; the test fails only if handling it throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void accidentHelpPhotoAndCalls() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The insurer name and phone are committed before the screen opens, because the name is
		// asserted right after opening.
		app.getSharedPreferences("insuranceCompany", Context.MODE_PRIVATE).edit().putBoolean("contacted", true)
				.putString("companyname", "某某保险").putString("companyphone", "95500").commit();
		SecondActivity a = AddCarTest.open(AddCarTest.second(TroubleRemovalFragment.class, null));
		assertEquals("某某保险", ((TextView) a.findViewById(R.id.companyName)).getText().toString());

		// Each contact view starts an ACTION_CALL intent with a tel: URI; the insurer's number
		// comes from the stored companyphone.
		a.findViewById(R.id.vTrouble).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:122", call.getDataString());
		a.findViewById(R.id.vInsurer).performClick();
		assertEquals("tel:95500", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.vCamera).performClick();
		ShadowActivity.IntentForResult photo = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		// The fragment chooses the output file through EXTRA_OUTPUT, so the test writes the
		// picture to exactly that path.
		File out = new File(((Uri) photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs(); // as the camera app writes it
		try (FileOutputStream o = new FileOutputStream(out)) {
			// An 8x8 bitmap compressed as JPEG at quality 90 gives the result handler a real image
			// file to read.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The data intent is null, so the photo can only come from the file at the EXTRA_OUTPUT
		// path.
		shadowOf(a).callOnActivityResult(photo.requestCode, Activity.RESULT_OK, null);
		// the photo goes to the gallery under the accident title
		android.content.ContentValues saved = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("事故处理拍照", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
	}
}
