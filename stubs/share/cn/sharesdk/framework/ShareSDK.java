// Stand-in for the share SDK's entry point (stubs/share): there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Empty here, whereas ShareSDK's initSDK sets up the SDK before any share.
	 */
	public static void initSDK(Context context) {
	}
}
