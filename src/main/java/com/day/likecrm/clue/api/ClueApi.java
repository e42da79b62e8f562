/*
 * Builds the form POST requests for sales leads (clues), the lead pool and market activity names.
 * Each static method collects parameters, adds headers through OkHttpUtils.post().addHeader(),
 * sets a relative path and returns the built RequestCall without sending it. The caller runs
 * execute with a callback, as SelectMarketAC does. Methods that take field values put them into a
 * LinkedHashMap, so parameters go out in insertion order, and most optional fields are left out
 * entirely when blank. The Map overloads pass the caller's map through as is.
 */
package com.day.likecrm.clue.api;

import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class ClueApi {
    public static RequestCall selectClueArea(Map<String, String> map) {
        // The cast to PostFormBuilder gives access to params after addHeader; every method here
        // uses the same chain.
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(map).url("saleleads/selectBusiDistrict.do").build();
    }

    //查询市场活动名称列表
    public static RequestCall selectMarketActivity(String name,int pageIndex,int pageSize){
        // A blank name is left out rather than sent empty; for example ("", 1, 1000) posts only
        // pageIndex=1 and pageSize=1000.
        Map<String,String> params = new LinkedHashMap<>();
        if(!StringUtil.isBlank(name)){
            params.put("name",name);
        }
        params.put("pageIndex",String.valueOf(pageIndex));
        params.put("pageSize",String.valueOf(pageSize));

        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("activity/queryActivityNameByCorpId.do").build();
    }

    public static RequestCall insertClue(String name, String companyName, String sex, String position,
                                         String source, String tel, String email, String weibo,
                                         String qq, String province, String pronviceId, String city,
                                         String cityid, String area, String areaid, String address,
                                         String postcode, String description, String empId, String weixin,
                                         String phone, String followIds, String leadPoolId) {
        // companyName, name and sex are put without any check, even when blank; every later field
        // is sent only when StringUtil.isBlank says it has content.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("companyName", companyName);
        params.put("name", name);
        params.put("sex", sex);

        if (!StringUtil.isBlank(position)) {
            params.put("position", position);
        }
        if (!StringUtil.isBlank(source)) {
            params.put("source", source);
        }
        if (!StringUtil.isBlank(tel)) {
            params.put("tel", tel);
        }
        if (!StringUtil.isBlank(email)) {
            params.put("email", email);
        }
        if (!StringUtil.isBlank(weibo)) {
            params.put("weibo", weibo);
        }
        if (!StringUtil.isBlank(province)) {
            params.put("province", province);
        }
        // The argument pronviceId goes out under the key provinceid.
        if (!StringUtil.isBlank(pronviceId)) {
            params.put("provinceid", pronviceId);
        }
        if (!StringUtil.isBlank(city)) {
            params.put("city", city);
        }
        if (!StringUtil.isBlank(cityid)) {
            params.put("cityid", cityid);
        }
        if (!StringUtil.isBlank(area)) {
            params.put("area", area);
        }
        if (!StringUtil.isBlank(areaid)) {
            params.put("areaid", areaid);
        }
        if (!StringUtil.isBlank(address)) {
            params.put("address", address);
        }
        if (!StringUtil.isBlank(postcode)) {
            params.put("postcode", postcode);
        }
        if (!StringUtil.isBlank(description)) {
            params.put("description", description);
        }
        if (!StringUtil.isBlank(empId)) {
            params.put("empId", empId);
        }
        if (!StringUtil.isBlank(weixin)) {
            params.put("weixin", weixin);
        }
        if (!StringUtil.isBlank(phone)) {
            params.put("phone", phone);
        }
        if (!StringUtil.isBlank(qq)) {
            params.put("qq", qq);
        }
        // 去掉末尾多余的逗号
        if (!StringUtil.isBlank(followIds)) {
            // Only one trailing comma is removed: "a,b," becomes "a,b", while "a,b,," becomes
            // "a,b,".
            if (followIds.endsWith(",")) {
                followIds = followIds.substring(0, followIds.length() - 1);
            }
            params.put("followIds", followIds);
        }
        if (!StringUtil.isBlank(leadPoolId)) {
            params.put("leadPoolId", leadPoolId);
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("saleleads/insert.do").build();
    }

    /**
     * Posts a caller-built map to the same insert path, with no blank checks or comma trimming.
     */
    public static RequestCall insertClue(Map<String, String> params) {
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("saleleads/insert.do").build();
    }

    public static RequestCall selectClue(String flag, String status, String orderBy,
                                         String sortType, String queryString) {
        Map<String, String> params = new LinkedHashMap<>();
        // flag is always sent; when blank it is replaced by an empty string.
        if (!StringUtil.isBlank(flag)) {
            params.put("flag", flag);
        } else {
            params.put("flag", "");
        }
        if (!StringUtil.isBlank(status)) {
            params.put("status", status);
        }
        if (!StringUtil.isBlank(orderBy)) {
            params.put("orderBy", orderBy);
        }
        if (!StringUtil.isBlank(sortType)) {
            params.put("sortType", sortType);
        }
        // queryString is put as given, with no blank check, unlike the optional sort fields above.
        params.put("queryString", queryString);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("saleleads/selectSaleLeads.do").build();
    }

    /**
     * Same lead query path as the method above, with the caller's map sent unchanged.
     */
    public static RequestCall selectClue(Map<String, String> map) {
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(map).url("saleleads/selectSaleLeads.do").build();
    }

    /**
     * This and the lead calls that follow take the caller's map as is, so the keys each path
     * receives are chosen entirely by the caller.
     */
    public static RequestCall selectCluePool(Map<String, String> map) {
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(map).url("saleleadspool/getAll").build();
    }

    public static RequestCall selectAllClue(Map<String, String> map) {
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(map).url("saleleads/queryLeads.do").build();
    }

    public static RequestCall addToCluePool(Map<String, String> map) {
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(map).url("saleleadspool/addLead.do").build();
    }

    public static RequestCall updateOwner(Map<String,String> map){
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(map).url("saleleads/receive.do").build();
    }

    public static RequestCall addOpportunity(Map<String,String> map){
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(map).url("saleleads/addOpportunity.do").build();
    }

    public static RequestCall deleteClue(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        // Deletes one lead by id; the id is put without a blank check.
        params.put("id", id);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("saleleads/delete.do").build();
    }

    public static RequestCall unbind(String ids) {
        Map<String, String> params = new LinkedHashMap<>();
        // ids travels as one string under a single key, so any list of ids must already be joined
        // by the caller.
        params.put("ids", ids);
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("saleleads/unbind.do").build();
    }


    public static RequestCall modifyClue(ClueMainBean c) {
        // Only id is always sent; each other field of the bean is included only when non-blank, so
        // a blank field is left out of the request rather than sent as empty.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", c.getId());
        if (!StringUtil.isBlank(c.getAddress())) {
            params.put("address", c.getAddress());
        }
        if (!StringUtil.isBlank(c.getCompanyName())) {
            params.put("companyName", c.getCompanyName());
        }
        if (!StringUtil.isBlank(c.getDescription())) {
            params.put("description", c.getDescription());
        }
        if (!StringUtil.isBlank(c.getEmail())) {
            params.put("email", c.getEmail());
        }
        if (!StringUtil.isBlank(c.getEmpId())) {
            params.put("empId", c.getEmpId());
        }
        if (!StringUtil.isBlank(c.getPosition())) {
            params.put("position", c.getPosition());
        }
        if (!StringUtil.isBlank(c.getPostcode())) {
            params.put("postcode", c.getPostcode());
        }
        if (!StringUtil.isBlank(c.getProvince())) {
            params.put("province", c.getProvince());
        }
        if (!StringUtil.isBlank(c.getProvinceid())) {
            params.put("provinceid", c.getProvinceid());
        }
        if (!StringUtil.isBlank(c.getCity())) {
            params.put("city", c.getCity());
        }
        if (!StringUtil.isBlank(c.getCityid())) {
            params.put("cityid", c.getCityid());
        }
        if (!StringUtil.isBlank(c.getArea())) {
            params.put("area", c.getArea());
        }
        if (!StringUtil.isBlank(c.getAreaid())) {
            params.put("areaid", c.getAreaid());
        }
        if (!StringUtil.isBlank(c.getQq())) {
            params.put("qq", c.getQq());
        }
        if (!StringUtil.isBlank(c.getSourceid())) {
            // The bean's sourceid is sent under the key source, the same key insertClue uses for
            // its source argument.
            params.put("source", c.getSourceid());
        }
        if (!StringUtil.isBlank(c.getTel())) {
            params.put("tel", c.getTel());
        }
        if (!StringUtil.isBlank(c.getName())) {
            params.put("name", c.getName());
        }
        if (!StringUtil.isBlank(c.getWeibo())) {
            params.put("weibo", c.getWeibo());
        }
        if (!StringUtil.isBlank(c.getWeixin())) {
            params.put("weixin", c.getWeixin());
        }
        if (!StringUtil.isBlank(c.getPhone())) {
            params.put("phone", c.getPhone());
        }
        if (!StringUtil.isBlank(c.getSex())) {
            params.put("sex", c.getSex());
        }
        if (!StringUtil.isBlank(c.getStatus())) {
            params.put("status", c.getStatus());
        }
        if (!StringUtil.isBlank(c.getFollowIds())) {
            String followId = c.getFollowIds();
            // Trims one trailing comma as insertClue does, so "x,y," is sent as "x,y"; either
            // branch puts followIds.
            if (followId.endsWith(",")) {
                followId = followId.substring(0, followId.length() - 1);
                params.put("followIds",followId);
            } else {
                params.put("followIds", c.getFollowIds());
            }
        }
        if (!StringUtil.isBlank(c.getActiveId())) {
            params.put("activeId",c.getActiveId());
        }
        return ((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).url("saleleads/modify.do").build();
    }
}
