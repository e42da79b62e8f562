/*
 * Reads and writes the app's key-value settings in one private SharedPreferences file. config
 * loads every known key into a new map and gives each missing key a default. It also keeps the
 * opened preferences in a static field. clearData depends on that field, so it wipes the file only
 * after config has run at least once. saveConfig writes one string value and commits it
 * synchronously.
 */
package com.day.likecrm.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.day.likecrm.common.InterfaceConfig;

import java.util.HashMap;
import java.util.Map;

/*
 * 储存配置
 */
public class SharedPreferencesConfig{
	public static final String CONFIG_NAME = "KC_MOBILE_CONFIG";
	/**
	 * Assigned only inside config and stays null until config is first called.
	 */
	public static SharedPreferences sharedPreferences;
	/**
	 * config方法 读配置文件
	 */
	public synchronized static Map<String, String> config(Context context){

		// A new map is built on every call, so it is a snapshot and does not see later writes made
		// through saveConfig.
		Map<String, String>map=new HashMap<String, String>();
		sharedPreferences = context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);

		// When no user id is stored, the default is InterfaceConfig.CONFIG_USERID converted to a
		// string.
		map.put(InterfaceConfig.USERID, sharedPreferences.getString(InterfaceConfig.USERID,InterfaceConfig.CONFIG_USERID+""));
		map.put(InterfaceConfig.USERACCOUNT, sharedPreferences.getString(InterfaceConfig.USERACCOUNT, InterfaceConfig.EMPTY_STRING));
		map.put(InterfaceConfig.PASSWORD, sharedPreferences.getString(InterfaceConfig.PASSWORD, InterfaceConfig.EMPTY_STRING));
		map.put("IS_LOGIN", sharedPreferences.getString("IS_LOGIN", "FALSE"));//用户状态
		map.put("msgTime", sharedPreferences.getString("msgTime", InterfaceConfig.EMPTY_STRING));//推送的访问时间
		map.put("synTime", sharedPreferences.getString("synTime", "0"));//同步的访问时间
		map.put("send_message", sharedPreferences.getString("send_message", "1"));


		map.put(InterfaceConfig.LOGINACCOUNT, sharedPreferences.getString(InterfaceConfig.LOGINACCOUNT, InterfaceConfig.EMPTY_STRING));
		map.put("PICURL",  sharedPreferences.getString("PICURL", InterfaceConfig.EMPTY_STRING));//用户头像
		map.put("LOGINNAME",  sharedPreferences.getString("LOGINNAME", InterfaceConfig.EMPTY_STRING));//登录用户姓名
		// msgTime is put a second time with the same default, which overwrites the earlier
		// identical entry.
		map.put("msgTime",  sharedPreferences.getString("msgTime", InterfaceConfig.EMPTY_STRING));//消息通知时间s
		map.put("EMPID",  sharedPreferences.getString("EMPID", InterfaceConfig.EMPTY_STRING));//员工表EmPID
		map.put("TY_LONG_FALG",  sharedPreferences.getString("TY_LONG_FALG", ""));//判读是否设置TYLONG，“N”：不设置，“Y”或无值：设置
		map.put("TY_LONG_TOKEN",  sharedPreferences.getString("TY_LONG_TOKEN", InterfaceConfig.EMPTY_STRING));//tylong的token
		map.put("new_msg",  sharedPreferences.getString("new_msg", "0"));//是否有新信息
		map.put("push_channelId", sharedPreferences.getString("push_channelId", ""));//推送通道id

		return map;
	}
	/**
	 * 写配置文件
	 */
	public synchronized static void saveConfig(Context context,String name,String data){
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, data);
		// commit blocks until the write is persisted and returns whether it succeeded; that result
		// is ignored here.
		editor.commit();
	}

	public static void clearData(){
		if (sharedPreferences!=null){
			sharedPreferences.edit().clear().commit();
		}
	}
}
