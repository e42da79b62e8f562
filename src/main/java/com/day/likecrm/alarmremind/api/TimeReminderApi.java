/*
 * Builds form-POST requests for the timed-reminder endpoints. Each static method copies its
 * arguments into an insertion-ordered map of string parameters, adds headers, sets a relative
 * endpoint path and returns a RequestCall that has not been sent yet. The caller runs that call
 * with its own callback. Numeric arguments are sent as decimal text.
 */
package com.day.likecrm.alarmremind.api;

import com.day.likecrm.alarmremind.bean.TimedReminder;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class TimeReminderApi {

    /**
     * 添加定时提醒
     * @param timedReminder 定时提醒
     */
    public static RequestCall addReminder(TimedReminder timedReminder){
        Map<String,String> params = new LinkedHashMap<>();
        params.put("content",timedReminder.getContent());
        params.put("reminderDate",timedReminder.getReminderDate());
        // The int fields are sent as text, so period 3 becomes "3". A field that was never set
        // keeps its default of 0 and is sent as "0".
        params.put("period", String.valueOf(timedReminder.getPeriod()));
        params.put("participant",timedReminder.getParticipant());
        params.put("advancePeriod", String.valueOf(timedReminder.getAdvancePeriod()));
        // The result of addHeader() is cast back to PostFormBuilder so that params(), url() and
        // build() can be chained after it.
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("timed/insTimed.do").build();
    }


    /**
     * 获取定时提醒列表
     * @param pageIndex 起始页数
     * @param pageSize 数量
     * @param reminderStatus 状态
     */
    public static RequestCall queryReminderList(int pageIndex, int pageSize, int reminderStatus){
        Map<String,String> params = new LinkedHashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("reminderStatus", String.valueOf(reminderStatus));
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("timed/queryTimeds.do").build();
    }


    /**
     * 根据ID查询定时提醒
     * @param id 定时提醒ID
     */
    public static RequestCall queryReminder(long id){
        Map<String,String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("timed/queryTimedById.do").build();
    }


    /**
     * 删除定时提醒
     * @param id 定时提醒ID
     */
    public static RequestCall delReminder(long id){
        Map<String,String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("timed/delTimed.do").build();
    }
}
