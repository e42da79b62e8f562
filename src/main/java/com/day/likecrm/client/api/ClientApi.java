/*
 * Builds the customer requests: lookup by id, the list queries, the duplicate search, the nearby
 * search, insert, update and address geocoding. Every method fills a LinkedHashMap and returns an
 * unexecuted RequestCall. All but geocoding are POSTs with addHeader() and a relative ".do" path.
 * Three cusList overloads share one endpoint and differ only in which keys they send. The filter
 * overload takes its criteria from ClientFilterEntity and renames several of them on the way.
 */
package com.day.likecrm.client.api;

import android.text.TextUtils;

import com.day.likecrm.client.bean.ClientFilterEntity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.opensea.entity.CustomDataEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientApi {

    // 获取客户所在区域的列表
    public static RequestCall selectClientArea() {
        // Sends no parameters at all, only the header from addHeader() and the path.
        return OkHttpUtils.post().addHeader().url("custom/selectCustomDistrict.do").build();
    }

    // 根据名称/位置查询重复 的客户
    public static RequestCall selectSameCustom(String queryString, String pageIndex, String type) {
        // pageSize is fixed at "10". Appending "" to a String leaves it as it is, except that a
        // null pageIndex becomes the text "null".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("queryString", queryString);
        params.put("pageSize", "10");
        params.put("pageIndex", pageIndex + "");
        params.put("type", type);
        return OkHttpUtils.post().addHeader()
                .params(params)
                .url("duplicated/queryDuplicated.do").build();
    }

    // 根据 客户 id 查询
    public static RequestCall cusById(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        return OkHttpUtils.post().addHeader()
                .params(params)
                .url("custom/selectById.do").build();
    }

    // 列表数据
    public static RequestCall cusList(ClientFilterEntity clientFilterEntity,
                                      String pageIndex, String pageSize, String customStatusId, String orderBy, String sortType, String flag, String queryType, String userId) {
        // userId is sent under the key "charge". Both it and queryType are added only when
        // TextUtils.isEmpty is false, so null and "" are both left out.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(userId)) params.put("charge", userId);
        if (!TextUtils.isEmpty(queryType)) params.put("queryType", queryType);

        // With no filter, customStatusId and flag are always put, even when null. orderBy and
        // sortType go in together, and only when StringUtil.isBlank(orderBy) is false. With a
        // filter, these four arguments are ignored.
        if (clientFilterEntity == null) {
            params.put("customStatusId", customStatusId);
            if (!StringUtil.isBlank(orderBy)) {
                params.put("orderBy", orderBy);
                params.put("sortType", sortType);
            }
            params.put("flag", flag);
        } else {
            // Each filter field is sent only when it is non-empty. Four keys become plural:
            // ownerEmpId→ownerEmpIds, createrId→createrIds, provinceId→provinceIds and
            // cityId→cityIds. areaId and the *Name fields are never read. For example, a filter
            // holding only industryId "5", with pageIndex "1" and pageSize "20", sends
            // pageIndex=1, pageSize=20, industryId=5.
            if (!TextUtils.isEmpty(clientFilterEntity.getCustomStatusId())) params.put("customStatusId", clientFilterEntity.getCustomStatusId());
            if (!TextUtils.isEmpty(clientFilterEntity.getCustomerSourceId())) params.put("customerSourceId", clientFilterEntity.getCustomerSourceId());
            if (!TextUtils.isEmpty(clientFilterEntity.getIndustryId())) params.put("industryId", clientFilterEntity.getIndustryId());
            if (!TextUtils.isEmpty(clientFilterEntity.getStaffSizeId())) params.put("staffSizeId", clientFilterEntity.getStaffSizeId());
            if (!TextUtils.isEmpty(clientFilterEntity.getOwnerEmpId())) params.put("ownerEmpIds", clientFilterEntity.getOwnerEmpId());
            if (!TextUtils.isEmpty(clientFilterEntity.getCreaterId())) params.put("createrIds", clientFilterEntity.getCreaterId());
            if (!TextUtils.isEmpty(clientFilterEntity.getCreateDate())) params.put("createDate", clientFilterEntity.getCreateDate());
            if (!TextUtils.isEmpty(clientFilterEntity.getUpdateDate())) params.put("updateDate", clientFilterEntity.getUpdateDate());
            if (!TextUtils.isEmpty(clientFilterEntity.getCustomLevelId())) params.put("customLevelId", clientFilterEntity.getCustomLevelId());
            if (!TextUtils.isEmpty(clientFilterEntity.getProvinceId())) params.put("provinceIds", clientFilterEntity.getProvinceId());
            if (!TextUtils.isEmpty(clientFilterEntity.getCityId())) params.put("cityIds", clientFilterEntity.getCityId());
            if (!TextUtils.isEmpty(clientFilterEntity.getParticipantIds())) params.put("participantIds", clientFilterEntity.getParticipantIds());
            if (!TextUtils.isEmpty(clientFilterEntity.getEmpIds())) params.put("empIds", clientFilterEntity.getEmpIds());

        }

        return OkHttpUtils.post().addHeader().params(params)
                .url("custom/selectCustomList.do").build();
    }

    /**
     * This text-search overload sends only paging and queryString to the same endpoint, with no
     * status, order, flag, owner or query type.
     */
    public static RequestCall cusList(String pageIndex, String pageSize, String queryString) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("queryString", queryString);
        return OkHttpUtils.post().addHeader().params(params)
                .url("custom/selectCustomList.do").build();
    }
    // 列表数据
    public static RequestCall cusList(String pageIndex, String pageSize, String customStatusId, String orderBy, String sortType, String queryString, String flag) {
        // All seven keys are put unconditionally, so null or empty arguments still appear as keys.
        // Unlike the filter overload, orderBy and sortType are not tied together here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("customStatusId", customStatusId);
        params.put("orderBy", orderBy);
        params.put("sortType", sortType);
        params.put("queryString", queryString);
        params.put("flag",flag);
        return OkHttpUtils.post().addHeader().params(params)
                .url("custom/selectCustomList.do").build();
    }

    // 添加客户
    public static RequestCall addCus(String name, String shortName, String address, String url, String customStatusId, String customLevelId, String city, String province, String ownerEmpId, String followIds, String description, String customerSourceId, String industryId, String staffSizeId, String email, String cellPhone, String provinceId, String cityId, String areaId ,String la ,String laout) {
        // The argument la is sent as "longitude" and laout as "latitude", so callers must pass
        // longitude first and latitude second. All fields before the province block are put
        // whether or not they are empty.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", name);
        params.put("shortName", shortName);
        params.put("address", address);
        params.put("url", url);
        params.put("customStatusId", customStatusId);
        params.put("customLevelId", customLevelId);
        params.put("description", description);
        params.put("longitude", la);
        params.put("latitude", laout);
        params.put("city", city);
        params.put("province", province);
        params.put("ownerEmpId", ownerEmpId);
        params.put("followIds", followIds);
        params.put("customerSourceId", customerSourceId);
        params.put("industryId", industryId);
        params.put("staffSizeId", staffSizeId);
        params.put("email", email);
        params.put("cellPhone", cellPhone);

        // provinceId, cityId and areaId travel as a group, only when provinceId is not blank.
        // cityId and areaId are not checked on their own, while the city and province names above
        // are always sent.
        if (!StringUtil.isBlank(provinceId)) {
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
        }

        return OkHttpUtils.post().addHeader().params(params)
                .url("custom/insert.do").build();
    }

    // 客户随身
    public static RequestCall punchineCustom(String latitude, String longitude, String pageIndex, String customName) {
        // Asks for nearby customers matching customName around the given point. pageSize is fixed
        // at "10" and pageIndex chooses the page.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("customName", customName);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "10");

        return OkHttpUtils.post().addHeader().params(params)
                .url("punchline/punchineCustom.do").build();
    }


    // 地址 获取 经纬度
    public static RequestCall getJWDByAddress(String address) {
        // Unlike the rest of the class, this request calls no addHeader() and uses urlNot() with
        // the full InterfaceConfig.GEOCODE_URL instead of a relative path. A fixed key parameter
        // travels with the address.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("address", address);
        params.put("key", "YOUR_AMAP_API_KEY");

        return OkHttpUtils.post().params(params)
                .urlNot(InterfaceConfig.GEOCODE_URL).build();
    }

    // 更新客户
    public static RequestCall update(CustomDataEntity entity) {
        // entity must not be null, because its getters are called directly. The id-type getters
        // are joined with "" so whatever they return becomes a String, and null becomes "null".
        // The other getters are put as returned. The "id" key tells the server which record to
        // modify.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", entity.getName());
        params.put("shortName", entity.getShortName());
        params.put("customStatusId", entity.getCustomStatusId() + "");
        params.put("customLevelId", entity.getCustomLevelId() + "");
        params.put("description", entity.getDescription());
        params.put("url", entity.getUrl());
        params.put("address", entity.getAddress());
        params.put("id", entity.getId());
        params.put("longitude", entity.getLongitude());
        params.put("latitude", entity.getLatitude());
        params.put("city", entity.getCity());
        params.put("province", entity.getProvince());
        params.put("followIds", entity.getFollowIds());
        params.put("ownerEmpId", entity.getOwnerEmpId());
        params.put("customerSourceId", entity.getCustomerSourceId() + "");
        params.put("industryId", entity.getIndustryId() + "");
        params.put("staffSizeId", entity.getStaffSizeId() + "");
        params.put("email", entity.getEmail());
        // The same grouping rule as in addCus applies: the region ids are sent only when
        // provinceId is not blank.
        if (!StringUtil.isBlank(entity.getProvinceId())) {
            params.put("provinceId", entity.getProvinceId());
            params.put("cityId", entity.getCityId());
            params.put("areaId", entity.getAreaId());
        }

        return OkHttpUtils.post().addHeader()
                .params(params)
                .url("custom/modify.do").build();
    }
}
