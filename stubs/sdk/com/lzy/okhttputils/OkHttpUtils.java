/*
 * Stand-in for the okhttputils library (not served by a registry): the few calls the app makes,
 * over okhttp3. Requests carry a tag; cancelTag stops every request with that tag.
 */
package com.lzy.okhttputils;

import com.lzy.okhttputils.request.GetRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static final OkHttpUtils instance = new OkHttpUtils();

	private final OkHttpClient client = new OkHttpClient();

	public static OkHttpUtils getInstance() {
		return instance;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
