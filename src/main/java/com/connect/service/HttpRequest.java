/*
 * Sends the parameters' query string as the request body to a URL and returns the whole response
 * body as one string.
 */
package com.connect.service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpRequest {

	public static final String POST = "POST";

	public static String Request(String url, HttpParameter param, String method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.getOutputStream().write(param.query.toString().getBytes("UTF-8"));
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// stream, and an empty body gives "".
			Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return body.hasNext() ? body.next() : "";
		} catch (IOException e) {
			return null;
		}
	}
}
