/*
 * Robolectric tests of the me tab against the test server. Accounts creates accounts, posts and
 * comments over HTTP, then MainActivity is opened on tab 3 and the rows of its list are counted
 * for posts, comments and messages. The first page shows ten rows and onLoadMore appends the next
 * ones. The first test also restarts without a network to check that each list still shows from
 * its cache.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.valritor.android.MainActivity;
import cn.valritor.android.RealTabHost;
import cn.valritor.android.TestServer;
import cn.valritor.android.view.user.Accounts;

import com.google.gson.JsonObject;
import com.valritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })
public class MeTabTest {
	static {
		TestServer.ensure();
	}

	/** Rows of the me list below its two fixed rows. */
	static int rows(FragmentMe me) {
		ListAdapter a = ((android.widget.ListView) me.getView().findViewById(R.id.mylistview)).getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		// Returns -1 while no adapter is set, so waitFor conditions keep polling instead of
		// throwing. Otherwise the two fixed rows are taken off the count, so 12 adapter items give
		// 10.
		return a == null ? -1 : a.getCount() - 2;
	}

	@Test
	public void myPostsCommentsAndMessagesPagedAndCachedOffline() throws Throwable {
		Accounts.addDefaultCar("1101");
		String mine = Accounts.newEmail("me"), other = Accounts.newEmail("other");
		String token = Accounts.register(mine, "1101"), otherToken = Accounts.register(other, "1101");
		JsonObject first = null;
		for (int i = 0; i < 11; i++)
			first = Accounts.call("POST", "/community/post/", token, "content", "我的帖子" + i, "is_anonymous", "0", "model_id", "1101");
		String postId = first.getAsJsonObject("content").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
		Accounts.call("POST", "/community/comment/", token, "post_id", postId, "content", "自己评论", "model_id", "1101");
		// The other account comments twice on this post, matching the two message rows expected
		// later.
		Accounts.call("POST", "/community/comment/", otherToken, "post_id", postId, "content", "别人评论", "model_id", "1101");
		Accounts.call("POST", "/community/comment/", otherToken, "post_id", postId, "content", "再评论", "model_id", "1101");
		Accounts.signIn(mine);

		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		Accounts.tab(app.get(), 3);
		final FragmentMe me = (FragmentMe) Accounts.tabFragment(app.get(), 3);
		// the count on the screen's own tab bar, which the profile reply sets; the list's copy of the
		// bar takes it only with the next page
		final TextView count = (TextView) me.getView().findViewById(R.id.me_middle).findViewById(R.id.tv_remark_count);
		// Ten of the eleven posts show on the first page, while the count reads the full 11.
		TestServer.waitFor(() -> rows(me) == 10 && "11".equals(count.getText().toString()));
		me.onLoadMore();
		TestServer.waitFor(() -> rows(me) == 11);
		me.getView().findViewById(R.id.ll_comment).performClick();
		// This account wrote exactly one comment.
		TestServer.waitFor(() -> rows(me) == 1);
		me.getView().findViewById(R.id.ll_message).performClick();
		TestServer.waitFor(() -> rows(me) == 2);
		app.pause().stop().destroy();

		// offline the tab shows what was cached
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// Offline, the rows are asserted at once without any wait.
		MainActivity again = Accounts.startApp();
		Accounts.tab(again, 3);
		FragmentMe cached = (FragmentMe) Accounts.tabFragment(again, 3);
		assertEquals(11, rows(cached));
		cached.getView().findViewById(R.id.ll_message).performClick();
		assertEquals(2, rows(cached));
	}

	@Test
	public void moreOfMyCommentsAreAppended() throws Throwable {
		Accounts.addDefaultCar("1101");
		String mine = Accounts.newEmail("me");
		String token = Accounts.register(mine, "1101");
		JsonObject post = Accounts.call("POST", "/community/post/", token, "content", "我的帖子", "is_anonymous", "0", "model_id", "1101");
		String postId = post.getAsJsonObject("content").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
		for (int i = 0; i < 11; i++)
			Accounts.call("POST", "/community/comment/", token, "post_id", postId, "content", "评论" + i, "model_id", "1101");
		Accounts.signIn(mine);
		MainActivity main = Accounts.startApp();
		Accounts.tab(main, 3);
		final FragmentMe me = (FragmentMe) Accounts.tabFragment(main, 3);
		// One row: the single post this account made.
		TestServer.waitFor(() -> rows(me) == 1);
		me.getView().findViewById(R.id.ll_comment).performClick();
		TestServer.waitFor(() -> rows(me) == 10);
		me.onLoadMore();
		// Waiting for any change and then asserting 11 reports a wrong count instead of timing
		// out.
		TestServer.waitFor(() -> rows(me) != 10);
		assertEquals(11, rows(me));
	}
}
