/*
 * Sends a UTF-8 body with POST and returns the whole reply, decoded as UTF-8.
 */
package com.melreza.lnujob.imageuse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以POST方式提交json字符串，返回服务器的应答文本
 */
public class HttpUtil {

	public static String postMethod(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Waits at most 10 s to connect and 20 s between reads before throwing.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("utf-8"));
			os.close();
			// For an error status HttpURLConnection throws here, so the caller gets an exception
			// rather than the error body.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			return new String(baos.toByteArray(), "utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
