/*
 * Downloads the whole body of an HTTP GET into memory: it opens the connection, copies the
 * response stream into a byte array in 4 KB reads, and always disconnects afterwards, even when
 * reading throws.
 */
package com.dorrobex.aplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetDeviceInfo {

	/**
	 * 获取网络图片: the body of an http GET of url.
	 */
	public static byte[] getImage(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
