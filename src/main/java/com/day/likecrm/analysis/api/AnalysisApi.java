/*
 * Static factories that each build one POST request for an analysis or punchline endpoint. Every
 * method puts its string arguments into an insertion-ordered map and passes it to the OkHttpUtils
 * post builder after addHeader(), along with a relative endpoint path. It then returns the
 * RequestCall that build() yields. No state is shared between calls, so the methods can be used in
 * any order.
 */
package com.day.likecrm.analysis.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalysisApi {
    
    /**
     * byOrgan is the only form field sent here.
     */
    public static RequestCall selectAchievement(String byOrgan) {
        Map<String,String> keyValues = new LinkedHashMap<>();
        keyValues.put("byOrgan", byOrgan);
        return OkHttpUtils.post().addHeader().params(keyValues).url("analysis/selectAchievementList.do").build();
    }
    /**
     * Takes the same three fields as selectPerformance; only the endpoint path differs.
     */
    public static RequestCall analysisBenavior(String dataStr, String type, String byOrgan){
        Map<String,String> keyValues = new LinkedHashMap<>();
        keyValues.put("dataStr", dataStr);
        keyValues.put("type", type);
        keyValues.put("byOrgan", byOrgan);
        return OkHttpUtils.post().addHeader().params(keyValues).url("analysis/selectActionList.do").build();
    }
    public static RequestCall selectPerformance(String dataStr, String type, String byOrgan){
        Map<String,String> keyValues = new LinkedHashMap<>();
        keyValues.put("dataStr", dataStr);
        keyValues.put("type", type);
        keyValues.put("byOrgan", byOrgan);
        return OkHttpUtils.post().addHeader().params(keyValues).url("analysis/selectPerformanceList.do").build();
    }
    public static RequestCall queryPunchlineForm(String cycleType, String empIds, String pageIndex){
        Map<String,String> keyValues = new LinkedHashMap<>();
        keyValues.put("cycleType", cycleType);
        keyValues.put("empIds", empIds);
        keyValues.put("pageIndex", pageIndex);
        // Page size is fixed at 10, so callers choose only which page to fetch, through pageIndex.
        keyValues.put("pageSize", "10");
        return OkHttpUtils.post().addHeader().params(keyValues).url("punchline/queryPunchlineForm.do").build();
    }
    public static RequestCall queryPunchlineEmpId(String cycleType, String empId, String pageIndex,String punchlineState){
        Map<String,String> keyValues = new LinkedHashMap<>();
        keyValues.put("cycleType", cycleType);
        keyValues.put("punchlineState", punchlineState);
        keyValues.put("empId", empId);
        keyValues.put("pageIndex", pageIndex);
        // Page size is fixed at 1000 here, against 10 in the other punchline queries, so one page
        // can carry up to 1000 rows.
        keyValues.put("pageSize", "1000");
        return OkHttpUtils.post().addHeader().params(keyValues).url("punchline/queryPunchlineEmpId.do").build();
    }
    public static RequestCall queryPunchlineCustomer(String cycleType, String empId, String pageIndex){
        Map<String,String> keyValues = new LinkedHashMap<>();
        keyValues.put("cycleType", cycleType);
        keyValues.put("empId", empId);
        keyValues.put("pageIndex", pageIndex);
        keyValues.put("pageSize", "10");
        return OkHttpUtils.post().addHeader().params(keyValues).url("punchline/queryPunchlineCustomer.do").build();
    }

}
