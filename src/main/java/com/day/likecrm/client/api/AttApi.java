/*
 * Builds the three attachment requests: list, upload and delete. Each one is a POST through
 * OkHttpUtils with addHeader(), a relative ".do" path and a LinkedHashMap of form parameters. The
 * map keeps keys in the order they are put. Every method returns an unexecuted RequestCall, so the
 * caller decides when to run it and how to handle the reply.
 */
package com.day.likecrm.client.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.record.entity.AccesspryBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttApi {


    // 查询附件
    public static RequestCall queryAddachment(String billId, String billType) {
        // Paging is fixed here: the request always asks for page "1" with pageSize "100", and this
        // method offers no way to ask for any other page.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("billId", billId);
        params.put("billType", billType);
        params.put("pageIndex", "1");
        params.put("pageSize", "100");
        return OkHttpUtils.post().addHeader()
                .params(params)
                .url("attachment/query.do").build();
    }

    // 上传附件
    public static RequestCall uploadAddachment(String billId, String billType, List<AccesspryBean> files) {
        // The AccesspryBean list goes to files() while billId and billType go in params, and both
        // are attached to the same request before build().
        Map<String, String> params = new LinkedHashMap<>();
        params.put("billId", billId);
        params.put("billType", billType);
        return OkHttpUtils.post().addHeader()
                .url("attachment/upload.do")
                .files(files)
                .params(params)
                .build();
    }

    // 删除附件
    public static RequestCall delAddachment(String ids) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ids", ids);
        return OkHttpUtils.post().addHeader()
                .params(params)
                .url("attachment/del.do").build();
    }

}
