/*
 * Callback whose parsed result is the response string itself, unchanged.
 */
package com.day.likecrm.okhttp.callback;

import android.content.Context;
import android.text.TextUtils;

import com.day.likecrm.common.dao.SharedPreferencesConfig;

import java.io.IOException;
import java.util.Map;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(String string, int id, Context context) throws IOException {
        return string;
    }

    @Override
    public void onMyError(Context context, int returnCode, String returnMessage) {
        Map<String, String> config = SharedPreferencesConfig.config(context.getApplicationContext());
         String flag = (String)config.get("TY_LONG_FALG");
    }

    /**
     * Takes the value of the first name=value pair in a cookie header: "JSESSIONID=abc; Path=/"
     * splits into "JSESSIONID=abc" and " Path=/", then into "JSESSIONID" and "abc", giving "abc".
     */
    private String getJsession(String cookie) {
        String jsession = null;
        // A null or empty cookie returns null without splitting.
        if (TextUtils.isEmpty(cookie)) return jsession;
        String[] Strings = cookie.split(";");
        if (Strings != null && Strings.length > 0) {
            String[] nameValue = Strings[0].split("=");
            // A first pair with no '=' leaves one element, so null is returned; for "a=b=c" the
            // value is "b".
            if (nameValue != null && nameValue.length > 1) {
                jsession = nameValue[1];
            }
        }
        return jsession;
    }
}
