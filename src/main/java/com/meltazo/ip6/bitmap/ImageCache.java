/*
 * Caches thumbnails by string key at two levels. A lookup tries the LRU memory cache first, then a
 * PNG file named from the key's hash in a folder under the app's cache dir. A disk hit is put into
 * memory, and put writes to both levels at once.
 */
package com.meltazo.ip6.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails in memory (an eighth of the app's memory) and on disk (a folder of the app's cache).
 */
public class ImageCache {

	public static class ImageCacheParams {
		final File diskDir;

		public ImageCacheParams(Context context, String dirName) {
			diskDir = new File(context.getCacheDir(), dirName);
		}
	}

	private final LruCache<String, Bitmap> memory;
	private final File diskDir;

	ImageCache(ImageCacheParams params) {
		// The limit is in bytes because sizeOf returns each bitmap's byte count; a 256 MB heap,
		// for example, gives 32 MB of bitmaps.
		memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		diskDir = params.diskDir;
		// Creates the folder so put can open files in it.
		diskDir.mkdirs();
	}

	private File file(String key) {
		return new File(diskDir, Integer.toHexString(key.hashCode()) + ".png");
	}

	Bitmap get(String key) {
		Bitmap bitmap = memory.get(key);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(file(key).getPath());
			if (bitmap != null) {
				memory.put(key, bitmap);
			}
		}
		return bitmap;
	}

	void put(String key, Bitmap bitmap) {
		memory.put(key, bitmap);
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
		}
	}

	void close() {
		// Only memory is cleared; the files stay for the next ImageCache over the same folder.
		memory.evictAll();
	}
}
