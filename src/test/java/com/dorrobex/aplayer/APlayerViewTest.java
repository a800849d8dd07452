/*
 * Checks how the player view reacts to touches, clicks and the passage of time: the controls and
 * their fading, the seek, volume and brightness gestures, the fullscreen, exit and landscape
 * buttons, the replay box, buffering, and logos and placeholders loaded from local paths or over
 * HTTP. Gestures are built by HostTest's touch helpers on the touch area, and time is moved with
 * host.waitMs, so each expectation is a traced number such as a label, a share or a position.
 * Events come back through the listeners that play() registers.
 */
package com.dorrobex.aplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

/** What a person does on the player view, and what the player reports back. */
public class APlayerViewTest extends HostTest {

	/**
	 * The end time label reads "position/duration", for example "00:30/02:00".
	 */
	private String label() {
		return text(R.id.app_video_endTime);
	}

	@Test
	public void aTapShowsTheControlsWhichRefreshEachSecondAndFade() throws Exception {
		play("{url:'" + URL + "', title:'Film'}");
		host.waitMs(29900);
		tap();
		host.waitMs(10);
		assertTrue(shown(R.id.app_video_toolbar));
		assertTrue(shown(R.id.app_video_bottom_box));
		assertTrue(shown(R.id.app_video_seekBar));
		// play() waited 100 ms, so 29900 ms more bring playback to 30 s: the label shows 00:30 of
		// 02:00 and the bar shows 30/120 = 25 of 100.
		assertEquals("00:30/02:00", label());
		assertEquals(25, ((SeekBar) view(R.id.app_video_seekBar)).getProgress());
		host.waitMs(1000);
		// The label refreshes on its own one second later.
		assertEquals("00:31/02:00", label());
		host.waitMs(500);
		// A tap while the controls are showing hides them; the 500 ms gap keeps it from pairing
		// with the previous tap.
		tap();
		assertFalse(shown(R.id.app_video_bottom_box));
		host.waitMs(500);
		tap();
		assertTrue(shown(R.id.app_video_bottom_box));
		host.waitMs(10000);
		// Left alone, the controls fade within 10 s.
		assertFalse(shown(R.id.app_video_bottom_box));
		// The source is played again with isTopView false; after the hiding tap, the toolbar is
		// hidden as well as the bottom box.
		host.call("play", "{url:'" + URL + "', isTopView:false}");
		host.waitMs(100);
		tap();
		assertTrue(shown(R.id.app_video_bottom_box));
		host.waitMs(500);
		tap();
		assertFalse(shown(R.id.app_video_bottom_box));
		assertFalse(shown(R.id.app_video_toolbar));
	}

