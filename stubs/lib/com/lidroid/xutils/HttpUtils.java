// Replacement for xUtils' HttpUtils: synchronous requests over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public HttpUtils() {
	}

	/**
	 * Sends the request and waits for the answer. Query parameters go into the URL, body
	 * parameters into the body (multipart when a file is among them). A connection failure or a
	 * status of 300 or more throws HttpException.
	 */
	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		try {
			if (params == null) {
				params = new RequestParams();
			}
			String query = params.getQueryString();
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			if (method != HttpRequest.HttpMethod.GET) {
				params.writeBody(conn);
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String message = conn.getResponseMessage();
				conn.disconnect();
				throw new HttpException(code + " " + message + ": " + url);
			}
			return new ResponseStream(conn);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
}
