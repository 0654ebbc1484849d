/*
 * Hosts a form for adding or editing one car fee, shown under a two-page swipeable row of ten
 * fee-type buttons. onCreate reads the fee type id and the fee id from the intent, builds the
 * button pages and shows a first form. It then clicks the button whose tag matches the requested
 * type. Every button click runs loadDefaultMenu, which swaps in the matching form fragment and
 * keeps it in feeAction. The finish button saves through feeAction and refreshes reminders. The
 * add/edit mode comes from the application object; in edit mode the other buttons and the page
 * arrows stop responding.
 */
package cn.valritor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritor.android.Interface.FeeInterface;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.utils.SlideMenuUtil;
import cn.valritor.android.view.fee.FragmentAccidentInsurance;
import cn.valritor.android.view.fee.FragmentFule;
import cn.valritor.android.view.fee.FragmentInsurance;
import cn.valritor.android.view.fee.FragmentMaintain;
import cn.valritor.android.view.fee.FragmentMaintance;
import cn.valritor.android.view.fee.FragmentOther;
import cn.valritor.android.view.fee.FragmentPark;
import cn.valritor.android.view.fee.FragmentRoad;
import cn.valritor.android.view.fee.FragmentViolation;
import cn.valritor.android.view.fee.FragmentWash;
import cn.valritor.android.view.remind.Remind;

