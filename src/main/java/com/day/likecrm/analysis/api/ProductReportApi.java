/*
 * Static factories that build POST requests for product analysis endpoints. Each fills an
 * insertion-ordered map with its arguments and passes it, with a relative path, through the
 * OkHttpUtils post builder after addHeader(); the methods share no state.
 */
package com.day.likecrm.analysis.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 产品分析接口
 */

public class ProductReportApi {

    /**
     * 明细分析
     */
    public static RequestCall getDetailList(String productLine, String timeRange, String pageIndex, String pageSize) {
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("productLine", productLine);
        keyValues.put("timeRange", timeRange);
        keyValues.put("pageIndex", pageIndex);
        // Unlike the fixed page sizes in AnalysisApi, the caller supplies pageSize here.
        keyValues.put("pageSize", pageSize);
        return OkHttpUtils.post().addHeader().params(keyValues).url("product/detailAnalysis.do").build();
    }

    /**
     * 占比分析
     */
    public static RequestCall getProportionList(String productLine, String timeRange) {
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("productLine", productLine);
        keyValues.put("timeRange", timeRange);
        return OkHttpUtils.post().addHeader().params(keyValues).url("product/proportionAnalysis.do").build();
    }

    /**
     * 趋势分析
     */
    public static RequestCall getTrendList(String selectAll, String productLines, String productIds, String timeRange) {
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("selectAll", selectAll);
        // Parameter names differ from the keys sent: productLines goes out as productLineIds,
        // productIds as ids and timeRange as year.
        keyValues.put("productLineIds", productLines);
        keyValues.put("ids", productIds);
        keyValues.put("year", timeRange);
        return OkHttpUtils.post().addHeader().params(keyValues).url("product/trendAnalysis.do").build();
    }

    /**
     * 获取产品线下的产品
     */
    public static RequestCall getTrendProductSort() {
        // The map stays empty, so the request carries no form fields.
        Map<String, String> keyValues = new LinkedHashMap<>();
        return OkHttpUtils.post().addHeader().params(keyValues).url("product/queryProductLine.do").build();

    }

}
