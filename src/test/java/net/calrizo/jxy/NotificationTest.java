/*
 * Tests local notifications. Helper.pushLocalNotification stores an entry in NotificationHelper's
 * SharedPreferences under names built from the given key. It also adds an
 * AlarmItem.AlarmNotification to AlarmService's static mItems map, keyed "AlarmNotification" plus
 * the stored id. AlarmService fires due items, which are shown through AlarmBroadCast, and sets
 * repeating ones again. With no items left, it reloads what is stored. BootBroadcast starts the
 * service and reloads on boot, unlock and check broadcasts. The map is read by reflection and
 * emptied after every test, because it is static and outlives a test.
 */
package net.calrizo.jxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager manager = app.getSystemService(NotificationManager.class);
	SharedPreferences stored = app.getSharedPreferences(NotificationHelper.KEY, Context.MODE_PRIVATE);
	/**
	 * The live static map from AlarmService, so changes made by the service show up here at once.
	 */
	Map<String, AlarmItem> items;

	@SuppressWarnings("unchecked")
	public NotificationTest() throws Exception {
		Field field = AlarmService.class.getDeclaredField("mItems");
		field.setAccessible(true);
		items = (Map<String, AlarmItem>) field.get(null);
	}

	@After
	public void clear() {
		// Empties the static item map so no items carry into the next test.
		AlarmService.cancelAlarm("", false);
	}

	/** An item that counts its alarms and whose alarm time stays at alarmTime. */
	static class Counted extends AlarmItem {
		/**
		 * Times are in seconds, matching now = currentTimeMillis() / 1000 in the tests.
		 */
		int alarms;
		long alarmTime;

		Counted(String key, long alarmTime) {
			mKey = key;
			this.alarmTime = alarmTime;
		}

		/**
		 * The alarm time stays fixed, so firing never moves this item on.
		 */
		@Override public long getAlarmTime() { return alarmTime; }
		@Override protected void onAlarm(Context context) { alarms++; }
	}

	private void assertShown(String title, String content) {
		Notification shown = shadowOf(manager).getNotification(0);
		assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(content, shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(maxGame.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushedNotificationFiresAndOpensTheGame() throws Exception {
		Launch.game();
		Helper.pushLocalNotification("体力已满", "领取", 1, AlarmItem.RepeatTypeDay, "energy");
		// Stored names are the key plus "_id", "_content" and "_repeattype". The first id is 1,
		// and the content stored is the first argument.
		assertEquals(1, stored.getInt("energy_id", -1));
		assertEquals("体力已满", stored.getString("energy_content", null));
		assertEquals(AlarmItem.RepeatTypeDay, stored.getInt("energy_repeattype", -1));
		// fired, then set for the same time tomorrow
		Launch.until(() -> items.get("AlarmNotification1").getAlarmTime() > System.currentTimeMillis() / 1000 + 80000, 5000);
		// The notification shows the first argument as both title and text, and opening it starts
		// maxGame.
		assertShown("体力已满", "体力已满");
	}

	@Test
	public void notificationsAreRemovedByKeyByPrefixAndAll() {
		Launch.game();
		// "gift1" is pushed twice. The repeat keeps id 1 and takes no new one, so maxID stays at
		// 3.
		for (String key : asList("gift1", "gift_a", "daily", "gift1")) {
			Helper.pushLocalNotification(key, "", 600, AlarmItem.RepeatTypeNone, key);
		}
		assertEquals(asList(1, 2, 3, 3), asList(stored.getInt("gift1_id", 0), stored.getInt("gift_a_id", 0), stored.getInt("daily_id", 0), stored.getInt("maxID", 0)));
		// With true, only the exact key is removed: its stored content and time, and its item in
		// the service.
		Helper.removelocalNotification("daily", true);
		assertFalse(stored.contains("daily_content") || stored.contains("daily_notifytime") || items.containsKey("AlarmNotification3"));
		// With false, "gift" removes both keys that start with it. Every "_id" entry stays stored,
		// including daily_id from the exact removal above.
		Helper.removelocalNotification("gift", false);
		assertEquals(new HashSet<String>(asList("gift1_id", "gift_a_id", "daily_id", "maxID")), stored.getAll().keySet());
		assertTrue(items.isEmpty());
		// Removing all leaves only maxID, yet the next push is still numbered from 1.
		Helper.removeAllsNotification();
		assertEquals(asList("maxID"), asList(stored.getAll().keySet().toArray()));
		Helper.pushLocalNotification("new", "", 600, AlarmItem.RepeatTypeNone, "new");
		assertEquals(1, stored.getInt("new_id", 0));
	}

	@Test
	public void serviceFiresDueItemsWithinTwoSecondsAndNowItemsOnce() throws Exception {
		Launch.game();
		long now = System.currentTimeMillis() / 1000;
		// "late" is 1 second overdue and "tooLate" 3 seconds. The service fires the first and
		// skips the second, so the catch-up window is under 3 seconds. "once" has time 0 and goes
		// through alarmNow.
		Counted late = new Counted("late", now - 1), tooLate = new Counted("tooLate", now - 3), once = new Counted("once", 0);
		AlarmService.addAlarmItem(late);
		AlarmService.addAlarmItem(tooLate);
		AlarmService.alarmNow(once);
		// 3.5 seconds gives the service time for several passes.
		Thread.sleep(3500);
		// Because its time never moves, "late" may fire more than once, so only "at least once" is
		// checked; alarmNow fires "once" exactly one time.
		assertTrue(late.alarms > 0);
		assertEquals(0, tooLate.alarms);
		assertEquals(1, once.alarms);

		// Repeats every second from one second ahead. Three AlarmBroadCast log lines show it was
		// set again after each firing.
		AlarmItem.AlarmNotification every = new AlarmItem.AlarmNotification("每秒", "每秒");
		every.setID(5);
		every.setFirstAlarmTime(now + 1);
		every.setRepeatType(AlarmItem.RepeatTypeSecond);
		AlarmService.addAlarmItem(every);
		Launch.until(() -> Launch.log("AlarmBroadCast").size() >= 3, 15000);
		// cancel(5) removes the item keyed "AlarmNotification5".
		AlarmItem.AlarmNotification.cancel(5);
		assertShown("每秒", "每秒");
	}

	@Test
	public void serviceReloadsNotificationsAfterAMinuteWithoutItems() throws Exception {
		Launch.game();
		Helper.pushLocalNotification("每日登录", "", 600, AlarmItem.RepeatTypeDay, "daily");
		Thread.sleep(1500);
		// cancelAll removes the items but not the stored entry. About a minute later, with no
		// items, the service reloads it from storage, which the 58000 ms check bounds from below.
		AlarmItem.AlarmNotification.cancelAll();
		long cleared = System.currentTimeMillis();
		Launch.until(() -> items.containsKey("AlarmNotification1"), 70000);
		assertTrue(System.currentTimeMillis() - cleared > 58000);
	}

	@Test
	public void cancelAlarmTakesAFullKeyOrAPrefix() {
		for (String key : asList("AlarmNotification1", "AlarmNotification12", "Other")) {
			AlarmService.addAlarmItem(new Counted(key, 0));
		}
		// cancel(1) removes "AlarmNotification1" only, not "AlarmNotification12", which shares its
		// prefix. cancelAll takes every AlarmNotification item but leaves "Other".
		AlarmItem.AlarmNotification.cancel(1);
		assertEquals(new HashSet<String>(asList("AlarmNotification12", "Other")), items.keySet());
		AlarmItem.AlarmNotification.cancelAll();
		assertEquals(new HashSet<String>(asList("Other")), items.keySet());
	}

	/**
	 * Returns the time a new item gets after setFirstAlarmTime, setRepeatType and
	 * setAlarmTime(false), or -1 when it is stopped.
	 */
	private static long next(long first, int repeatType) {
		AlarmItem item = new AlarmItem.AlarmNotification("", "");
		item.setFirstAlarmTime(first);
		item.setRepeatType(repeatType);
		item.setAlarmTime(false);
		return item.getAlarmTime();
	}

	@Test
	public void nextAlarmTimeForEachRepeatType() {
		long now = System.currentTimeMillis() / 1000;
		Calendar first = Calendar.getInstance();
		first.add(Calendar.YEAR, -1);
		first.set(Calendar.DAY_OF_MONTH, 15);
		first.set(Calendar.HOUR_OF_DAY, 8);
		first.set(Calendar.MINUTE, 30);
		first.set(Calendar.SECOND, 5);
		// A time about a year back, on the 15th at 08:30:05. For each repeat type, its next time
		// must keep the matching fields.
		long past = first.getTimeInMillis() / 1000;
		// the fields of the first time that each type keeps, and its longest period in days
		Object[][] kept = {
				{ AlarmItem.RepeatTypeMinute, 1, new int[] { Calendar.SECOND } },
				{ AlarmItem.RepeatTypeHour, 1, new int[] { Calendar.SECOND, Calendar.MINUTE } },
				{ AlarmItem.RepeatTypeDay, 2, new int[] { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY } },
				{ AlarmItem.RepeatTypeWeek, 8, new int[] { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_WEEK } },
				{ AlarmItem.RepeatTypeMonth, 32, new int[] { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH } },
				{ AlarmItem.RepeatTypeYear, 367, new int[] { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH } } };
		for (Object[] type : kept) {
			Calendar next = Calendar.getInstance();
			next.setTimeInMillis(next(past, (Integer) type[0]) * 1000);
			// The next time must not be in the past and must come within the type's longest
			// period. For example, a daily next time falls in [now, now + 2 * 86400) and keeps
			// 08:30:05.
			assertTrue("type " + type[0], next.getTimeInMillis() / 1000 >= now && next.getTimeInMillis() / 1000 < now + (Integer) type[1] * 86400);
			for (int field : (int[]) type[2]) {
				assertEquals("type " + type[0] + " field " + field, first.get(field), next.get(field));
			}
		}
		// The per-second type gives now + 1, allowing one second either way for the clock moving
		// between calls.
		assertTrue(Math.abs(next(past, AlarmItem.RepeatTypeSecond) - now - 1) <= 1);
		for (int stops : new int[] { AlarmItem.RepeatTypeNone, AlarmItem.RepeatTypeEra, 99 }) {
			assertEquals(-1, next(past, stops));
		}
		assertEquals(now + 100, next(now + 100, AlarmItem.RepeatTypeNone));
		// a monthly item on the 31st fires on the last day of a shorter month
		first.set(Calendar.MONTH, Calendar.JANUARY);
		first.set(Calendar.DAY_OF_MONTH, 31);
		Calendar monthly = Calendar.getInstance();
		monthly.setTimeInMillis(next(first.getTimeInMillis() / 1000, AlarmItem.RepeatTypeMonth) * 1000);
		assertEquals(Math.min(31, monthly.getActualMaximum(Calendar.DAY_OF_MONTH)), monthly.get(Calendar.DAY_OF_MONTH));

		AlarmItem stopped = new AlarmItem.AlarmNotification("", "");
		stopped.setAlarmTime(false);
		stopped.setFirstAlarmTime(now + 100);
		stopped.setAlarmTime(false);
		assertEquals(-1, stopped.getAlarmTime());
	}

	@Test
	public void bootAndUnlockStartTheServiceAndReloadWhatIsStored() {
		// The context overloads work without a launched game. "gone" is pushed and then removed,
		// so only "energy", with id 1, remains to reload.
		NotificationHelper.pushLocalNotification(app, "体力已满", "", 600, AlarmItem.RepeatTypeNone, "energy");
		NotificationHelper.pushLocalNotification(app, "gone", "", 600, AlarmItem.RepeatTypeNone, "gone");
		NotificationHelper.removelocalNotification(app, "gone", true);
		// Records broadcasts with no game attached, so BootBroadcast has an SDK to forward to.
		RecordingSdk sdk = RecordingSdk.install(null);
		for (String action : asList(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT)) {
			// The items are cleared before each broadcast, so the key found afterward can only
			// come from the reload.
			AlarmService.cancelAlarm("", false);
			new BootBroadcast().onReceive(app, new Intent(action));
			assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			assertEquals(new HashSet<String>(asList("AlarmNotification1")), items.keySet());
		}
		// Both boot and unlock are forwarded to the SDK, each with its action.
		assertEquals(asList("onReceive BROADCAST " + Intent.ACTION_BOOT_COMPLETED, "onReceive BROADCAST " + Intent.ACTION_USER_PRESENT), sdk.calls);
	}

	@Test
	public void checkStartsTheServiceOnlyWhenItIsNotRunning() {
		// an item that never fires keeps AlarmService from reloading by itself
		AlarmService.addAlarmItem(new Counted("Other", 0));
		NotificationHelper.pushLocalNotification(app, "体力已满", "", 600, AlarmItem.RepeatTypeNone, "energy");
		AlarmItem.AlarmNotification.cancelAll();
		// With no SDK set, the check broadcast reaches nothing to forward to.
		ThridPlatSdkBase.sThridPlatSdkBase = null;
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, AlarmService.class);
		// While the shadow lists AlarmService as running, the check neither starts it nor reloads.
		// With an empty list, it does both.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(asList(running));
		new BootBroadcast().onReceive(app, new Intent(BootBroadcast.CheckServiceAction));
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(items.containsKey("AlarmNotification1"));
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(new java.util.ArrayList<ActivityManager.RunningServiceInfo>());
		new BootBroadcast().onReceive(app, new Intent(BootBroadcast.CheckServiceAction));
		assertNotNull(shadowOf(app).getNextStartedService());
		assertTrue(items.containsKey("AlarmNotification1"));
	}

	@Test
	public void notificationBroadcastShowsItsTitleAndContent() throws Exception {
		Intent intent = new Intent(NotificationHelper.ACTION_NOTIFICATION).putExtra("title", "活动开始").putExtra("content", "快来参加");
		// Finds the receiver that the manifest registers for the action and builds it by
		// reflection, so the test covers that registration too.
		String receiver = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, intent);
		assertShown("活动开始", "快来参加");
	}
}
