/*
 * Drives the static Helper calls that the game uses for the browser, web views, a full-screen web
 * activity and text inputs under Robolectric. Each test then checks the views, Robolectric shadows
 * and Launch.log("game"). Every test gets a fresh game activity from Launch.game() through field
 * initialisers. Helper returns integer tags that index its shared maps sWebViews,
 * sWebViewContainners and sEditTextViews, and later calls pass the same tag back.
 */
package net.calrizo.jxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
	/**
	 * Field order matters: the game activity must exist before content is looked up in it.
	 */
	Application app = RuntimeEnvironment.getApplication();
	maxGame game = Launch.game().get();
	ViewGroup content = game.findViewById(android.R.id.content);

	/**
	 * All four values are compared as one list so a failure shows every mismatch; the cast
	 * requires LinearLayout.LayoutParams, else ClassCastException.
	 */
	private static void assertFrame(View view, int left, int top, int width, int height) {
		LinearLayout.LayoutParams frame = (LinearLayout.LayoutParams) view.getLayoutParams();
		assertEquals(asList(left, top, width, height), asList(frame.leftMargin, frame.topMargin, frame.width, frame.height));
	}

	@Test
	public void openUrlOpensTheBrowser() {
		Helper.openUrl("http://www.game.example/news");
		Intent browse = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.game.example/news", browse.getDataString());
	}

	@Test
	public void webOverlayShowsHidesAndGoes() {
		// Arguments are x, y, width and height, read back as left and top margins and layout width
		// and height.
		int tag = Helper.showWeb("http://www.game.example/notice", 10, 20, 300, 200);
		WebView web = Helper.sWebViews.get(tag);
		assertEquals("http://www.game.example/notice", shadowOf(web).getLastLoadedUrl());
		assertFrame(web, 10, 20, 300, 200);
		assertSame(content, Helper.sWebViewContainners.get(tag).getParent());
		assertTrue(Helper.isVisible(tag));
		Helper.setWebViewVisible(tag, false);
		assertFalse(Helper.isVisible(tag));
		Helper.setWebViewVisible(tag, true);
		assertTrue(Helper.isVisible(tag));
		// Once removed, the view has no parent, visibility reports false, and setting it visible
		// again does not bring it back.
		Helper.removeWebView(tag);
		assertNull(web.getParent());
		assertFalse(Helper.isVisible(tag));
		Helper.setWebViewVisible(tag, true);
		assertFalse(Helper.isVisible(tag));
	}

	@Test
	public void scriptedWebViewAsksTheGameBeforeFollowingALink() {
		// true makes the kind whose client reports requests to the game; the false further down
		// makes one that starts hidden.
		int tag = Helper.addWebView(true);
		WebView web = Helper.sWebViews.get(tag);
		// A width of -1 is not kept as MATCH_PARENT (also -1) but stored as WRAP_CONTENT (-2).
		Helper.setWebViewFrame(tag, 5, 6, -1, 240);
		assertFrame(web, 5, 6, LinearLayout.LayoutParams.WRAP_CONTENT, 240);
		Helper.webViewLoadHtml(tag, "<p>公告</p>", "http://www.game.example/");
		assertEquals("<p>公告</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("http://www.game.example/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		Helper.webViewLoadUrl(tag, "http://www.game.example/event");
		Helper.webViewReload(tag);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		Helper.webViewScrollEnabled(tag, false, true);
		assertFalse(web.isHorizontalScrollBarEnabled());
		assertTrue(web.isVerticalScrollBarEnabled());

		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "game://close"));
		assertEquals("http://www.game.example/event", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://pay.game.example/"));
		assertEquals("https://pay.game.example/", shadowOf(web).getLastLoadedUrl());
		client.onPageStarted(web, "https://pay.game.example/", null);
		client.onPageFinished(web, "https://pay.game.example/");
		// The error code -8 is passed, but only the description reaches the log entry.
		client.onReceivedError(web, -8, "timeout", "https://pay.game.example/");
		// The log must hold exactly these five entries in order, so the earlier HTML load, url
		// load and reload log nothing.
		assertEquals(asList("nativeOnWebViewBeforeRequest " + tag + " game://close",
				"nativeOnWebViewBeforeRequest " + tag + " https://pay.game.example/", "nativeOnWebViewLoadBegin " + tag,
				"nativeOnWebViewLoadComplete " + tag, "nativeOnWebViewRequestError " + tag + " timeout"), Launch.log("game"));

		int hidden = Helper.addWebView(false);
		assertTrue(Helper.isVisible(tag));
		assertFalse(Helper.isVisible(hidden));
		Helper.setWebViewVisible(hidden, true);
		assertTrue(Helper.isVisible(hidden));
	}

	@Test
	public void webActivityShowsThePageFullScreen() {
		// The url travels in the intent, and building WebviewActivity from that same intent loads
		// it into the first child of its content view.
		Helper.showWebActivity("http://www.game.example/help");
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), asked.getComponent().getClassName());
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, asked).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.game.example/help", shadowOf(web).getLastLoadedUrl());
		// Only the FLAG_FULLSCREEN bit is checked; other window flags are ignored.
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void textInputTakesFrameValueFocusColourAndSize() {
		// the engine's view, which takes the focus back in the game
		content.getChildAt(0).setFocusable(true);
		// The last three arguments give the text colour as red, green and blue, here pure red.
		int tag = Helper.getNewEditTextView(true, false, true, 255, 0, 0);
		EditText edit = Helper.sEditTextViews.get(tag);
		assertEquals(Color.rgb(255, 0, 0), edit.getCurrentTextColor());
		// The edit text sits in a wrapper whose parent is content, hence two getParent calls.
		Helper.addView(tag);
		assertSame(content, edit.getParent().getParent());
		// As with web views, a height of -1 becomes WRAP_CONTENT.
		Helper.setViewFrame(tag, 30, 40, 200, -1);
		assertFrame(edit, 30, 40, 200, LinearLayout.LayoutParams.WRAP_CONTENT);
		Helper.setEditTextValue(tag, "侠客一号");
		assertEquals("侠客一号", Helper.getEditTextValue(tag));
		Helper.setEditTextFocus(tag, true);
		assertTrue(Helper.isFocus(tag));
		Helper.setEditTextFocus(tag, false);
		assertFalse(Helper.isFocus(tag));
		// Only focus changes reach the game log; setting the value adds no entry.
		assertEquals(asList("nativeOnEditTextFocusChange " + tag + " true", "nativeOnEditTextFocusChange " + tag + " false"),
				Launch.log("game"));
		// Colour takes red, green, blue and alpha; with alpha 255 it equals Color.rgb(1, 2, 3).
		Helper.setEditTextViewTextColor(tag, 1, 2, 3, 255);
		assertEquals(Color.rgb(1, 2, 3), edit.getCurrentTextColor());
		Helper.setEditTextFontSize(tag, 18);
		// The size is in scaled pixels, so the pixel size is 18 times scaledDensity, compared
		// within 0.01.
		assertEquals(18 * edit.getResources().getDisplayMetrics().scaledDensity, edit.getTextSize(), 0.01);
	}
}
