/*
 * Fetches a URL with a GET request and returns the response body read as UTF-8 text.
 */
package com.mellatix.push.sms.notification.bon;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class CustomHttpClient {

	/**
	 * Sends a GET request and returns the body of the response as text.
	 */
	public static String executeHttpGet(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		BufferedReader in = new BufferedReader(new InputStreamReader(
				connection.getInputStream(), "UTF-8"));
		StringBuilder body = new StringBuilder();
		String line;
		// readLine strips line endings and lines are rejoined with single newlines, with none at
		// the end, so a body of "a\r\nb\n" comes back as "a\nb".
		while ((line = in.readLine()) != null) {
			if (body.length() > 0)
				body.append('\n');
			body.append(line);
		}
		in.close();
		return body.toString();
	}
}
