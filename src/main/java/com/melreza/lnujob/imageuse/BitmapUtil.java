/*
 * Turns a Base64 string into a Bitmap, or null when that is not possible.
 */
package com.melreza.lnujob.imageuse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64字符串转为图片
 */
public class BitmapUtil {

	/**
	 * 返回null：字符串为空或不是图片
	 */
	public static Bitmap stringtoBitmap(String string) {
		if (string == null || string.length() == 0) {
			return null;
		}
		try {
			// Malformed Base64 throws here and is caught below; valid Base64 that is not an image
			// makes decodeByteArray return null instead.
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
