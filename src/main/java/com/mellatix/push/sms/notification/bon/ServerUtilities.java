/*
 * Talks to the push server through form-encoded HTTP POSTs and manages one shared partial wake
 * lock. register posts the user's details and, only when the server answers 200, marks the device
 * as registered on the server in GCMRegistrar. unregister does the reverse on a new thread and
 * clears both flags whatever the server answers. The wake lock is created lazily and is not
 * reference counted, so any number of acquires is undone by one release.
 */
package com.mellatix.push.sms.notification.bon;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class used to communicate with the push server.
 */
public final class ServerUtilities {

	/**
	 * Shared by all callers and only touched inside the two synchronized methods, which hold the
	 * class lock.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Registers the device with the push server; once the server takes it, the
	 * device is marked registered on the server.
	 */
	static boolean register(Context context, String regId, String name,
			String email, String mobNo) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put("name", name);
		params.put("email", email);
		params.put("mobNo", mobNo);
		params.put("clientName", "demo");
		try {
			// post throws IOException on connection errors and on any status other than 200, so
			// reaching the next line means the server accepted the request. The call blocks for up
			// to the ten-second timeouts, and Android rejects network calls on the main thread, so
			// callers must be on a worker thread.
			post(CommonUtilities.SERVER_URL + "register", params);
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (IOException e) {
			Log.e(CommonUtilities.TAG, "Failed to register on the server", e);
			return false;
		}
	}

	/**
	 * Tells the push server that the device is gone and unregisters it from the
	 * push service, off the calling thread.
	 */
	static void unregister(final Context context, final String regId) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("regId", regId);
				try {
					post(CommonUtilities.SERVER_URL + "unregister", params);
				} catch (IOException e) {
					Log.e(CommonUtilities.TAG, "Failed to unregister on the server", e);
				}
				// These run even when the post failed, so the device is dropped locally either
				// way.
				GCMRegistrar.setRegisteredOnServer(context, false);
				GCMRegistrar.unregister(context);
			}
		}.start();
	}

	private static void post(String endpoint, Map<String, String> params)
			throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// LinkedHashMap keeps the insertion order. Keys go out as they are, values are
			// URL-encoded, and null is sent as empty: regId "a b" and name null give
			// "regId=a+b&name=".
			if (body.length() > 0)
				body.append('&');
			body.append(param.getKey()).append('=').append(
					URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// getResponseCode sends the request and waits for the status. Only 200 counts as
			// success, so 201 or 204 also throw.
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// disconnect runs on success and on failure alike.
			conn.disconnect();
		}
	}

	static synchronized void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CommonUtilities.TAG);
			// Because the lock is not reference counted, two acquires followed by one release
			// leave it unheld.
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	static synchronized void releaseWakeLock() {
		// The isHeld check makes a release with no earlier acquire, or a second release, do
		// nothing.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
