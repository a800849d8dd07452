/*
 * Drives the player module from a script of text lines under Robolectric, the way the host engine
 * would. Host builds an Activity, puts a UZWebView page in it and creates the module on that page.
 * call() wraps the JSON in a UZModuleContext whose callback appends every answer to answers,
 * invokes jsmethod_NAME by reflection, and then applies any orientation the activity requested.
 * run() reads the file, dispatches each line and prints the answers that arrived since the
 * previous line. HostTest and the other tests build on Host as their fixture.
 */
package com.dorrobex.aplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the host engine's part and no more: an Activity holding a page (UZWebView) and the module
 * on it, JavaScript calls read from a file. Run: mvn -q test -Dtest=APlayerExample -Dcalls=example/calls.txt
 * Lines: "NAME {json}" calls jsmethod_NAME; "media URL DURATION_MS" registers a source with the
 * device's media player; "wait MS" lets that much time pass.
 */
@RunWith(RobolectricTestRunner.class)
public class APlayerExample {

	/** The engine: the page in an Activity, the module on the page, every answer and event kept. */
	public static class Host {
		public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		public final UZWebView page = new UZWebView(activity);
		public final APlayerModule module;
		/** "NAME {ret}" or "NAME {ret} {err}"; an event is "event NAME {ret}". */
		public final List<String> answers = new ArrayList<>();

		public Host() {
			activity.setContentView(page);
			module = new APlayerModule(page);
		}

		public void call(String name, String json) throws Exception {
			JSONObject args = new JSONObject(json);
			// An addEventListener answer arrives each time the event fires, so it is labelled with
			// the event's name; for example, {name:'play'} gives lines that start with "event
			// play".
			String label = "addEventListener".equals(name) ? "event " + args.getString("name") : name;
			UZModuleContext context = new UZModuleContext(args,
					(ret, err, delete) -> answers.add(label + " " + ret + (err == null ? "" : " " + err)));
			APlayerModule.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
			// Orientation is applied after every call, because a call such as full may request a
			// new orientation that later reads of the layout depend on.
			turn();
		}

		public static void media(String url, int durationMs) {
			// Registers the duration with Robolectric's media player shadow so that a MediaPlayer
			// given this url can prepare; the second argument is the preparation delay, here none.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		}

		public void waitMs(long ms) {
			// Moves the main looper's clock forward by ms and runs every task that falls due in
			// that span; then it turns the display, as call() does.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			turn();
		}

		/** The display turns to the orientation that the activity asks for, as a device's does. */
		public void turn() {
			int requested = activity.getRequestedOrientation();
			// Only landscape and portrait change the qualifiers; any other request, such as
			// unspecified, leaves the configuration as it is.
			if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				RuntimeEnvironment.setQualifiers("+land");
			} else if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				RuntimeEnvironment.setQualifiers("+port");
			}
		}
	}

	@Test
	public void run() throws Exception {
		Host host = new Host();
		int printed = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// Splits into at most three words so that a third word, such as a media duration,
			// comes out whole; blank and comment lines are split too, but they are skipped before
			// words is read.
			String[] words = line.trim().split("\\s+", 3);
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			if ("media".equals(words[0])) {
				Host.media(words[1], Integer.parseInt(words[2]));
			} else if ("wait".equals(words[0])) {
				host.waitMs(Long.parseLong(words[1]));
			} else {
				// The JSON is cut from the trimmed line after the name, not taken from words, so
				// JSON containing spaces stays whole; for example, "play {url: 'x'}" passes "{url:
				// 'x'}".
				host.call(words[0], line.trim().substring(words[0].length()).trim());
			}
			// printed carries over between lines, so only the answers added by this line,
			// including the events it set off, are printed.
			for (; printed < host.answers.size(); printed++) {
				System.out.println("  " + host.answers.get(printed));
			}
		}
	}
}
