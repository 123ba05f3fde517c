/*
 * Checks maxGame's start-up and how it passes lifecycle, key, result and back events to the SDK
 * binding. A launch points Helper and the SDK at the activity. It shows a launch view over the
 * game frame that hides after about 2.3 seconds. It sets a repeating 60-second RTC_WAKEUP alarm
 * for BootBroadcast's check action and copies the database into place. The quit test installs a
 * SecurityManager, so the exit call behind the quit button throws an exception the test can read,
 * not ending the JVM.
 */
package net.calrizo.jxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;

import net.calrizo.jxy_737.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	Application app = RuntimeEnvironment.getApplication();
	KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void firstLaunchShowsTheLaunchViewSetsUpAndCopiesTheDatabase() {
		maxGame game = Launch.game().get();
		assertSame(game, Helper.sActivity);
		assertTrue(ThridPlatSdkBase.getInstance() instanceof ThridPlatSdk);

		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		// The launch view is the content view's second child, drawn above the game frame.
		View launchView = content.getChildAt(1);
		assertNotNull(launchView.findViewById(R.id.imageView1));
		assertEquals(View.VISIBLE, launchView.getVisibility());
		// Advancing the looper by 2300 ms is enough for the launch view to be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		assertEquals(View.GONE, launchView.getVisibility());

		ShadowAlarmManager.ScheduledAlarm check = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, check.type);
		assertEquals(60 * 1000, check.interval);
		assertEquals(BootBroadcast.CheckServiceAction, shadowOf(check.operation).getSavedIntent().getAction());

		assertTrue(app.getDatabasePath("jxy.db").isFile());
		// This log line marks that the database folder was missing and had to be created.
		assertTrue(Launch.log("maxGame").contains(" create db dir"));
	}

	@Test
	public void laterLaunchReplacesTheDatabase() throws Exception {
		Launch.game();
		File db = app.getDatabasePath("jxy.db");
		FileOutputStream out = new FileOutputStream(db);
		out.write("old".getBytes());
		out.close();
		Launch.game();
		// The second launch replaces the file with an empty copy and does not log the folder
		// creation again.
		assertEquals(0, db.length());
		assertEquals(1, Launch.log("maxGame").stream().filter(" create db dir"::equals).count());
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		maxGame game = Launch.game().get();
		RecordingSdk sdk = RecordingSdk.install(game);
		// While the SDK reports that it handles back, no quit dialog opens.
		sdk.handles = true;
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		sdk.handles = false;
		// Down and up are both dispatched; the key-down path opens the dialog, and the up event
		// must not break that.
		game.dispatchKeyEvent(back);
		game.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.tip), shadowOf(dialog).getTitle());
		assertEquals(game.getString(R.string.quit_tip), shadowOf(dialog).getMessage());
		// The negative button closes the dialog and keeps the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// checkPermission allows everything so other checks pass; checkExit throws with the
		// status, which the catch block reads.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Quitting finishes the activity, stops the background music and calls exit with status 0.
		// The SDK saw three "exit" entries, one per back key-down, then "onExit".
		assertTrue(game.isFinishing());
		assertEquals(asList("stopBackgroundMusic"), Launch.log("Cocos2dxHelper"));
		assertEquals(asList("exit", "exit", "exit", "onExit"), sdk.calls);
	}

	@Test
	public void lifecycleIntentsBackAndResultsGoToTheSdk() {
		ActivityController<maxGame> controller = Launch.game();
		maxGame game = controller.get();
		RecordingSdk sdk = RecordingSdk.install(game);
		// The SDK logs names of its own, such as "stop", "start" for restart, and "destry".
		controller.pause().stop().restart().resume();
		controller.newIntent(new Intent("jxy.open"));
		Intent pick = new Intent("jxy.pick");
		game.startActivityForResult(pick, 7);
		// -1 is Activity.RESULT_OK; the request code 7 and the result intent reach the SDK
		// unchanged.
		shadowOf(game).receiveResult(pick, -1, new Intent("jxy.picked"));
		sdk.handles = true;
		// Back is passed to the SDK both times, but the activity finishes only when the SDK does
		// not handle it.
		game.onBackPressed();
		assertFalse(game.isFinishing());
		sdk.handles = false;
		game.onBackPressed();
		assertTrue(game.isFinishing());
		controller.destroy();
		assertEquals(asList("onPause", "stop", "start", "onResume", "onNewIntent jxy.open", "onActivityResult 7 -1 jxy.picked",
				"backPressed", "backPressed", "destry"), sdk.calls);
	}
}
