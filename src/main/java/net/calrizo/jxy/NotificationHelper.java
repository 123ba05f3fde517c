/*
 * Schedules, stores and cancels local notifications, and posts notifications to the status bar.
 * Each caller key is saved in the "jxy.notify" SharedPreferences file as key_id, key_content,
 * key_repeattype and key_notifytime, and a maxID counter hands out the ids. pushLocalNotification
 * writes a record and then passes it to AlarmService through alarm(). resetWhenBootCompleted reads
 * the stored records back and registers again each one that is complete. The remove methods delete
 * fields and cancel by id through AlarmItem.AlarmNotification. notification posts straight to
 * NotificationManager, always under id 0, while notificationNow goes through AlarmService.
 */
package net.calrizo.jxy;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Map;

import net.calrizo.jxy_737.R;

public class NotificationHelper {
	/**
	 * Repeat type codes 0 to 8, saved per key under key_repeattype and passed on to AlarmItem.
	 */
	static final int MGLocalNotificationRepeatType_None = 0;
	static final int MGLocalNotificationRepeatType_Era = 1;
	static final int MGLocalNotificationRepeatType_Year = 2;
	static final int MGLocalNotificationRepeatType_Month = 3;
	static final int MGLocalNotificationRepeatType_Day = 4;
	static final int MGLocalNotificationRepeatType_Hour = 5;
	static final int MGLocalNotificationRepeatType_Minute = 6;
	static final int MGLocalNotificationRepeatType_Second = 7;
	static final int MGLocalNotificationRepeatType_Week = 8;
	
	// 定义键值对
	static final String KEY = "jxy.notify";
	
	/**
	 * 定义本地通知 
	 * @param notifyContent 通知内容
	 * @param btnName 按钮名称
	 * @param delaytime 延迟秒数
	 * @param repeatType 重复类型
	 * @param key 键值
	 */
	@SuppressLint("CommitPrefEdits")
	public static void pushLocalNotification(Context context,String notifyContent,String btnName,
			int delaytime,int repeatType,String key){
		
		SharedPreferences shareData = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		
		// -1 means the key was never registered. Example: the first new key raises maxID from 0 to
		// 1 and gets id 1, the next new key gets 2, and pushing "1"'s key again keeps id 1 and
		// only overwrites its content, repeat type and time.
		int id = shareData.getInt(key+"_id", -1);
		//不在存储中，则为新的通知
		SharedPreferences.Editor editor = shareData.edit();
		if(id==-1){
			int maxID = shareData.getInt("maxID", 0);
			maxID++;
			id = maxID;
			editor.putInt("maxID", maxID);
			//建立ID与Key之间的索引
			editor.putInt(key+"_id", id);	
		}
		editor.putString(key+"_content", notifyContent);
		editor.putInt(key+"_repeattype", repeatType);
		
		//执行注册通知
		Calendar calendar = Calendar.getInstance();
		
		//精确到秒
		long notifyTime = calendar.getTimeInMillis()/1000;
		
		notifyTime += delaytime;  //延迟
		
		editor.putLong(key+"_notifytime", notifyTime);
		// commit() writes synchronously, so the record is on disk before the alarm is registered.
		editor.commit();
		
		// The content goes in as both title and content of the alarm item.
		alarm(id,notifyContent,notifyContent,notifyTime,repeatType);
		
	}
	
	/**
	 *  启动android的时候重设Alarmservice 
	 * @param context
	 */
	public static void resetWhenBootCompleted(Context context){
		SharedPreferences sharedata = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		
		Map<String,?> all = sharedata.getAll();
		
		for( Map.Entry<String, ?> m :all.entrySet()){
			// Only entries ending in "_id" mark a record. The "maxID" counter does not match,
			// because it has no underscore and uses upper case. Stripping three characters turns
			// "daily_id" into "daily".
			if(m.getKey().endsWith("_id")){
				 int id = Integer.valueOf(m.getValue().toString());
				 String key = m.getKey().substring(0,m.getKey().length()-3);
				 
				 long notifyTime = sharedata.getLong(key+"_notifytime", -1);
				 // A record is skipped when any field is missing. Removed keys keep key_id but
				 // lose these fields, so they drop out here.
				 if (notifyTime==-1) continue;
				 
				 int repeatType = sharedata.getInt(key+"_repeattype", -1);
				 if(repeatType==-1)  continue;
				 
				 String content = sharedata.getString(key+"_content", null);
				 
				 if(content==null) continue;
				 
				 alarm(id, content, content, notifyTime, repeatType);
			}
		}

	}
	
