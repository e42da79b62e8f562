/*
 * Builds POST calls for the honour list and for setting a like, each with the header from
 * addHeader and with its parameters kept in insertion order by a LinkedHashMap. The calls are only
 * built and returned to the caller, and null arguments go into the map as given.
 */
package com.day.likecrm.honour.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class HonourApi {
    public static RequestCall getHonourList(String cycleMonth, String cycleType, String cycleYear) {
        Map<String,String> values = new LinkedHashMap<>();
        values.put("cycleMonth", cycleMonth);
        values.put("cycleType", cycleType);
        values.put("cycleYear",cycleYear);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(values).url("honor/selectHonorInfo.do").build();
    }

    public static RequestCall isLike(String sourceId,String sourceType,String state) {
        Map<String,String> values = new LinkedHashMap<>();
        values.put("sourceId", sourceId);
        values.put("sourceType", sourceType);
        values.put("state", state);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(values).url("like/setLike.do").build();
    }
}
