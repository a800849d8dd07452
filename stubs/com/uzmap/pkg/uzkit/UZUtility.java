/*
 * Stand-in for the host app engine's utilities: assets under file:///android_asset/, local images
 * and dp to pixels.
 */
package com.uzmap.pkg.uzkit;

import android.app.ActivityThread;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class UZUtility {

	private static final String ASSET = "file:///android_asset/";

	private static InputStream openAsset(String path) throws IOException {
		return ActivityThread.currentApplication().getAssets().open(path.substring(ASSET.length()));
	}

	public static boolean assetFileExists(String path) {
		try (InputStream in = openAsset(path)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static Bitmap getLocalImage(String path) {
		if (!path.startsWith(ASSET)) {
			return BitmapFactory.decodeFile(path);
		}
		try (InputStream in = openAsset(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
