package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs off the main thread. A view shows the default icon until its image
 * arrives, and keeps it if the image can't be had; the last cacheSize images stay in memory.
 */
public class ImageLoader {
	private static final ExecutorService downloads = Executors.newFixedThreadPool(2);

	private final int defaultResId;
	private final LruCache<String, Bitmap> cache;
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, int defaultResId, int cacheSize) {
		this.defaultResId = defaultResId;
		this.cache = new LruCache<>(cacheSize);
	}

	public void load(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		downloads.execute(() -> {
			final Bitmap bitmap = download(url);
			if (bitmap != null) {
				cache.put(url, bitmap);
				// A recycled row may show another URL by now.
				mainThread.post(() -> {
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
