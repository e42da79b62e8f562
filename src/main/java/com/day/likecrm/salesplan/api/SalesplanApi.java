/*
 * Builds unsent POST requests for five dashboard report endpoints that all take the same three
 * form fields: isInclude, year and monthType. Each method fills an ordered map and passes it
 * through the OkHttpUtils builder chain of post, addHeader, params, url and build. The methods
 * differ only in the relative URL path. Callers get back a RequestCall and decide themselves when
 * to execute it and how to parse the reply.
 */
package com.day.likecrm.salesplan.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class SalesplanApi {

    /**
     * 赢单数
     * @param year 年份
     */
    public static RequestCall winInfo(String isInclude, String year, String monthType) {
        // A LinkedHashMap keeps the form fields in insertion order: isInclude, year, monthType.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("isInclude", isInclude);
        map.put("year", year);
        map.put("monthType", monthType);
        // Only builds the call and does not send it. The path is relative, so the full address
        // depends on how OkHttpUtils resolves it.
        RequestCall requestCall = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("dashboard/queryWinQty.do")
                .build();
        return requestCall;
    }

    /**
     * 丢单原因
     * @param year 年份
     */
    public static RequestCall losingReason(String isInclude, String year, String monthType) {
        // Same three parameters as winInfo; only the endpoint path differs.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("isInclude", isInclude);
        map.put("year", year);
        map.put("monthType", monthType);
        RequestCall requestCall = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("dashboard/selectLosingReasonRtp.do")
                .build();
        return requestCall;
    }

    /**
     * 回款情况
     * @param year 年份
     */
    public static RequestCall receivingRate(String isInclude, String year, String monthType) {
        // Same parameter set again, so the server sees an identical form for every dashboard
        // query.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("isInclude", isInclude);
        map.put("year", year);
        map.put("monthType", monthType);
        RequestCall requestCall = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("dashboard/queryReceivingRate.do")
                .build();
        return requestCall;
    }

    /**
     * 各月完成情况
     * @param year 年份
     */
    public static RequestCall finishSituation(String isInclude, String year, String monthType) {
        // The parameters match the other queries; the path selects the monthly finish report.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("isInclude", isInclude);
        map.put("year", year);
        map.put("monthType", monthType);
        RequestCall requestCall = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("dashboard/queryFinishSituation.do")
                .build();
        return requestCall;
    }

    /**
     * 各月新增情况
     * @param year 年份
     */
    public static RequestCall newQty(String isInclude, String year, String monthType) {
        // Last of the five builders; it uses the same map-then-build sequence, with the
        // new-quantity path.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("isInclude", isInclude);
        map.put("year", year);
        map.put("monthType", monthType);
        RequestCall requestCall = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("dashboard/queryNewQty.do")
                .build();
        return requestCall;
    }
}
