/*
 * Drives Helper.downAndInstallApk against a local HTTP server that serves a 10000-byte array and
 * records every Range header it gets. The tests check the saved file, the progress notification
 * and the nativeUpdateDownSize lines logged under "game". They also cover resuming from a ".temp"
 * part file, a server that ignores the range, the error path on a closed port, and a finished file
 * that is already in place. The answer latch can hold the server's reply, which keeps one download
 * busy while another is asked for.
 */
package net.calrizo.jxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.calrizo.jxy_737.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	Application app = RuntimeEnvironment.getApplication();
	maxGame game = Launch.game().get();
	/**
	 * Byte i holds i*7 cut to a byte, so data written at a wrong offset fails the content compare.
	 */
	byte[] apk = new byte[10000];
	List<String> ranges = new ArrayList<String>();
	boolean ignoresRange;
	/**
	 * A count of zero lets each request through at once; one test swaps in a latch of one to hold
	 * the reply.
	 */
	CountDownLatch answer = new CountDownLatch(0);
	HttpServer server;
	String url;
	/**
	 * The download's target path; a part file is the same path plus ".temp", as
	 * resumedDownloadReportsTheWholeFile sets up.
	 */
	File save = new File(app.getCacheDir(), "update/game.apk");

	public DownloadTest() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 7);
		}
		// serves apk, from the offset that a "Range: bytes=N-" header asks for unless ignoresRange
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// "bytes=4096-" has six characters before the number and "-" after it, so substring(6,
			// length - 1) gives "4096". With no header, or when ignoresRange is set, the whole
			// array is sent.
			int from = range == null || ignoresRange ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// A resumed request gets 206 and the rest of the array; a request from offset 0 gets
			// 200 and all 10000 bytes.
			exchange.sendResponseHeaders(from == 0 ? 200 : 206, apk.length - from);
			exchange.getResponseBody().write(apk, from, apk.length - from);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Runs the main looper until the first active notification has the given title, then returns
	 * it.
	 */
	private Notification shown(int title) throws Exception {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Launch.until(() -> manager.getActiveNotifications().length > 0 && game.getString(title).equals(
				shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE)), 5000);
		return shadowOf(manager).getNotification(0);
	}

	private void assertInstallerGets(File apkFile) throws Exception {
		// Waiting on peekNextStartedActivity leaves the intent in place for getNextStartedActivity
		// to take.
		Launch.until(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apkFile.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadShowsProgressThenInstalls() throws Exception {
		Helper.downAndInstallApk(7, url, save.getPath(), "正在下载 %s");
		assertInstallerGets(save);
		assertArrayEquals(apk, Files.readAllBytes(save.toPath()));
		assertEquals("bytes=0-", ranges.get(0));
		View progress = Helper.sDownNotify.contentView.apply(game, null);
		// The "%s" in the format is filled with the percent and the sizes, and 10000 bytes shows
		// as 0.01M.
		assertEquals("正在下载 100%(0.01M/0.01M)", ((TextView) progress.findViewById(R.id.textView1)).getText().toString());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar1)).getProgress());
		List<String> calls = Launch.log("game");
		// The last report to the game carries the download id 7 and the downloaded/total bytes.
		assertEquals("nativeUpdateDownSize 7 10000/10000", calls.get(calls.size() - 1));
		assertEquals(game.getString(R.string.nt_down_finish_content),
				shown(R.string.nt_down_finish_title).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void resumedDownloadReportsTheWholeFile() throws Exception {
		save.getParentFile().mkdirs();
		FileOutputStream part = new FileOutputStream(save.getPath() + ".temp");
		part.write(apk, 0, 4096);
		part.close();
		Helper.downAndInstallApk(8, url, save.getPath(), "%s");
		assertInstallerGets(save);
		assertArrayEquals(apk, Files.readAllBytes(save.toPath()));
		// The 4096-byte part makes the request start at 4096. Every size report gives the total as
		// 10000 and a downloaded count past the part, so the part counts toward progress.
		assertEquals("bytes=4096-", ranges.get(0));
		for (String call : Launch.log("game")) {
			String[] sizes = call.substring(call.lastIndexOf(' ') + 1).split("/");
			assertEquals(call, "10000", sizes[1]);
			assertTrue(call, Integer.parseInt(sizes[0]) > 4096 && Integer.parseInt(sizes[0]) <= 10000);
		}
		// a server that ignores the range sends the whole file, which replaces the part
		ignoresRange = true;
		// The part here is 4096 zero bytes. A file equal to apk shows the server's full reply
		// replaced the part instead of being appended to it.
		File whole = new File(save.getParent(), "whole.apk");
		Files.write(new File(whole.getPath() + ".temp").toPath(), new byte[4096]);
		Helper.downAndInstallApk(9, url, whole.getPath(), "%s");
		assertInstallerGets(whole);
		assertArrayEquals(apk, Files.readAllBytes(whole.toPath()));
	}

	@Test
	public void failedDownloadTellsTheGameAndNotifies() throws Exception {
		// Opening and closing a socket leaves a port with nothing listening, so the download fails
		// to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Helper.downAndInstallApk(9, "http://127.0.0.1:" + closed.getLocalPort() + "/game.apk", save.getPath(), "%s");
		assertEquals(game.getString(R.string.nt_down_err_content), shown(R.string.nt_down_err_title).extras.getString(Notification.EXTRA_TEXT));
		assertTrue(Launch.log("game").get(0).startsWith("nativeDownError 9 "));
		// A failed download leaves nothing at the save path.
		assertFalse(save.exists());
		// a failed download lets the next one start
		Helper.downAndInstallApk(10, url, save.getPath(), "%s");
		assertInstallerGets(save);
	}

	@Test
	public void fileAlreadyThereGoesStraightToTheInstallerAndOneDownloadRunsAtATime() throws Exception {
		// A three-byte file already at the save path goes to the installer as it is: the game gets
		// "3/3", and the server records no request for it.
		save.getParentFile().mkdirs();
		Files.write(save.toPath(), new byte[] { 1, 2, 3 });
		Helper.downAndInstallApk(11, url, save.getPath(), "%s");
		assertInstallerGets(save);
		assertEquals("nativeUpdateDownSize 11 3/3", Launch.log("game").get(0));

		// From here the server holds its reply until countDown, so the second download stays busy.
		answer = new CountDownLatch(1);
		File second = new File(save.getParent(), "second.apk");
		Helper.downAndInstallApk(12, url, second.getPath(), "%s");
		Launch.until(() -> ranges.size() == 1, 5000);
		// This third call comes while the second download is running. One recorded request and no
		// third installer intent show it neither ran nor waited to run.
		Helper.downAndInstallApk(13, url, new File(save.getParent(), "third.apk").getPath(), "%s");
		answer.countDown();
		assertInstallerGets(second);
		// Leaves time for a late third download to show up before the checks.
		Thread.sleep(300);
		assertEquals(1, ranges.size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
