/*
 * Stand-in for the APlayer SDK's player, which cannot be had here. It hands the work on to the
 * platform's android.media.MediaPlayer. States: 0 ready (nothing open, or the end reached),
 * 1 opening, 3 paused, 4 playing. Times are in ms. onPlayComplete reports "0x0" at the end of the
 * media, "0x1" when close() ends an open source, and ERROR when the source fails.
 */
package com.aplayer.aplayerandroid;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class APlayerAndroid {

	public interface OnOpenSuccessListener {
		void onOpenSuccess();
	}

	public interface OnPlayCompleteListener {
		void onPlayComplete(String ret);
	}

	public interface OnBufferListener {
		void onBuffer(int cb);
	}

	private static final String ERROR = "0x80000001";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> headers = new HashMap<>();
	private MediaPlayer player;
	private boolean prepared;
	private int state = 0;
	private int startPosition;
	private SurfaceHolder holder;
	private OnOpenSuccessListener openSuccessListener;
	private OnPlayCompleteListener playCompleteListener;
	private OnBufferListener bufferListener;

	public void setOnOpenSuccessListener(OnOpenSuccessListener listener) {
		openSuccessListener = listener;
	}

	public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
		playCompleteListener = listener;
	}

	public void setOnBufferListener(OnBufferListener listener) {
		bufferListener = listener;
	}

	public void setView(SurfaceView view) {
		holder = view.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder h) {
				if (player != null) {
					player.setDisplay(h);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder h) {
				if (player != null) {
					player.setDisplay(null);
				}
			}
		});
	}

	/** Opens asynchronously: the setConfig headers and setPosition given before it opens apply. */
	public int open(final String path) {
		release();
		headers.clear();
		startPosition = 0;
		state = 1;
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		mp.setOnPreparedListener(p -> {
			prepared = true;
			state = 3;
			if (startPosition > 0) {
				p.seekTo(startPosition);
			}
			if (openSuccessListener != null) {
				openSuccessListener.onOpenSuccess();
			}
		});
		mp.setOnCompletionListener(p -> {
			state = 0;
			report("0x0");
		});
		mp.setOnErrorListener((p, what, extra) -> {
			fail();
			return true;
		});
		mp.setOnBufferingUpdateListener((p, percent) -> {
			if (bufferListener != null) {
				bufferListener.onBuffer(percent);
			}
		});
		handler.post(() -> {
			if (player != mp) {
				return;
			}
			try {
				mp.setDataSource(path, headers);
				if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
					mp.setDisplay(holder);
				}
				mp.prepareAsync();
			} catch (Exception e) {
				fail();
			}
		});
		return 0;
	}

	/** 1105 Cookie, 1106 Referer, 1107 header lines "Name: value", 1108 User-Agent. */
	public int setConfig(int id, String value) {
		switch (id) {
			case 1105:
				headers.put("Cookie", value);
				break;
			case 1106:
				headers.put("Referer", value);
				break;
			case 1107:
				for (String line : value.split("\r?\n")) {
					int colon = line.indexOf(':');
					if (colon > 0) {
						headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
					}
				}
				break;
			case 1108:
				headers.put("User-Agent", value);
				break;
			default:
				return -1;
		}
		return 0;
	}

	public int play() {
		if (!prepared) {
			return -1;
		}
		player.start();
		state = 4;
		return 0;
	}

	public int pause() {
		if (state != 4) {
			return -1;
		}
		player.pause();
		state = 3;
		return 0;
	}

	public int setPosition(int ms) {
		if (prepared) {
			player.seekTo(ms);
		} else if (state == 1) {
			startPosition = ms;
		}
		return 0;
	}

	public int getPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public int getState() {
		return state;
	}

	public int close() {
		if (player == null) {
			return -1;
		}
		release();
		report("0x1");
		return 0;
	}

	public void destroy() {
		release();
		openSuccessListener = null;
		playCompleteListener = null;
		bufferListener = null;
	}

	private void fail() {
		release();
		report(ERROR);
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		state = 0;
	}

	private void report(String ret) {
		if (playCompleteListener != null) {
			playCompleteListener.onPlayComplete(ret);
		}
	}
}
