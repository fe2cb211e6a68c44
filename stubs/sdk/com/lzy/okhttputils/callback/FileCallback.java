/*
 * Stand-in for the okhttputils library (see OkHttpUtils): saves a response body as a file and
 * reports the progress, the file or the error on the main thread.
 */
package com.lzy.okhttputils.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes a successful response body to destFileDir/destFileName on okhttp's callback thread and
 * posts progress, onSuccess or onError to the main looper. A non-2xx status goes to onError, which
 * is always told isFromCache is false here.
 */
public abstract class FileCallback implements Callback {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final String destFileDir, destFileName;

	public FileCallback(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}

	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
	}

	public abstract void onSuccess(File file, Call call, Response response);

	@Override
	public void onFailure(final Call call, final IOException e) {
		main.post(new Runnable() {
			public void run() {
				onError(false, call, null, e);
			}
		});
	}

	@Override
	public void onResponse(final Call call, final Response response) {
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			new File(destFileDir).mkdirs();
			final File file = new File(destFileDir, destFileName);
			final long total = response.body().contentLength();
			long start = SystemClock.elapsedRealtime(), done = 0;
			InputStream in = response.body().byteStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				final long size = done;
				final long speed = size * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
				main.post(new Runnable() {
					public void run() {
						downloadProgress(size, total, total > 0 ? (float) size / total : 0, speed);
					}
				});
			}
			out.close();
			main.post(new Runnable() {
				public void run() {
					onSuccess(file, call, response);
				}
			});
		} catch (final IOException e) {
			main.post(new Runnable() {
				public void run() {
					onError(false, call, response, e);
				}
			});
		}
	}
}
