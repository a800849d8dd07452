/*
 * Base of the module and view tests. It gives each test a fresh Host and helpers that start
 * playback, read the answers Host records, find views on the page and build touches. Answers are
 * parsed back from the recorded lines, so status(), count() and position() depend on the "NAME
 * {json}" format that Host.call writes.
 */
package com.dorrobex.aplayer;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.aplayer.APlayerExample.Host;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's host from the example, with a source of 120 s and what the tests read and touch. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	static final String URL = "/sdcard/a.mp4";

	final Host host = new Host();

	/** Registers URL, listens to every event and plays json; the player opens. */
	void play(String json) throws Exception {
		Host.media(URL, 120000);
		for (String name : new String[] {"playEnd", "play", "pause", "full", "unfull", "backBtn",
				"download", "collection", "qingxidu", "xuanji"}) {
			// Every event is listened for before play, so events fired while the source opens are
			// recorded too.
			host.call("addEventListener", "{name:" + name + "}");
		}
		host.call("play", json);
		// The wait lets the asynchronous open finish, so the player is ready when play() returns.
		host.waitMs(100);
	}

	/** The answer (ret) in the last line that starts with "prefix {", or null. */
	JSONObject last(String prefix) throws JSONException {
		for (int i = host.answers.size() - 1; i >= 0; i--) {
			if (host.answers.get(i).startsWith(prefix + " {")) {
				// JSONTokener reads only the first value, so an err that follows ret on the line
				// is ignored.
				return (JSONObject) new JSONTokener(host.answers.get(i).substring(prefix.length())).nextValue();
			}
		}
		return null;
	}

	boolean status(String prefix) throws JSONException {
		// Throws NullPointerException when no answer with that prefix has been recorded.
		return last(prefix).getBoolean("status");
	}

	int count(String prefix) {
		// Unlike last(), this matches only answer lines, so "stop" does not also count "stopped
		// ..." lines, thanks to the " {" suffix.
		return (int) host.answers.stream().filter(a -> a.startsWith(prefix + " {")).count();
	}

	int call(String name, String json, String key) throws Exception {
		host.call(name, json);
		return last(name).getInt(key);
	}

	int position() throws Exception {
		return call("getCurrentPosition", "{}", "currentPosition");
	}

	RelativeLayout.LayoutParams placed() {
		return (RelativeLayout.LayoutParams) host.page.getChildAt(0).getLayoutParams();
	}

	<T extends View> T view(int id) {
		return host.page.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	/** A touch on the video, at ms after now: Robolectric's clock runs ahead while views animate. */
	void touch(int action, float x, float y, long ms) {
		long at = SystemClock.uptimeMillis() + ms;
		view(R.id.app_video_touch_area).dispatchTouchEvent(MotionEvent.obtain(at, at, action, x, y, 0));
	}

	void tap() {
		touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(MotionEvent.ACTION_UP, 100, 100, 50);
	}

	void doubleTap() {
		tap();
		// The second press starts 150 ms after the first one and 100 ms after it lifts.
		touch(MotionEvent.ACTION_DOWN, 100, 100, 150);
		touch(MotionEvent.ACTION_UP, 100, 100, 200);
	}

	/** A finger put down at x1, y1, moved in four steps to x2, y2 and lifted. */
	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1, 0);
		for (int i = 1; i <= 4; i++) {
			// Step i places the finger i quarters of the way there, 10 ms apart; for example, x
			// from 60 to 124 moves 16 px per step.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 10 * i);
		}
		touch(MotionEvent.ACTION_UP, x2, y2, 50);
	}
}
