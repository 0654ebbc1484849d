/*
 * Builds a paged icon menu. The constructor turns each row of the menus table into one strip of
 * tappable icons, gives those strips to a ViewPager through an adapter, and wires the previous and
 * next arrow images to step between pages. pagerIndex is the shared page position: arrow clicks
 * change it and call setCurrentItem, while the page-change listener overwrites it with the
 * selected page and shows or hides each arrow. Tapping an icon highlights it, clears the other
 * icons on every page, and passes its tag to slideMenuOnChange.
 */
package cn.valritor.android.view.custom;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.utils.SlideMenuUtil;

import com.valritor.android.R;

import java.util.ArrayList;
import java.util.List;

public class SlideMenu extends RelativeLayout {
	private int pagerIndex = 0;
	private ImageView imagePrevious = null;
	private ImageView imageNext = null;
	private android.support.v4.view.ViewPager viewPager = null;
	private ViewGroup contentView = null;
	


	/**
	 * Each inner array becomes one page, in order, and its strings become the item tags that taps
	 * are matched by; two rows of five give two pages.
	 */
	private String [][] menus = {{SlideMenuUtil.ITEM_FUEL,SlideMenuUtil.ITEM_WASH_CAR,
							  SlideMenuUtil.ITEM_MAINTENANCE,SlideMenuUtil.ITEM_INSURANCE,SlideMenuUtil.ITEM_MAINTAIN
						     	},
							{SlideMenuUtil.ITEM_PARK,SlideMenuUtil.ITEM_VIOLATE_REGULATIONS,
							  SlideMenuUtil.ITEM_ROAD_TOLL,SlideMenuUtil.ITEM_CHUXIAN,SlideMenuUtil.ITEM_OTHER}};
	/**
	 * Page views are built once in the constructor, and the adapter adds and removes these same
	 * objects, so its count and positions follow this list.
	 */
	private List<View> menuViews = new ArrayList<View>();
	
	public SlideMenu(Context context,int screenWidth,ViewGroup contentView) {
		super(context);
        // One helper builds every page, so its menuList collects the items of all pages and a tap
        // clears highlights across pages.
        SlideMenuLayout menu = new SlideMenuLayout(context);
        for(int i=0;i<menus.length;i++){
        	menuViews.add(menu.getSlideMenuLinerLayout(menus[i], screenWidth,i));
        }
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slidemenu, this);
        imagePrevious = (ImageView)view.findViewById(R.id.ivPreviousButton);
        imageNext = (ImageView)view.findViewById(R.id.ivNextButton);
        imagePrevious.setOnClickListener(new ImagePreviousOnclickListener());
        imageNext.setOnClickListener(new ImageNextOnclickListener());
        
