// Replacement for AndBase's AbHttpUtil, written for this app: form POST over HttpURLConnection on a worker thread, callbacks on the main thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbHttpUtil {

	private static AbHttpUtil instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int timeout = 10000;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		final int time = timeout;
		new Thread("AbHttpUtil") {
			@Override
			public void run() {
				int code = 0;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(time);
					conn.setReadTimeout(time);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] body = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
						in.close();
						content = buf.toString("UTF-8");
					}
					conn.disconnect();
					if (code < 200 || code >= 300) {
						error = new Exception("HTTP " + code);
					}
				} catch (Exception e) {
					error = e;
					content = e.getMessage();
				}
				final int fCode = code;
				final String fContent = content;
				final Throwable fError = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (fError == null) {
								listener.onSuccess(fCode, fContent);
							} else {
								listener.onFailure(fCode, fContent, fError);
							}
						} finally {
							listener.onFinish();
						}
					}
				});
			}
		}.start();
	}
}
