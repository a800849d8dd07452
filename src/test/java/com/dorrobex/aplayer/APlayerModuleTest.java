package com.dorrobex.aplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrobex.aplayer.APlayerExample.Host;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APlayerModuleTest {

	private final Host host = new Host();

	/** The answer (ret) in the last line that starts with prefix, or null. */
	private JSONObject last(String prefix) throws JSONException {
		for (int i = host.answers.size() - 1; i >= 0; i--) {
			if (host.answers.get(i).startsWith(prefix + " {")) {
				return (JSONObject) new JSONTokener(host.answers.get(i).substring(prefix.length())).nextValue();
			}
		}
		return null;
	}

	private void play(String json) throws Exception {
		Host.media("/sdcard/a.mp4", 120000);
		host.call("addEventListener", "{name:'play'}");
		host.call("play", json);
		host.waitMs(100);
	}

	@Test
	public void playOpensTheSourceAndStartsPlayback() throws Exception {
		play("{url:'/sdcard/a.mp4', rect:{x:10, y:20, w:320, h:180}}");
		assertEquals("play {\"status\":true}", host.answers.get(0));
		assertTrue(last("event play").getBoolean("status"));
		assertEquals(1, host.page.getChildCount());
		host.waitMs(3000);
		host.call("getCurrentPosition", "{}");
		assertEquals(3100, last("getCurrentPosition").getInt("currentPosition"), 100);
	}
}
