// Stand-in for the afinal library's FinalHttp (no registry serves it): a small HttpURLConnection client.
// The system property shop.server (e.g. http://127.0.0.1:8765), read at request time, replaces scheme,
// host and port of every request URL; path and query are kept. Callbacks arrive on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private int timeout = 15000;

	public FinalHttp() {
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		send("POST", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("POST", url, params, callBack);
	}

	private void send(final String method, final String url, final AjaxParams params,
			final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final int time = timeout;
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		// Each request gets its own new thread and is tried once, whereas afinal runs requests on
		// a shared fixed-size pool and can retry failed ones.
		new Thread(new Runnable() {
			public void run() {
				int code = 0;
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
					conn.setConnectTimeout(time);
					conn.setReadTimeout(time);
					conn.setRequestMethod(method);
					if ("POST".equals(method)) {
						byte[] data = params == null ? new byte[0] : params.toBody();
						conn.setDoOutput(true);
						if (params != null) {
							conn.setRequestProperty("Content-Type", params.getContentType());
						}
						conn.setFixedLengthStreamingMode(data.length);
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
					}
					code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? "" : read(in);
					conn.disconnect();
				} catch (Throwable t) {
					error = t;
				}
				final int fCode = code;
				final String fBody = body;
				final Throwable fError = error;
				main.post(new Runnable() {
					public void run() {
						if (fError == null && fCode >= 200 && fCode < 300) {
							callBack.onSuccess(fBody);
						} else if (fError != null) {
							callBack.onFailure(fError, fCode, String.valueOf(fError.getMessage()));
						} else {
							callBack.onFailure(new Exception("HTTP " + fCode), fCode, fBody);
						}
					}
				});
			}
		}).start();
	}

	static String target(String url) throws java.net.MalformedURLException {
		String server = System.getProperty("shop.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		String file = new URL(url).getFile();
		return server + (file.startsWith("/") ? file : "/" + file);
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
