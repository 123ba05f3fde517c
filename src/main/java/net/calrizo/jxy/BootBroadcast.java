/*
 * Receives broadcasts, passes each one to the third-party SDK object, and then makes sure
 * AlarmService is running. Boot completion and the user unlocking the device start it directly;
 * the custom check action starts it only when no running service has the expected class name.
 */
package net.calrizo.jxy;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class BootBroadcast extends BroadcastReceiver {
	 	public final static String CheckServiceAction = "jxy.checkservice";
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.d("md1", "BootBroadcast:onReceive ACTION=" + intent.getAction());
	    	
			ThridPlatSdkBase sdkBase = ThridPlatSdkBase.getInstance();
			// When no SDK instance exists yet, a fresh ThridPlatSdk receives the broadcast.
			if (sdkBase == null) {
				sdkBase = new ThridPlatSdk();
			}
			sdkBase.onReceive(context, intent, ThridPlatSdkBase.ReceiveType.BROADCAST);
			
	        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
	        	Log.d("BootBroadcast","onReceive2");
	    	    Intent serviceLauncher = new Intent();
	    	    serviceLauncher.setClass(context, AlarmService.class);
	    	    // startService creates the service if needed, and its onStart starts the alarm
	    	    // loop.
	    	    context.startService(serviceLauncher);
	        	NotificationHelper.resetWhenBootCompleted(context);
	    	}else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
	    		Log.d("BootBroadcast","ACTION_USER_PRESENT");
	    		Intent serviceLauncher = new Intent();
	    	    serviceLauncher.setClass(context, AlarmService.class);
	    	    context.startService(serviceLauncher);
	        	NotificationHelper.resetWhenBootCompleted(context);	
	    	}else if (CheckServiceAction.equals(intent.getAction())) {
	    		ApplicationInfo applicationInfo = context.getApplicationInfo();
	    		Log.d("ppp", "packagename:" + applicationInfo.packageName);
	    		boolean isServiceRunning = false;
	    		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	    			// Compares against the package name plus .AlarmService, so the check finds the
	    			// service only when its full class name has exactly that form.
	    			if ((applicationInfo.packageName+".AlarmService").equals(service.service.getClassName())) {
            			isServiceRunning = true;
            			Log.d("sev", " exists ");
            			break;
	    			}
	    		}
	    		if (!isServiceRunning) {
	    			Log.d("sev", "no exists and create ");
		    		Intent serviceLauncher = new Intent();
		    	    serviceLauncher.setClass(context, AlarmService.class);
		    	    context.startService(serviceLauncher);
		        	NotificationHelper.resetWhenBootCompleted(context);
	    		}
	    	}else{
	    		// Any other action only reaches the SDK call above.
	    		Log.d("BootBroadcast","onReceive3");
	    	}
	    }
}
