package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the game engine's activity, which no registry serves. It only makes the root view
 * that the game draws into and shows it as content; it renders nothing.
 */
public class Cocos2dxActivity extends Activity {

	protected FrameLayout mRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView = new FrameLayout(this);
		setContentView(mRootView);
	}

	public Context getContext() {
		return this;
	}
}
