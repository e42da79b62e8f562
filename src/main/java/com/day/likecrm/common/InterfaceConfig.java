/*
 * Holds the program's shared connection settings as static fields, so every caller reads the same
 * values, along with the key names under which login data is saved. The address and key fields are
 * not final, so assigning one at run time changes it for every later reader. The setting names
 * below them are final constants.
 */
package com.day.likecrm.common;

/**
 * 接口配置: the server addresses, its public key and the names of the saved login settings.
 * The addresses come from the system property likecrm.server (a base URL ending in '/') and the
 * key from likecrm.server.key, the geocoding address from likecrm.geocode; without them the
 * addresses and key the code names are used. They are read when the class loads; a test pointing
 * at its own server may set them.
 */
public class InterfaceConfig {

	/** 服务器地址 */
	public static String HOME_URL = System.getProperty("likecrm.server", "http://203.0.113.10:8080/daycrm-web/");
	/** 资讯、版本服务地址 */
	public static String NEWS_URL = System.getProperty("likecrm.server", "http://service.example/");
	/** 体验账号服务地址 */
	public static String TY_URL = System.getProperty("likecrm.server", "https://exp.mobile.tracker.example/like/");

	/** 地址转经纬度 (AMap web geocoding) service address, from the system property likecrm.geocode */
	public static String GEOCODE_URL = System.getProperty("likecrm.geocode", "http://restapi.amap.com/v3/geocode/geo");

	/** 登录加密公钥 */
	public static String PUBLIC_KEY = System.getProperty("likecrm.server.key",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBQb1rHLX5RxnM87ZNZvTF5680HiU8RrlRmUV28SN1NTZonsfj9eq9IUVVOghoroCTzJ74o6tv36XrtV33tPnVMI+OcJQ+XOfdfldORru6rEvzVkI7ncLHTwngDnOflqVgLIn1vx9gAzEu4PnNHc3CyuMAALGTfCUWLscbdDTq1wIDAQAB");

	public static final String EMPTY_STRING = "";

	/** 配置项名称 */
	public static final String USERID = "USERID";
	/**
	 * Like USERID, each of these names has its own text as its value. Changing a value would leave
	 * settings already saved under the old key unread.
	 */
	public static final String USERACCOUNT = "USERACCOUNT";
	public static final String LOGINACCOUNT = "LOGINACCOUNT";
	public static final String PASSWORD = "PASSWORD";
	public static final String IGNOREVERSION = "IGNOREVERSION";

	/** 未登录时的用户id */
	public static final String CONFIG_USERID = EMPTY_STRING;
}
