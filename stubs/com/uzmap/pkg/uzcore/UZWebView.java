/*
 * Stand-in for the host app engine's page view, which cannot be had here: a plain RelativeLayout
 * that the host puts in an Activity and on which modules place their views.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {

	public UZWebView(Context context) {
		super(context);
	}
}
