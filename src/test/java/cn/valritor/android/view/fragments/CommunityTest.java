/*
 * Runs the community screens against the test server: the post list with its all-models / my-model
 * switch, posting with a picture, the offline cache, comment paging, failure handling, and post
 * detail with saving and full-screen images. The helpers adapter, shown, shows and findByContent
 * read Remark rows straight from a list's data adapter. Data is set up through Accounts calls to
 * the server, and each test then waits with TestServer.waitFor for background loads to show. Post
 * texts end in System.nanoTime(), so each run's posts are unique on the shared server.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.MainActivity;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.ShowImagePhotoActivity;
import cn.valritor.android.RealTabHost;
import cn.valritor.android.TestServer;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Remark;
import cn.valritor.android.view.user.Accounts;

import com.valritor.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class CommunityTest {
	static {
		// Starts the local server once for the class, before any activity makes requests.
		TestServer.ensure();
	}

	// Lists with headers wrap their adapter. Unwrapping it makes index i the i-th Remark, with no
	// header offset.
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The posts or comments a list shows. */
	static List<Remark> shown(ListView list) {
		// A list with no adapter yet gives an empty result, not an exception. Waits can then poll
		// before loading ends.
		List<Remark> l = new ArrayList<Remark>();
		ListAdapter a = adapter(list);
		for (int i = 0; a != null && i < a.getCount(); i++)
			l.add((Remark) a.getItem(i));
		return l;
	}

	// Matches exact content. A null content never matches, because equals is called on the wanted
	// text.
	static boolean shows(ListView list, String content) {
		for (Remark r : shown(list))
			if (content.equals(r.getContent()))
				return true;
		return false;
	}

	@Test
	public void listsAllOrMyModelAndPostsAnonymouslyWithPicture() throws Throwable {
		// The default car is model 1101, so "my model" below means 1101. The other account's 2101
		// car gives a post that the my-model filter must hide.
		Accounts.addDefaultCar("1101");
		String other = Accounts.register(Accounts.newEmail("poster"), "2101");
		String mine = Accounts.newEmail("writer");
		Accounts.register(mine, "1101");
		Accounts.signIn(mine);
		String sagitar = "速腾油耗" + System.nanoTime(), corolla = "卡罗拉保养" + System.nanoTime();
		// Both posts come from the other account, so the filter is tested on model and not on
		// author.
		Accounts.call("POST", "/community/post/", other, "content", sagitar, "is_anonymous", "0", "model_id", "1101");
		Accounts.call("POST", "/community/post/", other, "content", corolla, "is_anonymous", "0", "model_id", "2101");

		final MainActivity main = Accounts.startApp();
		Accounts.tab(main, 2);
		final FragmentRemark remarks = (FragmentRemark) Accounts.tabFragment(main, 2);
		final ListView list = (ListView) remarks.getView().findViewById(R.id.remarklist);
		// The list starts with all models, so posts of both models must show before the switch.
		TestServer.waitFor(() -> shows(list, sagitar) && shows(list, corolla));
		remarks.getView().findViewById(R.id.leftlinear).performClick();
		// a row tapped before my model's posts come opens the post that it shows
		Remark first = shown(list).get(0);
		// The first data row's position in the list comes right after the headers.
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Remark opened = (Remark) shadowOf(main).getNextStartedActivity().getBundleExtra("bundle").getSerializable("remark");
		assertEquals(first.getContent(), opened.getContent());
		assertEquals("速腾", ((TextView) remarks.getView().findViewById(R.id.lefttext)).getText().toString());
		// Once the my-model page loads, only the 1101 post is left.
		TestServer.waitFor(() -> shows(list, sagitar) && !shows(list, corolla));

		// The new-post screen is started for a result, whose requestCode is later handed back to
		// main.
		remarks.getView().findViewById(R.id.addcomment).performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		final SecondActivity post = Accounts.open(open.intent);
		String text = "刚提的新车" + System.nanoTime();
		((EditText) post.findViewById(R.id.tvContent)).setText(text);
		// This tap changes the visibility button to the anonymous label checked next.
		post.findViewById(R.id.publicLayout).performClick();
		assertEquals("匿名", ((TextView) post.findViewById(R.id.btnPublic)).getText().toString());
		post.findViewById(R.id.carmer).performClick();
		// Item 0 of the picture dialog must lead to a content picker (ACTION_GET_CONTENT).
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent gallery = Accounts.nextForResult(post);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A real 640×400 PNG in the cache dir stands as the gallery pick, so the post screen has a
		// readable file to upload.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		post.findViewById(R.id.btnRight).performClick();
		// The send runs in the background, so the screen only finishes after the server answers.
		TestServer.waitFor(() -> post.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

		// back on the list, the open tab (my model's) is reloaded with the new post first
		Accounts.deliver(main, open.requestCode, post);
		TestServer.waitFor(() -> !shown(list).isEmpty() && text.equals(shown(list).get(0).getContent()));
		Remark mineShown = shown(list).get(0);
		// The row keeps the anonymous choice and a large-image URL, so the picture went up with
		// the post.
		assertTrue(mineShown.isIs_anonymous());
		assertNotNull(mineShown.getImage_large());
	}

	@Test
	public void listsAreCachedForOffline() throws Throwable {
		// Same data as the first test, but here the lists are loaded by an app that is then
		// closed.
		Accounts.addDefaultCar("1101");
		String poster = Accounts.register(Accounts.newEmail("cache"), "1101");
		String text = "离线可看" + System.nanoTime(), corolla = "别的车型" + System.nanoTime();
		Accounts.call("POST", "/community/post/", poster, "content", text, "is_anonymous", "0", "model_id", "1101");
		Accounts.call("POST", "/community/post/", poster, "content", corolla, "is_anonymous", "0", "model_id", "2101");
		// This first run is online. It loads the all-models list, then the my-model list, so both
		// can be cached.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView online = (ListView) Accounts.tabFragment(app.get(), 2).getView().findViewById(R.id.remarklist);
		TestServer.waitFor(() -> shows(online, text) && shows(online, corolla));
		Accounts.tabFragment(app.get(), 2).getView().findViewById(R.id.leftlinear).performClick();
		TestServer.waitFor(() -> shows(online, text) && !shows(online, corolla));
		app.pause().stop().destroy();
		// A null active network makes the device offline for the second start.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity main = Accounts.startApp();
		Accounts.tab(main, 2);
		FragmentRemark remarks = (FragmentRemark) Accounts.tabFragment(main, 2);
		ListView list = (ListView) remarks.getView().findViewById(R.id.remarklist);
		// No waiting here: offline, both lists must come up at once from the cache.
		assertTrue(shows(list, text) && shows(list, corolla));
		remarks.getView().findViewById(R.id.leftlinear).performClick();
		assertTrue(shows(list, text) && !shows(list, corolla));
	}

	@Test
	public void commentPagesThatOverlapShowEachCommentOnce() throws Throwable {
		// Builds one post with 11 comments so that the first page of 10 leaves one for page 2.
		String poster = Accounts.register(Accounts.newEmail("pages"), "1101");
		// The post call's reply holds the new post as the first entry of content.list, and its id
		// is read from there.
		String id = Accounts.call("POST", "/community/post/", poster, "content", "评论很多", "is_anonymous", "0", "model_id", "1101")
				.getAsJsonObject("content").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
		for (int i = 1; i <= 11; i++)
			Accounts.call("POST", "/community/comment/", poster, "post_id", id, "content", "评论" + i, "model_id", "1101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		intent.putExtra(SecondActivity.FRAGMENT, RemarkDetailFragment.class.getName());
		android.os.Bundle bundle = new android.os.Bundle();
		// post_id_unlogin opens the detail by id. The test account is never signed in here.
		bundle.putLong("post_id_unlogin", Long.parseLong(id));
		intent.putExtra("bundle", bundle);
		SecondActivity detail = Accounts.open(intent);
		final ListView comments = (ListView) detail.findViewById(R.id.comments_lists);
		// Exactly 10 rows are the first page of the 11 comments.
		TestServer.waitFor(() -> shown(comments).size() == 10);
		// a new comment moves the oldest one of page 1 onto page 2
		Accounts.call("POST", "/community/comment/", poster, "post_id", id, "content", "评论12", "model_id", "1101");
		((RemarkDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContent)).onLoadMore();
		TestServer.waitFor(() -> shows(comments, "评论1"));
		assertEquals(11, shown(comments).size());
		// A set of the shown Remarks must keep all 11 rows, so no entry is repeated under Remark's
		// own equality.
		assertEquals(11, new java.util.HashSet<Remark>(shown(comments)).size());
	}

	@Test
	public void failedRequestsCloseTheProgressDialog() throws Throwable {
		// Sign-in happens before the server goes down, so the screens reach their network calls.
		Accounts.addDefaultCar("1101");
		String mine = Accounts.newEmail("down");
		Accounts.register(mine, "1101");
		Accounts.signIn(mine);
		// Everything in the block runs while the server cannot be reached.
		Accounts.serverDown(() -> {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
			intent.putExtra(SecondActivity.FRAGMENT, RemarkDetailFragment.class.getName());
			android.os.Bundle bundle = new android.os.Bundle();
			// Any post id works, because the request fails anyway.
			bundle.putLong("post_id", 1);
			intent.putExtra("bundle", bundle);
			Accounts.open(intent);
			TestServer.waitFor(() -> "服务器端繁忙".equals(ShadowToast.getTextOfLatestToast()));
			// The progress dialog that went up for the load must be closed on failure, not left
			// showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// Reuses the intent, with its bundle, for the post screen.
			intent.putExtra(SecondActivity.FRAGMENT, FragmentPostRemark.class.getName());
			SecondActivity post = Accounts.open(intent);
			((EditText) post.findViewById(R.id.tvContent)).setText("发不出去");
			post.findViewById(R.id.btnRight).performClick();
			TestServer.waitFor(() -> "发表失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// A failed post keeps the screen open so the text is not lost.
			assertFalse(post.isFinishing());
		});
	}

	@Test
	public void detailCommentsAndPictureSavedAndShownFullScreen() throws Throwable {
		Accounts.addDefaultCar("1101");
		String mine = Accounts.newEmail("detail");
		Accounts.register(mine, "1101");
		Accounts.signIn(mine);
		final String text = "带图的帖子" + System.nanoTime();
		final boolean[] posted = { false };
		// Posts through the service, not the UI, so the post already has an image when the list
		// loads.
		new ValriTorService(RuntimeEnvironment.getApplication()).postRemark(text, "0", "1101",
				Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888), new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(android.os.Message msg) {
						// Only message code 1040 counts as success. Any other code leaves posted
						// false, and the wait below fails.
						posted[0] = msg.what == 1040;
					}
				});
		TestServer.waitFor(() -> posted[0]);
		// External storage is marked mounted so the image saves below can write files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		MainActivity main = Accounts.startApp();
		Accounts.tab(main, 2);
		FragmentRemark remarks = (FragmentRemark) Accounts.tabFragment(main, 2);
		final ListView list = (ListView) remarks.getView().findViewById(R.id.remarklist);
		TestServer.waitFor(() -> shows(list, text));
		// The comment comes from the app's own token, so it is shown on the detail screen opened
		// next.
		Accounts.call("POST", "/community/comment/", Accounts.appToken(), "post_id", String.valueOf(findByContent(list, text).getId()),
				"content", "沙发", "model_id", "1101");
		// Turns the post's data index into a list position by adding the header rows.
		int row = shown(list).indexOf(findByContent(list, text)) + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// A tap on a post row must open SecondActivity with RemarkDetailFragment.
		assertEquals(RemarkDetailFragment.class.getName(), opened.getStringExtra(SecondActivity.FRAGMENT));
		final SecondActivity detail = Accounts.open(opened);
		final ListView comments = (ListView) detail.findViewById(R.id.comments_lists);
		// The view is checked for null first, because it may not exist until the detail has
		// loaded.
		TestServer.waitFor(() -> detail.findViewById(R.id.tv_user_comment) != null
				&& text.equals(((TextView) detail.findViewById(R.id.tv_user_comment)).getText().toString()));

		TestServer.waitFor(() -> shows(comments, "沙发"));
		((EditText) detail.findViewById(R.id.et_input)).setText("确实不错");
		detail.findViewById(R.id.btn_send).performClick();
		TestServer.waitFor(() -> shows(comments, "确实不错"));
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// A sent comment clears the input field.
		assertEquals("", ((EditText) detail.findViewById(R.id.et_input)).getText().toString());
		// page 1 was reloaded after sending; loading more then lists each comment once
		((RemarkDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContent)).onLoadMore();
		// The progress dialog closing marks the end of the load-more request.
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Sending reloads page 1 with both comments, so loading more adds nothing and leaves 2
		// rows.
		assertEquals(2, shown(comments).size());

		// long press saves the picture, a tap shows it full screen
		final RemarkDetailFragment fragment = (RemarkDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
		// The picture must be in memory before a long press can save it.
		TestServer.waitFor(() -> fragment.bitmap != null);
		File downloads = new File(Environment.getExternalStorageDirectory(), "Valritor/ImageDownloads");
		detail.findViewById(R.id.iv_showcar).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The detail's save writes a file named after the car model under Valritor/ImageDownloads,
		// not after the URL.
		assertTrue(new File(downloads, "速腾.jpg").length() > 0);
		detail.findViewById(R.id.iv_showcar).performClick();
		Intent full = shadowOf(detail).getNextStartedActivity();
		// A tap starts the full-screen activity with the post's large-image URL in img_path.
		String url = full.getStringExtra("img_path");
		assertEquals(findByContent(list, text).getImage_large(), url);
		final ShowImagePhotoActivity photo = Robolectric.buildActivity(ShowImagePhotoActivity.class, full).setup().get();
		final android.widget.ImageView image = (android.widget.ImageView) photo.findViewById(R.id.imageView);
		TestServer.waitFor(() -> image.getDrawable() != null);
		image.performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The full-screen save names the file after the last path segment of the URL, unlike the
		// detail save.
		assertTrue(new File(downloads, Uri.parse(url).getLastPathSegment()).length() > 0);
		assertEquals("保存成功 \n路径:" + downloads.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		image.performClick();
		// A tap on the full-screen image closes only that activity, and the detail stays open.
		assertTrue(photo.isFinishing());
		assertFalse(detail.isFinishing());
	}

	// Returns the first row whose content matches exactly, or null if none does.
	static Remark findByContent(ListView list, String content) {
		for (Remark r : shown(list))
			if (content.equals(r.getContent()))
				return r;
		return null;
	}
}
