/*
 * Builds the form requests for listing, creating, editing and deleting competitors. Each static
 * method copies its arguments into a LinkedHashMap, so the form fields keep the order they were
 * put in. It then posts them through the OkHttpUtils builder, with its added header, to a path
 * under "competitor/". The built RequestCall is returned, and nothing here runs it.
 */
package com.day.likecrm.competitor.api;

import com.day.likecrm.common.entity.Competitor;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 竞争对手请求接口
 */
public class CompetitorApi {
    //竞争对手列表
    public static RequestCall competitorList(String pageIndex, String pageSize, String qIndustryId, String qName, String qLevel, String updateTime) {
        // Paging values are always sent; each filter below is added only when it is not blank.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // An industry id of "-1" counts as "no industry filter", the same as a blank id, so no
        // industryId field is sent.
        if (!StringUtil.isBlank(qIndustryId) && !qIndustryId.equals("-1")) {
            params.put("industryId", qIndustryId+"");
        }
        if (!StringUtil.isBlank(qName)) {
            params.put("name", qName);
        }
        if (!StringUtil.isBlank(qLevel)) {
            params.put("rivalCompetitiveness", qLevel+"");
        }
        // Despite its name, updateTime carries the sort direction. Any non-blank value sorts by
        // updateDate and passes the value through unchanged as sortType.
        if (!StringUtil.isBlank(updateTime)) {
            params.put("orderBy", "updateDate");
            params.put("sortType", updateTime);
        }
        return OkHttpUtils.post().addHeader().params(params).url("competitor/queryCompetitor.do").build();
    }

    //新建竞争对手
    public static RequestCall addCompetitor(Competitor competitor) {
        // Every field is sent even when empty. The non-string getters are turned into text by
        // concatenating them with "".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("address", competitor.getAddress());
        params.put("areaId", competitor.getAreaId()+"");
        params.put("cityId", competitor.getCityId()+"");
        params.put("description", competitor.getDescription());
        params.put("disadvantaged", competitor.getDisadvantaged());
        params.put("industryId", competitor.getIndustryId()+"");
        params.put("information", competitor.getInformation());
        params.put("name", competitor.getName());
        params.put("provinceId", competitor.getProvinceId()+"");
        params.put("rivalCompetitiveness", competitor.getRivalCompetitiveness()+"");
        params.put("rivalScale", competitor.getRivalScale()+"");
        params.put("saleAnalyze", competitor.getSaleAnalyze());
        params.put("strategy", competitor.getStrategy());
        params.put("superiority", competitor.getSuperiority());
        params.put("url", competitor.getUrl());
        return OkHttpUtils.post().addHeader().params(params).url("competitor/addCompetitor.do").build();
    }

    //编辑竞争对手
    public static RequestCall editCompetitor(Competitor competitor) {
        // These are the same fields as in addCompetitor plus the record id, which names the
        // competitor to change; the two lists must be kept in step.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("address", competitor.getAddress());
        params.put("areaId", competitor.getAreaId()+"");
        params.put("cityId", competitor.getCityId()+"");
        params.put("description", competitor.getDescription());
        params.put("disadvantaged", competitor.getDisadvantaged());
        params.put("industryId", competitor.getIndustryId()+"");
        params.put("information", competitor.getInformation());
        params.put("name", competitor.getName());
        params.put("provinceId", competitor.getProvinceId()+"");
        params.put("rivalCompetitiveness", competitor.getRivalCompetitiveness()+"");
        params.put("rivalScale", competitor.getRivalScale()+"");
        params.put("saleAnalyze", competitor.getSaleAnalyze());
        params.put("strategy", competitor.getStrategy());
        params.put("superiority", competitor.getSuperiority());
        params.put("url", competitor.getUrl());
        params.put("id", competitor.getId()+"");

        return OkHttpUtils.post().addHeader().params(params).url("competitor/modifyCompetitor.do").build();
    }

    //删除竞争对手
    public static RequestCall delCompetitor(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        // The single id is sent in a comma-separated "ids" field with a trailing comma, e.g. id
        // "42" becomes "42,".
        params.put("ids", id+",");
        return OkHttpUtils.post().addHeader().params(params).url("competitor/delCompetitor.do").build();
    }
}
