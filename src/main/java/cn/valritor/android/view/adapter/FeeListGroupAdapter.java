/*
 * Adapts a list of FeeGroup objects to an expandable list, with one header row per group and one
 * row per Fee inside it. Each group row shows the label and whole-unit total of the group's key
 * Fee. Each child row shows the fee date, a type-specific icon, background and label, remark lines
 * chosen by fee type, and the amount split into an integer part and a two-digit fraction. Inflated
 * rows are reused through holder objects kept in the view tag. The service is consulted only for
 * type 1 rows, to fetch the default car and the fuel figures for that fee.
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.AvgFuleEntity;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.FeeGroup;

import com.valritor.android.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeeListGroupAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Used only while binding type 1 rows, to find the default car and the average-fuel record for
	 * a fee.
	 */
	private ValriTorService valriTorService;
	private int countFlag=0;
	/**
	 * Public and replaceable, and read directly by every count and lookup method, so indexes are
	 * only valid against the current list.
	 */
	public List<FeeGroup> list;
	private Context context;
	public FeeListGroupAdapter(Context context, List<FeeGroup> list,ValriTorService valriTorService){
		this.valriTorService = valriTorService;
		this.context = context;
		this.list = list;
	}
	/**
	 * Swaps the backing list and asks the view to rebind, so counts and rows are re-read from the
	 * new list.
	 */
	public void setGroupList(List<FeeGroup> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }	
	@Override
	public Fee getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getData().get(childPosition);
	}
	/**
	 * Ids are just the child index, so they are unique only within one group, which matches
	 * hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 * Binds one fee row: builds or reuses the holder, fills the date, applies the per-type styling
	 * and remarks, then formats the amount.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View view, ViewGroup viewgroup) {
		final Fee fee = list.get(groupPosition).getData().get(childPosition);
		ViewHolderNew viewHolder = null;
		// A null view means no recycled row is available, so the layout is inflated once and its
		// child views are cached in a holder to avoid repeated lookups.
		if(view == null) { 
			countFlag++;
			viewHolder = new ViewHolderNew();
			view = LayoutInflater.from(context).inflate(R.layout.fee_item_list, null);
			viewHolder.tvFeeDate = (TextView) view.findViewById(R.id.tvFeeDate);	
			viewHolder.ivcontent = (ImageView) view.findViewById(R.id.ivcontent);
			viewHolder.tvFeeSum = (TextView) view.findViewById(R.id.tvTotalFee);//总共多少钱
			// Records the layout's original size in pixels so a recycled row that was shrunk for a
			// long amount can be restored later.
			viewHolder.tvFeeSumSize = viewHolder.tvFeeSum.getTextSize();
			viewHolder.tvFeeSumSpot = (TextView) view.findViewById(R.id.tvSpot);//点后面的值
			viewHolder.ivImageView = (TextView) view.findViewById(R.id.ivImageView);//图片名称
			
			//获取备注区域的TextView
			viewHolder.remark = (TextView) view.findViewById(R.id.remark);
			viewHolder.remark1 = (TextView) view.findViewById(R.id.remark1);
			viewHolder.remark2 = (TextView) view.findViewById(R.id.remark2);
			viewHolder.rightLayout = view.findViewById(R.id.right_layout);
			
			viewHolder.remarkLayout = view.findViewById(R.id.remarkLayout);
			viewHolder.remark1Layout = view.findViewById(R.id.remark1Layout);
			viewHolder.remark2Layout = view.findViewById(R.id.remark2Layout);
			

			view.setTag(viewHolder);//一个view 可以存放一个tag
		} else {
			viewHolder = (ViewHolderNew) view.getTag();
		}
		// Group and child positions are stored under resource-id keys, separate from the holder
		// tag, and rewritten on every bind so a recycled row always carries its current positions.
		view.setTag(R.id.ivcontent, groupPosition);
		view.setTag(R.id.title, childPosition);
		
        // Formats the date as year-month-day, for example 2-digit month and day padded with zeros.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date d = fee.getFeeDate();
        String str = sdf.format(d);
		viewHolder.tvFeeDate.setText(str);
		int type = fee.getFeeType();
		
		//remark label 先去掉所有备注 层，然后根据type有选择性的显示层
		viewHolder.remarkLayout.setVisibility(View.GONE);
		viewHolder.remark1Layout.setVisibility(View.GONE);
		viewHolder.remark2Layout.setVisibility(View.GONE);
		
		// Each case sets the icon, the row background and the label, then turns on only the remark
		// layouts it fills. Values outside 1 to 10 fall to the default case and keep whatever icon
		// and label the recycled row last had.
		switch (type) {
		case 1:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_oil);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg1);
			viewHolder.ivImageView.setText("油耗");
			String hunderoil= "",milsstr="";
			// With no default car, both figures stay blank rather than showing the "--"
			// placeholder.
			Car c = valriTorService.getDefaultCar();
			if(c!=null){
				// The car id is converted to int through its string form, which throws
				// NumberFormatException if the id does not fit in an int.
				AvgFuleEntity en = valriTorService.getLastAvgFuel(fee,Integer.parseInt(""+c.getId()));
				if(en !=null){
					float lastfule = en.getAvg();
					// Rounds half-up to two decimals, so an average of 7.456 becomes 7.46. Any
					// value whose integer part is 0 (for example 0.8) is shown as "--" instead of
					// a number.
					BigDecimal b = new BigDecimal(lastfule);
					float lastf = b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
					if((int)lastf==0){
						hunderoil = "--";
					}else
					hunderoil=String.valueOf(lastf);
					
					float mils = en.getMils();
					BigDecimal m = new BigDecimal(mils);
					float lastmils = m.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
					if((int)lastmils==0){
						milsstr = "--";
					}else{
					milsstr=String.valueOf(lastmils);
					}
				}else{
					hunderoil = "--";
					milsstr = "--";
				}
			}

			//备注1
			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			viewHolder.remark1Layout.setVisibility(View.VISIBLE);
			
			viewHolder.remark.setText("行驶公里:"+milsstr +"公里");
			viewHolder.remark1.setText("总里程:"+fee.getMileage() +"公里     "+hunderoil+"L/百公里");
			break;
		case 2:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_maintenance);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg2);
			viewHolder.ivImageView.setText("保养");
			viewHolder.remark.setText("里程:"+fee.getMileage() +"公里");
			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			if(fee.getRemark() !=null && !fee.getRemark().isEmpty()){
				String s = fee.getRemark();
				// Turns "&" separators into the list mark and strips the replace word, so
				// "更换机油&更换滤芯" is shown as "机油、滤芯".
				viewHolder.remark1.setText("项目:"+s.replace("&", "、").replace("更换",""));
				viewHolder.remark1Layout.setVisibility(View.VISIBLE);
			}
			
			String address = fee.getAddress();
			if(address !=null && !address.isEmpty()){
				viewHolder.remark2.setText(address);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_autoinsurance);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg3);
			viewHolder.ivImageView.setText("保险");
			
			String name = fee.getCompanyName();
			if(name !=null && !name.isEmpty()){
				viewHolder.remark.setText(name);
				viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_other);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg4);
			viewHolder.ivImageView.setText("其他");
			//备注1
			String remark = fee.getRemark();
			if(remark !=null && !remark.isEmpty()){
				viewHolder.remark.setText(remark);
				viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_wash);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg5);
			viewHolder.ivImageView.setText("洗车");
			String address1 = fee.getAddress();
			if(address1 !=null && !address1.isEmpty()){
				viewHolder.remark2.setText(address1);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_p);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg6);
			viewHolder.ivImageView.setText("停车");
			String address2 = fee.getAddress();
			if(address2 !=null && !address2.isEmpty()){
				viewHolder.remark2.setText(address2);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_road);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg7);
			viewHolder.ivImageView.setText("过路");
			String address3 = fee.getAddress();
			if(address3 !=null && !address3.isEmpty()){
				viewHolder.remark2.setText(address3);
				viewHolder.remark2Layout.setVisibility(View.VISIBLE);
			}
			break;
		case 8:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_setup);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg8);
			viewHolder.ivImageView.setText("维修");
			//备注1
			viewHolder.remark.setText("里程:"+fee.getMileage());
			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			break;
		case 9:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_illegal);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg9);
			viewHolder.ivImageView.setText("违章");
			//备注1
			String pointRemark = fee.getRemark()==null ? "" : fee.getRemark();
			// A missing point value is shown as "--", and a missing remark becomes an empty
			// prefix, so the line is always visible.
			if(fee.getPoint()==null){
				viewHolder.remark.setText(pointRemark + "  --分");
			}else {
				viewHolder.remark.setText(pointRemark + "  " + fee.getPoint() + "分");
			}

			viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			break;
		case 10:
			viewHolder.ivcontent.setBackgroundResource(R.drawable.timeline_danger);
			viewHolder.rightLayout.setBackgroundResource(R.drawable.corners_bg10);
			viewHolder.ivImageView.setText("出险");
			//备注1
			String remark1 = fee.getDuty();

			if(remark1 !=null && !remark1.isEmpty()){
				viewHolder.remark.setText(remark1);
				viewHolder.remarkLayout.setVisibility(View.VISIBLE);
			}

			// This row always shows a fixed note under the responsibility text, because this fee
			// type is not counted as spending.
			viewHolder.remark1.setText("注：一般由保险公司支付，故不计入花费");
			viewHolder.remark1Layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The fraction is the amount minus its integer part, shifted two places and truncated. For
		// example, 123.45 gives 123 and 45, and 1.239 gives 1 and 23.
		BigDecimal sum = fee.getFeeSum();
		Long sumLong = sum.longValue();
		int fen = sum.subtract(BigDecimal.valueOf(sumLong.longValue())).movePointRight(2).intValue();
		// Integer parts longer than 8 digits (for example 123456789) are drawn at 18 sp. All
		// others are reset to the recorded pixel size, because the row may have been reused.
		if(String.valueOf(sumLong).length()>8){
			viewHolder.tvFeeSum.setTextSize(18);
		}else{
			viewHolder.tvFeeSum.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.tvFeeSumSize);
		}
		viewHolder.tvFeeSum.setText(String.valueOf(sumLong));
		// Pads single-digit fractions, so 7.05 shows as "7" and "05" rather than "5".
		if(fen<10){
			viewHolder.tvFeeSumSpot.setText("0"+String.valueOf(fen));
		}else
			viewHolder.tvFeeSumSpot.setText(String.valueOf(fen));
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getData().size();
	}
	@Override
	public FeeGroup getGroup(int groupPosition) {
		return list.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return list.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	/**
	 * Builds or reuses a header row, then labels it from the group's key Fee with the total
	 * truncated to whole units, so 350.80 shows as 350.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {
		FeeGroup group=list.get(groupPosition); 
		Fee fee = group.getKey();
		ViewHeader header=null;
		if(view==null){
			header = new ViewHeader();
			view = LayoutInflater.from(context).inflate(R.layout.item_group_title, null);
			header.title=(TextView) view.findViewById(R.id.title);
			header.icon=(ImageView) view.findViewById(R.id.ivcontent);
			view.setTag(header);
		}else{
			header=(ViewHeader)view.getTag();
		}
		header.title.setText(fee.getMonthName()+"总计"+fee.getFeeSum().longValue()+"元");
		header.icon.setImageResource(R.drawable.timeline_point);
		return view;
	}
	/**
	 * Ids are positions, so they change whenever the list changes and cannot be reported as
	 * stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches the title and icon views of a group header so rebinding skips findViewById.
	 */
	class ViewHeader{
		public TextView title;
		public ImageView icon;
	}
	
	/**
	 * Caches a fee row's views, plus the layout's original amount text size, which is read at
	 * inflate time and used to undo shrinking.
	 */
	class ViewHolderNew{
		public TextView tvFeeDate,tvFeeSum,tvFeeSumSpot,tvTotalFen,ivImageView;
		public ImageView ivcontent;
		public TextView remark,remark1,remark2;
		public View rightLayout;
		
		public View remarkLayout,remark1Layout,remark2Layout;
		public float tvFeeSumSize;
	}
}
