/*
 * Registers and signs in a new account that has a default car, then opens the register-info screen
 * with an empty nickname in its bundle. The test fills in a nickname, picks female, and chooses
 * the second item of the avatar dialog, which must start an image-capture request. A 320x240
 * bitmap is returned as the camera result, and the header's right button saves. It then reads the
 * profile back from the server with the app's token and checks the nickname, the gender, an
 * avatar_large field and the nickname kept in the userinfo preferences.
 */
package cn.valritor.android.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;
import cn.valritor.android.view.custom.HeaderView;

import com.google.gson.JsonObject;
import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	static {
		TestServer.ensure();
	}

	@Test
	public void nicknameGenderAndCameraAvatarAreSaved() throws Throwable {
		Accounts.addDefaultCar("1101");
		String email = Accounts.newEmail("profile");
		Accounts.register(email, "1101");
		Accounts.signIn(email);
		// opened the way the login screen opens it after a registration
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		intent.putExtra(SecondActivity.FRAGMENT, FragmentRegisterInfo.class.getName());
		Bundle bundle = new Bundle();
		bundle.putString("nickname", "");
		intent.putExtra("bundle", bundle);
		final SecondActivity info = Accounts.open(intent);
		((EditText) info.findViewById(R.id.tvNickname)).setText("车主小王");
		info.findViewById(R.id.female).performClick();
		info.findViewById(R.id.headbg).performClick();
		// Item index 1 is the dialog choice that starts the camera, as the next assertion checks.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent camera = Accounts.nextForResult(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent photo = new Intent();
		// The bitmap goes under the data extra, where an ACTION_IMAGE_CAPTURE result carries its
		// thumbnail.
		photo.putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, photo);
		((HeaderView) info.findViewById(R.id.vHeader)).btnRight.performClick();
		// Polls until the save has finished the screen; only then is the server asked what it
		// stored.
		TestServer.waitFor(() -> info.isFinishing());

		JsonObject me = Accounts.call("GET", "/user/profile/", Accounts.appToken()).getAsJsonObject("content");
		assertEquals("车主小王", me.get("nickname").getAsString());
		assertEquals("女", me.get("gender").getAsString());
		assertTrue(me.has("avatar_large"));
		assertEquals("车主小王", info.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickname", null));
	}
}
