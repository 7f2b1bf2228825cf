/*
 * Plain holder for the download URL, version string and app name of the newest release, filled
 * through setters.
 */
package com.melreza.lnujob.update;

/**
 * 服务器返回的最新版本信息
 */
public class AppVersion {
	private String appURL;
	private String appVersion;
	private String appName;

	public AppVersion() {
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
