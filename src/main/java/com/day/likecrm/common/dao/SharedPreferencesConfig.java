/*
 * Reads and writes the app's string settings in one private preferences store named by
 * CONFIG_NAME. config copies a fixed list of keys into a fresh map, and any key not yet stored
 * gets its listed default, so the map holds an entry for each listed key. saveConfig writes one
 * key and commits it. Both methods are static and synchronized on the class, so a full read and a
 * write never interleave through this class. Flags and numbers are all kept as text, so callers
 * compare strings or parse them.
 */
package com.day.likecrm.common.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.day.likecrm.common.InterfaceConfig;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesConfig {

    /**
     * Set again on each config call and null before the first one; saveConfig opens its own local
     * instance and never touches this field.
     */
    public static SharedPreferences sharedPreferences;

    public static final String CONFIG_NAME = "KC_MOBILE_CONFIG";

    /**
     * Returns a new map on each call, so changing the map changes nothing on disk; write values
     * back through saveConfig. A key saved but not listed below never shows up here.
     */
    public synchronized static Map<String,String> config(Context context){

        Map<String,String> returnMap =new HashMap();

        // The same name and mode as in saveConfig, so both methods work on the same store.
        sharedPreferences = context.getSharedPreferences(CONFIG_NAME, context.MODE_PRIVATE);

        // Concatenating with an empty string turns the constant into a String, since every value
        // in this store and map is a String.
        returnMap.put(InterfaceConfig.USERID,sharedPreferences.getString(InterfaceConfig.USERID,InterfaceConfig.CONFIG_USERID+""));
        returnMap.put(InterfaceConfig.USERACCOUNT,sharedPreferences.getString(InterfaceConfig.USERACCOUNT,InterfaceConfig.EMPTY_STRING));
        returnMap.put(InterfaceConfig.PASSWORD,sharedPreferences.getString(InterfaceConfig.PASSWORD,InterfaceConfig.EMPTY_STRING));
        // The login state is the text "FALSE" by default, not a boolean, so callers must compare
        // strings.
        returnMap.put("IS_LOGIN", sharedPreferences.getString("IS_LOGIN", "FALSE"));
        returnMap.put("msgTime", sharedPreferences.getString("msgTime", InterfaceConfig.EMPTY_STRING));
        // Numeric values such as this one default to "0" as text and must be parsed by the caller.
        returnMap.put("synTime", sharedPreferences.getString("synTime", "0"));
        returnMap.put("send_message", sharedPreferences.getString("send_message", "1"));
        returnMap.put(InterfaceConfig.LOGINACCOUNT,sharedPreferences.getString(InterfaceConfig.LOGINACCOUNT,InterfaceConfig.EMPTY_STRING));
        returnMap.put("PICURL", sharedPreferences.getString("PICURL", InterfaceConfig.EMPTY_STRING));
        returnMap.put("LOGINNAME", sharedPreferences.getString("LOGINNAME", InterfaceConfig.EMPTY_STRING));
        returnMap.put("isAddCustom", sharedPreferences.getString("isAddCustom", InterfaceConfig.EMPTY_STRING));
        returnMap.put("msgTime", sharedPreferences.getString("msgTime", InterfaceConfig.EMPTY_STRING));
        returnMap.put("EMPID",sharedPreferences.getString("EMPID",InterfaceConfig.EMPTY_STRING));
        returnMap.put("corpId",sharedPreferences.getString("corpId",InterfaceConfig.EMPTY_STRING));
        returnMap.put("is_quote",sharedPreferences.getString("is_quote","0"));
        returnMap.put("allow",sharedPreferences.getString("allow","0"));
        returnMap.put("allowCompanyNotice",sharedPreferences.getString("allowCompanyNotice","0"));
        returnMap.put("versionName",sharedPreferences.getString("versionName",""));
        returnMap.put("TY_LONG_FALG",sharedPreferences.getString("TY_LONG_FALG",""));
        returnMap.put("TY_LONG_BEGIN_TIME",sharedPreferences.getString("TY_LONG_BEGIN_TIME",""));
        returnMap.put("TY_LONG_TOKEN",sharedPreferences.getString("TY_LONG_TOKEN",InterfaceConfig.EMPTY_STRING));
        returnMap.put("new_msg",sharedPreferences.getString("new_msg","0"));
        returnMap.put("push_channelId",sharedPreferences.getString("push_channelId",""));
        returnMap.put(InterfaceConfig.IGNOREVERSION,sharedPreferences.getString(InterfaceConfig.IGNOREVERSION,""));
        returnMap.put("isAdmin",sharedPreferences.getString("isAdmin",""));
        returnMap.put("company_img",sharedPreferences.getString("company_img","")); //头像
        returnMap.put("company_name",sharedPreferences.getString("company_name","")); //公司名称
        returnMap.put("haspool",sharedPreferences.getString("haspool","0")); //是否是公海管理员
        returnMap.put("has_highsea",sharedPreferences.getString("has_highsea","0")); //是否显示公海
        // Unlike the "0" or empty defaults around it, this flag reads as the text "true" until
        // something is saved.
        returnMap.put("isEdit",sharedPreferences.getString("isEdit","true"));
        returnMap.put("deleteTable",sharedPreferences.getString("deleteTable",""));
        returnMap.put("changeEmp",sharedPreferences.getString("changeEmp",""));

        return returnMap;
    }

    /**
     * Only strings can be stored here, which is why config reads every key with getString.
     */
    public synchronized static void saveConfig(Context context,String keyName,String keyValue){

        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyName, keyValue);

        // commit writes to disk before it returns, and its boolean success result is not used.
        editor.commit();

    }


}
