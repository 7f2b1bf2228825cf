/*
 * Shows network images in ImageViews. displayImage puts a placeholder in place at once and a
 * three-thread pool downloads the bitmap. The main thread then stores the bitmap in a shared
 * memory cache and sets it only if the view still asks for that URL. One instance, built from the
 * application context, is shared by all callers through from().
 */
package com.melreza.lnujob.imageuse;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：先显示默认图，后台下载后显示，内存缓存
 */
public class ImageManager2 {
	private static ImageManager2 imageManager;
	private LruCache<String, Bitmap> bitmapCache;
	private ExecutorService executor;
	private Handler handler;

	private ImageManager2(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The cache budget is one eighth of the app's memory class, in bytes; a 64 MB class gives
		// 8 MB.
		bitmapCache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes, so the limit counts bitmap memory, not the number
				// of images.
				return value.getRowBytes() * value.getHeight();
			}
		};
		executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageManager2");
				// Daemon threads do not keep the process alive.
				t.setDaemon(true);
				return t;
			}
		});
		handler = new Handler(Looper.getMainLooper());
	}

	public static synchronized ImageManager2 from(Context context) {
		if (imageManager == null) {
			imageManager = new ImageManager2(context.getApplicationContext());
		}
		return imageManager;
	}

	public void displayImage(ImageView imageView, final String url, int resId) {
		// The tag records which URL this view currently wants; the callback below compares against
		// it before setting a bitmap.
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(resId);
			return;
		}
		Bitmap bitmap = bitmapCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(resId);
		// A weak reference lets a closed screen's view be collected while its download is still
		// running.
		final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(imageView);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = loadBitmap(url);
				if (loaded == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cache writes and view updates both happen on the main thread through
						// handler.
						bitmapCache.put(url, loaded);
						ImageView view = viewRef.get();
						// 列表中的view可能已被复用显示别的图片
						if (view != null && url.equals(view.getTag())) {
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	public void removeImage(String url) {
		if (url != null) {
			bitmapCache.remove(url);
		}
	}

	/**
	 * Returns null on any network error, or when the stream is not a decodable image; the
	 * placeholder then stays.
	 */
	private Bitmap loadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
