/*
 * Static factory methods that build form POST requests to task and employee endpoints. Each method
 * fills a LinkedHashMap, so parameters keep insertion order. It then adds headers, casts back to
 * PostFormBuilder so params can be chained, sets a relative url and returns a RequestCall. No
 * method sends anything itself; the caller must execute the returned call.
 */
package com.day.likecrm.memo.api;

import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoApi {

    /**
     * Looks up one task by its id.
     */
    public static RequestCall seleteTask(String id) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("id", id);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url("task/selTaskById.do").build();
    }

    /**
     * Requests page 1 with up to 1000 rows, using fixed finish and underling values.
     */
    public static RequestCall seleteTaskList(String id) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("finish", "2");
        paramsMap.put("underling", "0");
        paramsMap.put("pageIndex", String.valueOf(1));
        paramsMap.put("pageSize", String.valueOf(1000));
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url("task/selTask.do").build();
    }

    /**
     * isNotAdd picks the update url, sends mark "1" and includes the task id. Otherwise the insert
     * url is used with mark "0" and no id.
     */
    public static RequestCall saveTask(boolean isNotAdd, TaskEntity mSaleBackLosg) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        String url = "task/insTask.do";
        if (isNotAdd) {
            url = "task/upTask.do";
        }
        paramsMap.put("name", mSaleBackLosg.getTaskName());
        paramsMap.put("info", mSaleBackLosg.getInfo());
        paramsMap.put("participant", mSaleBackLosg.getParticipant());
        paramsMap.put("startTime", mSaleBackLosg.getStartTime());
        paramsMap.put("endTime", mSaleBackLosg.getEndTime());
        // The int repetitionPeriod becomes text through string concatenation, so 0 is sent as "0".
        paramsMap.put("repetitionPeriod", "" + mSaleBackLosg.getRepetitionPeriod());
        paramsMap.put("chanceId", mSaleBackLosg.getChanceId());
        paramsMap.put("clientId", mSaleBackLosg.getClientId());
        paramsMap.put("contactsId", mSaleBackLosg.getContactsId());
        paramsMap.put("groupId", mSaleBackLosg.getGroupId());
        paramsMap.put("remind", mSaleBackLosg.getRemind());
        //增加指定参与参数
        paramsMap.put("designate", mSaleBackLosg.getDesignate());
        if (isNotAdd) {
            paramsMap.put("mark", "1");
            paramsMap.put("id", mSaleBackLosg.getId());
        } else {
            paramsMap.put("mark", "0");
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url(url).build();
    }

    /**
     * Paging and finish values are passed through unchanged as strings.
     */
    public static RequestCall selectMyTask(String pageIndex, String pageSize, String finish) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("finish", finish);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url("task/selectAssignTask.do").build();
    }

    /**
     * Employee listing under the given parentId, one page at a time.
     */
    public static RequestCall selectEmp(String pageIndex, String pageSize, String parentId) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("parentId", parentId);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url("person/selectEmployee.do").build();
    }

    /**
     * Searches tasks by title with a page size but no pageIndex parameter.
     */
    public static RequestCall getTask(String title, String pageSize) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("finish", "2");
        paramsMap.put("underling", "0");
        paramsMap.put("underling", "0");
        paramsMap.put("title", title);

        paramsMap.put("pageSize", pageSize);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url("task/selTask.do").build();
    }

    public static RequestCall selectEmpId(String pageIndex, String pageSize, String parentId) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("parentId", parentId);
        // The same value goes out as both parentId and personIds.
        paramsMap.put("personIds", parentId);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url("person/selectEmployee.do").build();
    }

    /**
     * Uses empId with fixed finish "2", page 1 and 1000 rows.
     */
    public static RequestCall selectUnderling(String empId, String pageSize, String parentId) {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("finish", "2");
        paramsMap.put("empId", empId);
        paramsMap.put("pageIndex", String.valueOf(1));
        paramsMap.put("pageSize", String.valueOf(1000));
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(paramsMap).url("task/selectUnderTask.do").build();
    }
}
