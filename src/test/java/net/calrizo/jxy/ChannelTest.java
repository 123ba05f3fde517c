/*
 * Checks that Helper's static calls reach the third-party SDK binding. Every test starts from a
 * launched game. A RecordingSdk installed over it logs each call with its arguments. Channel facts
 * come from the binding the game starts with until ThridPlatSdkBase.init replaces it.
 * Expansion-file queries answer empty without a RecordingSdk and with its answers once one is
 * installed. ReferrerReceiver passes an install referrer on only while an SDK is set.
 */
package net.calrizo.jxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	/**
	 * JUnit builds a new instance for each test, so this initializer launches a fresh game every
	 * time.
	 */
	maxGame game = Launch.game().get();

	@Test
	public void sdkCallsReachTheBinding() {
		RecordingSdk sdk = RecordingSdk.install(game);
		Helper.Login();
		Helper.switchAccount();
		Helper.pay("token", "u1", 600, "元宝", "p6", "侠客", "r9", "o42", 3);
		Helper.quit();
		Helper.realNameRegister("u1");
		Helper.antiAddictionQuery("u1", "token");
		Helper.processSdkExtendFunc();
		Helper.afterEnterGame("s1", "u1", "r9", "12", "侠客");
		Helper.afterCreatePlayer("s1", "一区", "r9", "侠客");
		Helper.payLastOrder();
		// The list must match the Helper calls above one for one and in order, so adding or moving
		// a call means editing both.
		assertEquals(asList("login true", "switchAccount true", "pay true token u1 600 元宝 p6 侠客 r9 o42 3", "quit true",
				"realNameRegister true u1", "antiAddictionQuery true u1 token", "extendFunc", "AfterEnterGame s1 u1 r9 12 侠客",
				"AfterCreatePlayer s1 一区 r9 侠客", "payLastOrder"), sdk.calls);
	}

	@Test
	public void channelFactsComeFromThe737Binding() {
		assertEquals(101, Helper.getChannelID());
		assertEquals("737", Helper.getPlatName());
		assertEquals(asList("http://passport.game.example:8080", "http://down.game.example/resupand", "http://bug.game.example:802/add.php"),
				asList(Helper.getPassPortUrl(), Helper.getResourceDownloadUrl(), Helper.getErrReportUrl()));
		assertEquals("http://www.game.example/customers?s=and737", Helper.getCustomerService());
		assertFalse(Helper.hasAccountManagerWithIcon());
		// After the binding is swapped for one named "UC", the customer-service query changes from
		// "s=and737" to "s=anduc", so the query follows the current platform name.
		ThridPlatSdkBase.init(game, game, new ThridPlatSdk() {
			@Override
			public String getPlatName() {
				return "UC";
			}
		}, null);
		assertEquals("http://www.game.example/customers?s=anduc", Helper.getCustomerService());
	}

	@Test
	public void expansionFilesGoThroughTheBinding() {
		// Before RecordingSdk.install, the game's own binding answers: no expansion files and
		// empty lists.
		assertFalse(Helper.needDownMarketExtendFiles());
		assertEquals(0, Helper.downMarketExtFiles().length);
		assertEquals(0, Helper.getXFilePaths().length);
		RecordingSdk sdk = RecordingSdk.install(game);
		assertTrue(Helper.needDownMarketExtendFiles());
		assertArrayEquals(new String[] { "main.obb" }, Helper.downMarketExtFiles());
		assertArrayEquals(new String[] { "main.obb" }, Helper.getXFilePaths());
		assertEquals(asList("needDownMarketExtendFiles true true", "downMarketExtFiles true true", "getXFilePaths true"), sdk.calls);
	}

	@Test
	public void referrerGoesToTheSdkSetUpOrNot() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=737");
		// Clearing the static instance makes the first broadcast arrive with no SDK. sdk.calls
		// then holds only the entry from the second broadcast.
		ThridPlatSdkBase.sThridPlatSdkBase = null;
		new ReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
		RecordingSdk sdk = RecordingSdk.install(game);
		new ReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
		assertEquals(asList("onReceive REFERRER com.android.vending.INSTALL_REFERRER"), sdk.calls);
	}
}
