/*
 * Records the hooks of the platform binding, one space-joined string per call, in the order they
 * arrive, so tests can compare the list with expected strings. The static install method makes a
 * recorder with an empty list and registers it through ThridPlatSdkBase.init, passing the activity
 * twice and a null. The handles field sets what the exit and back hooks return. The download hooks
 * answer the same fixed values on every call.
 */
package net.calrizo.jxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The "737" binding with each hook that the game calls written down, for the tests. A hook that
 * takes the game's delegate notes whether it got one.
 */
class RecordingSdk extends ThridPlatSdk {
	/**
	 * Grows by one entry per hook call and is never cleared here, so a test sees every call made
	 * since install.
	 */
	final List<String> calls = new ArrayList<String>();
	/** What exit() and backPressed() answer. */
	boolean handles;

	/**
	 * Each call makes a new recorder with its own empty list, so recorders from separate installs
	 * never share entries.
	 */
	static RecordingSdk install(Activity activity) {
		RecordingSdk sdk = new RecordingSdk();
		ThridPlatSdkBase.init(activity, activity, sdk, null);
		return sdk;
	}

	/**
	 * Parts are appended as StringBuilder.append(Object) renders them, so null becomes "null" and
	 * booleans "true" or "false"; e.g. note("pay", true, "tok", 6) records "pay true tok 6". A
	 * part is not preceded by a space while the text is still empty, so an empty first part drops
	 * the next separator.
	 */
	private void note(Object... parts) {
		StringBuilder s = new StringBuilder();
		for (Object part : parts) {
			s.append(s.length() == 0 ? "" : " ").append(part);
		}
		calls.add(s.toString());
	}

	@Override public void start() { note("start"); }
	@Override public void stop() { note("stop"); }
	@Override public void onResume() { note("onResume"); }
	@Override public void onPause() { note("onPause"); }
	@Override public void destry() { note("destry"); }
	@Override public void onExit() { note("onExit"); }
	@Override public boolean exit() { note("exit"); return handles; }
	@Override public boolean backPressed() { note("backPressed"); return handles; }
	/**
	 * The intent's action is read here, so a null intent throws NullPointerException instead of
	 * being recorded.
	 */
	@Override public void onNewIntent(Intent intent) { note("onNewIntent", intent.getAction()); }
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { note("onActivityResult", requestCode, resultCode, data.getAction()); }
	@Override public void onReceive(Context context, Intent intent, ReceiveType receiveType) { note("onReceive", receiveType, intent.getAction()); }

	/**
	 * The delegate itself is not kept; only whether it was non-null is written, as true or false.
	 */
	@Override public void login(ThridPlatSdkDelegate d) { note("login", d != null); }
	@Override public void switchAccount(ThridPlatSdkDelegate d) { note("switchAccount", d != null); }
	@Override public void quit(ThridPlatSdkDelegate d) { note("quit", d != null); }
	@Override public void pay(ThridPlatSdkDelegate d, String accessToken, String sdkUserID, int money, String productName,
			String productID, String playerName, String playerID, String orderID, int zoneID) {
		note("pay", d != null, accessToken, sdkUserID, money, productName, productID, playerName, playerID, orderID, zoneID);
	}
	@Override public void realNameRegister(ThridPlatSdkDelegate d, String sdkUserID) { note("realNameRegister", d != null, sdkUserID); }
	@Override public void antiAddictionQuery(ThridPlatSdkDelegate d, String sdkUserId, String accessToken) { note("antiAddictionQuery", d != null, sdkUserId, accessToken); }
	@Override public void extendFunc() { note("extendFunc"); }
	@Override public void AfterEnterGame(String serverID, String uid, String playerID, String level, String roleName) { note("AfterEnterGame", serverID, uid, playerID, level, roleName); }
	@Override public void AfterCreatePlayer(String serverID, String serverName, String playerID, String roleName) { note("AfterCreatePlayer", serverID, serverName, playerID, roleName); }
	@Override public void payLastOrder() { note("payLastOrder"); }

	/**
	 * Answers true whatever the arguments, and the next two hooks likewise always give the
	 * one-entry list main.obb.
	 */
	@Override public boolean needDownMarketExtendFiles(Context ct, ThridPlatSdkDelegate d) { note("needDownMarketExtendFiles", ct != null, d != null); return true; }
	@Override public String[] downMarketExtFiles(Context ct, ThridPlatSdkDelegate d) { note("downMarketExtFiles", ct != null, d != null); return new String[] { "main.obb" }; }
	@Override public String[] getXFilePaths(Context ct) { note("getXFilePaths", ct != null); return new String[] { "main.obb" }; }
}
