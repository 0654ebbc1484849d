/*
 * Schedules one-shot reminder alarms for the default car, one reminder kind per subclass, each
 * with its own tag. Each instance opens a SharedPreferences file named by its tag and keeps one
 * editor for it. The static update factories build a subclass and let it reschedule when its flag
 * is non-negative. Subclasses compute times in UpdateAlarmTime and pass them to setAlarm, which
 * broadcasts to RemindReceiver with the message in a bundle.
 */
package cn.valritor.android.view.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valritor.android.RemindReceiver;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.domain.services.LocalStorageService;
import cn.valritor.android.models.Car;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class Remind {
	
	protected static final String HOUR = "hour";
	
	protected static final String MINS = "mins";
	
	protected static final String FLAG = "flag";
	
	
	public static final String REMIND_CHECK_TAG = "REMIND_CHECK_TAG";//年检
	
	public static final String REMIND_INSURANCE_TAG = "REMIND_INSURANCE_TAG";//保险
	
	public static final String REMIND_LIMITATION_TAG = "REMIND_LIMITATION_TAG";//限行
	
	public static final String REMIND_MAINTENCE_TAG = "REMIND_MAINTENCE_TAG";//保养
	
	public static final int REMIND_CHECK_ID = 1;
	
	public static final int REMIND_INSURANCE_ID = 2;
	
	public static final int REMIND_LIMITATION_ID = 3;
	
	public static final int REMIND_MAINTENCE_ID = 4;
	
	protected Context context;
	
	protected ValriTorService valritorService;
	
	protected LocalStorageService localStorageService;
	
	/**
	 * Names the preference file and is the source of the alarm action that cancelAlarm rebuilds.
	 */
	private String tag;
	
	protected SharedPreferences sp;
	
	protected SharedPreferences.Editor editor;
	
	private Car defaultCar;
	
	/**
	 * The tag fixes the preference file, so two instances with the same tag share stored values.
	 * The default car is fetched here and fetched again lazily if it was null.
	 */
	public Remind(Context context,String remindTag,ValriTorService valritorService) {
		this.context = context;
		tag = remindTag;
		sp = context.getSharedPreferences(tag,Context.MODE_PRIVATE);
		editor = sp.edit();
		this.valritorService = valritorService;
		this.localStorageService = new LocalStorageService(context);
		this.defaultCar = this.valritorService.getDefaultCar();
	}
	
	public static Remind updateMaintenceRemind(Context context,ValriTorService valritorService){
		Remind remind = new MaintenceRemind(context,REMIND_MAINTENCE_TAG,valritorService); 
		// A negative flag skips rescheduling and leaves any pending alarm as it is; the reminder
		// is returned either way.
		if (remind.getFlag()>=0) {
			remind.UpdateAlarmTime();
		}
		return remind;
	}
	
	public static Remind updateInsuranceRemind(Context context,ValriTorService valritorService){
		Remind remind = new InsuranceRemind(context,REMIND_INSURANCE_TAG,valritorService);
		if (remind.getFlag()>=0) {
			remind.UpdateAlarmTime();
		}
		return remind;
	}
	
	public static Remind updateLimitationRemind(Context context,ValriTorService valritorService){
		Remind remind = new LimitationRemind(context,REMIND_LIMITATION_TAG,valritorService);
		if (remind.getFlag()>=0) {
			remind.UpdateAlarmTime();
		}
		return remind;
	}
	
	public static Remind updateCheckRemind(Context context,ValriTorService valritorService){
		Remind remind = new CheckRemind(context, REMIND_CHECK_TAG,valritorService);
		if (remind.getFlag()>=0) {
			remind.UpdateAlarmTime();
		}
		return remind;
	}
	
	/**
	 * Always returns four reminders in the order limitation, insurance, maintenance, check, each
	 * already rescheduled if its flag allowed.
	 */
	public static List<Remind> updateAllRemind(Context context,ValriTorService valritorService){
		List<Remind> reminds = new ArrayList<Remind>();
		reminds.add(updateLimitationRemind(context,valritorService));
		reminds.add(updateInsuranceRemind(context,valritorService));
		reminds.add(updateMaintenceRemind(context,valritorService));
		reminds.add(updateCheckRemind(context, valritorService));
		return reminds;
	}
	
	/**
	 * Retries the lookup on each call while the service still has no default car.
	 */
	protected Car getCar(){
		if (defaultCar==null) {
			defaultCar = valritorService.getDefaultCar();
		}
		return defaultCar;
	}
	

	
	public abstract void UpdateAlarmTime();
	
	public int getHour(){
		return 0;
	}
	
	public abstract int getMins();
	
	public abstract int getFlag();
	
	public abstract int getArrayID();
	
	public abstract String getArrayValue();
	
	/**
	 * Brand name, then the licence in parentheses only when it is non-empty: brand X with licence
	 * Y gives "X(Y)" after the fixed prefix, and an empty licence gives just "X".
	 */
	public String getPreMsg(){
		if (defaultCar==null) {
			defaultCar = valritorService.getDefaultCar();
		}
		return "亲你的车"+defaultCar.brandName+(TextUtils.isEmpty(defaultCar.getCarLicense())?"":"("+defaultCar.getCarLicense()+")");
	}
	
	public abstract void setHour(int hour);
	
	public abstract void setMins(int mins);
	
	public abstract void setFlag(int flag);
	
	public void print(long time){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		System.out.println(c.getTime().toLocaleString());
	}
	
	/**
	 * The pending broadcast uses request code 0, so alarms are told apart by action alone, because
	 * extras do not count when intents are matched. FLAG_CANCEL_CURRENT plus cancel then set
	 * replace any earlier alarm with the same action, and the new extras take effect. RTC does not
	 * wake a sleeping device.
	 */
	public void setAlarm(long alarmTime,String msg,String action,String title,int type){
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent remindIntent = new Intent(context, RemindReceiver.class);
		remindIntent.setAction(action);
		Bundle bundle = new Bundle();
		bundle.putString("notice_msg", msg);
		bundle.putString("notice_title",title);
		bundle.putInt("notice_type", type);
		remindIntent.putExtra("notice_bundle", bundle);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				remindIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		am.set(AlarmManager.RTC, alarmTime, sender);
	}
	
	/**
	 * Cancels the alarm this reminder set. Its action is the tag's middle part, e.g.
	 * REMIND_CHECK_TAG gives android.intent.action.CHECK, the action its UpdateAlarmTime uses.
	 */
	public void cancelAlarm(){
		Intent remindIntent = new Intent(context, RemindReceiver.class);
		remindIntent.setAction("android.intent.action." + tag.replace("REMIND_", "").replace("_TAG", ""));
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				remindIntent, PendingIntent.FLAG_NO_CREATE);
		if (sender != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
			sender.cancel();
		}
	}
	
	/**
	 * Pads single digits: 7 gives "07", and 10 gives "10".
	 */
	protected String intToTimeString(int value){
		return value <= 9 ? "0"+Integer.valueOf(value).toString() : Integer.valueOf(value).toString();
	}
	
	/**
	 * For example, 8 and 5 give "08:05".
	 */
	public String toTimeString(int hour,int mins){
		return intToTimeString(hour)+":"+intToTimeString(mins);
	}
}