import com.valritor.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AddFeeActivity extends BaseActivity {

	private ImageButton btnBack;
	private ImageButton btnFinish;
	/**
	 * Button labels as [page][slot]: two pages of five labels each. The labels become view tags,
	 * which feeName and loadDefaultMenuBa match against.
	 */
	private String[][] menus = {
			{ SlideMenuUtil.ITEM_FUEL, SlideMenuUtil.ITEM_WASH_CAR, SlideMenuUtil.ITEM_MAINTENANCE,
					SlideMenuUtil.ITEM_INSURANCE, SlideMenuUtil.ITEM_MAINTAIN },
			{ SlideMenuUtil.ITEM_PARK, SlideMenuUtil.ITEM_VIOLATE_REGULATIONS, SlideMenuUtil.ITEM_ROAD_TOLL,
					SlideMenuUtil.ITEM_CHUXIAN, SlideMenuUtil.ITEM_OTHER } };

	/**
	 * Pressed-state backgrounds in the same [page][slot] layout as menus, so menuPics[p][s]
	 * belongs to menus[p][s].
	 */
	private int[][] menuPics = {
			{ R.drawable.tianjia_btn_0_press, R.drawable.tianjia_btn_1_press, R.drawable.tianjia_btn_2_press,
					R.drawable.tianjia_btn_3_press, R.drawable.tianjia_btn_4_press },
			{ R.drawable.tianjia_btn_5_press, R.drawable.tianjia_btn_6_press, R.drawable.tianjia_btn_7_press,
					R.drawable.tianjia_btn_8_press, R.drawable.tianjia_btn_9_press } };

	/**
	 * Page index that the arrow listeners move; onPageSelected resets it to the shown page after
	 * every page change, swipes included.
	 */
	private int pagerIndex = 0;
	private ArrayList<View> menuViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	private ImageView imagePrevious = null;
	private ImageView imageNext = null;

	// 0为添加费用，1为编辑费用
	private int feeOperationType = 0;

	private TextView tvHeadTitle = null;
	/**
	 * The form currently shown. Each branch of loadDefaultMenu replaces it, and the finish button
	 * calls save() on it.
	 */
	private FeeInterface feeAction;
	
	/**
	 * 默认加油费用
	 */
	private int feeOperationId = 1;
	/**
	 * Id of the fee to edit; 0 when the intent carries no "feeId". It is passed unchanged to every
	 * form constructor.
	 */
	private long editFeeId = 0l;

	// 当前选中的车
	private Car defaultCar;
	ValriTorService valriTorService;
	private Fee editFee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fee forms take their arguments in constructors and cannot be restored, so the form
		// is always built anew from the intent below.
		super.onCreate(null);
		// If the service cannot be built, the error is only printed and valriTorService stays
		// null.
		try {
			valriTorService = new ValriTorService(getApplicationContext());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		Intent intent = getIntent();
		
		// Without the extra the field keeps 1, which feeName maps to ITEM_FUEL.
		if (intent.hasExtra("feeOperationId")) {
			feeOperationId = intent.getIntExtra("feeOperationId", 1);
		}
		System.out.println("从统计页面过来的feeTypeId为:" + feeOperationId);
		
		editFeeId = intent.getLongExtra("feeId", 0l);
		System.out.println("从统计页面过来的feeId为:" + editFeeId);
		

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 当前屏幕的宽度
		int screenWidth = dm.widthPixels;

		LayoutInflater inflater = getLayoutInflater();
		menuViews = new ArrayList<View>();
		// One SlideMenuLayout builds both pages, so its click listener and its menuList cover all
		// ten buttons.
		SlideMenuLayout menu = new SlideMenuLayout(this);
		for (int i = 0; i < menus.length; i++) {
			menuViews.add(menu.getSlideMenuLinerLayout(menus[i], menuPics[i], screenWidth, i));
		}

		// 文件fragment_add_fee
		main = (ViewGroup) inflater.inflate(R.layout.fragment_add_fee, null);
		setContentView(main);

		btnFinish = (ImageButton) findViewById(R.id.NavigateHome);
		tvHeadTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// feeAction is set by the loadDefaultMenu call further down in onCreate, so it is
				// in place before the user can tap finish.
				feeAction.save();
				//保存完成后更新提醒栏信息
				Remind.updateAllRemind(AddFeeActivity.this, valriTorService);
			}
		});
		btnBack = (ImageButton) findViewById(R.id.btnClose);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imagePrevious = (ImageView) findViewById(R.id.ivPreviousButton);
		imageNext = (ImageView) findViewById(R.id.ivNextButton);

		imagePrevious.setOnClickListener(new ImagePreviousOnclickListener());
		imageNext.setOnClickListener(new ImageNextOnclickListener());

		// With two pages, the next arrow starts visible; onPageSelected updates both arrows once
		// the pager moves.
		if (menuViews.size() > 1) {
			imageNext.setVisibility(View.VISIBLE);
		}
		// feeName returns null for id 0 or unknown ids, so the first form falls back to fuel. At
		// this point feeOperationType still holds its field value of 0, because it is read from
		// the application only a few lines below.
		String defaultFeeName = feeName(feeOperationId);
		loadDefaultMenu(defaultFeeName != null ? defaultFeeName : SlideMenuUtil.ITEM_FUEL);
		viewPager = (ViewPager) main.findViewById(R.id.slideMenu);
		viewPager.setAdapter(new SlideMenuAdapter());
		viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
		
		//0为添加费用，1为编辑费用
		feeOperationType = ((CCApplication)getApplication()).feeOperationId;
		
		//假设有传过来费用的种类，则运行以下代码
		if (feeOperationId > 0) {
			// The matching loop walks every button on every page. For example, id 9 maps to
			// ITEM_VIOLATE_REGULATIONS, which is menus[1][1], so the pager jumps to page 1 and its
			// second button is clicked. That click reloads the form now that feeOperationType is
			// known.
			boolean matched = false;
			for (int i = 0; i < menuViews.size(); i++) {
				LinearLayout view = (LinearLayout) menuViews.get(i);
				for (int j = 0; j < view.getChildCount(); j++) {
					LinearLayout ll = (LinearLayout) view.getChildAt(j);
					// When feeName returns null, equals(null) is false, so no button matches.
					if (ll.getTag().toString().equals(feeName(feeOperationId))) {
						// 选中对应费用种类的按钮
						viewPager.setCurrentItem(i);
						ll.performClick();
						// Once the loops finish, a match skips the default car lookup below.
						matched = true;
					}else {
						// In edit mode every non-matching button is made unclickable. The click
						// listener checks isClickable(), so the fee type cannot be switched.
						if(feeOperationType == 1) {
							ll.setClickable(false);
							ll.setEnabled(false);
						}
					}
				}
			}
			if (matched) {
				return;
			}
		}
		
		// Reached only when feeOperationId is 0 or less, or when no button tag matched.
		defaultCar = valriTorService.getDefaultCar();
		if (defaultCar != null) {
			int carId = Integer.parseInt(defaultCar.id.toString());
		}
	}

	/**
	 * 替换fragment
	 * 
	 * @param fragment
	 * @param frgTag
	 */
	@Override
	public void replaceFragment(Fragment fragment, final String frgTag) {
		// Puts the form into frameLayoutContent with a fade. commit() schedules the transaction to
		// run later on the main thread rather than at once.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frameLayoutContent, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	/**
	 * 根据费用种类id确定菜单标签
	 * 
	 * @param fee
	 * @return
	 */
	private String feeName(int fee) {

		String feeName = null;
		// Maps the numeric fee type id from the intent to a menu label. 0 and ids outside 1–10
		// give null.
		switch (fee) {
		case 0:
			break;
		case 1:
			feeName = SlideMenuUtil.ITEM_FUEL;
			break;
		case 2:
			feeName = SlideMenuUtil.ITEM_MAINTENANCE;
			break;
		case 3:
			feeName = SlideMenuUtil.ITEM_INSURANCE;
			break;
		case 4:
			feeName = SlideMenuUtil.ITEM_OTHER;
			break;
		case 5:
			feeName = SlideMenuUtil.ITEM_WASH_CAR;
			break;
		case 6:
			feeName = SlideMenuUtil.ITEM_PARK;
			break;
		case 7:
			feeName = SlideMenuUtil.ITEM_ROAD_TOLL;
			break;
		case 8:
			feeName = SlideMenuUtil.ITEM_MAINTAIN;
			break;
		case 9:
			feeName = SlideMenuUtil.ITEM_VIOLATE_REGULATIONS;
			break;
		case 10:
			feeName = SlideMenuUtil.ITEM_CHUXIAN;
			break;
		default:
			feeName = null;
			break;
		}
		return feeName;
	}

	/**
	 * 根据菜单标签取选中时的背景图
	 * 
	 * @param menuTag
	 */
	private int loadDefaultMenuBa(String menuTag) {
		// Looks up the pressed background at the same [page][slot] position the label has in
		// menus, e.g. ITEM_ROAD_TOLL gives menuPics[1][2]. An unknown label falls back to
		// menuPics[0][0].
		int background = menuPics[0][0];
		if (menuTag.equals(SlideMenuUtil.ITEM_FUEL)) {
			background = menuPics[0][0];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_MAINTENANCE)) {
			background = menuPics[0][2];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_INSURANCE)) {
			background = menuPics[0][3];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_PARK)) {
			background = menuPics[1][0];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_VIOLATE_REGULATIONS)) {
			background = menuPics[1][1];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_WASH_CAR)) {
			background = menuPics[0][1];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_ROAD_TOLL)) {
			background = menuPics[1][2];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_MAINTAIN)) {
			background = menuPics[0][4];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_OTHER)) {
			background = menuPics[1][4];
		} else if (menuTag.equals(SlideMenuUtil.ITEM_CHUXIAN)) {
			background = menuPics[1][3];
		}
		return background;
	}

	/**
	 * Each branch sets the title for add (0) or edit mode and builds that type's form with the app
	 * context, the mode and editFeeId. The form is kept as feeAction and shown through
	 * replaceFragment. A label matching no branch leaves the current form and feeAction unchanged.
	 */
	private void loadDefaultMenu(String menuTag) {
		if (menuTag.equals(SlideMenuUtil.ITEM_FUEL)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("加油");
			} else {
				tvHeadTitle.setText("编辑加油费用");
			}
			FragmentFule f = new FragmentFule(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "ADD_FUEL_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_MAINTENANCE)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("保养");
			} else {
				tvHeadTitle.setText("编辑保养费用");
			}
			FragmentMaintance f = new FragmentMaintance(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "MAINTENANCE_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_INSURANCE)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("车险");
			} else {
				tvHeadTitle.setText("编辑保险费用");
			}
			FragmentInsurance f = new FragmentInsurance(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "CAR_INSURANCE_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_PARK)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("停车");
			}
			// Unlike the other branches, this one sets a title only for modes 0 and 1; any other
			// mode leaves the previous title.
			if (feeOperationType == 1) {
				tvHeadTitle.setText("编辑停车费用");
			}
			FragmentPark f = new FragmentPark(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "PARK_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_VIOLATE_REGULATIONS)) {
			System.out.println("feeOperateionType:" + feeOperationType);
			if (feeOperationType == 0) {
				tvHeadTitle.setText("违章");
			} else {
				tvHeadTitle.setText("编辑违章费用");
			}
			FragmentViolation f = new FragmentViolation(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "VIOLATE_REGULATIONS_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_WASH_CAR)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("洗车");
			} else {
				tvHeadTitle.setText("编辑洗车费用");
			}
			FragmentWash f = new FragmentWash(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "WHSH_CAR_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_ROAD_TOLL)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("过路费");
			} else {
				tvHeadTitle.setText("编辑过路费");
			}
			FragmentRoad f = new FragmentRoad(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "ROAD_TOLL_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_MAINTAIN)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("维修");
			} else {
				tvHeadTitle.setText("编辑维修费用");
			}
			FragmentMaintain f = new FragmentMaintain(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "MASINTAIN_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_OTHER)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("其他");
			} else {
				tvHeadTitle.setText("编辑其他费用");
			}
			FragmentOther f = new FragmentOther(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "OTHER_LINEARLAYOUT");
		} else if (menuTag.equals(SlideMenuUtil.ITEM_CHUXIAN)) {
			if (feeOperationType == 0) {
				tvHeadTitle.setText("出险");
			} else {
				tvHeadTitle.setText("编辑出险费用");
			}
			FragmentAccidentInsurance f = new FragmentAccidentInsurance(getApplicationContext(), feeOperationType, editFeeId);
			this.feeAction = f;
			replaceFragment(f, "ACCIDENT_LINEARLAYOUT");
		}
	}

	/**
	 * Builds the button pages and keeps every button in menuList, so that a click can clear the
	 * pressed background of all the others.
	 */
	class SlideMenuLayout {

		private ArrayList<LinearLayout> menuList = null;
		private SlideMenuUtil menuUtil = null;

		public SlideMenuLayout(Activity activity) {
			this.activity = activity;
			menuList = new ArrayList<LinearLayout>();
			menuUtil = new SlideMenuUtil();
		}

		private Activity activity;

		// 监听
		OnClickListener SlideMenuOnClickListener = new OnClickListener() {

			// A click counts only while editFee is null or has id 0 and the tab is still
			// clickable. In edit mode onCreate leaves only the matching tab clickable.
			@Override
			public void onClick(View tab) {
				// 编辑费用的时候不管什么模式都不能改变
				if ((editFee == null || editFee.getId() == 0l) && tab.isClickable()) {
					// Gives the clicked tab its pressed background and clears the background of
					// every other tab, matched by tag, so at most one button looks selected.
					tab.setBackgroundResource(loadDefaultMenuBa(tab.getTag().toString()));
					for (int i = 0; i < menuList.size(); i++) {
						View view = menuList.get(i);
						if (!tab.getTag().toString().equals(view.getTag().toString())) {
							menuList.get(i).setBackgroundDrawable(null);
						}
					}
					slideMenuOnChange(tab.getTag().toString());
				}
			}
		};

		/**
		 * 生成一页菜单的外层linearLayout
		 * 
		 * @param menuTextViews
		 * @param menuPics
		 * @param layoutWidth
		 * @param menuIndex
		 *            标记是第几页
		 * @return
		 */
		public View getSlideMenuLinerLayout(String[] menuTextViews, int[] menuPics, int layoutWidth, int menuIndex) {

			// menuLinerLayout 外层linearlayout
			LinearLayout menuLinerLayout = new LinearLayout(activity);
			// The outer page row asks for a fixed width of 70 and full height. Its five buttons
			// share the row equally through the weight of 1.0 set below.
			menuLinerLayout.setLayoutParams(new ViewGroup.LayoutParams(70, LayoutParams.MATCH_PARENT));
			menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams menuLinerLayoutParames =
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			menuLinerLayoutParames.gravity = Gravity.CENTER_HORIZONTAL;

			// menuIndex picks the icon set: page 0 gets fuel, wash, maintenance, insurance and
			// repair icons, and any other page gets the second set, matching the label order in
			// menus.
			for (int i = 0, k = menuTextViews.length; i < k; i++) {

				LinearLayout subLayout = new LinearLayout(activity);
				subLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				subLayout.setOrientation(LinearLayout.VERTICAL);
				subLayout.setGravity(Gravity.CENTER);
				subLayout.setOnClickListener(SlideMenuOnClickListener);

				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (menuIndex == 0)
					// 根据不同的menuTextViews放不同的imageview
					switch (i) {
					case 0:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_youhao_normal));
						break;
					case 1:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_xiche_normal));
						// Only this slot also gets its normal icon as the layout background, until
						// a click resets or clears it.
						subLayout.setBackgroundResource(R.drawable.tianjia_btn_xiche_normal);
						break;
					case 2:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_baoyang_normal));
						break;
					case 3:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_chexian_normal));
						break;
					case 4:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_weixiu_normal));
						break;
					}
				else {
					switch (i) {
					case 0:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_tingche_normal));
						break;
					case 1:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_weizhang_normal));
						break;
					case 2:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_guolufei_normal));
						break;
					case 3:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_chuxian_normal));
						break;
					case 4:
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_btn_qita_normal));
						break;
					}
				}
				subLayout.addView(imageView);
				// The label tag is what onCreate, the click listener and loadDefaultMenuBa all
				// compare against.
				subLayout.setTag(menuTextViews[i]);

				// The counter lives on the single menuUtil and runs across both pages. Only the
				// button whose increment brings it to 1 gets its pressed background at build time.
				menuUtil.count++;
				if (menuUtil.count == 1) {
					subLayout.setBackgroundResource(menuPics[i]);
				}
				menuLinerLayout.addView(subLayout, menuLinerLayoutParames);
				menuList.add(subLayout);
			}
			return menuLinerLayout;
		}

		public void slideMenuOnChange(String menuTag) {
			loadDefaultMenu(menuTag);
		}

	}

	/**
	 * Serves the prebuilt pages in menuViews; nothing is inflated on demand.
	 */
	class SlideMenuAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return menuViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Uses the older View-based PagerAdapter callbacks, removing the cached page view from the
		 * pager.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(menuViews.get(position));
		}

		/**
		 * Returns the page view itself as the key, which is why isViewFromObject compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(menuViews.get(position));
			return menuViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means the pager keeps no adapter state of its own.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * 图片点击向前切换事件监听
	 * 
	 */
	public class ImagePreviousOnclickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// In edit mode (1) the arrows do nothing, so the user stays on the page of the
			// preselected fee type.
			if (feeOperationType != 1) {
				pagerIndex--;
				viewPager.setCurrentItem(pagerIndex);
			}
		}
	}

	/**
	 * 图片点击向后切换事件监听
	 * 
	 */
	public class ImageNextOnclickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (feeOperationType != 1) {
				// onPageSelected sets pagerIndex back to the real page, so a swipe followed by an
				// arrow tap moves from the page being shown.
				pagerIndex++;
				viewPager.setCurrentItem(pagerIndex);
			}
		}
	}

	class SlideMenuChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int selectedItem) {
			int menuIndex = selectedItem;
			// pageSize is the index of the last page. With two pages, page 0 shows only the next
			// arrow and page 1 shows only the previous arrow.
			int pageSize = menuViews.size() - 1;
			pagerIndex = selectedItem;

			if (menuIndex >= 0 && menuIndex < pageSize) {
				imageNext.setVisibility(View.VISIBLE);
			} else {
				imageNext.setVisibility(View.INVISIBLE);
			}
			if (menuIndex > 0 && menuIndex <= pageSize) {
				imagePrevious.setVisibility(View.VISIBLE);
			} else {
				imagePrevious.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to Umeng analytics; onPause closes the same page name so starts and
		// ends stay paired.
		MobclickAgent.onPageStart("AddFeeActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddFeeActivity");
	}

}
