/*
 * Passes an incoming broadcast to the channel SDK tagged as REFERRER, and creates a fresh
 * ThridPlatSdk when ThridPlatSdkBase.init has not run in this process.
 */
package net.calrizo.jxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	ThridPlatSdkBase platSDK =  ThridPlatSdkBase.getInstance();
    	if(platSDK==null){
    		platSDK = new ThridPlatSdk();
    	}
    	platSDK.onReceive(context, intent, ThridPlatSdkBase.ReceiveType.REFERRER);
    }
}
