/*
 * Works out when an alarm should next fire, in seconds since the epoch, from a first time and a
 * repeat unit ranging from seconds up to years. AlarmService calls setAlarmTime(false) when an
 * item is added and setAlarmTime(true) just after each firing, and compares getAlarmTime() with
 * the clock every second. Subclasses supply onAlarm and a key; AlarmNotification shows a
 * notification and builds keys from its class name and an id, which its static cancel methods
 * match.
 */
package net.calrizo.jxy;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public abstract class AlarmItem {	
	 /**
	  * Era has no case in setAlarmTime, so it is treated like an unknown value: -1 once the first
	  * time has passed.
	  */
	 public static final int RepeatTypeEra  = 0x01;     //时代
     public static final int RepeatTypeYear  = 0x02;    //每年
     public static final int RepeatTypeMonth  = 0x03;   //每月
     public static final int RepeatTypeDay = 0x04; 		//每天
     public static final int RepeatTypeHour = 0x05; 		//每小时
     public static final int RepeatTypeMinute = 0x06; 	//每分钟
     public static final int RepeatTypeSecond = 0x07; 	//每秒
     public static final int RepeatTypeNone = 0;       //不重复
     public static final int RepeatTypeWeek = 0x08;      //每周
     
     public void setRepeatType(int repeatType) {
    	 mRepeatType = repeatType;
     }

     public int getRepeatType(){
    	 return mRepeatType;
     }
     
     /**
      * Seconds since the epoch, not milliseconds.
      */
     public void setFirstAlarmTime(long firstAlarmTime) {
    	 mFirstAlarmTime = firstAlarmTime;
     } 
     
     public long getFirstAlarmTime() {
    	 return mFirstAlarmTime;
     }
     
     public long getAlarmTime() {
    	 return mAlarmTime;
     }
   
    
     protected String mKey;
     public String getKey() {
    	return mKey; 
     }
			 
	 private int mRepeatType;
	 /**
	  * -1 means finished: setAlarmTime then returns at once, and AlarmService's firing test never
	  * matches it. Starting at 0 lets the first call compute.
	  */
	 private long mAlarmTime;
	 private long mFirstAlarmTime;
	 
	 /**
	  * With delayed set, now moves one second on, so a time equal to the second just fired counts
	  * as past: a daily 08:30:00 firing at 08:30:00 sees 08:30:01 and moves to 08:30:00 tomorrow.
	  */
	 public void setAlarmTime(boolean delayed) {
		 if (mAlarmTime == -1) return;
		 Calendar nowCal = Calendar.getInstance();
		 if (delayed)
			 nowCal.add(Calendar.SECOND, 1);
		 if (mFirstAlarmTime >= nowCal.getTimeInMillis() / 1000) {
			 mAlarmTime = mFirstAlarmTime;
			 return;
		 }
		 Date nowDate = nowCal.getTime();
		 long nowTime = nowDate.getHours() * 3600 + nowDate.getMinutes() * 60 + nowDate.getSeconds(); 
		 Calendar notifyCal = Calendar.getInstance();
		 notifyCal.setTimeInMillis(mFirstAlarmTime * 1000);
		 long notifyTime = notifyCal.getTime().getHours() * 3600 + notifyCal.getTime().getMinutes() * 60 + notifyCal.getTime().getSeconds();
		 
		 switch (mRepeatType) {
		 case RepeatTypeNone:
			 mAlarmTime = -1;
			 break;
		 case RepeatTypeSecond:
			 // Fires again on the next second; delayed has already moved now one second ahead.
			 mAlarmTime = nowCal.getTimeInMillis() / 1000 + (delayed ? 0 : 1);
			 break;
		 // This and the following cases copy now's fields down to the repeat unit, keeping the
		 // first time's smaller fields, and add one unit if that lands before now: an hourly
		 // 09:15:20 checked at 11:40 gives 11:15:20, which is already past, so the result is
		 // 12:15:20.
		 case RepeatTypeMinute:
			 notifyCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
			 notifyCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
			 notifyCal.set(Calendar.DATE, nowCal.get(Calendar.DATE));
			 notifyCal.set(Calendar.HOUR_OF_DAY, nowCal.get(Calendar.HOUR_OF_DAY));
			 notifyCal.set(Calendar.MINUTE, nowCal.get(Calendar.MINUTE));
			 if (notifyCal.getTimeInMillis() >= nowCal.getTimeInMillis()) {
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 } else {
				 notifyCal.add(Calendar.MINUTE, 1);
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 }
			 break;
		 case RepeatTypeHour:
			 notifyCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
			 notifyCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
			 notifyCal.set(Calendar.DATE, nowCal.get(Calendar.DATE));
			 notifyCal.set(Calendar.HOUR_OF_DAY, nowCal.get(Calendar.HOUR_OF_DAY));
			 if (notifyCal.getTimeInMillis() >= nowCal.getTimeInMillis()) {
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 } else {
				 notifyCal.add(Calendar.HOUR_OF_DAY, 1);
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 }
			 break;
		 case RepeatTypeDay:
			 notifyCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
			 notifyCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
			 notifyCal.set(Calendar.DATE, nowCal.get(Calendar.DATE));
			 if (notifyCal.getTimeInMillis() >= nowCal.getTimeInMillis()) {
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 } else {
				 notifyCal.add(Calendar.DATE, 1);
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 }
			 break;
		 case RepeatTypeWeek:
			 // Position in the week, with Sunday as 1: a Monday 09:00 first time gives
			 // 2*86400+32400, which trails any Wednesday value, so on a Wednesday it takes the
			 // branch that adds seven days.
			 long timeOfNotifyWeek = notifyCal.get(Calendar.DAY_OF_WEEK) * 24*60*60 + notifyTime;
			 long timeOfNowWeek = nowCal.get(Calendar.DAY_OF_WEEK) * 24*60*60 + nowTime;
			 if (timeOfNotifyWeek >= timeOfNowWeek) {
				 notifyCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
				 notifyCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
				 notifyCal.set(Calendar.WEEK_OF_MONTH, nowCal.get(Calendar.WEEK_OF_MONTH));
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 }
			 else {
				 notifyCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
				 notifyCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
				 notifyCal.set(Calendar.WEEK_OF_MONTH, nowCal.get(Calendar.WEEK_OF_MONTH));
				 notifyCal.set(Calendar.DAY_OF_WEEK, notifyCal.get(Calendar.DAY_OF_WEEK));
				 notifyCal.add(Calendar.DATE, 7);
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 }
			 break;
		 case RepeatTypeMonth:
			 // A day that a month lacks, such as the 31st, becomes that month's last day.
			 int day = notifyCal.get(Calendar.DATE);
			 // DATE goes to 1 before year and month change, so getActualMaximum measures the
			 // intended month instead of one that a day like 31 has spilled into.
			 notifyCal.set(Calendar.DATE, 1);
			 notifyCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
			 notifyCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
			 notifyCal.set(Calendar.DATE, Math.min(day, notifyCal.getActualMaximum(Calendar.DATE)));
			 if (notifyCal.getTimeInMillis() >= nowCal.getTimeInMillis()) {
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 } else {
				 notifyCal.add(Calendar.MONTH, 1);
				 // Adding a month keeps February's 28, so the first time's day is applied again: a
				 // 31st alarm moves from February 28 to March 31, not March 28.
				 notifyCal.set(Calendar.DATE, Math.min(day, notifyCal.getActualMaximum(Calendar.DATE)));
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 }
			 break;
		 case RepeatTypeYear:
			 notifyCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
			 if (notifyCal.getTimeInMillis() >= nowCal.getTimeInMillis()) {
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 } else {
				 notifyCal.add(Calendar.YEAR, 1);
				 mAlarmTime = notifyCal.getTimeInMillis() / 1000;
			 }
			 break;
		 default:
			 mAlarmTime = -1;
			 break;
		 }		 
	 }

	 /**
	  * Called on AlarmService's worker thread while it iterates its item map, so an implementation
	  * must not add or remove items there.
	  */
	 protected abstract void onAlarm(Context context);
	 
	 public static class AlarmNotification extends AlarmItem{
		 String mTitle;
		 String mContent;
		 NotificationHelper.NotificationType mNotificationType = NotificationHelper.NotificationType.Default;
		 
		 public AlarmNotification(String title, String content) {
			 mTitle = title;
			 mContent = content;
		 }
		 
		 public void setNotificationType(NotificationHelper.NotificationType type) {
			mNotificationType = type;
		 }
		 
		 @Override
		 protected void onAlarm(Context context) {
			 Log.d("Alarm","onAlarm");
			NotificationHelper.notification(context, mTitle, mContent,mNotificationType); 
		 }
		 
		 /**
		  * Call before adding the item to AlarmService, whose map uses this key; id 7 gives
		  * AlarmNotification7.
		  */
		 public void setID(int id) {
			 mKey = getClass().getSimpleName() +  id;   
			 Log.d("", "mKey=" + mKey);
		 }
		 
		 public static void cancelAll(){
			 AlarmService.cancelAlarm(AlarmNotification.class.getSimpleName(),false);
		 }
		 
		 /**
		  * Exact match, so cancelling id 1 leaves AlarmNotification12 in place, which the prefix
		  * match in cancelAll would remove.
		  */
		 public static void cancel(int id){
			  String k = AlarmNotification.class.getSimpleName()+ id;
			  AlarmService.cancelAlarm(k,true);
		 }
	 }
	 

}
