/*
 * Schedules a maintenance reminder for the default car in one of two modes, chosen by the stored
 * flag. Flags 3 and 4 are time-based: the alarm falls 180 or 365 days after the last care fee's
 * date, at the stored hour and minute. Flags 0–2 are mileage-based: when the latest fuel fee's
 * mileage exceeds the last care mileage by at least 5000, 8000 or 10000, the alarm falls one day
 * after that fuel date. Fee data is read once in the constructor, and both modes require a care
 * record.
 */
package cn.valritor.android.view.remind;

import android.content.Context;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Fee;

import com.valritor.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MaintenceRemind extends Remind {
	private Fee lastCareFee;
	/**
	 * Latest fuel record; its mileage is treated as the car's total mileage.
	 */
	private Fee lastFuelFee;
	private String lastCareFeeDate;
	private String lastFuelDate;
	private BigDecimal totalMileage;
	private BigDecimal lastCareMileage;

	public MaintenceRemind(Context context, String phoneNumber, ValriTorService valritorService) {
		super(context, phoneNumber,valritorService);
		getData();
	}

	private void getData() {
		if (getCar() == null)
			return;
		// Kind 2 is read as the care fee and kind 1 as the fuel fee; the car id must parse as an
		// int.
		lastCareFee = valritorService.getLastFee(Integer.parseInt(getCar().getId().toString()), 2);
		lastFuelFee = valritorService.getLastFee(Integer.parseInt(getCar().getId().toString()), 1);
		if (lastCareFee != null) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			lastCareFeeDate = dateformat.format(lastCareFee.getFeeDate());
			lastCareMileage = lastCareFee.getMileage();
			System.out.println(lastCareFeeDate);
		}
		if (lastFuelFee != null) {
			totalMileage = lastFuelFee.getMileage();
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			lastFuelDate = dateformat.format(lastFuelFee.getFeeDate());
		}
	}

	@Override
	public void UpdateAlarmTime() {
		cancelAlarm();
		if (getFlag() >= 0) {
			int which = getFlag();
			String value = getArrayValue().substring(2);
			int hour = getHour();
			int min = getMins();
			long addm = 86400000;
			// Flag 0 keeps 5000; flags 3 and 4 leave this threshold unused.
			BigDecimal mils = new BigDecimal(5000);
			switch (which) {
			case 1:
				mils = new BigDecimal(8000);
				break;
			case 2:
				mils = new BigDecimal(10000);
				break;
			case 3:// 180天
				// 180 × 86400000 = 15552000000 ms; addm is a long, so the product does not
				// overflow.
				addm = addm * 30 * 6;
				break;
			case 4:// 1年
				addm = addm * 365;
				break;
			default:
				break;
			}
			if (lastCareFeeDate != null) {
				try {
					long l = 0;
					// Flags above 4 match neither branch and set no alarm.
					if (which > 2 && which <= 4) {
						String Year = lastCareFeeDate.substring(0, 4);
						String Month = lastCareFeeDate.substring(5, 7);
						String Day = lastCareFeeDate.substring(8, 10);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
						String timeStr = String.valueOf(Year + ":" + Month + ":" + Day + ":" + intToTimeString(hour)
								+ ":" + intToTimeString(min) + ":00");
						// Unlike the other reminders, the offset is added here, so the alarm comes
						// after the care date.
						l = sdf.parse(timeStr).getTime() + addm;
						long current = System.currentTimeMillis();
						if (l > current) {
							setAlarm(l, getPreMsg() + "已经行驶" + value + "需要保养哦", "android.intent.action.MAINTENCE", "保养",
									4);
						}
						// Printed whether or not the alarm was set.
						print(l);
					} else if (which <= 2 && which >= 0) {
						// The mileage mode needs a fuel record and both mileages, and stops without them.
						if (lastFuelFee == null || totalMileage == null || lastCareMileage == null)
							return;
						// For example, 12,300 − 4,000 = 8,300 meets the 8000 threshold of flag 1.
						int flag = totalMileage.subtract(lastCareMileage).compareTo(mils);
						if (flag >= 0) {
							String Year = lastFuelDate.substring(0, 4);
							String Month = lastFuelDate.substring(5, 7);
							String Day = lastFuelDate.substring(8, 10);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
							String timeStr = String.valueOf(Year + ":" + Month + ":" + Day + ":" + intToTimeString(hour)
									+ ":" + intToTimeString(min) + ":00");
							// One day after the last fuel date; if that time has already passed,
							// nothing is scheduled even though the mileage threshold was reached.
							l = sdf.parse(timeStr).getTime() + 86400000;
							long current = System.currentTimeMillis();
							if (l > current) {
								setAlarm(l, getPreMsg() + "已行驶" + value + "公里需要保养哦", "android.intent.action.MAINTENCE",
										"保养", 4);
							}
							print(l);
						}
					}
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getArrayID() {
		return R.array.maintenance;
	}

	@Override
	public String getArrayValue() {
		if (getFlag() >= 0) {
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
