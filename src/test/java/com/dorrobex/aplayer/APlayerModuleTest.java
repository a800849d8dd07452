/*
 * Exercises each JavaScript method of the module through Host, as the engine calls it, and checks
 * the answers, the events, the views placed on the page, and the state of the platform's media,
 * audio and power services. Each test starts from a fresh Host, and play() registers a 120 s
 * source at URL before it calls play. status(), count() and position() read the recorded answers.
 * In one test, HeaderShadow takes the place of Robolectric's MediaPlayer shadow to capture the
 * headers handed to setDataSource.
 */
package com.dorrobex.aplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.dorrobex.aplayer.APlayerExample.Host;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** The JavaScript calls, made as the engine makes them. */
public class APlayerModuleTest extends HostTest {

	@Test
	public void playOpensTheSourceAtRectAndStartsPlayback() throws Exception {
		play("{url:'" + URL + "', title:'Film', rect:{x:10, y:20, w:320, h:180}}");
		assertTrue(status("play"));
		assertTrue(status("event play"));
		assertEquals(1, host.page.getChildCount());
		assertEquals(10, placed().leftMargin);
		assertEquals(20, placed().topMargin);
		assertEquals(320, placed().width);
		assertEquals(180, placed().height);
		assertEquals("Film", text(R.id.app_video_filename));
		host.waitMs(3000);
		// play() already let 100 ms pass after starting, so 3000 ms more put the position near
		// 3100, within 100.
		assertEquals(3100, position(), 100);
	}

	@Test
	public void initAnswersAndItsPlanDecidesTheLandscapeButtons() throws Exception {
		host.call("init", "{fullBtnPlan:0}");
		assertTrue(status("init"));
		play("{url:'" + URL + "'}");
		host.call("full", "{}");
		// The tap shows the controls, so the visibility of the landscape buttons can be read.
		tap();
		assertTrue(shown(R.id.app_video_download));
		assertTrue(shown(R.id.app_video_xuanji));
		host.waitMs(500);
		// The 500 ms wait keeps this tap apart from the previous one, so the two are not taken as
		// a double tap.
		tap();
		// The new plan is read on the next play, so play is called again after init.
		host.call("init", "{fullBtnPlan:1}");
		play("{url:'" + URL + "'}");
		tap();
		assertTrue(shown(R.id.app_video_toolbar));
		assertFalse(shown(R.id.app_video_download));
		assertFalse(shown(R.id.app_video_xuanji));
	}

	@Test
	public void playStartsAtProcessUnlessLive() throws Exception {
		play("{url:'" + URL + "', process:30000}");
		// process is applied once the source has opened; after play()'s 100 ms wait the position
		// is still within 100 of 30000.
		assertEquals(30000, position(), 100);
		// A live source is registered and played directly, because play() always uses URL; for
		// rtmp, process is ignored and the seek bar stays hidden.
		Host.media("rtmp://media/live", 120000);
		host.call("play", "{url:'rtmp://media/live', process:30000}");
		host.waitMs(100);
		assertEquals(0, position(), 100);
		tap();
		assertFalse(shown(R.id.app_video_seekBar));
	}

	@Test
	public void liveSourcesAreRtmpRtspAndHttpM3u8() {
		assertTrue(host.module.checkIsLive("rtmp://h/a"));
		assertTrue(host.module.checkIsLive("rtsp://h/a"));
		assertTrue(host.module.checkIsLive("http://h/a.m3u8"));
		assertFalse(host.module.checkIsLive("https://h/a.m3u8"));
		assertFalse(host.module.checkIsLive("http://h/a.mp4"));
		assertFalse(host.module.checkIsLive(null));
	}

