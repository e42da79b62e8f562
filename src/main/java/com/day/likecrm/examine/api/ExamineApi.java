/*
 * Builds POST requests for the approval endpoints without sending them. Each method fills an
 * insertion-ordered parameter map, adds the common headers through addHeader, sets a relative path
 * and returns the built RequestCall. The caller then executes it, as ExamineFlowFragment does with
 * getApprovalInfo.
 */
package com.day.likecrm.examine.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 审批模块网络接口
 *
 */
public class ExamineApi {

    /**
     * 1待审批，2已审批，3我发起的
     */
    public static RequestCall selectApproval(int type, String pageIndex, String pageSize) {
        Map<String, String> params = new LinkedHashMap<>();
        String url = "";
        // type picks the list: 1 is pending, 2 is already handled, 3 is started by the user. Any
        // other value matches no case and leaves url at its initial value.
        switch (type) {
            case 1:
                url = "approval/selectApprovalNoCheckList.do";
                break;
            case 2:
                url = "approval/selectApprovalCheckList.do";
                break;
            case 3:
                url = "approval/selectApprovalMyList.do";
                break;
        }
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url(url)
                .build();
    }


    /**
     * 获取审批详情
     */
    public static RequestCall getApprovalInfo(String approvalId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("approvalId", approvalId);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("approval/getApprovalInfo.do")
                .build();
    }


    /**
     * 审批操作
     */
    public static RequestCall toApproval(String approvalId,String status,String content) {
        Map<String, String> params = new LinkedHashMap<>();
        // The three decision values are sent as form fields in the order they are put.
        params.put("approvalId",approvalId);
        params.put("status", status);
        params.put("content", content);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("approval/toApproval.do")
                .build();
    }

}
