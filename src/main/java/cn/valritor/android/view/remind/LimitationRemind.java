/*
 * Reminds the user of upcoming driving-restriction days for the default car. The constructor asks
 * ValriTorService for two weeks of restriction dates in the stored city. The reply on
 * mSelectLimitationHandler fills limitations and calls UpdateAlarmTime. That method sets a single
 * alarm, at the first date in array order whose time has not passed once it is taken at the stored
 * hour and minute and moved back by the flag's number of days.
 */
package cn.valritor.android.view.remind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.LimitResponse;
import cn.valritor.android.models.LimitationRequest;

import com.valritor.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LimitationRemind extends Remind {
	private String[] limitations;
	/**
	 * The dates arrive asynchronously. Until what == 1012 arrives, limitations is null and
	 * UpdateAlarmTime schedules nothing; the reply then schedules the alarm. The reply content
	 * must be a String[].
	 */
	Handler mSelectLimitationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("LimitationHandler", "handleMessage......");
			super.handleMessage(msg);
			switch (msg.what) {
			case 1012:
				LimitResponse res = (LimitResponse) msg.obj;
				// A reply with null content leaves limitations null, so the following
				// UpdateAlarmTime neither cancels nor schedules anything.
				limitations = (String[]) res.getContent();
				if (limitations != null) {
					if (limitations.length > 0) {
						System.out.println("接收到了限行的数据");
					}
					for (int i = 0; i < limitations.length; i++) {
						System.out.println(limitations[i]);
					}
				}
				UpdateAlarmTime();
				break;
			}
		};
	};

	public LimitationRemind(Context context, String phoneNum, ValriTorService valritorService) {
		super(context, phoneNum,valritorService);
		getData();
	}

	private void getData() {
		if (getCar() == null)
			return;
		LimitationRequest limitationRequest = new LimitationRequest();
		limitationRequest.setWeekCount("2");
		limitationRequest.setCarLicense(getCar().getCarLicense());
		// The city comes from local storage, not from the car record.
		limitationRequest.setCity(localStorageService.getCity());
		valritorService.getLimitationDate(mSelectLimitationHandler, limitationRequest);
	}

	@Override
	public int getArrayID() {
		return R.array.limitations;
	}

	@Override
	public String getArrayValue() {
		if (getFlag() >= 0) {
			return context.getResources().getStringArray(getArrayID())[getFlag()];
		} else
			return context.getResources().getStringArray(getArrayID())[0];
	}

	@Override
	public void UpdateAlarmTime() {
		// Before the dates arrive the alarm set earlier is kept.
		if (limitations != null)
			cancelAlarm();
		if (getFlag() >= 0) {
			int which = getFlag();
			int hour = getHour();
			int min = getMins();
			String value = getArrayValue().substring(2);
			long addm = 86400000;
			// The flag is the number of days ahead; flag 2 gives 2 × 86400000 = 172800000 ms
			// before the restriction day.
			addm = addm * which;
			 // Flags 0–2 replace the array text with today, tomorrow or the day after; other flags
			 // keep the entry minus its first two characters.
			 switch (which) {
			 case 0:
				 value="今天";
	   		  break;
			 case 1:
				 value="明天";
	   		  break;
			 case 2:
				 value="后天";
	   		  break;
			 default: break; 
			 }
			if (limitations != null && limitations.length > 0)
			for (int i = 0; i < limitations.length; i++) {
				// Each entry needs year, month and day at positions 0–4, 5–7 and 8–10.
				String Year=limitations[i].substring(0, 4);
				String Month=limitations[i].substring(5,7);
				String Day=limitations[i].substring(8,10);
				String timeStr = String.valueOf(Year+":"+Month+":"+Day+":"+intToTimeString(hour) + ":"
				 + intToTimeString(min)+":00");
				SimpleDateFormat format = new SimpleDateFormat( "yyyy:MM:dd:HH:mm:ss");
				Date date;
				try {
					date = format.parse(timeStr);
					long limitationRemindTime = date.getTime() - addm;
					long current = System.currentTimeMillis();
					// A time equal to now still counts, and the return below means only the first
					// qualifying entry gets an alarm.
					if (limitationRemindTime >= current) {
						setAlarm(limitationRemindTime, getPreMsg() + value + "限行哦~", "android.intent.action.LIMITATION", "限行",
								3);
						print(limitationRemindTime);
						print(current);
						return;
					}	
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
		// Defaults to 20:00, later than the 10:00 default of the other reminders.
		return sp.getInt("hour", 20);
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