	/**
	 * 移除定时通知
	 * @param key 
	 * @param fullMatch
	 */
	public static void removelocalNotification(Context context, String key,boolean fullMatch){
		SharedPreferences shareData = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		
		// Prefix match: the key "daily" cancels both "daily_id" and "daily2_id".
		if(!fullMatch){
			boolean has = false;
			Map<String,?> all = shareData.getAll();
			for( Map.Entry<String, ?> m :all.entrySet()){
				if(m.getKey().endsWith("_id") && m.getKey().startsWith(key)){
					 int id = Integer.valueOf(m.getValue().toString());
					 has = true;
					 // 去掉"_id"后缀得到通知的键值
					 cancelNotification(context,editor,id,m.getKey().substring(0,m.getKey().length()-3));
				}
			}
			// When nothing matched, the method returns without a commit, since the editor holds no
			// changes.
			if(!has){
				return ;
			}
		}
		else{

			int id = shareData.getInt(key+"_id", -1);
			if(id==-1) return;
			
			cancelNotification(context,editor,id,key);
			
		}
		// One commit applies every removal staged by cancelNotification.
		editor.commit();
	}
	
	/**
	 * 取消指定的通知
	 * @param id
	 * @param key
	 * @param editor
	 */
	private static void cancelNotification(Context context,SharedPreferences.Editor editor, 
			int id,String key){
		// key_id is left in place, so a later push under the same key reuses its old id and maxID
		// does not grow.
		editor.remove(key+"_content");
		editor.remove(key+"_repeattype");
	
		editor.remove(key+"_notifytime");
	
		// 删除提醒
		AlarmItem.AlarmNotification.cancel(id);
	
	}
	
	
	/**
	 * 清除所有通知
	 * @param context
	 */
	public static void removeAllsNotification(Context context){
		SharedPreferences shareData = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		
		Map<String,?> all = shareData.getAll();
		
		for(Map.Entry<String, ?> m:all.entrySet()){
			if(m.getKey().endsWith("_id")){
				int id = Integer.valueOf(m.getValue().toString());
				
				// 去掉"_id"后缀得到通知的键值
				cancelNotification(context, editor, id, m.getKey().substring(0,m.getKey().length()-3));
				
				// Unlike partial removal, this also deletes the key_id entries. Together with
				// maxID being reset to 0, new keys then get ids from 1 again.
				editor.remove(m.getKey());
			}
		}
			

		editor.putInt("maxID", 0);
		editor.commit();
	}
	
	/** 设置闹钟 */
	private static void alarm(int id,String title,String content,long firstAlarmTime, int repeatType) {
		// Scheduling is handed to AlarmService; the id lets cancel(id) find this item later.
		AlarmItem.AlarmNotification a = new AlarmItem.AlarmNotification(title, content);
		a.setID(id);
		a.setFirstAlarmTime(firstAlarmTime);
		a.setRepeatType(repeatType);
		AlarmService.addAlarmItem(a);
    }
	
