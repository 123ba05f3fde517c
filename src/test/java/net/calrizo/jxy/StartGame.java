package net.calrizo.jxy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric, its host here (see README): the log goes to the console,
 * with what is on screen before and after the launch view hides.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		maxGame game = Launch.game().get();
		System.out.println("== on screen, started:");
		show(game.findViewById(android.R.id.content), "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		System.out.println("== on screen, 2.3 s later:");
		show(game.findViewById(android.R.id.content), "");
	}

	private static void show(View view, String indent) {
		String name = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		int visibility = view.getVisibility();
		System.out.println(indent + view.getClass().getSimpleName() + name + " "
				+ (visibility == View.VISIBLE ? "visible" : visibility == View.GONE ? "gone" : "invisible"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				show(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