        // The next arrow is made visible here only when a second page exists; with one page it
        // keeps whatever visibility the layout gave it.
        if(menuViews.size() >1){
            imageNext.setVisibility(View.VISIBLE);
        }
        viewPager = (android.support.v4.view.ViewPager)view.findViewById(R.id.slideMenu);
        // menuViews must be filled before the adapter is set, because getCount reads its size.
        viewPager.setAdapter(new SlideMenuAdapter());
        viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
        this.contentView = contentView;
	}
	
	
  class SlideMenuLayout{
	  private ArrayList<LinearLayout> menuList = null;
	  private TextView textView = null;
	  private SlideMenuUtil menuUtil = null;
	  private Context activity;
	  public SlideMenuLayout(Context activity){
		  this.activity = activity;
		  menuList = new ArrayList<LinearLayout>();
		  menuUtil = new SlideMenuUtil();
	   }
	  
	  View.OnClickListener  SlideMenuOnClickListener = new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(v.isClickable()){
					// The tapped item is highlighted, then each item whose tag differs loses its
					// background. Items are matched by tag string, not by identity, so two items
					// with the same tag would both stay highlighted.
					v.setBackgroundResource(R.drawable.tianjia_iconbg_press);
					for(int i=0;i<menuList.size();i++){
						View subView = menuList.get(i);
						if(!v.getTag().toString().equals(subView.getTag().toString())){
							((LinearLayout)menuList.get(i)).setBackgroundDrawable(null);
						}
					}
					slideMenuOnChange(v.getTag().toString());
				}
			}
	  };
	  
	  public View getSlideMenuLinerLayout(String []menuTextViews,int layoutWidth,int menuIndex){
		 LinearLayout menuLinerLayout = new LinearLayout(activity);
		 menuLinerLayout.setLayoutParams(new RelativeLayout.LayoutParams(70, 
				 RelativeLayout.LayoutParams.FILL_PARENT));
		 menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
		 // The same params object with weight 1.0 is used for every item, so the items of a row
		 // share its width equally.
		 LinearLayout.LayoutParams menuLinerLayoutParames = new  LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				                 RelativeLayout.LayoutParams.FILL_PARENT, 1.0f);
		 menuLinerLayoutParames.gravity = Gravity.CENTER_HORIZONTAL;
		 int k = menuTextViews.length;
		 for(int i=0;i<k;i++){
			 LinearLayout subLayout = new LinearLayout(activity);
			 subLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
					 RelativeLayout.LayoutParams.FILL_PARENT));
			 subLayout.setOrientation(LinearLayout.VERTICAL);
			 subLayout.setGravity(Gravity.CENTER);
			 subLayout.setOnClickListener(SlideMenuOnClickListener);
			 ImageView imageView = new ImageView(activity);
			 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			 imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
					 RelativeLayout.LayoutParams.FILL_PARENT));
			 // Icons are picked by page and position: page 0 uses the first five drawables and any
			 // other page uses the second five; a position above 4 gets no image.
			 if(menuIndex == 0){
				  switch(i){
				    case 0 :imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_youhao_normal));break;
				    case 1 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_xiche_normal));break;
				    case 2 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_baoyang_normal));break;
				    case 3 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_chexian_normal));break;
				    case 4 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_weixiu_normal));break;
				  }
			 }else{
				 switch(i){
				    case 0 :imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_tingche_normal));break;
				    case 1 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_weizhang_normal));break;
				    case 2 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_guolufei_normal));break;
				    case 3 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_chuxian_normal));break;
				    case 4 : imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.tianjia_btn_qita_normal));break;
				  }
			 }
			 subLayout.addView(imageView);
			 subLayout.setTag(menuTextViews[i]);
			 // The counter is read through this helper's menuUtil, which every page built here
			 // shares, so it counts items across pages rather than per page.
			 menuUtil.count++;
			 // The very first menu item starts out highlighted
			 if(menuUtil.count == 1){
				 subLayout.setBackgroundResource(R.drawable.tianjia_iconbg_press);
			 }
			 menuLinerLayout.addView(subLayout,menuLinerLayoutParames);
			 menuList.add(subLayout);
		 }
		  return  menuLinerLayout;
	  }
	  
	  /**
	   * 变换event
	   * @param menuTag
	   */
	  public void slideMenuOnChange(String menuTag){
		  
	  }
  }
  
  class ImagePreviousOnclickListener implements View.OnClickListener{
	  @Override
		public void onClick(View v) {
				// pagerIndex is changed first and then applied, and onPageSelected sets it again
				// to the page actually shown.
				pagerIndex--;
			   viewPager.setCurrentItem(pagerIndex);
		}
	  
  }
  
  class ImageNextOnclickListener implements View.OnClickListener{
	  @Override
		public void onClick(View v) {
				pagerIndex++;
			   viewPager.setCurrentItem(pagerIndex);
		}
	  
  }
  
  class SlideMenuChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener{
	  
	  @Override
      public void onPageScrollStateChanged(int arg0) {
		
	  }
		
	  @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
			
	  }
		
	  @Override
      public void onPageSelected(int arg0) {
			// With n pages the last index is n-1. For two pages, selecting 0 shows next and hides
			// previous, and selecting 1 does the reverse; with one page both arrows end up hidden.
			int count =  menuViews.size()-1;
			pagerIndex = arg0;
		    if (arg0 >=0 && arg0<count) {	
		    	imageNext.setVisibility(View.VISIBLE);
		    } else {
		    	imageNext.setVisibility(View.INVISIBLE);
		    }
			if(arg0>0 && arg0<= count){
				imagePrevious.setVisibility(View.VISIBLE);
			}else{
				imagePrevious.setVisibility(View.INVISIBLE);
			}
	  }
		  
  }
  
  class SlideMenuAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return menuViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			 // Pages are keyed by the view itself, because instantiateItem returns the same object
			 // it adds.
			 return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((android.support.v4.view.ViewPager) container).removeView( menuViews.get(position));}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((android.support.v4.view.ViewPager) arg0).addView(menuViews.get(arg1));
			return menuViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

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
  
}
