/*
 * Helper routines for getting an image: launch the camera into a new file, launch the gallery
 * picker, turn a gallery Uri into a file path, and decode a file as a bitmap reduced to roughly
 * 800 pixels on its longer side. Callers start the camera or gallery first, then in
 * onActivityResult resolve the path and call decodePreview.
 */
package com.ym.lnujob.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选取图片，以及按路径读出缩小的预览图
 */
public class PictureUtil {
	/** 拍照存到 Myschools 目录，返回照片的路径 */
	public static String takePicture(Activity activity, int requestCode) {
		// The directory is created if needed, and each photo gets a millisecond-timestamp name so
		// earlier shots are not overwritten.
		File destDir = new File(Environment.getExternalStorageDirectory() + "/Myschools");
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(destDir, System.currentTimeMillis() + ".jpg");
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(openCameraIntent, requestCode);
		// The path is returned right away, but the file only has content once the camera activity
		// reports success.
		return file.getPath();
	}

	public static void searchPicture(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				requestCode);
	}

	/** 相册返回的图片路径 */
	public static String getPath(Activity activity, Uri uri) {
		// The file path is read from the media DATA column; if the query gives no cursor, or the
		// cursor has no row, the Uri's own path is used instead.
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		String filePath = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		cursor.close();
		return filePath;
	}

	public static Bitmap decodePreview(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The sample size is the longer side divided by 800 in whole numbers, at least 1. A
		// 3264×2448 photo gives 3264/800 = 4, so it decodes to about 816×612. A 600-pixel image
		// gives 0, which is raised to 1. An unreadable file reports -1 for both sizes, so it also
		// gets 1 and the second decode returns null.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
