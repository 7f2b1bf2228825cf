/*
 * Thin wrapper over ImageManager2 that remembers a placeholder drawable and can switch loading
 * off.
 */
package com.melreza.school_scence;

import android.content.Context;
import android.widget.ImageView;

import com.melreza.lnujob.imageuse.ImageManager2;

/**
 * 列表图片加载：先显示占位图，由 ImageManager2 在后台下载并缓存
 */
public class ImageFetcher {
	private Context mContext;
	private int mLoadingImage;
	/**
	 * When true, loadImage passes a null URL, so views get only the placeholder and no download
	 * starts.
	 */
	private boolean mExitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadImage(String url, ImageView imageView) {
		// ImageManager2 is a singleton, so all fetchers share one cache and one thread pool.
		ImageManager2.from(mContext).displayImage(imageView, mExitTasksEarly ? null : url, mLoadingImage);
	}
}
