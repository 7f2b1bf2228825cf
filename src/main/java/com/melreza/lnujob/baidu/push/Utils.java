/*
 * Helpers for push setup: they read the saved log text, read a meta-data entry from the
 * application manifest, and split a comma-separated tag string.
 */
package com.melreza.lnujob.baidu.push;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class Utils {
	public static String logStringCache = "";

	public static String getLogText(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
	}

	/**
	 * Returns null when the manifest has no meta-data block, when the key is absent, or when the
	 * package lookup fails.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Splits on commas, trims each piece and drops blanks, so " a, ,b " gives ["a", "b"]; null or
	 * empty input gives an empty list, never null.
	 */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		if (originalText == null || originalText.equals("")) {
			return tags;
		}
		for (String tag : originalText.split(",")) {
			if (tag.trim().length() > 0) {
				tags.add(tag.trim());
			}
		}
		return tags;
	}
}