	@Test
	public void enableFullFillsTheWindowInLandscape() throws Exception {
		// enableFull opens straight into full screen, so MATCH_PARENT replaces the rect's width
		// and height.
		play("{url:'" + URL + "', enableFull:true, rect:{x:10, y:20, w:320, h:180}}");
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed().height);
		host.call("isFullScreen", "{}");
		assertTrue(status("isFullScreen"));
	}

	@Implements(MediaPlayer.class)
	public static class HeaderShadow extends ShadowMediaPlayer {
		static Map<String, String> headers;

		@Implementation
		protected void setDataSource(String path, Map<String, String> given) throws IOException {
			headers = new HashMap<>(given);
			super.setDataSource(path, given);
		}
	}

	@Test
	@Config(shadows = HeaderShadow.class)
	public void httpOptionsReachThePlayerAsHeaders() throws Exception {
		// httpCustomHeaders is a single string of "Name: value" lines; the escaped \\n in the Java
		// literal becomes a real newline once the JSON is parsed.
		play("{url:'" + URL + "', httpCookie:'a=1', httpReferer:'http://r/', httpUserAgent:'UA',"
				+ " httpCustomHeaders:'X-One: 1\\nX-Two: 2'}");
		assertEquals("a=1", HeaderShadow.headers.get("Cookie"));
		assertEquals("http://r/", HeaderShadow.headers.get("Referer"));
		assertEquals("UA", HeaderShadow.headers.get("User-Agent"));
		assertEquals("1", HeaderShadow.headers.get("X-One"));
		assertEquals("2", HeaderShadow.headers.get("X-Two"));
		assertTrue(status("event play"));
	}

	@Test
	public void playRefusesAnEmptyUrlAndMissingFilesAndKeepsTheOldPlayer() throws Exception {
		play("{url:'" + URL + "'}");
		host.call("play", "{url:''}");
		// A refused play answers with its message as err, the last part of the answer line.
		assertTrue(host.answers.get(host.answers.size() - 1).contains("播放地址不能为空"));
		host.call("play", "{url:'widget://none.mp4'}");
		assertTrue(host.answers.get(host.answers.size() - 1).contains("播放文件不存在"));
		host.call("play", "{url:'fs://none.mp4'}");
		assertTrue(host.answers.get(host.answers.size() - 1).contains("播放文件不存在"));
		// status("play") reads the last refused answer, which is false; the first player is
		// untouched: still one child view and its 120 s duration.
		assertFalse(status("play"));
		assertEquals(1, host.page.getChildCount());
		assertEquals(120000, call("getDuration", "{}", "duration"));
	}

	@Test
	public void aSecondPlayReplacesTheFirst() throws Exception {
		play("{url:'" + URL + "'}");
		// The wake lock taken by the first play must be released once a second play has replaced
		// the first; this is checked after the final stop.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		Host.media("/sdcard/b.mp4", 60000);
		host.call("play", "{url:'/sdcard/b.mp4'}");
		host.waitMs(100);
		// Replacing the source reports playEnd exactly once, for the old source.
		assertEquals(1, count("event playEnd"));
		assertEquals(1, host.page.getChildCount());
		assertEquals(60000, call("getDuration", "{}", "duration"));
		host.call("stop", "{}");
		assertFalse(first.isHeld());
	}

	@Test
	public void stopClosesAndRemovesTheViewThenAnswers() throws Exception {
		host.call("stop", "{}");
		assertFalse(status("stop"));
		play("{url:'" + URL + "'}");
		host.call("stop", "{}");
		assertEquals(0, host.page.getChildCount());
		// The view goes at once but the answer comes later: the only stop answer so far is the
		// earlier false one, and the true answer arrives within the 300 ms wait.
		assertEquals(1, count("stop"));
		host.waitMs(300);
		assertTrue(status("stop"));
		host.call("getDuration", "{}");
		assertFalse(status("getDuration"));
	}

	@Test
	public void pauseAndStartAnswerFalseWhenAlreadyThere() throws Exception {
		host.call("pause", "{}");
		assertFalse(status("pause"));
		play("{url:'" + URL + "'}");
		host.call("start", "{}");
		assertFalse(status("start"));
		host.call("pause", "{}");
		assertTrue(status("pause"));
		int at = position();
		host.waitMs(2000);
		// While paused the position does not move, not even by the few ms a playing source would
		// gain.
		assertEquals(at, position());
		host.call("pause", "{}");
		assertFalse(status("pause"));
		host.call("start", "{}");
		assertTrue(status("start"));
		host.waitMs(2000);
		assertEquals(at + 2000, position(), 100);
	}

	@Test
	public void seekToMovesAndOutOfRangeGoesToZero() throws Exception {
		host.call("seekTo", "{process:1000}");
		assertFalse(status("seekTo"));
		play("{url:'" + URL + "'}");
		host.call("seekTo", "{process:60000}");
		host.waitMs(10);
		assertEquals(60000, position(), 100);
		// 130000 is past the 120000 duration, so the seek lands on 0.
		host.call("seekTo", "{process:130000}");
		host.waitMs(10);
		assertEquals(0, position(), 100);
		// Moving to 60000 first, with no wait, shows that -5 itself sends the position back to 0.
		host.call("seekTo", "{process:60000}");
		host.call("seekTo", "{process:-5}");
		host.waitMs(10);
		assertEquals(0, position(), 100);
	}

	@Test
	public void durationAndPositionNeedAPlayer() throws Exception {
		host.call("getDuration", "{}");
		assertFalse(status("getDuration"));
		host.call("getCurrentPosition", "{}");
		assertFalse(status("getCurrentPosition"));
		play("{url:'" + URL + "'}");
		assertEquals(120000, call("getDuration", "{}", "duration"));
	}

	@Test
	public void fullTurnsLandscapeAndUnfullReturnsToRect() throws Exception {
		play("{url:'" + URL + "', rect:{x:10, y:20, w:320, h:180}}");
		host.call("isFullScreen", "{}");
		assertFalse(status("isFullScreen"));
		host.call("unfull", "{}");
		assertFalse(status("unfull"));
		host.call("full", "{}");
		host.waitMs(300);
		assertTrue(status("full"));
		assertTrue(status("event full"));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed().width);
		host.call("isFullScreen", "{}");
		assertTrue(status("isFullScreen"));
		host.call("full", "{}");
		assertFalse(status("full"));
		host.call("unfull", "{}");
		host.waitMs(300);
		assertTrue(status("unfull"));
		assertTrue(status("event unfull"));
		// Leaving full screen asks for portrait and puts the view back at its rect.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
		assertEquals(320, placed().width);
		assertEquals(20, placed().topMargin);
	}

	@Test
	public void unfullWithEnableFullEndsPlayback() throws Exception {
		play("{url:'" + URL + "', enableFull:true}");
		host.call("unfull", "{}");
		host.waitMs(300);
		assertTrue(status("event playEnd"));
		assertTrue(status("event unfull"));
		assertEquals(0, host.page.getChildCount());
	}

	@Test
	public void setVolumeSetsAShareOfTheMusicStream() throws Exception {
		play("{url:'" + URL + "'}");
		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		host.call("setVolume", "{volume:50}");
		// Robolectric gives the music stream a maximum of 15, so 50 gives 7 (7.5 truncated), 150
		// is capped at 15 and -5 at 0.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.call("setVolume", "{volume:150}");
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.call("setVolume", "{volume:-5}");
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void eventsReachTheLatestListenerOfTheirName() throws Exception {
		// A listener for a name the player never fires is accepted but never answered, so last()
		// finds nothing.
		host.call("addEventListener", "{name:'unknown'}");
		play("{url:'" + URL + "'}");
		// play() already listened for playEnd; adding it again must still give one event on stop,
		// so the latest listener replaces the earlier one instead of adding to it.
		host.call("addEventListener", "{name:'playEnd'}");
		host.call("stop", "{}");
		assertEquals(1, count("event playEnd"));
		assertNull(last("event unknown"));
	}
}
