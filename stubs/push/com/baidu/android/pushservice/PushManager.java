// Stand-in for the push service SDK (stubs/push): it keeps what the app hands it (work started,
// tags, notification builders) and pushes nothing.
package com.baidu.android.pushservice;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.util.SparseArray;

public class PushManager {
	public static String apiKey;
	public static final Set<String> tags = new LinkedHashSet<String>();
	public static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<CustomPushNotificationBuilder>();

	/**
	 * Only the key is kept; the SDK's startWork starts its push service for this app.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void setTags(Context context, List<String> tagList) {
		tags.addAll(tagList);
	}

	public static void delTags(Context context, List<String> tagList) {
		tags.removeAll(tagList);
	}
}
