package com.dorrobex.aplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** What a person does on the player view, and what the player reports back. */
public class APlayerViewTest extends HostTest {

	private String label() {
		return ((TextView) view(R.id.app_video_endTime)).getText().toString();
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
		assertEquals("00:30/02:00", label());
		assertEquals(25, ((SeekBar) view(R.id.app_video_seekBar)).getProgress());
		host.waitMs(1000);
		assertEquals("00:31/02:00", label());
		host.waitMs(9000);
		assertFalse(shown(R.id.app_video_bottom_box));
	}

	@Test
	public void httpLogoAndPlaceholderShowOnceFetched() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/test/assets/widget/logo.png"));
		CountDownLatch laidOut = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			host.call("init", "{logo:'" + base + "/logo.png', background:'" + base + "/bg.png'}");
			play("{url:'" + URL + "', isReplayView:true}");
			laidOut.countDown();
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
}
