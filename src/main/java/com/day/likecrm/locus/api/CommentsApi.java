/*
 * Builds form-encoded POST requests for the sales-record endpoints: liking a record, adding and
 * deleting comments, querying unread lists and counts, paging a record's comments, fetching one
 * record, and uploading attachments. Each method puts its arguments into a LinkedHashMap under the
 * field names the server expects, then chains OkHttpUtils.post(), addHeader(), params and url into
 * a RequestCall for the caller. The methods hold no state and can be called in any order.
 */
package com.day.likecrm.locus.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.opportunity.entity.AttEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommentsApi {
    /**
     * 点赞或取消赞
     *
     * @return
     */
    public static RequestCall clickLike(String recordId, String status) {
        // status is sent as given with no check, so the caller decides whether this likes or
        // removes a like.
        String url = "salesrecord/like.do";
        // LinkedHashMap keeps insertion order, so the fields reach params as recordId, then
        // status.
        Map<String, String> pramas = new LinkedHashMap<>();
        pramas.put("recordId", recordId);
        pramas.put("status", status);


        // The result of addHeader is cast to PostFormBuilder so params and url can follow in the
        // chain; the methods below repeat this chain.
        return ((PostFormBuilder) OkHttpUtils
                .post()
                .addHeader())
                .params(pramas)
                .url(url)
                .build();

    }

    /**
     * 添加评论
     *
     * @return
     */
    public static RequestCall addComments(String recordId, String commentUserId, String comment) {
        // The author id is supplied by the caller, separately from the record it comments on.
        String url = "salesrecord/saveComment.do";
        Map<String, String> pramas = new LinkedHashMap<>();
        pramas.put("recordId", recordId);
        pramas.put("commentUserId", commentUserId);
        pramas.put("comment", comment);


        return ((PostFormBuilder) OkHttpUtils
                .post()
                .addHeader())
                .params(pramas)
                .url(url)
                .build();

    }

    /**
     * 删除评论
     *
     * @return
     */
    public static RequestCall delComments(String uuid) {
        String url = "salesrecord/delComment.do";
        Map<String, String> pramas = new LinkedHashMap<>();
        pramas.put("uuid", uuid);


        return ((PostFormBuilder) OkHttpUtils
                .post()
                .addHeader())
                .params(pramas)
                .url(url)
                .build();

    }

    /**
     * 未读列表
     *
     * @return
     */
    public static RequestCall queryUnreadList(String billType, String flag) {
        // queryUnreadList and queryUnreadNum send the same billType and flag fields to different
        // paths: one for the list, one for the count.
        String url = "salesrecord/queryUnreadList.do";
        Map<String, String> pramas = new LinkedHashMap<>();
        pramas.put("billType", billType);
        pramas.put("flag", flag);


        return ((PostFormBuilder) OkHttpUtils
                .post()
                .addHeader())
                .params(pramas)
                .url(url)
                .build();

    }

    /**
     * 未读数量
     *
     * @return
     */
    public static RequestCall queryUnreadNum(String billType, String flag) {
        String url = "salesrecord/queryUnreadNum.do";
        Map<String, String> pramas = new LinkedHashMap<>();
        pramas.put("billType", billType);
        pramas.put("flag", flag);


        return ((PostFormBuilder) OkHttpUtils
                .post()
                .addHeader())
                .params(pramas)
                .url(url)
                .build();

    }

    /**
     * 已读列表
     *
     * @return
     */
    public static RequestCall queryReadList(String recordId, String pageIndex, String pageSize) {
        // Paging values are strings, and nothing here checks their range.
        String url = "salesrecord/queryCommentList.do";
        Map<String, String> pramas = new LinkedHashMap<>();
        pramas.put("recordId", recordId);
        pramas.put("pageIndex", pageIndex);
        pramas.put("pageSize", pageSize);


        return ((PostFormBuilder) OkHttpUtils
                .post()
                .addHeader())
                .params(pramas)
                .url(url)
                .build();

    }

    /**
     * 根据记录id查询记录
     *
     * @return
     */
    public static RequestCall queryRecordById(String recordId) {
        String url = "salesrecord/querySalesRecordById.do";
        Map<String, String> pramas = new LinkedHashMap<>();
        pramas.put("recordId", recordId);


        return ((PostFormBuilder) OkHttpUtils
                .post()
                .addHeader())
                .params(pramas)
                .url(url)
                .build();

    }

    /**
     * Here the caller supplies both url and the parameter map, url is set before the cast, and the
     * AttEntity list is attached through getFiles.
     */
    public static RequestCall uploadAddachment(Map<String, String> map, List<AttEntity> fileList, String url) {
        return ((PostFormBuilder) OkHttpUtils.post()
                .addHeader()
                .url(url))
                .getFiles(fileList)
                .params(map)
                .build();
    }
}
