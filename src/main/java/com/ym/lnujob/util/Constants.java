/*
 * App-wide constants: the preferences file name, server endpoints, loader ids and a temp directory
 * path.
 */
package com.ym.lnujob.util;

public class Constants {
	public static final String PREFS_NAME = "LNUJOB_PREFS";
	/**
	 * The base URL comes from a system property with a fixed default. Both endpoint paths are
	 * appended to it directly, so it must end with a slash.
	 */
	public static final String ServerAddr1 = System.getProperty("lnujob.server", "http://server.example/");
	/**
	 * InternetJsonLoader posts JSON to ServerAddr. InternetFormLoader posts multipart forms to
	 * ServerAddr2 unless a "url" entry overrides it.
	 */
	public static final String ServerAddr = ServerAddr1 + "Httppostdata";
	public static final String ServerAddr2 = ServerAddr1 + "Httppostmessage";
	/**
	 * Loader ids must stay distinct, because a LoaderManager keys loaders by id and a reused id
	 * would return another screen's loader.
	 */
	public static final int loginLoaderId = 1;// 登录

	public static final int careerTalkLoaderId = 2;// 最新讲座
	public static final int recruitmentLoaderId = 3;// 最新招聘信息

	public static final int newsLoaderId = 4;// 校园资讯
	public static final int jobexpLoaderId = 5;// 求职经验
	public static final int notifyLoaderId =6;
	public static final int alertLoaderId = 7;
	public static final int favoriteLoaderId = 8;
	public static final int picLoaderId = 9;
	public static final int mySchoolLoaderId = 10;
	public static final int schoolFellowLoaderId = 11;
	public static final int schoolDetailLoaderId = 12;
	public static final int jobLoaderId = 13;
	public static final int  youthLoaderId = 14;
	public static final int  jobListLoaderId = 15;
	public static final int  youthListLoaderId = 16;
	public static final int  praiseLoaderId = 17;
	public static final int  youthHomeLoaderId = 18;
	public static final int  headLoaderId = 19;
	public static final int  businessLoaderId = 20;

	public static final String TempDir = "/sdcard/com.ym.lnujob/temp/";

}
