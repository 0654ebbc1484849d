/*
 * Shows a frequently-asked-questions page in a WebView under a header whose only visible button,
 * Back, finishes the activity. The page URL comes from
 * ValriTorApiHttpClient.getAbsoluteUrl("/faqs/v"), and it loads with JavaScript on and a
 * cache-first mode. Links tapped inside the page open in the same WebView. The static instance
 * field refers to the latest fragment while its view exists.
 */
package cn.valritor.android.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valritor.android.domain.services.ValriTorApiHttpClient;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class IssueFragment extends BaseFragment {
	/**
	 * Points to the most recently created instance. It is set in onActivityCreated and cleared in onDestroyView.
	 */
	public static IssueFragment instance;
	@InjectView(R.id.vHeader)
	HeaderView headerView;
	@InjectView(R.id.tvIssue)
	WebView tvIssue;
	@Inject
	ValriTorService valriTorService;
	WebSettings settings;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		initView(null);
	}

	void initView(Bundle bundle) {
		// Runs first so the cache mode is set before loadUrl is called at the end of this method.
		initSettings();
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.setTitle("常见问题");
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		String url = ValriTorApiHttpClient.getAbsoluteUrl("/faqs/v");
		tvIssue.getSettings().setJavaScriptEnabled(true);
		tvIssue.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		tvIssue.loadUrl(url);
	}

	private void initSettings() {
		settings = tvIssue.getSettings();
		// Uses a cached copy whenever one exists, even an expired one, and goes to the network
		// only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_issue, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The identity check stops an older instance being destroyed from clearing a pointer that
		// a newer instance has already set.
		if (instance == this) {
			instance = null;
		}
	}
}
