package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the game engine's helper, which no registry serves. The stand-in plays no music, so
 * stopping it only logs.
 */
public class Cocos2dxHelper {

	public static void stopBackgroundMusic() {
		Log.d("Cocos2dxHelper", "stopBackgroundMusic");
	}
}
