/*
 * Treats each key as a URL: the response body is downloaded to a file named from the URL's hash in
 * the app's cache dir, then the parent's file-based processBitmap decodes and scales it. Any
 * exception returns null, so the loading image stays in the view.
 */
package com.meltazo.ip6.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageFetcher for pictures on the web: each is downloaded once to the app's cache.
 */
public class ImageHttpFetcher extends ImageFetcher {

	public ImageHttpFetcher(Context context, int width, int height) {
		super(context, width, height);
	}

	@Override
	protected Bitmap processBitmap(String url) {
		File file = new File(context.getCacheDir(), "http_" + Integer.toHexString(url.hashCode()));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			return null;
		}
		return super.processBitmap(file.getPath());
	}
}
