/*
 * Lists car brands so the user can pick one, then opens series selection for that brand. initData
 * first reads a cached list from a file. If the cache is empty or can't be read, it asks
 * ValriTorService for brands, and mSelectCarBrandHandler turns the reply into one list. Either
 * way, initListView shows hotBrandList with a letter index and a floating letter overlay. A click
 * records the brand on the application's Car and starts SecondActivity with request 201.
 * onDestroyView writes hotBrandList back to the cache file.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.BrandContent;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.dtos.Brand;
import cn.valritor.android.models.dtos.BrandKeyResult;
import cn.valritor.android.utils.MyLetterListView;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.SelectBrandAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectBrandFragment extends BaseFragment {
	public static final String TAG = "SelectBrandFragment";
	// 获取品牌列表
	private final static int GET_CAR_BRAND = 1;

	@Inject
	ValriTorService valriTorService;

	@InjectView(R.id.brand_list)
	ListView mBrandList;

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.brandLetterListView)
	MyLetterListView letterListView;

	private ImageButton btnCancel;
	private BaseAdapter adapter;
	private TextView overlay;
	private OverlayThread overlayThread;
	/**
	 * Letter-to-position map shared with SelectBrandAdapter and read by the letter listener.
	 * Nothing in this class adds entries to it.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private Handler handler;

	private List<Brand> brandList;
	/**
	 * The list that is shown, clicked and cached: hot brands first, then all other brands.
	 */
	private List<Brand> hotBrandList;

	/**
	 * Never assigned a non-null value in the code shown.
	 */
	private List<String> hotIds = null;
	
	// 获取车品牌列表
	private List<BrandKeyResult> brands;
	private BrandContent response;

	MyDialog dialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("进入了onAcitityCreated");
		dialog = new MyDialog(getActivity());
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		headerView.setTitle("选择品牌");
		initData();


		((CCApplication) getActivity().getApplication()).car = new Car();// 新建一个节点，把选车的数据保存给它
		((CCApplication) getActivity().getApplication()).addActivity(getActivity());

	}

	/**
	 * Code 1001 carries a BrandContent whose first group is treated as hot brands. Each later
	 * group's brands follow in order.
	 */
	Handler mSelectCarBrandHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				System.out.println("获取了汽车品牌列表");
				response = (BrandContent) msg.obj;
				brands = response.getContent();
				brandList = new ArrayList<Brand>();
				hotBrandList = new ArrayList<Brand>();

				// Needs at least one group; group 0 fills the hot part. Each brand is tagged with
				// its group key.
				for (int i = 0; i < brands.get(0).getData().size(); i++) {
					Brand brand = new Brand();
					brand = brands.get(0).getData().get(i);
					brand.setKey(brands.get(0).getKey());
					hotBrandList.add(brand);
				}

				// Starts at 1 because group 0 was already taken as hot brands. For example, groups
				// hot:[A,B], C:[C1], D:[D1] give the final list A, B, C1, D1, each carrying its
				// own key.
				for (int i = 1; i < brands.size(); i++) {
					BrandKeyResult result = new BrandKeyResult();
					result = brands.get(i);

					for (int j = 0; j < result.getData().size(); j++) {
						Brand brand = new Brand();
						brand = result.getData().get(j);
						brand.setKey(result.getKey());
						brandList.add(brand);
					}
				}
				hotBrandList.addAll(brandList);// 其余品牌接在热门品牌之后
				initListView();
				// The progress dialog is closed only after the list is built.
				dialog.dismiss();
				break;
			default:
				// Any other code reports a failed request, which must not leave the dialog up.
				dialog.dismiss();
				showCenterToast("获取品牌失败，请检查您的网络...");
				break;
			}
		}
	};

	private void initData() {

		FileInputStream fis = null;
		try {
			// Reads the list cached by onDestroyView from the application's file directory.
			fis = new FileInputStream(CCApplication.fileDir + "/" + "selectbrandfragment");
			ObjectInputStream in = new ObjectInputStream(fis);
			hotBrandList = (List<Brand>) in.readObject();
			in.close();

			if (hotBrandList == null || hotBrandList.size() == 0) {
				// An empty cache asks the network only when it is available; otherwise a toast is
				// shown and no list is built.
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					
					valriTorService.getBrandList(mSelectCarBrandHandler);
					dialog.show();
				} else {
					showCenterToast("请检查您的网络...");
				}
			} else {
				initListView();
			}

		} catch (Exception e) {
			e.printStackTrace();
			valriTorService.getBrandList(mSelectCarBrandHandler);
			dialog.show();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_brand_list, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The overlay is removed only if it was attached. The pending hide is cancelled first so
		// it doesn't run after removal.
		if (overlay != null && overlay.getParent() != null) {
			handler.removeCallbacks(overlayThread);
			((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		}

		// Saves the current list for the next initData. It may be null if neither the cache nor
		// the network supplied a list.
		CCApplication.writeToFile("selectbrandfragment", new List[] { hotBrandList });

	}

	private void initListView() {

		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// A fresh index map each time the list is built; the same map is handed to the adapter.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();

		setAdapter(hotBrandList);

		mBrandList.setOnItemClickListener(new BrandListOnItemClick());

	}

	private void setAdapter(List<Brand> list) {
		if (list != null) {
			adapter = new SelectBrandAdapter(CCApplication.getContext(), list, alphaIndexer);
			mBrandList.setAdapter(adapter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// 201 is the request code used when a brand is clicked, so a successful series pick
			// closes this screen with OK too.
			if (requestCode == 201) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			break;
		}
	}

	class BrandListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			System.out.println("进入了点击函数");
			Intent intent = new Intent(getActivity(), SecondActivity.class);
			intent.putExtra("FragmentToShow", SelectSeriesFragment.class.getName());
			Bundle bundle = new Bundle();
			// pos indexes hotBrandList directly, since that is the list given to the adapter.
			bundle.putString("brandId", hotBrandList.get(pos).getId());
			((CCApplication) getActivity().getApplication()).car.brandId = hotBrandList.get(pos).getBrandId();
			((CCApplication) getActivity().getApplication()).car.brandName = hotBrandList.get(pos).getName();

			intent.putExtra("bundle", bundle);

			startActivityForResult(intent, 201);

		}

	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String key) {
			// Letters with no entry in the index are ignored, so the list doesn't move.
			if (alphaIndexer.get(key) != null) {
				int position = alphaIndexer.get(key);
				mBrandList.setSelection(position);
				overlay.setText(key);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				// Removing before posting restarts the timer, so the overlay hides 1500 ms after
				// the last letter change.
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	/**
	 * Posted on handler, so it runs on the thread that created handler in initListView.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private void initOverlay() {
		try {
			overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay, null);
			overlay.setVisibility(View.INVISIBLE);
			// Not touchable and not focusable, so touches pass through the overlay to the list
			// below.
			android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		} catch (NullPointerException e) {
		}

	}

}
