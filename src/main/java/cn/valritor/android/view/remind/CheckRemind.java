/*
 * Schedules a vehicle inspection reminder for the default car. UpdateAlarmTime cancels the
 * previous alarm and parses the purchase time as yyyy-MM-dd, or else as yyyy年MM月. It adds two
 * years to the check date's year when the check date falls less than a fixed span after purchase,
 * and one year otherwise. The alarm is set at the stored hour and minute on that day, moved
 * earlier by 30, 7 or 3 days for flags 0–2 or by one day for other flags, and only if it is still
 * in the future.
 */
package cn.valritor.android.view.remind;

import android.content.Context;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;

import com.valritor.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckRemind extends Remind {

	public CheckRemind(Context context, String phoneNum,ValriTorService valritorService) {
		super(context, phoneNum,valritorService);
	}

	@Override
	public void UpdateAlarmTime() {
		cancelAlarm();
		if (getFlag() >= 0) {
			int which = getFlag();
			// Drops the first two characters of the chosen array entry and uses the rest in the
			// message text.
			String value = getArrayValue().substring(2);
			int hour = getHour();
			int min = getMins();
			Car c = valritorService.getDefaultCar();
			String buyTime=c != null ? c.getBuyTime() : null;
			String sDate=c != null ? c.getCheckDate() : null;
			if (c != null&&buyTime!=null&&sDate!=null
					&&!buyTime.isEmpty()&&!sDate.isEmpty()) {
				try {
					Date d1;
					 String timeStr=null;
					 // sDate must have year, month and day at positions 0–4, 5–7 and 8–10; a
					 // shorter string throws an exception that the ParseException catch does not
					 // handle.
					 String Year=sDate.substring(0, 4);
					 String Month=sDate.substring(5,7);
					 String Day=sDate.substring(8,10);
					 SimpleDateFormat sdf1;
					int addy = 1;
	                try{
	                sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	      		d1 = sdf1.parse(buyTime);}
	                catch(Exception ex){
	                sdf1 = new SimpleDateFormat("yyyy年MM月");
	      		d1 = sdf1.parse(buyTime);
	                }
					if(d1!=null){
	          		Date d2 = new SimpleDateFormat("yyyy-MM-dd").parse(sDate);
	          		   if(d2.getTime()-d1.getTime()<1471228928)
	          			 addy = 2; 		 
				      // One day in milliseconds; flags above 2 keep this single day.
				      long addm = 86400000;
				       switch (which) {
						case 0:// 30天
							addm = addm * 30;
							break;
						case 1:// 7天
							addm = addm * 7;
							break;
						case 2:// 3天
							addm = addm * 3;
							break;
						default:
							break;
						}
				        timeStr = String.valueOf(Integer.parseInt(Year) +addy)+ ":"
								+ Month + ":" + Day + ":" + intToTimeString(hour) + ":" + intToTimeString(min)
								+ ":00";
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy:MM:dd:HH:mm:ss");
						// For flag 1 this subtracts 7 × 86400000 = 604800000 ms.
						long l = sdf.parse(timeStr).getTime() - addm;
						long current = System.currentTimeMillis();
						// Only future times are scheduled. Past times are dropped.
						if (l > current) {
							setAlarm(l, getPreMsg() + "还有" + value + "就到车检时间了，别忘记哦", "android.intent.action.CHECK", "车检",
									1);
							print(l);
						}
						print(l);
			          print(current);
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getArrayID() {
		return R.array.check;
	}

	@Override
	public String getArrayValue() {
		if (getFlag() >= 0) {
			// A flag past the end of the array throws.
			return context.getResources().getStringArray(getArrayID())[getFlag()];
		} else
			return context.getResources().getStringArray(getArrayID())[0];
	}

	@Override
	public int getFlag() {
		return sp.getInt("flag", 0);
	}

	@Override
	public void setFlag(int which) {
		editor.putInt("flag", which).commit();

	}

	@Override
	public int getHour() {
		return sp.getInt("hour", 10);
	}

	@Override
	public int getMins() {
		return sp.getInt("mins", 0);
	}

	@Override
	public void setHour(int hour) {
		editor.putInt("hour", hour).commit();

	}

	@Override
	public void setMins(int min) {
		editor.putInt("mins", min).commit();
	}

}
