package net.calrizo.jxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification that a NotificationHelper.ACTION_NOTIFICATION broadcast carries in its
 * extras "title" and "content".
 */
public class AlarmBroadCast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationHelper.notification(context, intent.getStringExtra("title"), intent.getStringExtra("content"),
				NotificationHelper.NotificationType.Default);
	}
}
