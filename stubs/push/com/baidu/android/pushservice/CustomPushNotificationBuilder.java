// Stand-in for the push service SDK's notification builder (stubs/push): it keeps the layout and
// settings it is given; nothing is pushed, so nothing is built from them.
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {
	int layoutId, iconId, titleId, textId, flags, defaults, statusbarIcon, layoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}
}
