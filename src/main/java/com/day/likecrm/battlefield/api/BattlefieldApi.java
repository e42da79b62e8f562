/*
 * Builds the form-POST requests for reports, their likes and their comments, one static method per
 * server path. Each method packs its arguments into an insertion-ordered map and passes it to
 * OkHttpUtils.post() with addHeader() and a relative path. It then returns the built RequestCall
 * without sending it, so the caller decides how to run it. No state is kept between calls. A
 * report's id travels under a different key per endpoint, and the fixed sourceType and commentType
 * codes repeat so that writes and later list queries use the same value.
 */
package com.day.likecrm.battlefield.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class BattlefieldApi {

    /**
     * Uploads the file as a multipart part whose field name and file name are both file.getName().
     * A null file throws NullPointerException at that call, before any request exists.
     */
    public static RequestCall addAgreement(String reportTitle, String reportType,
                                           File file) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("reportTitle", reportTitle);
        params.put("reportType", reportType);


        return OkHttpUtils.post()
                .addHeader()
                .url("report/addReport.do")
                .addFile(file.getName(), file.getName(), file)
                .params(params)
                .build();
    }

    /**
     * Both paging values are passed through as strings unchecked, unlike the comment and like-user
     * lists, which fix pageSize at 10.
     */
    public static RequestCall queryReportList(String pageIndex, String pageSize) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        return OkHttpUtils.post()
                .addHeader()
                .url("report/queryReportList.do")
                .params(params)
                .build();
    }

    public static RequestCall reportLike(String reportId) {
        Map<String, String> params = new LinkedHashMap<>();
        // The report id is sent as sourceId. sourceType must stay the same "2" that selectLikeUser
        // sends, or likes written here will not be listed there.
        params.put("sourceId", reportId);
        params.put("sourceType", "2");
        params.put("state", "1");
        return OkHttpUtils.post()
                .addHeader()
                .url("like/setLike.do")
                .params(params)
                .build();
    }

    public static RequestCall addComment(String commentContent,String reportId,String commentUserId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("commentContent", commentContent);
        // Comments point at the report through commentSourceId. commentType "1" must match
        // commentList's value so that new comments show up in that list.
        params.put("commentSourceId", reportId);
        params.put("commentUserId", commentUserId);
        params.put("commentType", "1");
        return OkHttpUtils.post()
                .addHeader()
                .url("comment/addComment.do")
                .params(params)
                .build();
    }

    public static RequestCall commentList(String reportId, String pageIndex) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("commentSourceId", reportId);
        params.put("pageIndex", pageIndex);
        // Page size is fixed at 10 here, so callers can only advance pageIndex.
        params.put("pageSize", "10");
        params.put("commentType", "1");
        return OkHttpUtils.post()
                .addHeader()
                .url("comment/queryCommentList.do")
                .params(params)
                .build();
    }

    public static RequestCall selectLikeUser(String reportId, String pageIndex) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sourceId", reportId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "10");
        params.put("sourceType", "2");
        return OkHttpUtils.post()
                .addHeader()
                .url("like/selectLikeUser.do")
                .params(params)
                .build();
    }

    public static RequestCall queryReportById(String reportId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("reportId", reportId);
        return OkHttpUtils.post()
                .addHeader()
                .url("report/queryReportById.do")
                .params(params)
                .build();
    }

    public static RequestCall delectComment(String commentId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("commentId", commentId);
        return OkHttpUtils.post()
                .addHeader()
                .url("comment/delComment.do")
                .params(params)
                .build();
    }

    public static RequestCall deleteReport(String reportId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("reportId", reportId);
        return OkHttpUtils.post()
                .addHeader()
                .url("report/deleteReportById.do")
                .params(params)
                .build();
    }


}
