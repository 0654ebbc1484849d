/*
 * Feeds the home screen list: each IndexListItem's type picks a row layout and a branch in getView
 * that fills that row from the default car's figures in ValriTorService, the HomeContent
 * baselines, the IndexData averages or the shared remark. Callers set the item list, content,
 * index data and remark through the setters, and getView reads them again on each draw, so changes
 * appear only when the list redraws. Each row also gets a click listener that either sends an app
 * broadcast or starts SecondActivity with the name of the fragment to show in its FragmentToShow
 * extra. Several figures that truncate to zero are shown as "--".
 */
package cn.valritor.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritor.android.BaseActivity;
import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Fee;
import cn.valritor.android.models.HomeContent;
import cn.valritor.android.models.IndexData;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.TotalFee;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.view.fragments.AddCarFragment;
import cn.valritor.android.view.fragments.IndexFragment;
import cn.valritor.android.view.fragments.InsuranceCompanys;
import cn.valritor.android.view.fragments.OilCalculateFragment;
import cn.valritor.android.view.fragments.RemarkDetailFragment;
import cn.valritor.android.view.fragments.TroubleRemovalFragment;
import cn.valritor.android.view.fragments.ViolateAddFragment;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexListAdapter extends BaseAdapter {
	public static String insuraTel;
	public static final String TAG = IndexListAdapter.class.getName();

	/**
	 * Rows in display order; getCount and getItem read it directly, and setItemList swaps in the
	 * caller's list object as is.
	 */
	ArrayList<IndexListItem> itemList = new ArrayList<IndexListItem>();
	String[][] texts = { new String[] { "" }, new String[] {} };
	/**
	 * Layout per row type, indexed by IndexListItem.itemType, so the order must match the type
	 * codes 0 to 5; the chosen id is also the tag key getView checks on a recycled view.
	 */
	int[] layoutFlags = { R.layout.item_index_totalfee,
			R.layout.item_index_oildata, R.layout.item_index_protecteddata,
			R.layout.item_index_hot, R.layout.item_index_trouble_removal_nodata,
			R.layout.item_index_edit };
	int[] layoutFlags1 = { R.layout.item_index_totalfee,
			R.layout.item_index_oildata, R.layout.item_index_protecteddata,
			R.layout.item_index_trouble_removal_nodata,
			R.layout.item_index_edit };
	/**
	 * The single remark drawn by the hot row; every row of that type shows this same object, and
	 * its click passes it to the detail screen.
	 */
	Remark hot = new Remark();
	private HomeContent content;
	private Car defaultCar;

	IndexData indexData;

	/**
	 * Overwrites the layout for type pos, which must be 0 to 5 or the array write throws; the new
	 * layout must still hold the view ids that type's branch in getView looks up.
	 */
	public void updateLayoutFlags(int pos, int flag) {
		layoutFlags[pos] = flag;
	}

	public Remark getHot() {
		return hot;
	}

	public void setHot(Remark hot) {
		this.hot = hot;
	}

	/**
	 * Supplies the per-time averages that the oil and protected rows compare against the content
	 * figures.
	 */
	public void setIndexData(IndexData data) {
		this.indexData = data;
	}

	public void setItemList(ArrayList<IndexListItem> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list is replaced.
		return position;
	}

	/**
	 * 插入数据，进行初始化操作
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row type both picks the layout and the fill branch below, so an itemType outside 0
		// to 5 throws here.
		IndexListItem item = itemList.get(position);
		int layoutFlag = layoutFlags[item.itemType];
		ViewHolder holder;
		// A recycled view is reused only when it carries a holder tagged under this same layout
		// id; otherwise the layout is inflated again and the views this type needs are looked up
		// into a new holder.
		if (convertView == null
				|| ((ViewHolder) convertView.getTag(layoutFlag)) == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutFlag, null);
			// Only the fields for this type are filled, so a holder built for one type leaves the
			// others null and must only be used by the same type's branch.
			if (item.itemType == IndexListItem.ITEM_TYPE_TOTALFEE) {
				holder.totalfee_tvtime = (TextView) convertView
						.findViewById(R.id.totalfee_tvtime);
				holder.totalfee_tv_total = (TextView) convertView
						.findViewById(R.id.totalfee_tv_total);
				holder.totalfee_tv_fee_month = (TextView) convertView
						.findViewById(R.id.totalfee_tv_fee_month);
				holder.totalfee_tv_fee_day = (TextView) convertView
						.findViewById(R.id.totalfee_tv_fee_day);
				holder.totalfee_tv_num = (TextView) convertView
						.findViewById(R.id.totalfee_tv_num);
			} else if (item.itemType == IndexListItem.ITEM_TYPE_OILDATA) {
				holder.helpme = (RelativeLayout) convertView
						.findViewById(R.id.helpme);
				holder.oil_iv_help = (ImageView) convertView
						.findViewById(R.id.oil_iv_help);
				holder.oil_arrow = (ImageView) convertView
						.findViewById(R.id.oil_arrow);

				holder.tv_oil_fee = (TextView) convertView
						.findViewById(R.id.tv_oil_fee);
				holder.oil_pre_num = (TextView) convertView
						.findViewById(R.id.oil_pre_num);
				holder.oil_avg_fee = (TextView) convertView
						.findViewById(R.id.oil_avg_fee);
				holder.oil_tv_precentNum = (TextView) convertView
						.findViewById(R.id.oil_tv_precentNum);
			} else if (item.itemType == IndexListItem.ITEM_TYPE_PROTECTEDDATA) {
				holder.tv_precentNum = (TextView) convertView
						.findViewById(R.id.tv_precentNum);
				holder.protect_arrow = (ImageView) convertView
						.findViewById(R.id.protect_arrow);
				holder.protect_total_fee = (TextView) convertView
						.findViewById(R.id.protect_total_fee);
				holder.protect_pre_num = (TextView) convertView
						.findViewById(R.id.protect_pre_num);
				holder.avg_protect_fee = (TextView) convertView
						.findViewById(R.id.avg_protect_fee);
			} else if (item.itemType == IndexListItem.ITEM_TYPE_HOT) {
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.iv_gender = (ImageView) convertView
						.findViewById(R.id.iv_gender);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);

				holder.tv_head = (TextView) convertView
						.findViewById(R.id.tv_head);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				holder.btn_carowner = (TextView) convertView
						.findViewById(R.id.btn_carowner);

			} else if (item.itemType == IndexListItem.ITEM_TYPE_TROUBLE_REMOVAL) {
				holder.tvInsurName = (TextView) convertView
						.findViewById(R.id.tvInsurName);
				holder.tvInsurPhone = (TextView) convertView
						.findViewById(R.id.tvInsurPhone);
			} else if (item.itemType == IndexListItem.ITEM_TYPE_EDIT) {
			}
		} else {
			holder = (ViewHolder) convertView.getTag(layoutFlag);
			Log.e("isWorks", "fun");
		}

		// Fetched once per call and shared by all branches; the edit row's click listener captures
		// it, so the car id it stores is the default car at draw time.
		final Car c = valriTorService.getDefaultCar();

		if (item.itemType == IndexListItem.ITEM_TYPE_TOTALFEE) {
			if ((c != null)) {
				TotalFee fee = valriTorService.getTotalFee(c.getId().intValue(),
						0, "0");
				String totalMoney = fee.getTotalMoney();
				// 获取TotalFee
				String perMonth = fee.getTotalMoneyPerMonth();
				String perDay = fee.getTotalMoneyPerDay();
				String times = String.valueOf(fee.getTimes());

				System.err.println("Index Adapter" + totalMoney + "perMonth" + perMonth + "" + "perday" + perDay);
				// totalMoney must parse as a decimal or this constructor throws; the shown total
				// is b.longValue(), which drops the fraction, so "123.456" shows 123.
				BigDecimal b = new BigDecimal(totalMoney);
				float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();// 四舍五入
				if (!totalMoney.equals("0") && (int) f1 == 0) {

				}
				
				// Only the exact string "0" becomes "--"; "0.0" or "0.00" would still be shown as
				// given.
				if (perMonth.equals("0")) {
					perMonth = "--";
				}
				if (perDay.equals("0")) {
					perDay = "--";
				}
				if (times.equals("0")) {
					times = "--";
				}
				
					holder.totalfee_tv_total.setText(String.valueOf(b.longValue() + ""));
					holder.totalfee_tv_fee_month.setText(perMonth);
					holder.totalfee_tv_fee_day.setText(perDay);
					holder.totalfee_tv_num.setText(times);
					holder.totalfee_tvtime.setText(valriTorService
							.getFeeDateStartandEnd(c.getId().intValue()));
			}
			// Tapping anywhere on the row sends the all-fees list broadcast rather than opening a
			// screen directly.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"cn.valritor.android.BOARDCAST_FEELISTALL");
					context.sendBroadcast(intent);
				}
			});
		} else if (item.itemType == IndexListItem.ITEM_TYPE_OILDATA) {
			// avgcost becomes IndexData's average fuel and keepcost HomeContent's fuel figure;
			// each stays null when its source is absent, which hides the percentage below.
			String avgcost = null,keepcost = null;
			
			if (content != null && content.getFuel() != null) {
				String temp = content.getFuel();
				keepcost = temp;
				if (!TextUtils.isEmpty(temp)) {
					// Rounded half up to two places, so "6.456" shows 6.46; nothing catches a
					// non-numeric value here.
					BigDecimal bigDecimal = new BigDecimal(temp);
					float b = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					holder.oil_avg_fee.setText(b+"");
				} else {
					holder.oil_avg_fee.setText("--");
				}
			}

			if (c != null) {

				float lastfule = valriTorService.getLastAvgFuel(c.getId().intValue());
				BigDecimal b = new BigDecimal(lastfule);
				float lastf = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();// 四舍五入
				// The cast drops the fraction, so any rounded value below 1, such as 0.8, shows
				// "--", not only zero.
				if ((int)lastf ==0) {
					holder.oil_pre_num.setText("--");
				} else {
					holder.oil_pre_num.setText(String.valueOf(lastf));
				}
			}

			if (indexData != null) {
				// tv_oil_fee
				avgcost = indexData.getAvgFuel();
				if(!TextUtils.isEmpty(avgcost)){
					try {
						// The pattern "0.##" keeps at most two decimals and drops trailing zeros:
						// "7.456" shows 7.46 and "7.50" shows 7.5; a value below 1 or a parse
						// failure shows "--".
						DecimalFormat df = new DecimalFormat("0.##");
						double d = Double.parseDouble(avgcost);
						String result = df.format(d);
						if ((int)d == 0) {
							holder.tv_oil_fee.setText("--");
						} else {
							holder.tv_oil_fee.setText(String.valueOf(result));
						}
					} catch (Exception e) {
						holder.tv_oil_fee.setText("--");
					}
				} else {
					holder.tv_oil_fee.setText("--");
				}
			}

			// avgcost is compared as a string, so an avgcost of "0.0" passes this check. Example:
			// avg 7.5 and keep 6.0 give 0.25, shown as "25%" with the rise arrow.
			if (avgcost != null && !TextUtils.isEmpty(keepcost) && !avgcost.equals("0")
					&& !keepcost.equals("0") && Double.valueOf(keepcost) != 0) {
				holder.oil_arrow.setVisibility(View.VISIBLE);
				holder.oil_tv_precentNum.setVisibility(View.VISIBLE);
				double avg = Double.valueOf(avgcost);// 平均
				double ke = Double.valueOf(keepcost);
				double aver = (avg - ke) / ke;
				// Falling use is drawn in green and rising or equal use in red; the percent is
				// truncated, so 0.259 shows 25%, and an exact match shows 0% in red with the down
				// arrow.
				holder.oil_tv_precentNum
						.setTextColor(aver < 0 ? Color.parseColor("#AEDC03")
								: Color.parseColor("#e84c3d"));
				holder.oil_tv_precentNum.setText((int)Math.abs(100 * aver) + "%");

				holder.oil_arrow
						.setImageResource(aver > 0 ? R.drawable.shouye_shangsheng
								: R.drawable.index_item_downarrow);
			} else {
				holder.oil_arrow.setVisibility(View.GONE);
				holder.oil_tv_precentNum.setVisibility(View.GONE);
			}

			// The help area opens the oil calculator fragment, separate from the row's own click,
			// which sends the oil fee list broadcast.
			holder.helpme.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.err.println("click");
					Intent intent = new Intent(IndexListAdapter.this.context,
							SecondActivity.class);
					intent.putExtra("FragmentToShow",
							OilCalculateFragment.class.getName());
					context.startActivity(intent);
				}
			});

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"cn.valritor.android.BOARDCAST_FEELISTOIL");
					context.sendBroadcast(intent);
				}
			});
		} else if (item.itemType == IndexListItem.ITEM_TYPE_PROTECTEDDATA) {
			String avgcost = null,keepcost = null; 
			
			// Here keepcost is the HomeContent maintenance cost and avgcost the IndexData fee per
			// time, checked with the same conditions as the oil row.
			if (content != null && content.getMaintenance_cost() != null) {
				String temp = content.getMaintenance_cost();
				
				keepcost = temp;
				if (!TextUtils.isEmpty(temp)) {
					// Float.valueOf then intValue truncates, so "850.7" shows 850.
					holder.avg_protect_fee
							.setText(temp.length() > 0 ? new StringBuilder(Float.valueOf(temp).intValue() + "").toString()
									: "--");
				} else {
					holder.avg_protect_fee.setText("--");
				}
			}

			if (indexData != null) {
				// 每次花费
				avgcost = indexData.getFeeCareSumPerTime();
				if (avgcost != null) {
					try {
						// Same formatting as the oil average: at most two decimals, and anything
						// below 1 replaces the text with "--", as does a parse failure.
						DecimalFormat df = new DecimalFormat("0.##");
						double d = Double.parseDouble(avgcost);
						String result = df.format(d);
						holder.protect_total_fee.setText(result);
						if ((int)d == 0) {
							holder.protect_total_fee.setText("--");
						}
					} catch (Exception e) {
						holder.protect_total_fee.setText("--");
						e.printStackTrace();
					}
				}
			}

			if (c != null) {
				// Last fee of kind 2 for the car, rounded to two places; a sum below 1 or a
				// missing fee shows "--".
				Fee last = valriTorService.getLastFee(c.getId().intValue(), 2);
				if (last != null) {
					BigDecimal lastFee = last.getFeeSum();
					float value = lastFee
							.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();// 四舍五入
					if ((int)value == 0) {
						holder.protect_pre_num.setText("--");
					} else {
						holder.protect_pre_num.setText(String.valueOf(value));
					}
				} else {
					holder.protect_pre_num.setText("--");
				}
			}

			if (avgcost != null && !TextUtils.isEmpty(keepcost) && !avgcost.equals("0")
					&& !keepcost.equals("0") && Double.valueOf(keepcost) != 0) {
				holder.protect_arrow.setVisibility(View.VISIBLE);
				holder.tv_precentNum.setVisibility(View.VISIBLE);
				double ke = Double.valueOf(keepcost);
				double ava = Double.valueOf(avgcost);

				// Example: keep 800 and per-time 1000 give (1000 - 800) / 800 = 0.25, shown as 25%
				// in red with the rise arrow; keep 1000 and per-time 800 give 20% in green with
				// the down arrow.
				if (ke > ava) {
					double flag = (ke - ava) / ke;
					holder.tv_precentNum.setTextColor(Color
							.parseColor("#AEDC03"));
					holder.tv_precentNum.setText((int)Math.abs(100 * flag) + "%");
					holder.protect_arrow
							.setImageResource(R.drawable.index_item_downarrow);
				} else if (ke < ava) {
					double flag = (ava - ke) / ke;
					holder.tv_precentNum.setTextColor(Color
							.parseColor("#e84c3d"));
					holder.tv_precentNum.setText((int)Math.abs(100 * flag) + "%");
					holder.protect_arrow
							.setImageResource(R.drawable.shouye_shangsheng);
				}
			} else {
				holder.protect_arrow.setVisibility(View.GONE);
				holder.tv_precentNum.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"cn.valritor.android.BOARDCAST_FEELISTINSURANCE");
					context.sendBroadcast(intent);
				}
			});
		} else if (item.itemType == IndexListItem.ITEM_TYPE_HOT) {

			// 显示图片
			holder.iv_img.setVisibility(View.GONE);
			// 设置默认图片
			if (!TextUtils.isEmpty(hot.getImage_middle())) {
				// Either branch ends with the image visible; with no image URL the default car
				// picture is set as the background.
				holder.iv_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(hot.getImage_middle(), holder.iv_img);
			} else {
				holder.iv_img.setVisibility(View.VISIBLE);
				holder.iv_img.setBackgroundResource(R.drawable.default_car_icon);
			}

			if (hot.getAuthor() != null) {
				// The avatar loads asynchronously; on completion ImageUtils.toRoundBitmap cuts the
				// bitmap round before display, and on failure the default head picture becomes the
				// view's background.
				if (hot.getAuthor().getAvatar_middle() != null) {
					Log.i("pic_middle", hot.getAuthor().getAvatar_middle());
					if (!hot.getAuthor().getAvatar_middle().equals("")) {
						// 加载头像，并进行圆滑处理
						ImageLoader.getInstance().displayImage(
								hot.getAuthor().getAvatar_middle(),
								holder.iv_head, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										return;
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										((ImageView) view)
												.setBackgroundResource(R.drawable.default_headportrait_402x);

									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										if (loadedImage != null) {
											Bitmap circleBitmap = ImageUtils
													.toRoundBitmap(loadedImage);
											((ImageView) view)
													.setImageBitmap(circleBitmap);
										}
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
										return;
									}
								});
					} else {
						holder.iv_head
								.setBackgroundResource(R.drawable.default_headportrait_402x);
					}
				}
				holder.tv_head.setText(hot.getAuthor().getNickname());
				if (hot.getAuthor().getGender() != null) {
					// "男" selects the male icon and any other non-null value the female icon; a
					// null gender leaves whatever icon the view already had.
					if (hot.getAuthor().getGender().equals("男")) {
						holder.iv_gender
								.setImageResource(R.drawable.male2x);
					} else {
						holder.iv_gender
								.setImageResource(R.drawable.female2x);
					}
				}

			} else {
				Log.e("author", "null");
			}
			// Concatenating with "" turns a null field into the text "null" rather than throwing.
			holder.tv_content.setText("" + hot.getContent());
			holder.btn_carowner.setText("" + hot.getGroup());
			Log.e("count", String.valueOf(hot.getComment_count()));
			holder.tv_comment.setText("" + hot.getComment_count());

			// When both content and group are null the filled view is dropped and a blank layout
			// with no click listener is returned for this row.
			if (hot.getContent() == null && hot.getGroup() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.blank,
						null);
			} else {
				convertView.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The detail screen gets the shared remark in a Bundle under "remark", and
						// the hot broadcast is sent right after the activity is started.
						Intent intent = new Intent(context,
								SecondActivity.class);
						intent.putExtra("FragmentToShow",
								RemarkDetailFragment.class.getName());
						Bundle bundle = new Bundle();
						bundle.putSerializable("remark", hot);
						intent.putExtra("bundle", bundle);
						context.startActivity(intent);
						Intent i = new Intent("cn.valritor.android.BOARDCAST_HOT");
						context.sendBroadcast(i);
					}
				});
			}
		} else if (item.itemType == IndexListItem.ITEM_TYPE_TROUBLE_REMOVAL) {

			convertView.setVisibility(View.VISIBLE);
			// The context must be a BaseActivity or this cast throws; contact details come from
			// the "insuranceCompany" preferences, with placeholder defaults when unset.
			SharedPreferences preferences = ((BaseActivity) context).getSharedPreferences(
					"insuranceCompany", Context.MODE_PRIVATE);
			Boolean haveContacted = preferences.getBoolean("contacted", false);
			String name = preferences.getString("companyname", "某保险公司");
			String phone = preferences.getString("companyphone", "XXXXX");
			List<Fee> list = null;
			if (c != null) {
				list = valriTorService.getFeeList(c.getId().intValue(), 3, "0");
			}
			// The saved company is shown and the row opens the trouble screen only when a contact
			// was recorded and the default car has at least one fee of kind 3; otherwise the row
			// opens the company list with isfrom 0.
			if (haveContacted && list != null && list.size() > 0) {
				holder.tvInsurName.setText(name);
				holder.tvInsurPhone.setText(phone);
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IndexListAdapter.this.context,
								SecondActivity.class);
						intent.putExtra("FragmentToShow",
								TroubleRemovalFragment.class.getName());
						context.startActivity(intent);
					}
				});
			} else {
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IndexListAdapter.this.context,
								SecondActivity.class);
						intent.putExtra("FragmentToShow",
								InsuranceCompanys.class.getName());
						Bundle bundle = new Bundle();
						bundle.putInt("isfrom", 0);
						intent.putExtra("InsuranceCompany", bundle);
						context.startActivity(intent);
					}
				});
			}

		} else if (item.itemType == IndexListItem.ITEM_TYPE_EDIT) {
			convertView.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IndexListAdapter.this.context,
							SecondActivity.class);
					intent.putExtra("FragmentToShow",
							AddCarFragment.class.getName());
					Bundle bundle = new Bundle();
					bundle.putBoolean("isManageCar", true);
					intent.putExtra("bundle", bundle);
					((CCApplication) ((BaseActivity) context).getApplication()).carOperationId = 1;
					// Before starting, carOperationId on the application is set to 1 and carId to
					// the default car's id; without a default car the application's earlier carId
					// is left as it was.
					if (c != null) {
						((CCApplication) ((BaseActivity) context).getApplication()).carId = c.getId().intValue();

					}
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Has slots for every row type at once; only the fields for the type it was built for are set.
	 */
	private final class ViewHolder {
		public ImageView iv_img, iv_head, iv_gender, oil_arrow, oil_iv_help;
		public TextView tv_content, tv_head, tv_comment, btn_carowner;
		TextView tvInsurName, tvInsurPhone;
		TextView tv_oil_fee/* 平均油耗 */, oil_pre_num/* 预期 */,
				oil_tv_precentNum, oil_avg_fee;

		TextView tv_precentNum, protect_pre_num, protect_total_fee,
				avg_protect_fee;

		TextView totalfee_tv_total, totalfee_tv_fee_month,
				totalfee_tv_fee_day, totalfee_tv_num, totalfee_tvtime;

		ImageView protect_arrow;
		RelativeLayout helpme;
	}

	@Inject
	LocalStorageService localStorageService;

	@Inject
	ValriTorService valriTorService;
	/**
	 * Used for inflation, broadcasts and starting activities; several branches cast it to
	 * BaseActivity.
	 */
	final Context context;
	IndexFragment fragment;

	public IndexListAdapter(Context context, IndexFragment fragment) {

		// Any Throwable from creating the service is printed and ignored, and getView then calls
		// valriTorService without a null check.
		try {
			// The service is built directly from the context here, alongside the @Inject
			// annotation on the field.
			valriTorService = new ValriTorService(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.context = context;
		this.fragment = fragment;

	}

	/**
	 * Opens the violation-add screen with a list holding the default car's stored violation info
	 * followed by the car itself, passed as Serializable under "data"; when the service is null
	 * the click does nothing.
	 */
	private class ViolateAddListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, SecondActivity.class);
			intent.putExtra("FragmentToShow",
					ViolateAddFragment.class.getName());
			if (valriTorService != null) {
				List<Serializable> list = new ArrayList<Serializable>();

				Car car = valriTorService.getDefaultCar();
				// The car id goes through toString and parseInt to reach an int, and the cast
				// below relies on the list from Arrays.asList being Serializable.
				list = Arrays.asList(new Serializable[] {
						valriTorService.getLocalViolationInfo(Integer
								.parseInt(car.getId().toString())), car });
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) list);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}

	public HomeContent getContent() {
		return content;
	}

	/**
	 * The oil and protected rows read its fuel and maintenance figures as the baseline for their
	 * percentages.
	 */
	public void setContent(HomeContent content) {
		this.content = content;
	}

}
