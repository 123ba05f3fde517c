/*
 * Runs a once-a-second loop on a background thread that fires stored alarm items when their time
 * comes and reschedules them, and also drains a queue of items to fire on the next tick. The item
 * map and the queue are static and locked on themselves, so callers on any thread add, queue and
 * cancel through the static methods. The loop starts from onStart and passes the Service as the
 * Context to each onAlarm; Down starts a download thread that reports through a Handler.
 */
package net.calrizo.jxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlarmService extends Service implements Runnable {

    final int sleepTime = 1;
    private static Context sContext = null;
    private static Map<String, AlarmItem> mItems = new HashMap<String, AlarmItem>();
    private static ArrayList<AlarmItem> mNowItems = new ArrayList<AlarmItem>();

    private static AlarmService sInstance = null;
    private boolean mIsRuning = false;
    public static AlarmService getInstance() {
        return sInstance;    //返回服务实例
    }


    public static Context getContext() {
    	return sContext;
    }
    
    /**
     * The next time is computed before insertion, so the loop sees a ready value; an item with an
     * existing key replaces it.
     */
    public static void addAlarmItem(AlarmItem item) {
    	item.setAlarmTime(false);
    	synchronized (mItems) {
    		mItems.put(item.getKey(), item);
    	}
    }

    public static void alarmNow(AlarmItem item) {
        synchronized (mNowItems) {
            mNowItems.add(item);
        }
    }
    
    /**
     * Matching keys are collected first and removed afterwards, since removing from a HashMap
     * while iterating its entries throws ConcurrentModificationException.
     */
    public static void cancelAlarm(String key,boolean fullmatch){
    	synchronized (mItems) {
    		if(!fullmatch){
    			ArrayList<String> keys = new ArrayList<String>();
    			for (Map.Entry<String, AlarmItem> m : mItems.entrySet()) {
        			if(m.getKey().startsWith(key))
        				keys.add(m.getKey());
        		}
    			for(int i = 0; i < keys.size(); i++) {
    				mItems.remove(keys.get(i));
    			}
    		}else{
    			mItems.remove(key);
    		}
    	}
    }

    public void Down(String url,String savePath,int tag,String message,Handler hander) {
        DownThread downThread = new DownThread(url, savePath, tag, message, hander);
        Thread thread = new Thread(downThread);
        thread.start();  //开始线程
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


	@Override
	public void onCreate() {
        super.onCreate();
        sInstance = this;  //实例化
        Log.v("=========","***** Service *****: onCreate");
	}

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.v("=========","***** Service *****: onStart");

        if (!mIsRuning) {
            mIsRuning = true;
            sContext = this;
            Log.d("alarm", "====thread start====");
            // The loop runs on a separate instance made with new, not on the Service the system
            // created; only the static fields are shared between them.
            AlarmService worker = new AlarmService();    //新建一个Service类
            Thread thread = new Thread(worker,"Thread 0");    //建一个线程，worker实现了Runnable
            thread.start();  //开始线程
        }
    }
	
	public static final int DOWNLOAD = 0;        //正在下载  
    public static final int DOWNLOAD_FINISH = 1; //下载完成  
    public static final int DOWNLOAD_ERROR = 2; //下载失败  	
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {  
		// The super call is what runs onStart and so starts the loop; START_STICKY asks the system
		// to recreate the Service after it is killed.
		super.onStartCommand(intent, flags, startId);
		Log.d("", "onStartCommand");
	    return Service.START_STICKY;  
	}  
    
    @Override
	public void run() {
		int m_unpullnotify = 0;
		while (true) {
			try {
		    	Thread.sleep(1000);   //线程暂停1秒，单位毫秒
		    }catch (InterruptedException e) {
		    	e.printStackTrace();
		    }
		    if (mItems.size() == 0) {
		    	m_unpullnotify ++;
		    	// After 60 consecutive one-second ticks with no items,
		    	// NotificationHelper.resetWhenBootCompleted is called and the count restarts.
		    	if (m_unpullnotify >= 60) {
		    		NotificationHelper.resetWhenBootCompleted(sContext);
		    		m_unpullnotify = 0;
		    	}
		    } else {
		    	m_unpullnotify = 0;
		    }
		    
		    Calendar calendar = Calendar.getInstance();
		    long now = calendar.getTimeInMillis() / 1000;
		    
		    synchronized (mItems) {
			    for (Map.Entry<String, AlarmItem> m : mItems.entrySet()) {
	        		AlarmItem item = m.getValue();
	        		// Fires on the exact second or up to two seconds late: an alarm at 100 fires
	        		// when now is 100, 101 or 102 but not at 103, so a tick delayed by sleep still
	        		// fires.
	        		if (item != null && (item.getAlarmTime() == now 
	        			|| item.getAlarmTime() < now && item.getAlarmTime() + 1 + 2 > now)) {
		        		item.onAlarm(sContext);
		        		item.setAlarmTime(true);
	        		}
	        	}
		    }
        	if (mNowItems.size() > 0) {
        		synchronized (mNowItems) {
        			for(int i = 0; i < mNowItems.size(); i++) {
        				mNowItems.get(i).onAlarm(sContext);
	    			}
	        		mNowItems.clear();
        		}
        	}
		}
	}
}
