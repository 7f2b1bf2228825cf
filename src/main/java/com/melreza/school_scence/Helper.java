/*
 * Checks for a network connection and computes the password digest used for storage.
 */
package com.melreza.school_scence;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Helper {

	/** 是否有可用的网络连接 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	/** 存储用的密码摘要（PBKDF2，以用户名加盐），本地不保存明文密码 */
	public static String passWordDigest(String userName, String passWord) {
		try {
			// PBKDF2 with HMAC-SHA1, 10000 rounds and a 256-bit key, salted with "login_pref:"
			// plus the user name, so equal passwords of different users give different digests.
			byte[] digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
					passWord.toCharArray(), ("login_pref:" + userName).getBytes("UTF-8"), 10000, 256)).getEncoded();
			// The 32 bytes become 64 lowercase hex characters.
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// A missing algorithm or encoding is rethrown as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
