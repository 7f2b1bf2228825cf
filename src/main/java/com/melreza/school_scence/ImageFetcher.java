package com.melreza.school_scence;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 在后台线程通过 HTTP 下载图片并显示, 先显示占位图; 图片按 imageSize 缩小后缓存在内存中
 */
public class ImageFetcher {
	private Context mContext;
	private int mImageSize;
	private int mLoadingImage;
	private boolean mExitTasksEarly = false;
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadImage(String url, ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = url == null ? null : mCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mLoadingImage));
		}
		if (url == null || url.length() == 0 || mExitTasksEarly) {
			return;
		}
		new LoadTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private class LoadTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView mImageView;
		private String mUrl;

		LoadTask(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			mUrl = params[0];
			if (mExitTasksEarly) {
				return null;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				conn.disconnect();
				byte[] data = out.toByteArray();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = 1;
				while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= mImageSize) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null || mExitTasksEarly) {
				return;
			}
			mCache.put(mUrl, bitmap);
			// 视图被复用后已换成别的地址时不再设置
			if (mUrl.equals(mImageView.getTag())) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
