/*
 * Builds prepared form-POST requests for the sales-log screens: reading logs and their summaries,
 * comments, likes, recipients, statistics and per-category detail lists, and creating or modifying
 * logs with attachments. Each method fills a LinkedHashMap with form fields, adds it to the
 * builder that OkHttpUtils.post().addHeader() returns, sets a relative endpoint path and returns
 * the built RequestCall without sending it. Optional fields are added only when TextUtils.isEmpty
 * reports them non-empty, so a null or "" argument leaves the field out rather than sending it
 * blank. The class keeps no state, so calls may be made in any order and from any caller.
 */
package com.day.likecrm.record.api;

import android.text.TextUtils;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.record.entity.SalesLogBean;
import com.day.likecrm.record.entity.SalesLogBeanNew;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 写日志的接口类
 */
public class RecordApi {
    /**
     * Sends no form fields, so the builder from addHeader() is chained straight to url() and
     * build() with no cast to PostFormBuilder.
     */
    public static RequestCall quertReport() {
        return OkHttpUtils
                .post()
                .addHeader()
                .url("saleslog/queryReportPerson.do")
                .build();
    }

    /**
     * logType is always put, even when null or empty, while createDate, sumType and logId are put
     * only when non-empty. For example querySummarize("1", null, "", "d") yields just logType and
     * createDate.
     */
    public static RequestCall querySummarize(String logType, String sumType, String logId, String createDate) {
        // LinkedHashMap iterates in insertion order, so the map gives its fields to params() in
        // the order they are put: logType, createDate, sumType, logId.
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }
        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        // The cast lets params() be chained after addHeader(). If addHeader() ever returned a
        // builder that is not a PostFormBuilder, this line would throw ClassCastException when the
        // method runs.
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySummarize.do")
                .build();
    }

    /**
     * logId is put with no emptiness check, so a null or "" id is passed to params() as is instead
     * of being dropped.
     */
    public static RequestCall getDetailsData(String logId) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logId", logId);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/getSalesLogInfo.do")
                .build();
    }

    /**
     * Paging values stay strings and pass through unchanged, so the caller must format pageIndex
     * and pageSize as the endpoint expects.
     */
    public static RequestCall getCommentData(String logId, String pageIndex, String pageSize) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logId", logId);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", pageSize);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/queryLogReview.do")
                .build();
    }

    /**
     * logId and content are always sent. reviewId is added only when non-empty, so a call without
     * it sends two fields and a call with it sends three.
     */
    public static RequestCall sendComment(String logId, String content, String reviewId) {

        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logId", logId);
        paras.put("content", content);
        if (!TextUtils.isEmpty(reviewId)) {
            paras.put("reviewId", reviewId);
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/addLogReview.do")
                .build();
    }

    /**
     * Takes only the comment's own reviewId; no logId is sent.
     */
    public static RequestCall deleteComment(String reviewId) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("reviewId", reviewId);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/delLogReview.do")
                .build();
    }

    /**
     * Sends the single logId to the log-deletion endpoint, using the same shape as getDetailsData.
     */
    public static RequestCall deleteRetails(String logId) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logId", logId);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/delSalesLog.do")
                .build();
    }

    /**
     * Sends only logId; the rest of the query is fixed by the endpoint path.
     */
    public static RequestCall salesLogSendee(String logId) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logId", logId);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/getLogSendeebyRead.do")
                .build();
    }

    /**
     * pageIndex, pageSize and searchType are always sent, and the three filters logType, senderIds
     * and sendTime only when non-empty. An unfiltered call therefore sends exactly three fields.
     */
    public static RequestCall getRecordData(String pageIndex, String pageSize, String searchType, String logType, String senderIds, String sendTime) {

        Map<String, String> paras = new LinkedHashMap<>();
        // Joining "" to a String changes nothing for a real value, but a null argument becomes the
        // four-letter text "null" and is sent, unlike the filters below, which are dropped when
        // null.
        paras.put("pageIndex", "" + pageIndex);
        paras.put("pageSize", "" + pageSize);
        paras.put("searchType", "" + searchType);
        if (!TextUtils.isEmpty(logType)) {
            paras.put("logType", logType);
        }
        if (!TextUtils.isEmpty(senderIds)) {
            paras.put("senderIds", senderIds);
        }
        if (!TextUtils.isEmpty(sendTime)) {
            paras.put("sendTime", sendTime);
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/queryReceivedLogNew.do")
                .build();
    }

    /**
     * Takes only paging values. No type, sender or time filters are sent, unlike getRecordData.
     */
    public static RequestCall getSendRecordData(String pageIndex, String pageSize) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", pageSize);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySendLogNew.do")
                .build();
    }

    /**
     * Takes no arguments and sends no form fields.
     */
    public static RequestCall selectOrg() {
        return OkHttpUtils
                .post()
                .addHeader()
                .url("org/selectOrgEmpList.do")
                .build();
    }

    /**
     * tabType picks the endpoint: 0 selects the recent-recipients path and any other value, such
     * as 1 or -1, selects the employee list. Both paths receive the same two paging fields.
     */
    public static RequestCall selectEmp(int tabType, String pageIndex, String pageSize, String personIds) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", pageSize);
        String url;
        if (tabType == 0) {
            url = "saleslog/querySendeeRecently.do";
        } else {
            url = "person/selectEmployee.do";
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url(url)
                .build();
    }


    /**
     * logTime is the only field and is sent even when empty.
     */
    public static RequestCall recordStatistics(String logTime) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logTime", logTime);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalelogUnSubListByParentId.do")
                .build();
    }

    /**
     * Same as recordStatistics plus personName, on a separate endpoint. Both fields are sent
     * unconditionally.
     */
    public static RequestCall queryLogByName(String logTime, String personName) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logTime", logTime);
        paras.put("personName", personName);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalelogUnSubListByPersonName.do")
                .build();
    }

    /**
     * Page size is fixed at "10", so callers page only through pageIndex. createDate, logId and
     * sumType are each optional and dropped when null or "".
     */
    public static RequestCall queryFieldVisit(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }

        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogFieldVisit.do")
                .build();
    }

    /**
     * Takes the same optional fields as the other detail lists plus an int type that selects the
     * endpoint. logId is optional here, unlike most of the simple lookups.
     */
    public static RequestCall queryLogContract(String logId, String logType, String pageIndex, int type, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();

        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }
        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        String url;
        // Only type == 1 selects the by-type contract path. Every other value, such as 0 or 2,
        // falls to the general contract list.
        if (type == 1) {
            url = "saleslog/queryLogContractByType.do";
        } else {
            url = "saleslog/querySalesLogContract.do";
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url(url)
                .build();
    }

    /**
     * Builds the same map as queryFieldVisit (fixed page size "10", optional createDate, logId and
     * sumType) and differs only in the endpoint path.
     */
    public static RequestCall querySaleMoney(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();

        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }
        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogFinishAmount.do")
                .build();
    }

    /**
     * Uses the same parameter set as querySaleMoney but posts to the by-type opportunity path.
     * queryLogOpportunity posts the same fields to a different path.
     */
    public static RequestCall queryMostMoney(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();

        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }
        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/queryLogOpportunityByType.do")
                .build();
    }

    /**
     * Puts the three optional fields in the order createDate, logId, sumType, so with all three
     * present the map holds six entries in that order.
     */
    public static RequestCall queryLogOpportunity(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();

        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }

        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogOpportunity.do")
                .build();
    }

    /**
     * Client-list variant of the shared detail query. Page size is fixed at "10" and the three
     * optional fields are dropped when empty.
     */
    public static RequestCall queryLogClient(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();

        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }

        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogCustom.do")
                .build();
    }

    /**
     * Same six-field scheme as the other detail lists, posted to the sales-leads path.
     */
    public static RequestCall queryLogClue(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }

        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogSaleLeads.do")
                .build();
    }

    /**
     * Same six-field scheme, posted to the contacts path. Only logType and pageIndex come from the
     * caller without an emptiness check.
     */
    public static RequestCall queryLogContacts(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }

        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogContacts.do")
                .build();
    }

    /**
     * Same six-field scheme, posted to the phone-call path. An empty sumType or createDate is
     * simply not sent.
     */
    public static RequestCall queryPhoneCall(String logType, String pageIndex, String logId, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }
        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogPhoneCall.do")
                .build();
    }

    /**
     * Posts to the same endpoint as queryFieldVisit but can never send createDate or sumType. A
     * call here matches queryFieldVisit called with both of those null.
     */
    public static RequestCall queryLogFieldVisit(String logType, String pageIndex, String logId) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "10");

        if (!TextUtils.isEmpty(logId)) {
            paras.put("logId", logId);
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/querySalesLogFieldVisit.do")
                .build();
    }

    /**
     * Takes no arguments and sends no fields. The response is fetched from the template path
     * alone.
     */
    public static RequestCall tableMode() {
        return OkHttpUtils
                .post()
                .addHeader()
                .url("saleslog/getSalesLogFormTemplet.do")
                .build();
    }

    /**
     * Sends the single logId to fetch that log's form fields.
     */
    public static RequestCall salesLogForm(String logId) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logId", logId);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/getSaleslogForm.do")
                .build();
    }

    /**
     * Asks for up to "1000" entries per page, so one page normally holds the whole list. The log
     * id is sent as sourceId together with a fixed sourceType of "3", the same value logLike uses.
     */
    public static RequestCall selectLikeUser(String logId, String pageIndex) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("pageIndex", pageIndex);
        paras.put("pageSize", "1000");
        paras.put("sourceId", logId);
        paras.put("sourceType", "3");
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("like/selectLikeUser.do")
                .build();
    }

    /**
     * Sends logId and pageType unchanged. Which neighbouring log comes back depends on how the
     * endpoint reads pageType.
     */
    public static RequestCall lastNextLog(String logId, String pageType) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logId", logId);
        paras.put("pageType", pageType);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/getLastOrNextLogInfo.do")
                .build();
    }

    /**
     * sourceType "3" and state "1" are fixed, so the caller supplies only sourceId.
     */
    public static RequestCall logLike(String sourceId) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("sourceId", sourceId);
        paras.put("sourceType", "3");
        paras.put("state", "1");
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/setLike.do")
                .build();
    }

    /**
     * The five text fields are always sent. createDate and sumType are added only when non-empty.
     * The form entries and the attachments travel in the same multipart request.
     */
    public static RequestCall newRecord(String logType, String summary, String plan, String personIds, String saveType,
                                        ArrayList<SalesLogBean.ReturnDataBean> logBeanList, ArrayList<AccesspryBean> files, String sumType, String createDate) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        paras.put("summary", summary);
        paras.put("plan", plan);
        paras.put("personIds", personIds);
        paras.put("saveType", saveType);
        if (!TextUtils.isEmpty(createDate)) {
            paras.put("createDate", createDate);
        }
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }
        // A null or empty list adds no SaleslogForms field at all, rather than sending an empty
        // JSON array.
        if (logBeanList != null && logBeanList.size() > 0) {
            Gson gson = new Gson();
            ArrayList<SalesLogBeanNew.ReturnDataBean> logBeanLists = new ArrayList<>();
            for (int i = 0; i < logBeanList.size(); i++) {
                // Only title and content are copied into SalesLogBeanNew beans, so any other data
                // held by the source beans is left out of the JSON. List order is kept by the
                // index loop.
                SalesLogBeanNew.ReturnDataBean bean = new SalesLogBeanNew.ReturnDataBean();
                bean.setTitle(logBeanList.get(i).getTitle());
                bean.setContent(logBeanList.get(i).getContent());
                logBeanLists.add(bean);
            }
            // Gson turns the list into one JSON array string sent as a single form field. Two
            // entries give an array of two objects, each built from that entry's title and
            // content.
            String jsonInfo = gson.toJson(logBeanLists);
            paras.put("SaleslogForms", jsonInfo);
        }

        // The attachment list is passed to files() exactly as given. What files() does with a null
        // or empty list is not handled in this method.
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .files(files)
                .url("saleslog/addSalesLog.do")
                .build();
    }

    /**
     * Updates an existing log. It carries the same content fields as newRecord plus logId, isSend
     * and deleteAttIds, and it sends no createDate.
     */
    public static RequestCall salesRecord(String logType, String summary, String plan, String personIds, String saveType,
                                          String logId, String isSend, String deleteAttIds,
                                          ArrayList<SalesLogBean.ReturnDataBean> logBeanList, ArrayList<AccesspryBean> files, String sumType) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        paras.put("summary", summary);
        paras.put("plan", plan);
        paras.put("personIds", personIds);
        paras.put("saveType", saveType);
        // logId, isSend and deleteAttIds are put unconditionally, so they reach params() even when
        // null or "". Only sumType and the form list are optional.
        paras.put("logId", logId);
        paras.put("isSend", isSend);
        paras.put("deleteAttIds", deleteAttIds);
        if (!TextUtils.isEmpty(sumType)) {
            paras.put("sumType", sumType);
        }
        // Builds SaleslogForms in the same way as newRecord. Changes to the JSON shape must be
        // made in both methods to keep creation and modification in step.
        if (logBeanList != null && logBeanList.size() > 0) {
            Gson gson = new Gson();
            ArrayList<SalesLogBeanNew.ReturnDataBean> logBeanLists = new ArrayList<>();
            for (int i = 0; i < logBeanList.size(); i++) {
                SalesLogBeanNew.ReturnDataBean bean = new SalesLogBeanNew.ReturnDataBean();
                bean.setTitle(logBeanList.get(i).getTitle());
                bean.setContent(logBeanList.get(i).getContent());
                logBeanLists.add(bean);
            }
            String jsonInfo = gson.toJson(logBeanLists);
            paras.put("SaleslogForms", jsonInfo);
        }

        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .files(files)
                .url("saleslog/modify.do")
                .build();
    }

    /**
     * Sends only logType to fetch the most recent log's plan, for example to prefill a new log of
     * that type.
     */
    public static RequestCall lastSalesLog(String logType) {
        Map<String, String> paras = new LinkedHashMap<>();
        paras.put("logType", logType);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader())
                .params(paras)
                .url("saleslog/getLastSalesLogPlan.do")
                .build();
    }

}
