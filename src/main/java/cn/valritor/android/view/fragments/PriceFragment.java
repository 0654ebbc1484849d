/*
 * Lets the user post a text review for the default car and shows the existing reviews for its
 * model page by page. onActivityCreated adds the header and footer views to the ListView, then
 * asks for page 1 with 10 items per page. The service calls report back to mHandler with code 1018
 * for a review page and 1019 for a post result. A successful post clears the input and reloads
 * page 1. The "more" footer asks for the next page, reusing the same PageContent.
 */
package cn.valritor.android.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.PriceContent;
import cn.valritor.android.models.PriceResponse;
import cn.valritor.android.models.Response;
import cn.valritor.android.models.dtos.Price;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.PriceCarAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class PriceFragment extends BaseFragment {
	@InjectView(R.id.lvList)
	ListView lv;

	EditText tvPrice;
	ImageButton btnPrice;
	@InjectView(R.id.vHeader)
	HeaderView headerView;
	@Inject
	ValriTorService valriTorService;
	@Inject
	LocalStorageService localStorageService;
	TextView tvTitleMsg;
	private List<Price> list;
	private PriceContent price;
	private PriceCarAdapter adapter;
	private Car c;

	private PageContent p;

	View footerView;
	LinearLayout hintLayout;

	/**
	 * Both service results come back here. It returns at once when the fragment is no longer
	 * attached, so late responses after leaving are dropped.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1018:
				PriceResponse response = (PriceResponse) msg.obj;
				price = response.getContent();
				if (price != null) {
					// A first page starts a new list, and later pages append to it. For example, a
					// first page of 10 followed by a page of 5 gives 15 entries.
					if (price.isFirstPage())
						list = new ArrayList<Price>();
					if (response != null&&response.getContent()!=null&&response
							.getContent().getResult().size() > 0) {
						for (Price p : response.getContent().getResult()) {
							list.add(p);
						}
					if (price.isFirstPage() && list.size() <= 0) {
						tvTitleMsg.setVisibility(View.GONE);
					} else {
						setAdapter(list);
						tvTitleMsg.setVisibility(View.VISIBLE);
					}
					}
					
				}

				break;
			case 1019:
				Response res = (Response) msg.obj;
				if (!res.isError()) {
					showToast("发表成功");
					tvPrice.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tvPrice.getWindowToken(), 0);
					// After a successful post, paging is reset to page 1 with 10 items so the new
					// review is fetched. A PageContent is created if none exists yet.
					if (c != null) {
						if (p == null)
							p = new PageContent();
						p.setS(new Integer(1).toString());
						p.setN(new Integer(10).toString());
						p.setModelId(c.getModelId());
						valriTorService.getPriceList(mHandler, p);
					}
				} else {
					showToast("发表失败");
				}
				break;
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// initView has usually already set c; this call reads the default car again before the
		// first page request.
		c = valriTorService.getDefaultCar();		
		if (c != null) {
			p = new PageContent();
			p.setS(new Integer(1).toString());
			p.setN(new Integer(10).toString());
			p.setModelId(c.getModelId());
			valriTorService.getPriceList(mHandler, p);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_price_car, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	void initView() {
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		if (c == null)
			c = valriTorService.getDefaultCar();
		// Reads the default car's series name, so this screen expects getDefaultCar to return a
		// car.
		headerView.setTitle("我要评价" + c.getSeriesName());
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnShare.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		// The header and footer are added before setAdapter, which older ListView versions
		// require. addHeader also fills tvPrice, btnPrice, tvTitleMsg and hintLayout, which the
		// next lines use.
		addFooter(lv);
		addHeader(lv);
		lv.setItemsCanFocus(true);
		// A null list hides the footer and the hint, and creates the adapter with no data.
		setAdapter(null);
		tvTitleMsg.setText(c.getSeriesName() + "车主的评价");
		btnPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkUtils.detect(getActivity())) {
					submmit();
				} else {
					showToast("当前网络不可用，请检查网络");
				}

			}
		});
	}

	private void addFooter(ListView l) {
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.list_show_more, null);
		lv.addFooterView(footerView);
		Button b = (Button) footerView.findViewById(R.id.btnMore);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a page response has set price. Otherwise it asks for the next
				// page, keeping the page size of 10 and the model id in p.
				if (price != null) {
					if (price.isLastPage()) {
						showToast("没有更多了");
					} else {
						
						p.setS(String.valueOf(price.getNextPage()));
						valriTorService.getPriceList(mHandler, p);
					}
				}
			}
		});

	}

	private void addHeader(ListView l) {

		View v = getActivity().getLayoutInflater().inflate(
				R.layout.price_car_header, null);

		lv.addHeaderView(v);
		tvPrice = (EditText) v.findViewById(R.id.tvPrice);
		btnPrice = (ImageButton) v.findViewById(R.id.btnPrice);
		tvTitleMsg = (TextView) v.findViewById(R.id.tvTitleMsg);
		hintLayout = (LinearLayout) v.findViewById(R.id.hintLayout);

	}

	/**
	 * Rejects empty text and text longer than 800 characters. It then posts with the car's model
	 * id and the stored city, and the result arrives as code 1019. Nothing is sent when there is
	 * no car or model id.
	 */
	private void submmit() {
		String content = tvPrice.getText().toString();
		if (content == null || content.isEmpty()) {
			showToast("内容不能为空");
		} else if (content.length() > 800) {
			showToast("评价内容太多，少于800字即可");
		} else if (c != null && c.getModelId() != null) {
			valriTorService.postPriceCar(mHandler, c.getModelId(), content,
					localStorageService.getCity());
		} 
	}

	/**
	 * Sets the ListView height to the sum of the measured row heights plus dividers. For example,
	 * 3 rows of 100 px with a 2 px divider give 300 + 2×2 = 304.
	 */
	private void setListHigh(ListView l) {
		int totalHeight = 0;
		int footer=0;
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			if(footer<listItem.getMeasuredHeight()){
				footer=listItem.getMeasuredHeight();
			}
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight
				+ (lv.getDividerHeight() * (adapter.getCount() - 1));
		System.out.println(params.height);
		lv.setLayoutParams(params);

	}

	/**
	 * @description 根据list数据是否为空，来设置布局排版
	 * */
	private void setAdapter(List<Price> list) {
		// An empty page hides both the "more" footer and the hint, so paging is offered only when
		// there are reviews.
		if (list == null || list.size() == 0) {
			footerView.setVisibility(View.GONE);
			hintLayout.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.VISIBLE);
		}
		// The adapter is created once; later calls pass the new list to it through setList.
		if (adapter == null) {
			adapter = new PriceCarAdapter(getActivity(), list);
			this.lv.setAdapter(adapter);
		} else {
			adapter.setList(list);
		}

	}

	
	/**
	 * @info n: 分页大小 / s: 页码 / modelId: 车型
	 * */
	public class PageContent {
		private String n;
		private String s;
		private String modelId;

		public String getN() {
			return n;
		}

		public void setN(String n) {
			this.n = n;
		}

		public String getS() {
			return s;
		}

		public void setS(String s) {
			this.s = s;
		}

		public String getModelId() {
			return modelId;
		}

		public void setModelId(String modelId) {
			this.modelId = modelId;
		}

	}
}
