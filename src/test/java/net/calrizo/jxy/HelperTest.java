/*
 * Checks Helper's device, network, app, storage, file and wake-lock queries. Each test sets state
 * on Robolectric shadows of system services, Build and Settings, then compares Helper's answer.
 * getDeviceID caches its result in the static field sDeviceID, so freshDeviceID clears that field
 * by reflection whenever a test needs a lookup that sees new shadow state. Fields are rebuilt for
 * each test, and a game is launched first so Helper has an activity to query.
 */
package net.calrizo.jxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	Application app = RuntimeEnvironment.getApplication();
	maxGame game = Launch.game().get();
	TelephonyManager phone = app.getSystemService(TelephonyManager.class);

	/**
	 * Sets the private static cache to null and asks again; a plain getDeviceID call returns
	 * whatever is cached.
	 */
	private String freshDeviceID() throws Exception {
		Field cached = Helper.class.getDeclaredField("sDeviceID");
		cached.setAccessible(true);
		cached.set(null, null);
		return Helper.getDeviceID();
	}

	@Test
	public void deviceFacts() throws Exception {
		shadowOf(phone).setDeviceId("861234567890123");
		assertEquals("861234567890123", freshDeviceID());
		// With the cache kept, a changed IMEI is not seen. A fresh lookup does not return the
		// all-zero IMEI; it gives a 36-character value instead.
		shadowOf(phone).setDeviceId("000000000000000");
		assertEquals("861234567890123", Helper.getDeviceID());
		assertEquals(36, freshDeviceID().length());
		// With no IMEI, the build serial is returned; when the serial is "unknown", the lookup
		// moves on to ANDROID_ID.
		shadowOf(phone).setDeviceId(null);
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M123");
		assertEquals("R58M123", freshDeviceID());
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
		// This ANDROID_ID is passed over just like the zero IMEI, so the 36-character value comes
		// back, while the next ID is returned as it is.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals(36, freshDeviceID().length());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9d0e4b7a1c33");
		assertEquals("5f2c9d0e4b7a1c33", freshDeviceID());

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("a4:50:46:12:34:56");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		assertEquals("a4:50:46:12:34:56", Helper.getMACDress());
		ShadowBuild.setModel("MI 8");
		ShadowBuild.setBrand("Xiaomi");
		ShadowBuild.setVersionRelease("9");
		assertEquals(asList("MI 8", "Xiaomi", "9"), asList(Helper.getModel(), Helper.getHardwarePlatForm(), Helper.getOSVerionString()));
	}

	@Test
	public void networkAndCarrier() {
		ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
		shadowOf(net).setActiveNetworkInfo(null);
		assertEquals(0, Helper.getNetWorkType());
		// Each row is network type, connected flag and expected result: connected Wi-Fi gives 2,
		// connected mobile 1, and unconnected mobile 0. No active network also gives 0.
		int[][] cases = { { ConnectivityManager.TYPE_WIFI, 1, 2 }, { ConnectivityManager.TYPE_MOBILE, 1, 1 }, { ConnectivityManager.TYPE_MOBILE, 0, 0 } };
		for (int[] c : cases) {
			shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], 0, c[1] == 1, NetworkInfo.State.CONNECTED));
			assertEquals(c[2], Helper.getNetWorkType());
		}

		// No subscriber ID gives "NONE". The first five digits pick a carrier name, with two
		// prefixes sharing one name. An ID with an unlisted prefix comes back whole.
		assertEquals("NONE", Helper.getCarrierName());
		String[][] carriers = { { "460001234567890", "中国移动" }, { "460021234567890", "中国移动" }, { "460011234567890", "中国联通" },
				{ "460031234567890", "中国电信" }, { "310260123456789", "310260123456789" } };
		for (String[] c : carriers) {
			shadowOf(phone).setSubscriberId(c[0]);
			assertEquals(c[1], Helper.getCarrierName());
		}
		// NETWORK_TYPE_LTE maps to "LTE"; NR is not in the lookup and gives "UNKNOWN".
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("LTE", Helper.getCarrierCode());
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
		assertEquals("UNKNOWN", Helper.getCarrierCode());
	}

	@Test
	public void appFacts() throws Exception {
		assertEquals("jxy", Helper.getAppname());
		assertEquals("1.0", Helper.getVersionName());
		Bundle meta = new Bundle();
		meta.putInt("CHANNEL_ID", 737);
		// The meta-data is set on the installed package's application info. An int value is
		// returned as its string, and a missing key as "".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		assertEquals("737", Helper.getMetaDataValue("CHANNEL_ID"));
		assertEquals("", Helper.getMetaDataValue("APP_KEY"));

		// By default the test process counts as foreground. Once the shadow lists this pid as
		// cached, with only another package in front, the answer is false.
		assertTrue(Helper.isAppOnForeground());
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other", 1, null);
		other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(asList(behind, other));
		assertFalse(Helper.isAppOnForeground());
	}

	@Test
	public void pathsAndStorage() {
		assertEquals(app.getDatabasePath("jxy.db").getAbsolutePath(), Helper.getDbFilePath("jxy.db"));
		assertEquals(app.getCacheDir().getAbsolutePath(), Helper.getCachePath());
		// Removed storage reports no card and an empty path; mounted storage gives the app's
		// external files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(Helper.existSDCard());
		assertEquals("", Helper.getSDCardPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Helper.existSDCard());
		assertEquals(app.getExternalFilesDir("").toString(), Helper.getSDCardPath());

		StorageManager storage = app.getSystemService(StorageManager.class);
		// Two extra mounted volumes are added. Only the /storage one comes back, as its
		// app-specific files folder, and the /mnt/usbotg one is left out.
		for (String path : asList("/storage/sdcard1", "/mnt/usbotg")) {
			shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(path, new File(path), path, UserHandle.of(0), Environment.MEDIA_MOUNTED).build());
		}
		assertArrayEquals(new String[] { "/storage/sdcard1/Android/data/net.calrizo.jxy/files" }, Helper.getSDCardPaths());

		// The arguments are path, block count, free blocks and available blocks. The free size is
		// 250 available blocks of 4096 bytes, so 1024000.
		ShadowStatFs.registerStats("/storage/sdcard1", 1000, 300, 250);
		assertEquals(250L * 4096, Helper.getSDFreeSize("/storage/sdcard1"));
	}

	@Test
	public void filesAndFolders() throws Exception {
		String top = app.getFilesDir() + "/res";
		// Parent folders are made as needed, and a second call on a folder that exists still
		// returns true.
		assertTrue(Helper.createDir(top + "/ui/icons"));
		assertTrue(Helper.createDir(top + "/ui/icons"));
		assertTrue(Helper.dirIsExist(top + "/ui/icons"));
		assertTrue(new File(top, "main.lua").createNewFile());
		assertTrue(new File(top, "ui/icons/gold.png").createNewFile());
		assertFalse(Helper.dirIsExist(top + "/main.lua"));
		// Without recursion only top-level files come back; with it, files in subfolders come back
		// too. Folders are never listed, and a missing folder gives an empty array.
		assertArrayEquals(new String[] { top + "/main.lua" }, Helper.getDirSubFiles(top, false));
		assertEquals(new HashSet<String>(asList(top + "/main.lua", top + "/ui/icons/gold.png")), new HashSet<String>(asList(Helper.getDirSubFiles(top, true))));
		assertEquals(0, Helper.getDirSubFiles(top + "/none", true).length);

		// removeFile on a folder still returns true but leaves the folder in place. removeDir
		// deletes the folder with everything in it.
		assertTrue(Helper.removeFile(top + "/ui"));
		assertTrue(Helper.dirIsExist(top + "/ui"));
		assertTrue(Helper.removeFile(top + "/main.lua"));
		assertFalse(new File(top, "main.lua").exists());
		assertTrue(Helper.removeDir(top));
		assertFalse(new File(top).exists());

		// a folder of the assets that the framework packs in
		assertTrue(asList(Helper.getDirSubFiles("assets/images", false)).contains("assets/images/clock_font.png"));
	}

	@Test
	public void wakeLockOnAndOff() {
		// A second true reuses the same lock, and one setWakeLock(false) is enough to release it.
		Helper.setWakeLock(true);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		Helper.setWakeLock(true);
		assertSame(lock, ShadowPowerManager.getLatestWakeLock());
		assertTrue(lock.isHeld());
		Helper.setWakeLock(false);
		assertFalse(lock.isHeld());
	}
}
