/*
 * Builds a POST RequestCall for the sale-target detail endpoint and returns it for the caller to
 * execute.
 */
package com.day.likecrm.spectaculars.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class SaleTargetApi {
    /**
     * The LinkedHashMap keeps the parameters in insertion order: empId, then queryType, then
     * checkType. All three are sent as the caller formats them.
     */
    public static RequestCall getTargetDetail(String empId,String queryType,String checkType) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("empId",empId);
        map.put("queryType",queryType);
        map.put("checkType",checkType);
        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("saletarget/querySaleTargetDetail.do")
                .build();
        return call;
    }



}
