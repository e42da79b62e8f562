/*
 * Builds the public-pool requests as POSTs with addHeader(). Two of them fetch pool customer
 * lists, each with an empty parameter map, and differ only in path. The third moves one customer
 * into a given pool.
 */
package com.day.likecrm.client.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeaApi {

    // 查询企业公海客户列表
    public static RequestCall queryCompanySea() {
        Map<String, String> params = new LinkedHashMap<>();
        return OkHttpUtils.post().addHeader().params(params)
                .url("highseas/selectHighseas.do").build();
    }

    // 查询客户公海客户列表
    public static RequestCall queryClientSea() {
        Map<String, String> params = new LinkedHashMap<>();
        return OkHttpUtils.post().addHeader().params(params)
                .url("highseas/selectMyHighseas.do").build();
    }
    // 公海回收客户
    public static RequestCall updateHighSea(String customId, String highseasId) {
        // customId picks the customer and highseasId the target pool. Both are sent exactly as
        // given, with no empty check.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("customId", customId);
        params.put("highseasId", highseasId);
        return OkHttpUtils.post().addHeader()
                .params(params)
                .url("custom/updateHighseasCustoms.do").build();
    }

}