	@Test
	public void httpLogoAndPlaceholderShowOnceFetched() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/test/assets/widget/logo.png"));
		CountDownLatch laidOut = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler holds each answer until laidOut is counted down, so the images arrive only
		// after play() has laid out the view; port 0 lets the system pick a free port.
		server.createContext("/", exchange -> {
			try {
				laidOut.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		// A pooled executor lets the logo and background requests wait on the latch at the same
		// time rather than one after the other.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			host.call("init", "{logo:'" + base + "/logo.png', background:'" + base + "/bg.png'}");
			play("{url:'" + URL + "', isReplayView:true}");
			laidOut.countDown();
			// The fetch runs off the main thread, so the loop alternates real sleep with looper
			// time until the logo has a width, and gives up after 100 rounds.
			for (int i = 0; i < 100 && view(R.id.app_video_logoimage).getWidth() == 0; i++) {
				Thread.sleep(20);
				host.waitMs(20);
			}
			assertTrue(shown(R.id.app_video_logoimagebar));
			assertEquals(48, view(R.id.app_video_logoimage).getWidth());
			assertTrue(view(R.id.app_video_replay).getBackground() instanceof BitmapDrawable);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * The same rect, 320 by 180 at 10, 20, serves every test whose expectations depend on the
	 * view's size.
	 */
	private static final String RECT = "rect:{x:10, y:20, w:320, h:180}";

	/**
	 * Gives the resource id that the image's drawable was created from, so a button's icon can be
	 * compared with drawable ids.
	 */
	private int icon(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playButtonPausesAndResumes() throws Exception {
		play("{url:'" + URL + "'}");
		view(R.id.app_video_play).performClick();
		assertTrue(status("event pause"));
		// Pausing swaps the button's icon to the play icon.
		assertEquals(R.drawable.mo_aplayer_nemediacontroller_play, icon(R.id.app_video_play));
		int at = position();
		host.waitMs(1000);
		assertEquals(at, position());
		view(R.id.app_video_play).performClick();
		assertEquals(2, count("event play"));
		assertEquals(R.drawable.mo_aplayer_nemediacontroller_pause, icon(R.id.app_video_play));
		host.waitMs(1000);
		// The second click resumes playback, so 1000 ms later the position is the paused one plus
		// 1000, within 50.
		assertEquals(at + 1000, position(), 50);
	}

	@Test
	public void theEndShowsTheReplayBoxWhoseIconRestartsFromTheStart() throws Exception {
		play("{url:'" + URL + "', isReplayView:true}");
		assertFalse(shown(R.id.app_video_replay));
		// 120000 ms from the start reach the end of the 120 s source.
		host.waitMs(120000);
		assertTrue(status("event playEnd"));
		assertTrue(shown(R.id.app_video_replay));
		view(R.id.app_video_replay_icon).performClick();
		assertFalse(shown(R.id.app_video_replay));
		host.waitMs(1000);
		assertEquals(3, count("event play"));
		// The replay starts from 0, so after 1000 ms the position is near 1000.
		assertEquals(1000, position(), 100);
	}

	@Test
	public void theEndWithoutReplayViewBringsTheControlsBack() throws Exception {
		play("{url:'" + URL + "'}");
		host.waitMs(120000);
		assertTrue(status("event playEnd"));
		assertFalse(shown(R.id.app_video_replay));
		assertTrue(shown(R.id.app_video_bottom_box));
		// Without isReplayView, the end brings the controls back, with the label at the full
		// length.
		assertEquals("02:00/02:00", label());
	}

	@Test
	public void fullscreenButtonTurnsLandscapeAndBack() throws Exception {
		play("{url:'" + URL + "', " + RECT + "}");
		view(R.id.app_video_fullscreen).performClick();
		host.waitMs(300);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed().width);
		assertTrue(status("event full"));
		view(R.id.app_video_fullscreen).performClick();
		host.waitMs(300);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
		assertEquals(320, placed().width);
		assertTrue(status("event unfull"));
	}

	@Test
	public void portraitModeFillsTheWindowWithoutTurning() throws Exception {
		// PORTRAIT mode fills the window but never requests an orientation, so the request stays
		// unspecified after both clicks.
		play("{url:'" + URL + "', fullscreenMode:'PORTRAIT', " + RECT + "}");
		view(R.id.app_video_fullscreen).performClick();
		host.waitMs(300);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed().width);
		assertTrue(status("event full"));
		view(R.id.app_video_fullscreen).performClick();
		host.waitMs(300);
		assertEquals(320, placed().width);
		assertTrue(status("event unfull"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, host.activity.getRequestedOrientation());
	}

	@Test
	public void leavingFullscreenWithEnableFullEndsPlayback() throws Exception {
		play("{url:'" + URL + "', enableFull:true}");
		// With enableFull the player opened in full screen, so the button leaves it, and in both
		// modes that ends and removes the player; the count of 2 covers both.
		view(R.id.app_video_fullscreen).performClick();
		assertTrue(status("event playEnd"));
		assertEquals(0, host.page.getChildCount());
		play("{url:'" + URL + "', enableFull:true, fullscreenMode:'PORTRAIT'}");
		view(R.id.app_video_fullscreen).performClick();
		assertEquals(2, count("event playEnd"));
		assertEquals(0, host.page.getChildCount());
	}

	@Test
	public void exitFiresBackBtnInPortraitAndLeavesFullscreenInLandscape() throws Exception {
		play("{url:'" + URL + "', isBackBtn:true, " + RECT + "}");
		// In portrait, exit only fires backBtn; once in landscape, exit leaves full screen
		// instead, so backBtn stays at one.
		view(R.id.app_video_exit).performClick();
		assertTrue(status("event backBtn"));
		host.call("full", "{}");
		host.waitMs(300);
		view(R.id.app_video_exit).performClick();
		host.waitMs(300);
		assertTrue(status("event unfull"));
		assertEquals(320, placed().width);
		assertEquals(1, count("event backBtn"));
	}

	@Test
	public void landscapeButtonsLieInTheBarAndFireTheirEvents() throws Exception {
		host.call("init", "{fullBtnPlan:0}");
		play("{url:'" + URL + "', " + RECT + "}");
		host.call("full", "{}");
		host.waitMs(300);
		tap();
		host.waitMs(300);
		// With plan 0, each control listed must have a width and lie within the bottom bar's
		// bounds once the controls are shown in landscape.
		int bar = view(R.id.app_video_bottom_box).getWidth();
		for (int id : new int[] {R.id.app_video_play, R.id.app_video_seekBar, R.id.app_video_endTime,
				R.id.app_video_qingxidu, R.id.app_video_xuanji}) {
			View button = view(id);
			assertTrue(button.getWidth() > 0 && button.getLeft() >= 0 && button.getRight() <= bar);
		}
		// Each landscape button fires the event of its own name.
		view(R.id.app_video_download).performClick();
		view(R.id.app_video_collection).performClick();
		view(R.id.app_video_qingxidu).performClick();
		view(R.id.app_video_xuanji).performClick();
		assertTrue(status("event download"));
		assertTrue(status("event collection"));
		assertTrue(status("event qingxidu"));
		assertTrue(status("event xuanji"));
	}

	@Test
	public void aDoubleTapTogglesPlayAndPause() throws Exception {
		play("{url:'" + URL + "'}");
		doubleTap();
		assertTrue(status("event pause"));
		host.waitMs(500);
		doubleTap();
		// The first double tap pauses; after 500 ms the second resumes it, giving the second play
		// event.
		assertEquals(2, count("event play"));
	}

	@Test
	public void aHorizontalDragSeeksWhenTheFingerLifts() throws Exception {
		play("{url:'" + URL + "', " + RECT + "}");
		host.waitMs(10000);
		// playback is at about 10.1 s. Dragging 64 px right shows +22 s and a target of 00:32, and
		// the seek is made when the finger lifts.
		drag(60, 90, 124, 90);
		assertTrue(shown(R.id.app_video_fastForward_box));
		assertEquals("+22s", text(R.id.app_video_fastForward));
		assertEquals("00:32/", text(R.id.app_video_fastForward_target));
		assertEquals("02:00", text(R.id.app_video_fastForward_all));
		host.waitMs(10);
		assertEquals(32000, position(), 100);
		host.waitMs(500);
		assertFalse(shown(R.id.app_video_fastForward_box));
		// 300 px left asks for more than the position, so the offset shown is -32 s, the current
		// position, and the seek lands on 0.
		drag(300, 90, 0, 90);
		assertEquals("-32s", text(R.id.app_video_fastForward));
		host.waitMs(10);
		assertEquals(0, position(), 100);
	}

	@Test
	public void verticalDragsSetVolumeOnTheLeftAndBrightnessOnTheRight() throws Exception {
		play("{url:'" + URL + "', " + RECT + "}");
		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Volume starts at 5 of 15. A 36 px drag up on the left side raises it to 8, shown as 53%
		// (8/15).
		drag(60, 120, 60, 84);
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(shown(R.id.app_video_volume_box));
		assertEquals("53%", text(R.id.app_video_volume));
		// A drag the whole height downward mutes the stream and switches to the muted icon.
		drag(60, 10, 60, 190);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.mo_aplayer_volume_off_white_36dp, icon(R.id.app_video_volume_icon));
		host.waitMs(500);
		assertFalse(shown(R.id.app_video_volume_box));
		// At x 240, on the right side of the 320 px view, the same drag sets the window's
		// brightness to 0.7, shown as 70%.
		drag(240, 120, 240, 84);
		assertEquals(0.7f, host.activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(shown(R.id.app_video_brightness_box));
		assertEquals("70%", text(R.id.app_video_brightness));
		host.waitMs(500);
		assertFalse(shown(R.id.app_video_brightness_box));
	}

	@Test
	public void draggingTheSeekBarSeeksToThatShare() throws Exception {
		play("{url:'" + URL + "'}");
		SeekBar bar = view(R.id.app_video_seekBar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// The listener is driven by hand: while tracking, progress 50 of 100 shows 01:00 of 02:00,
		// and the seek to 60000 is made only when tracking stops.
		listener.onStartTrackingTouch(bar);
		host.waitMs(400);
		bar.setProgress(50);
		listener.onProgressChanged(bar, 50, true);
		assertEquals("01:00/02:00", label());
		listener.onStopTrackingTouch(bar);
		host.waitMs(10);
		assertEquals(60000, position(), 100);
	}

	@Test
	public void bufferingSetsSecondaryProgressAndTheSpinner() throws Exception {
		play("{url:'" + URL + "'}");
		// The buffer percentage becomes the secondary progress, and below 100 the spinner shows.
		host.module.onBuffer(40);
		assertEquals(40, ((SeekBar) view(R.id.app_video_seekBar)).getSecondaryProgress());
		assertTrue(shown(R.id.app_video_loading));
		host.module.onBuffer(100);
		assertFalse(shown(R.id.app_video_loading));
	}

	@Test
	public void localLogoAndPlaceholderShow() throws Exception {
		Path png = Paths.get("src/test/assets/widget/logo.png");
		File bg = new File(host.activity.getFilesDir(), "bg.png");
		Files.copy(png, bg.toPath());
		host.call("init", "{logo:'widget://logo.png', background:'fs://bg.png'}");
		play("{url:'" + URL + "'}");
		assertTrue(shown(R.id.app_video_logoimagebar));
		assertTrue(view(R.id.app_video_replay).getBackground() instanceof BitmapDrawable);
		// Plain absolute paths load the same images.
		host.call("init", "{logo:'" + png.toAbsolutePath() + "', background:'" + bg + "'}");
		play("{url:'" + URL + "'}");
		assertTrue(shown(R.id.app_video_logoimagebar));
		assertTrue(view(R.id.app_video_replay).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void onCleanClosesThePlayerAndReleasesTheScreen() throws Exception {
		play("{url:'" + URL + "'}");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		host.module.onClean();
		// onClean removes the view and releases the wake lock taken for playback, and later calls
		// find no player.
		assertEquals(0, host.page.getChildCount());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		host.call("getDuration", "{}");
		assertFalse(status("getDuration"));
		// The final wait runs whatever tasks are still queued after onClean.
		host.waitMs(1000);
	}
}
