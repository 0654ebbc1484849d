/*
 * Reads the city file from assets into a string, parses it with CityPullParse and shows the cities
 * in a list where the first row of each key carries the key. alphaIndexer maps each key to its
 * first position, and both the row headers and the letter bar use it. Touching the letter bar
 * jumps the list and shows the key in an overlay window for 1.5 s. The overlay is added to the
 * window manager in onActivityCreated and removed in onDestroyView.
 */
package cn.valritor.android.view.fragments;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.City;
import cn.valritor.android.utils.CityPullParse;
import cn.valritor.android.utils.MyLetterListView;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import roboguice.inject.InjectView;

/**
 * City picker: the cities of the list shipped in assets/city.xml (hot cities first, then by key)
 * with an A–Z index. The choice is saved through LocalStorageService.setCity and the screen
 * closes.
 */
public class CityFragment extends BaseFragment {
	public static final String TAG = "CityFragment";
	/** The city list shipped with the app, read by CityPullParse. */
	public static final String CITY_FILE = "city.xml";

	@Inject
	LocalStorageService localStorageService;

	@InjectView(R.id.header)
	HeaderView headerView;

	@InjectView(R.id.city_list)
	ListView cityList;

	@InjectView(R.id.cityLetterListView)
	MyLetterListView letterListView;

	/**
	 * Replaced by the parsed list in onActivityCreated. The adapter and the click listener both
	 * read this field, so row positions match list indices.
	 */
	private ArrayList<City> cities = new ArrayList<City>();
	/** First list position of each key. */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private TextView overlay;
	private Handler handler = new Handler();
	/**
	 * Hides the overlay. It dereferences overlay, so onDestroyView removes pending runs before
	 * setting the field to null.
	 */
	private Runnable hideOverlay = new Runnable() {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headerView.btnBack.setVisibility(View.VISIBLE);
		headerView.btnClose.setVisibility(View.GONE);
		headerView.btnRight.setVisibility(View.GONE);
		headerView.setTitle("选择城市");
		headerView.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		cities = CityPullParse.Parse(readCityFile(), getActivity());
		// With keys A, A, B this gives A→0 and B→2, because containsKey skips later duplicates.
		for (int i = 0; i < cities.size(); i++) {
			if (!alphaIndexer.containsKey(cities.get(i).key)) {
				alphaIndexer.put(cities.get(i).key, i);
			}
		}
		cityList.setAdapter(new CityAdapter());
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes cities directly, because the adapter shows that same
				// list with no extra rows.
				localStorageService.setCity(cities.get(position).name);
				getActivity().finish();
			}
		});
		initOverlay();
		letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String key) {
				Integer position = alphaIndexer.get(key);
				// Index entries that are no letter (the hot-city mark) go to the top.
				if (position == null && !key.matches("[A-Z]")) {
					position = 0;
				}
				// A letter with no city leaves position null: the list stays where it is and no
				// overlay shows.
				if (position != null) {
					cityList.setSelection(position);
					if (overlay != null) {
						overlay.setText(key);
						overlay.setVisibility(View.VISIBLE);
						// Removing the pending hide before posting again makes the 1500 ms count
						// from the latest letter, so quick moves along the bar keep the overlay
						// up.
						handler.removeCallbacks(hideOverlay);
						handler.postDelayed(hideOverlay, 1500);
					}
				}
			}
		});
	}

	/**
	 * The whole city file as a string; empty if it can't be read (CityPullParse then gives no
	 * cities).
	 */
	private String readCityFile() {
		try {
			InputStream in = getActivity().getAssets().open(CITY_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 only after the whole file is read, so a multi-byte
			// character split across two reads still decodes.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A wrap-size application window over the activity. FLAG_NOT_TOUCHABLE and
		// FLAG_NOT_FOCUSABLE let touches and keys pass through to the list and letter bar below.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).addView(overlay, lp);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_city, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(hideOverlay);
		// The overlay window lives outside the fragment's view tree, so it must be removed here by
		// hand or it would outlive the screen.
		if (overlay != null) {
			((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
			overlay = null;
		}
	}

	/**
	 * One row per city; the first row of each key shows the key above the name.
	 */
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.city_list_item, parent, false);
			}
			City city = cities.get(position);
			TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			alpha.setText(city.key);
			// alphaIndexer holds every city's key, so get never returns null here. The Integer
			// unboxes, and the key shows only on the first row of its group.
			alpha.setVisibility(alphaIndexer.get(city.key) == position ? View.VISIBLE : View.GONE);
			name.setText(city.name);
			return convertView;
		}
	}
}
