/*
 * Stand-in for the host app engine's module base class: the page's Activity, the UI thread, the
 * engine's paths and the page's window, where modules place their views.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

public class UZModule {

	protected Activity mContext;
	private final UZWebView mWebView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mContext = (Activity) webView.getContext();
	}

	public void runOnUiThread(Runnable action) {
		mContext.runOnUiThread(action);
	}

	public void runOnUiThreadDelay(Runnable action, int delay) {
		mHandler.postDelayed(action, delay);
	}

	/** widget:// is the app's bundled widget folder, fs:// the app's files folder. */
	public String makeRealPath(String path) {
		if (path.startsWith("widget://")) {
			return "file:///android_asset/widget/" + path.substring("widget://".length());
		}
		if (path.startsWith("fs://")) {
			return new File(mContext.getFilesDir(), path.substring("fs://".length())).getPath();
		}
		return path;
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
		mWebView.addView(view, params);
	}

	/** The page here is a single window that does not scroll: fixedOn and fixed change nothing. */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		insertViewToCurWindow(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		mWebView.removeView(view);
	}

	/** The engine calls it when the page closes. */
	protected void onClean() {
	}
}