	/**
	 * 定时器 
	 * @param id
	 * @param repeatType
	 * @return
	 */
	private static void alarm(Context context, int id,String title,String content,long delayTimeSec, int repeatType){
		Log.d("notify", "alarm:id="+id+";delayTimeSec="+delayTimeSec+";repeatType="+repeatType);

    	long repeatTimeSec = 0;
		 // Turns the repeat type into a period in seconds: Day gives 86400, Week 604800, Month a
		 // fixed 30 days and Year 365 days. Era and any unlisted code reach default, and the
		 // method then throws an Error.
		 switch(repeatType){
			case MGLocalNotificationRepeatType_None:
				repeatTimeSec = 0;
				break;
			case MGLocalNotificationRepeatType_Year:
				repeatTimeSec = 86400*365;
				break;
			case MGLocalNotificationRepeatType_Month:
				repeatTimeSec = 86400* 30;
				break;
			case MGLocalNotificationRepeatType_Day:
				repeatTimeSec = 3600*24;
				break;
			case MGLocalNotificationRepeatType_Hour:
				repeatTimeSec = 3600;
				break;
			case MGLocalNotificationRepeatType_Minute:
				repeatTimeSec = 60;
				break;
			case MGLocalNotificationRepeatType_Second:
				repeatTimeSec = 1;
				break;
			case MGLocalNotificationRepeatType_Week:
				repeatTimeSec = 86400*7;
				break;
			default:
				repeatTimeSec = -1;
		}
		if(repeatTimeSec<0){
			Log.d("NotificationManager", "错误的  repeatType");
			throw new Error("错误的  repeatType");
		}
		
		Intent intent = new Intent(context, AlarmBroadCast.class);
		intent.setAction(ACTION_NOTIFICATION);
		intent.putExtra("title",content);
		intent.putExtra("content",content);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, id);
	
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Cancelling first replaces an alarm for a matching PendingIntent instead of adding a
		// second one.
		mgr.cancel(pendingIntent);
		
		repeatTimeSec = 10;  //10秒
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000*delayTimeSec, 1000*repeatTimeSec, pendingIntent);
		Log.d("NotificationManager", "be");
}

	
	/**
	 * Downing posts an ongoing notice; every other value posts with lights, sound and vibration.
	 */
	enum NotificationType{
		Default,
		Downing,
		DownErr,
	}
	
	// 通知广播的Action标志
	public static final String ACTION_NOTIFICATION = "jxy.notification";
	
	/** 立即显示notification */
	public static void notificationNow(String title,String content,NotificationType type) {
		// Unlike notification(), this needs no Context: the item is passed to AlarmService to be
		// shown.
		AlarmItem.AlarmNotification a = new AlarmItem.AlarmNotification(title, content);
		a.setNotificationType(type);
		AlarmService.alarmNow(a);
		
	}

	
	/** 显示notification */
	public static void notification(Context context,String title,String content,NotificationType type) {
		Log.d("AlarmBroadCast", "notification:" +title);
		// 创建NotificationManager
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性
		if(type!=NotificationType.Downing){
			// Every post uses id 0, so each new notification replaces the one before it.
			// Non-Downing types also clear the old one first.
			notificationManager.cancel(0);
		}
		Notification notification =  new Notification(R.drawable.icon, title,
				System.currentTimeMillis());

		if(type==NotificationType.Downing){
			// FLAG_ONGOING_EVENT stops the user from swiping the notice away while a download
			// runs.
			notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
			notification.flags |= Notification.FLAG_AUTO_CANCEL ; 
		}
		else{
			notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 使用LED灯提醒
			notification.flags |= Notification.FLAG_AUTO_CANCEL ; // 点击通知后自动清除
			// DEFAULT_ALL already includes sound and vibration. The blue LED colour and the 5000
			// ms on-time apply through FLAG_SHOW_LIGHTS.
			notification.defaults = Notification.DEFAULT_ALL |  Notification.DEFAULT_SOUND  |    Notification.DEFAULT_VIBRATE; 
			notification.ledARGB = 0xff0000ff;
			notification.ledOnMS = 5000; //闪光时间，毫秒
		}
		Intent notificationIntent = new Intent(context, maxGame.class); // 点击该通知后要跳转的Activity
		// SINGLE_TOP makes a maxGame instance already on top receive onNewIntent, which it passes
		// to the channel SDK, instead of a new copy starting.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, content,
				contentItent);
		// 把Notification传递给NotificationManager
		notificationManager.notify(0, notification); 
	}
}
