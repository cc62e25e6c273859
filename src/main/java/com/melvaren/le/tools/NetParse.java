/*
 * Runs HTTP requests on a pool of four threads shared by all instances. Each result or exception
 * goes to the callback on the main thread, together with the caller's tag. Every submitted future
 * is kept so clearRequestQueue can cancel them with interruption, and a worker that sees its
 * interrupt skips posting. Parameters travel only in the URL, and the body is decoded with the
 * charset named in the response header.
 */
package com.melvaren.le.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvaren.le.interfaces.NetParseInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网络请求：method 0 为 GET，1 为 POST，参数都在 url 里；结果在主线程回调
 */
public class NetParse {
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);

	private NetParseInterface callback;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<Future<?>> requestQueue = new ArrayList<Future<?>>();

	public NetParse(NetParseInterface callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	public void parseData(final int method, final String url, final int tag) {
		synchronized (requestQueue) {
			// Submitting and adding happen under one lock, so clearRequestQueue cannot run between
			// them and miss the new future.
			requestQueue.add(executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						final String data = request(method, url);
						post(new Runnable() {
							@Override
							public void run() {
								callback.success(data, tag);
							}
						});
					} catch (final Exception e) {
						post(new Runnable() {
							@Override
							public void run() {
								callback.fail(e);
							}
						});
					}
				}
			}));
		}
	}

	// 取消未完成的请求，已取消的请求不再回调
	public void clearRequestQueue() {
		synchronized (requestQueue) {
			for (Future<?> future : requestQueue) {
				future.cancel(true);
			}
			requestQueue.clear();
		}
	}

	/**
	 * cancel(true) interrupts the worker; checking the flag here drops the results of requests
	 * cancelled after their response was read.
	 */
	private void post(final Runnable runnable) {
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		handler.post(runnable);
	}

	private String request(int method, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(method == 1 ? "POST" : "GET");
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, reaches fail as an exception.
			if (code != 200) {
				throw new Exception("HTTP " + code);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			// 返回头没有 charset 时按 ISO-8859-1 解码
			return new String(out.toByteArray(), charset(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// For text/html; charset=utf-8, the second part trims to charset=utf-8 and
					// utf-8 is returned; the prefix test ignores case.
					return part.substring(8);
				}
			}
		}
		return "ISO-8859-1";
	}
}
