/*
 * Feeds a list view with fee records, turning each Fee into a timeline row. Each row shows the
 * date, an icon, background and label chosen by fee type, up to three remark lines, and the amount
 * split into whole and two-digit fractional parts. Rows are reused through a holder stored as a
 * view tag under the row layout's id. Each bind hides every remark line first, so a recycled row
 * shows only what the current fee sets. Fuel rows ask the shared service for the default car and
 * its last fuel-average record; refresh swaps the backing list and redraws.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.AvgFuleEntity;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;

import com.valritor.android.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeeListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater layoutInflater;
	/**
	 * Backing data, held by reference. It may be null, which getCount treats as empty, while
	 * getItem and getView index it directly.
	 */
	public List<Fee> list;
	private TextView title = null;
	private ImageView icon = null;
	/**
	 * Used only by fuel rows, to get the default car and its last fuel average.
	 */
	private ValriTorService valriTorService;
	

	
	
	public FeeListAdapter(Context context, List<Fee> list,ValriTorService valriTorService) {
		this.valriTorService =valriTorService;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view requests no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so after refresh the same id can point at a different
		// fee.
		return position;
	}

	

	/**
	 * Replaces the list reference without copying it and asks attached views to redraw; passing
	 * null shows an empty list.
	 */
	public void refresh(List<Fee> list) {

	    this.list = list;

	    notifyDataSetChanged();

	}
	
	
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		ViewHolderNew viewHolder = null;
		View item = convertView;
		Fee fee = list.get(position);
		int currentPosition = position; // 该position是从0开始的

		// 只需要在此处做一次简答的判断
		if (item == null || ((ViewHolderNew)item.getTag(R.layout.fee_item_list)) == null) {
			viewHolder = new ViewHolderNew();
			// 将布局文件转换换为View对象，将该对象赋值给view
			item = LayoutInflater.from(context).inflate(R.layout.fee_item_list,
					null);
			item.setTag(R.layout.fee_item_list, viewHolder);// 将组件给记住，压在根布局
		}else{
			viewHolder =  ((ViewHolderNew)item.getTag(R.layout.fee_item_list));
		}

		// These lookups run on every bind, for new and reused rows alike, so the holder fields
		// always point into the current item.
		viewHolder.tvFeeDate = (TextView) item.findViewById(R.id.tvFeeDate);
		viewHolder.ivcontent = (ImageView) item.findViewById(R.id.ivcontent);
		viewHolder.tvFeeSum = (TextView) item.findViewById(R.id.tvTotalFee);
		viewHolder.tvFeeSumSpot = (TextView) item.findViewById(R.id.tvSpot);
		viewHolder.ivImageView = (TextView) item.findViewById(R.id.ivImageView);
		viewHolder.remark  = (TextView) item.findViewById(R.id.remark);
		viewHolder.remark1  = (TextView) item.findViewById(R.id.remark1);
		viewHolder.remark2  = (TextView) item.findViewById(R.id.remark2);
		viewHolder.rightLayout = item.findViewById(R.id.right_layout);
		
		viewHolder.remarkLayout=item.findViewById(R.id.remarkLayout);
		viewHolder.remark1Layout=item.findViewById(R.id.remark1Layout);
		viewHolder.remark2Layout=item.findViewById(R.id.remark2Layout);
		
				
		
		// Shows year-month-day only, without any time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");;
		Date d=list.get(currentPosition).getFeeDate();
		String str =sdf.format(d);
		
		viewHolder.tvFeeDate.setText(str);
		
		int feeType = list.get(currentPosition).getFeeType();
		
		// All three remark rows start hidden and each case re-shows only the ones it fills, so
		// text left from a recycled row's earlier fee type stays hidden.
		viewHolder.remarkLayout.setVisibility(View.GONE);
		viewHolder.remark1Layout.setVisibility(View.GONE);
		viewHolder.remark2Layout.setVisibility(View.GONE);
		
		
		// Codes 1 to 10 each choose an icon, a background, a label and remarks. Any other code
		// leaves these as the layout or the recycled row had them.
		switch (feeType) {
		case 1:
			String milsstr = "";
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_oil);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg1);
			viewHolder.ivImageView.setText("油耗");
			
			// Without a default car both strings stay empty, so the row reads "行驶公里:公里" with no
			// figure.
			Car c = valriTorService.getDefaultCar();
			String hunderoil = "" ;
			
			if(c != null){
				// Queries by car id, this fee's date and its mileage, which must be non-null here.
				// A null result shows "--" for both distance and consumption.
				AvgFuleEntity en = valriTorService.getLastAvgFuel(c.getId().intValue(), d,fee.getMileage().floatValue());
				if(en != null){
					float lastfule = en.getAvg();
					// new BigDecimal(float) takes the float's exact binary value and then rounds
					// half-up to two places, e.g. 7.456f becomes 7.46.
					BigDecimal b = new BigDecimal(lastfule);
					float lastf = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
					
					// The int cast truncates, so any average below 1, such as 0.8, shows "--", not
					// only an exact zero.
					if((int) lastf ==0){
						hunderoil = "--";
					}else{
						hunderoil = String.valueOf(lastf);
					}
					float mils = en.getMils();
					BigDecimal m = new BigDecimal(mils);
					float lastmils = m.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
					
					// The same truncation applies here: a distance under 1 km shows "--".
					if((int)lastmils ==0){
						milsstr ="--";
					}else{
						milsstr = String.valueOf(lastmils);
					}
					
					
				}else{
					hunderoil = "--";
					milsstr = "--";
					
				}
				
			}
			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			viewHolder.remark1Layout.setVisibility(View.VISIBLE);
			viewHolder.remark.setText("行驶公里:"+milsstr+"公里");
			// Prints the fee's raw mileage value, then the consumption figure or "--".
			viewHolder.remark1.setText("总里程:"+list.get(currentPosition).getMileage()+"公里     "+hunderoil+"L/百公里");
			
			
			break;
		case 3:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_autoinsurance);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg3);
			viewHolder.ivImageView.setText("保险");
			String name = list.get(currentPosition).getCompanyName();
			if(name != null && !name.isEmpty()){
				viewHolder.remark.setText(name);
				viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_maintenance);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg2);
			viewHolder.ivImageView.setText("保养");
			
			viewHolder.remark.setText("里程:"+list.get(currentPosition).getMileage()+"公里");
			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			if (list.get(currentPosition).getRemark() != null) {
				String s = list.get(currentPosition).getRemark();
				if(s != null && !s.isEmpty()){
					// Each "&" becomes "、" and every "更换" is removed, e.g. "更换机油&更换机滤" becomes
					// "机油、机滤".
					viewHolder.remark1.setText("项目:"+s.replace("&", "、").replace("更换", ""));
					viewHolder.remark1Layout.setVisibility(View.VISIBLE);
				}
				
				
			}
			String address = list.get(currentPosition).getAddress();
			if(address != null && ! address.isEmpty()){
				viewHolder.remark2.setText(address);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_other);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg4);
			viewHolder.ivImageView.setText("其他");
			String remark_type =list.get(currentPosition).getRemark();
			if(remark_type != null && !remark_type.isEmpty()){
				viewHolder.remark.setText(remark_type);
				viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case 5:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_wash);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg5);
			viewHolder.ivImageView.setText("洗车");
			String washAddress = list.get(currentPosition).getAddress();
			if(washAddress !=null && !washAddress.isEmpty()){
				viewHolder.remark2.setText(washAddress);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_road);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg7);
			viewHolder.ivImageView.setText("过路");
			String remark = list.get(currentPosition).getAddress();
			if(remark !=null && !remark.isEmpty()){
				viewHolder.remark2.setText(remark);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_p);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg6);
			viewHolder.ivImageView.setText("停车");
			String park = list.get(currentPosition).getAddress();
			if(park!= null && !park.isEmpty()){
				viewHolder.remark2.setText(park);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 10:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_danger);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg10);
			viewHolder.ivImageView.setText("出险");
			String danger = list.get(currentPosition).getDuty();
			if(danger != null && !danger.isEmpty()){
				viewHolder.remark.setText(danger);
				viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			}
			// This fixed note line is always shown for type 10, whether or not a duty text exists.
			viewHolder.remark1.setText("注：一般由保险公司支付，故不计入花费");
			viewHolder.remark1Layout.setVisibility(View.VISIBLE);
			break;
		case 9:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_illegal);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg9);
			viewHolder.ivImageView.setText("违章");
			// A null remark becomes empty and a null point count prints "--", e.g. remark "A" with
			// 3 points reads "A  3分".
			String pointRemark = fee.getRemark()==null ? "" : fee.getRemark();
			if(fee.getPoint() == null){
				viewHolder.remark.setText(pointRemark+"  "+"--"+"分");
			}else{
				viewHolder.remark.setText(pointRemark+"  "+fee.getPoint()+"分");
			}
			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
		
			break;
		case 8:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_setup);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg8);
			viewHolder.ivImageView.setText("维修");
		
			// Unlike type 2, no unit suffix follows the mileage here.
			viewHolder.remark.setText("里程:"+list.get(currentPosition).getMileage());
			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			break;
		default:

		}
		// The fee sum must be non-null. longValue drops the fraction toward zero, so 123.45 gives
		// 123 as the whole part.
		BigDecimal sum = list.get(currentPosition).getFeeSum();
		Long left = sum.longValue();
		
		// two decimal digits of the amount
		int right = sum.subtract(BigDecimal.valueOf(left.longValue())).movePointRight(2).intValue();
		viewHolder.tvFeeSum.setText(String.valueOf(left));
		
		// Pads a single digit, so 123.05 shows "123" and "05" rather than "5".
		if(right <10){
			viewHolder.tvFeeSumSpot.setText("0"+String.valueOf(right));
		}else{
			viewHolder.tvFeeSumSpot.setText(String.valueOf(right));
		}
		
		return item;
	}
	
	private void initRootView(Fee fee){
		
	}


	 /**
	  * Caches a row's child views and is attached to the row as a tag keyed by the fee_item_list
	  * layout id.
	  */
	 class ViewHolderNew {  
		  
		 	public TextView tvFeeDate;
		 	public TextView ivImageView;
	        public ImageView ivcontent;
	        public TextView tvFeeSum;
	        public TextView tvFeeSumSpot;
	        public TextView tvTotalFen;
	        public TextView remark;
	        public TextView remark1;
	        public TextView remark2;
	        public View rightLayout;
	        public View remarkLayout;
	        public View remark1Layout;
	        public View remark2Layout;
	        public ViewHolderNew(){}
	         public TextView title;
	         public ImageView icon;
	    
	    } 
	
}
