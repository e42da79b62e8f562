/*
 * Builds unexecuted HTTP POST requests for the reminder, notice and news screens; each static
 * method fills a form parameter map and returns a RequestCall that the caller must execute with
 * its own callback. The two news calls, houseZx and getDetail, build a full URL from
 * InterfaceConfig.NEWS_URL, pass it to urlNot and set no header. The other methods call
 * addHeader() first and pass only a path to url(). No state is shared between calls, so the
 * methods can be called in any order.
 */
package com.day.likecrm.remind.api;

import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemindApi {


    /**
     * 收藏资讯
     */
    public static RequestCall houseZx(String informationId, String userId, String type) {
        String url = InterfaceConfig.NEWS_URL + "information/collect.do";

        // A LinkedHashMap keeps the form fields in the order they are put, so the request body
        // lists them in this same order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("informationId", informationId);
        params.put("userId", userId);
        params.put("type", type);
        return OkHttpUtils.post().params(params).urlNot(url).build();
    }


    /**
     * 资讯信息
     */
    public static RequestCall getDetail(String infomationId, String userId) {
        String url = InterfaceConfig.NEWS_URL + "information/selInfomationById.do";

        Map<String, String> params = new LinkedHashMap<>();
        params.put("infomationId", infomationId);
        params.put("userId", userId);
        // isSc is always sent as the fixed string "1"; callers cannot change it.
        params.put("isSc", "1");
        return OkHttpUtils.post().params(params).urlNot(url).build();
    }


    /**
     * 发布公告
     */
    public static RequestCall sendAnnoun(String title, String content) {


        Map<String, String> params = new LinkedHashMap<>();

        params.put("title", title);
        params.put("content", content);

        // The cast lets params() be called on what addHeader() returns; if that object is not a
        // PostFormBuilder, a ClassCastException is thrown here.
        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().addHeader();

        return builder.params(params).url("companynotice/insert.do").build();
    }

    /**
     * 分页查询消息
     */
    public static RequestCall queryMessage(String messageType, String pageIndex) {

        Map<String, String> params = new LinkedHashMap<>();

        params.put("messageType", messageType);
        params.put("pageIndex", pageIndex);
        // The page size is fixed at 10, and pageIndex is sent unchanged as the caller's string, so
        // the caller is responsible for page numbering.
        params.put("pageSize", "10");

        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().addHeader();

        return builder.params(params).url("messagemanager/queryMessageInfo.do").build();
    }


    /**
     * 公告已读人员
     */
    public static RequestCall salesLogSendee(String noticeId, String corpId) {

        Map<String, String> params = new LinkedHashMap<>();

        params.put("noticeId", noticeId);
        params.put("corpId", corpId);

        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().addHeader();

        return builder.params(params).url("companynotice/selectReadUser.do").build();
    }

    /**
     * 更新消息阅读数
     */
    public static RequestCall messageCenter(String type, String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("id", id);
        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().addHeader();
        return builder.params(params).url("messagemanager/updateMessageReaderNum.do").build();
    }

    /**
     * 按id查询公告
     */
    public static RequestCall updeteMessage(String messageType, String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("messageType", messageType);
        params.put("id", id);
        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().addHeader();
        return builder.params(params).url("companynotice/selectById.do").build();
    }
}
