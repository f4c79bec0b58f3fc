/*
 * Accumulates a form-encoded body: each setParam appends an encoded name=value pair, with & before
 * every pair but the first, so a repeated name is added again rather than replaced.
 */
package com.connect.service;

import android.net.Uri;

public class HttpParameter {

	final StringBuilder query = new StringBuilder();

	public void setParam(String name, String value) {
		query.append(query.length() > 0 ? "&" : "").append(Uri.encode(name)).append('=').append(Uri.encode(value));
	}
}
