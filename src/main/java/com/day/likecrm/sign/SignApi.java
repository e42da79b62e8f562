/*
 * Builds the POST requests for the sign-in feature without sending them. Each method calls
 * addHeader, sets a URL relative to the base path and form parameters, and returns a RequestCall
 * that the caller must execute with its own callback.
 */
package com.day.likecrm.sign;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.opportunity.entity.AttEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignApi {

    /*******************************************************************************
     * 查询打卡规则
     * @return RequestCall
     *
     ******************************************************************************/
    public static RequestCall queryPunchlineRule(){

        String url = "punchline/queryPunchlineRule.do";

        // The rule query is sent with no form parameters; LinkedHashMap would keep insertion order
        // if any were added.
        Map<String, String> params = new LinkedHashMap<String, String>();

        return OkHttpUtils.post().addHeader().params(params).url(url).build();
    }

    /*******************************************************************************
     * 提交外勤签到
     * @param values
     * @param list
     * @return RequestCall
     *
     ******************************************************************************/
    public static RequestCall signInPost(Map<String, String> values, List<AttEntity> list){
        // The attachments in list are added as files next to the form fields from values, and both
        // are passed through as given.
        return OkHttpUtils.post().addHeader().url("punchline/insert.do")
                .getFiles(list).params(values).build();
    }
}
