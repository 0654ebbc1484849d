/*
 * Contract for a reminder setting: a string array resource id, the chosen index (flag), an hour
 * and minute, and a call to reschedule the alarm.
 */
package cn.valritor.android.Interface;

public interface IRemindInterface {
	public int getArrayID();
	public String getArrayValue();
	public int getHour();
	public int getMins();
	public int getFlag();
	public void UpdateAlarmTime();
	public void setHour(int hour);
	public void setMins(int mins);
	public void setFlag(int flag);
}
