/*
 * Builds a POST RequestCall for the customer-integrity endpoint, with the employee id as its only
 * parameter, and returns it for the caller to execute and handle the response.
 */
package com.day.likecrm.spectaculars.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class NeedCompleteApi {
    public static RequestCall getNeedCompleteList(String empId) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("empId",empId);
        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("custom/selectCustomIntegrity.do")
                .build();
        return call;
    }



}
