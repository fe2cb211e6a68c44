/*
 * Stand-in for the okhttputils library (see OkHttpUtils): a GET with a tag.
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import okhttp3.Request;

public class GetRequest {

	private final String url;
	private Object tag;

	public GetRequest(String url) {
		this.url = url;
	}

	public GetRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public void execute(FileCallback callback) {
		Request request = new Request.Builder().url(url).tag(tag).build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
	}
}
