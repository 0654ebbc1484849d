/*
 * Shows car news in a pull-to-refresh, load-more list. With network, valriTorService.getNews
 * delivers a NewsEntity to the handler as message 0. The handler then either replaces the list or
 * extends it, records whether another page exists, dismisses the dialog and stops the list
 * spinners. Offline, a serialized list is read from the app's file directory, and onDestroy writes
 * the latest page back to that file. Tapping an item opens CarNewsDetailActivity with the item's
 * relative URL, title, image and summary.
 */
package cn.valritor.android.carnews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.valritor.android.BaseActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.utils.Constants;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpview.MyDialog;
import cn.valritor.android.view.helpview.XListView;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class CarNewsActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@Inject
	ValriTorService valriTorService;

	private static final String BUNDLE = "bundle";
	private CarNewsAdapter adapter;
	@InjectView(R.id.header)
	HeaderView headerView;

	/**
	 * newses holds only the most recently received page, while newsesCopy accumulates every page
	 * since the last refresh; item clicks index into newsesCopy.
	 */
	List<News> newses = new ArrayList<News>();
	List<News> newsesCopy = new ArrayList<News>();

	private String url = Constants.BASEURL + "news/";

	private XListView xListView;

	private int nextPage;
	private boolean hasNext;

	private boolean isLoadMore;

	private MyDialog dialog;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				NewsEntity newsEntity = (NewsEntity) msg.obj;
				if (!newsEntity.isError()) {
					// On a refresh, both lists are emptied so the accumulated copy restarts from
					// the new first page.
					if (!isLoadMore && newses.size() > 0) {
						newses.clear();
						newsesCopy.clear();
					}
					// newses is replaced by the new page rather than appended to; only newsesCopy
					// grows.
					newses = newsEntity.getContent().getList();
					newsesCopy.addAll(newses);
					// hasNext still comes from the previous response here. For example, a 10-item
					// first page followed by a 10-item load-more gives the adapter all 20 items
					// from newsesCopy, while a refresh shows just the new page.
					if (hasNext && isLoadMore)
						initListView(newsesCopy);
					else
						initListView(newses);
				}

				// Paging state is updated even when the entity reports an error, but only if it
				// carries content.
				NewsContent content = newsEntity.getContent();
				if (content != null) {
					if (content.isHas_next()) {
						hasNext = true;
						nextPage = content.getNext_page();
					} else
						hasNext = false;
				}
				if(dialog.isShowing())
					dialog.dismiss();
				// Both spinners are stopped after every response, so neither stays visible after a
				// failure.
				stopStatus();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitycarnews);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CarNewsActivity.this.finish();
			}
		});

		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("汽车资讯");
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);

		xListView = (XListView) findViewById(R.id.mylistview);
		dialog = new MyDialog(this);
		dialog.show();

		loadData(handler, 1);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// the list header occupies position 0
				Bundle bundle = new Bundle();
				// The detail screen prefixes this relative path with the base URL; for example, id
				// 42 gives "news/v/42/".
				bundle.putString("url", "news/v/"
						+ newsesCopy.get(position - 1).getId() + "/");
				bundle.putString("title", newsesCopy.get(position - 1).getTitle());
				bundle.putString("imgurl", newsesCopy.get(position - 1).getImage());
				bundle.putString("summary", newsesCopy.get(position - 1).getSummary());
				openActivity(CarNewsDetailActivity.class, bundle);
			}

		});

	}

	/**
	 * The bundle is nested under the "bundle" key, which CarNewsDetailActivity reads back with
	 * getBundleExtra.
	 */
	protected void openActivity(Class clazz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.putExtra(BUNDLE, bundle);
		startActivity(intent);
	}

	/**
	 * The adapter is created on the first call, and later calls only hand it the new list.
	 */
	private void initListView(List<News> lists) {
		if (adapter == null) {
			adapter = new CarNewsAdapter(this, lists);
			xListView.setAdapter(adapter);
		} else {
			adapter.setNewsList(lists);

		}
	}

	/**
	 * Offline, the page number is ignored and the cached list is shown instead.
	 */
	private void loadData(Handler handler, int page) {
		if (!NetWorkUtils.detect(CarNewsActivity.this)) {
			initLocalData();
		} else {
			valriTorService.getNews(page + "", handler);
		}
	}

	private void initLocalData() {
		FileInputStream fis = null;
		ObjectInputStream in;
		try {
			fis = new FileInputStream(CCApplication.fileDir
					+ "/carnews");
			in = new ObjectInputStream(fis);
			// An unchecked cast of whatever was serialized. Any failure here, such as a missing
			// file or an unreadable object, sends the catch block to request page 1 from the
			// service.
			newses = (List<News>) in.readObject();
			in.close();
			newsesCopy.clear();
			newsesCopy.addAll(newses);
			initListView(newses);
			if (dialog.isShowing())
				dialog.dismiss();
			stopStatus();
		} catch (Exception e) {
			valriTorService.getNews("1", handler);
		} finally {
			if (fis != null) {
				// Closes the file stream on every path; a close failure is ignored because the
				// read already succeeded or failed.
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		loadData(handler, 1);
		// Cleared so the handler treats the next response as a fresh first page and resets the
		// accumulated copy.
		isLoadMore = false;
	}

	@Override
	public void onLoadMore() {
		// Set before loading so the handler appends the incoming page to newsesCopy.
		isLoadMore = true;
		if (hasNext) {
			loadData(handler, nextPage);
		} else {
			showCenterToast("没有更多了....");
			xListView.stopLoadMore();
		}

	}

	private void stopStatus() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves only the last received page, not the accumulated copy, under the "carnews" name
		// that initLocalData reads.
		CCApplication.writeToFile("carnews", new List[] { newses });
	}

}
