package net.calrizo.jxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as the launcher and the host do, and reads what it logs.
 */
final class Launch {

	/**
	 * maxGame from its launcher intent, then the host's part: AlarmService created from the
	 * intent that maxGame started.
	 */
	static ActivityController<maxGame> game() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<maxGame> game = Robolectric.buildActivity(maxGame.class, launcher).setup();
		Intent asked = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), asked.getComponent().getClassName());
		Robolectric.buildService(AlarmService.class, asked).create().startCommand(0, 1);
		return game;
	}

	/** The messages logged under tag, oldest first. */
	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Runs the main looper until done holds, for ms at most. */
	static void until(Callable<Boolean> done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("not done after " + ms + " ms");
			}
			Thread.sleep(50);
		}
	}
}
