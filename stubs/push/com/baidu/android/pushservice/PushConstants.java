// Stand-in for the push service SDK's constants (stubs/push): only the member the app calls.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
