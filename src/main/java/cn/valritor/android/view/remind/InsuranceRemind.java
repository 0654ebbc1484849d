/*
 * Schedules an insurance renewal reminder for the default car. The constructor reads the latest
 * fee of kind 3 once and keeps its date as a yyyy-MM-dd string, so fees recorded later are not
 * seen by this instance. UpdateAlarmTime cancels the previous alarm and takes that date one year
 * later at the stored hour and minute. It subtracts 30, 7 or 3 days for flags 0–2, or one day for
 * other flags, and sets the alarm only if the result is still ahead.
 */
package cn.valritor.android.view.remind;

import android.content.Context;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Fee;

import com.valritor.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class InsuranceRemind extends Remind {
	private Fee insuranceFee;
	/**
	 * Date of the last insurance fee, not an amount; while it is null there is nothing to
	 * schedule.
	 */
	private String lastInsuranceFee;

	public InsuranceRemind(Context context, String phoneNum, ValriTorService valritorService) {
		super(context, phoneNum,valritorService);
		getData();
	}

	private void getData() {
		// The car id must parse as an int. Without a default car or a fee of kind 3,
		// lastInsuranceFee stays null and no alarm is set.
		if (getCar() == null)
			return;
		insuranceFee= valritorService.getLastFee(Integer.parseInt(getCar().getId().toString()), 3);
		if(insuranceFee!=null){
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		lastInsuranceFee = dateformat.format(insuranceFee.getFeeDate());
		System.out.println(lastInsuranceFee);}
	}

	@Override
	public int getArrayID() {
		return R.array.insurance;
	}

	@Override
	public String getArrayValue() {
		if (getFlag() >= 0) {
			return context.getResources().getStringArray(getArrayID())[getFlag()];
		} else {
			return context.getResources().getStringArray(getArrayID())[0];
		}
	}

	@Override
	public void UpdateAlarmTime() {
		cancelAlarm();
		if (getFlag() >= 0) {
			int which = getFlag();
			int hour = getHour();
			int min = getMins();
			String value = getArrayValue().substring(2);
			if (lastInsuranceFee != null) {
				String Year = lastInsuranceFee.substring(0, 4);
				String Month = lastInsuranceFee.substring(5, 7);
				String Day = lastInsuranceFee.substring(8, 10);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
				// Only the year field moves, by one; month and day are copied unchanged from the
				// fee date.
				String timeStr = String.valueOf(Integer.valueOf(Year) + 1) + ":" + Month + ":" + Day + ":"
						+ intToTimeString(hour) + ":" + intToTimeString(min) + ":00";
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
				try {
					// For flag 0 the offset is 30 × 86400000 = 2592000000 ms.
					long insuranceRemindTime = sdf.parse(timeStr).getTime() - addm;
					// Only future times are scheduled.
					if (insuranceRemindTime > System.currentTimeMillis()) {
						setAlarm(insuranceRemindTime, getPreMsg() + "还有" + value + "保险就要到期了，记得续险哦", "android.intent.action.INSURANCE", "保险",
								2);
					}
					// Printed whether or not the alarm was set.
					print(insuranceRemindTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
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
		// The reminder time defaults to 10:00 until setHour or setMins stores another value.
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
