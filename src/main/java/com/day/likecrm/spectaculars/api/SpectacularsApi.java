/*
 * Static builders of POST RequestCalls for the billboard screens. They cover the board summary by
 * employee and day range, a paged employee lookup, and six paged detail lists: customers,
 * opportunities, sales leads, contacts, field visits and phone calls. Every method fills a
 * LinkedHashMap of string parameters, calls addHeader(), sets a relative endpoint path, and
 * returns the built call for the caller to execute. All values are passed through as strings, so
 * the caller formats the page numbers and type codes.
 */
package com.day.likecrm.spectaculars.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpectacularsApi {
    /**
     * Sends empId then days, with days passed through unchanged.
     */
    public static RequestCall selectBoardList(String empId, String days) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("empId", empId);
        map.put("days", days);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("billboard/selectBoardList.do")
                .build();
        return call;
    }


    /**
     * pageIndex and pageSize page the employee list, and parentId is sent with them in that order.
     */
    public static RequestCall getEmpData(String pageIndex, String pageSize, String parentId) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("parentId", parentId);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("person/selectEmployee.do")
                .build();
        return call;
    }


    /**
     * Each of the six detail builders sends the same parameters in the same order: pageIndex,
     * pageSize, queryType, empId. They differ only in the endpoint path.
     */
    public static RequestCall getBillboardCustom(String queryType, String empId, String pageIndex, String pageSize) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("queryType", queryType);
        map.put("empId", empId);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("billboard/queryBillboardCustom.do")
                .build();
        return call;
    }

    /**
     * Same parameter set as getBillboardCustom, sent to the opportunity endpoint.
     */
    public static RequestCall getBillboardOpportunity(String queryType, String empId, String pageIndex, String pageSize) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("queryType", queryType);
        map.put("empId", empId);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("billboard/queryBillboardOpportunity.do")
                .build();
        return call;
    }

    /**
     * Same parameter set, sent to the sales-leads endpoint.
     */
    public static RequestCall getBillboardSaleLeads(String queryType, String empId, String pageIndex, String pageSize) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("queryType", queryType);
        map.put("empId", empId);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("billboard/queryBillboardSaleLeads.do")
                .build();
        return call;
    }

    /**
     * Same parameter set, sent to the contacts endpoint.
     */
    public static RequestCall getBillboardContacts(String queryType, String empId, String pageIndex, String pageSize) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("queryType", queryType);
        map.put("empId", empId);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("billboard/queryBillboardContacts.do")
                .build();
        return call;
    }

    /**
     * Same parameter set, sent to the field-visit endpoint.
     */
    public static RequestCall getBillboardFieldVisit(String queryType, String empId, String pageIndex, String pageSize) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("queryType", queryType);
        map.put("empId", empId);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("billboard/queryBillboardFieldVisit.do")
                .build();
        return call;
    }

    /**
     * Same parameter set, sent to the phone-call endpoint.
     */
    public static RequestCall getBillboardPhoneCall(String queryType, String empId, String pageIndex, String pageSize) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("queryType", queryType);
        map.put("empId", empId);

        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(map)
                .url("billboard/queryBillboardPhoneCall.do")
                .build();
        return call;
    }


}
