package net.calrizo.jxy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the extra "url" full-screen, as Helper.showWebActivity asks.
 */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.loadUrl(getIntent().getStringExtra("url"));
		setContentView(webView);
	}
}
