package com.meltazo.ip6.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures (file paths) as thumbnails of the given size into image views, off the main
 * thread and through an ImageCache.
 */
public class ImageFetcher {

	protected final Context context;
	private final int width, height;
	private int loadingImage;
	private ImageCache cache;
	private final Object pauseLock = new Object();
	private boolean pauseWork;
	private volatile boolean exitTasksEarly;
	/**
	 * Two workers, so at most two pictures load at once.
	 */
	private final ExecutorService workers = Executors.newFixedThreadPool(2);
	private final Handler main = new Handler(Looper.getMainLooper());

	public ImageFetcher(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		cache = new ImageCache(params);
	}

	/** While set, pictures not yet loaded are not started (e.g. while a list flings). */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/** While set, loads still waiting are dropped (the screen is going away). */
	public void setExitTasksEarly(boolean exit) {
		exitTasksEarly = exit;
		setPauseWork(false);
	}

	/** The disk cache is written as each picture is loaded, so nothing waits to be flushed. */
	public void flushCache() {
	}

	public void closeCache() {
		if (cache != null) {
			cache.close();
		}
	}

	public void loadImage(final Object data, final ImageView imageView) {
		final String key = String.valueOf(data);
		// Without a cache, every call loads the picture again on a worker.
		Bitmap cached = cache == null ? null : cache.get(key);
		// The tag is set before any load, so the posted result can tell whether this view has
		// since been given another key.
		imageView.setTag(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingImage);
		workers.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (pauseLock) {
					// Waits while paused. exitTasksEarly also ends the wait, so a screen going
					// away does not leave workers blocked.
					while (pauseWork && !exitTasksEarly) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = processBitmap(key);
				if (bitmap == null) {
					return;
				}
				if (cache != null) {
					cache.put(key, bitmap);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been reused for another picture in the meantime; the
						// bitmap is set only if the tag still matches.
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The picture of the key, scaled down to about the thumbnail's size. */
	protected Bitmap processBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the step while the halved picture still covers the thumbnail both ways. For
		// example, 4000x3000 for a 200x150 thumbnail gives inSampleSize 16, or 250x187.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
