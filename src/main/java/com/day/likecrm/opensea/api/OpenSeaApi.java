/*
 * Builds the POST requests for the shared customer pool: listing the user's pools, paging through
 * a pool's customers with or without filters, claiming customers, reading one customer and saving
 * edits. Each method only fills an ordered parameter map and returns the built RequestCall. The
 * caller runs it with execute and a callback, as OpenSeasAdapter does for a claim. All paths are
 * relative.
 */
package com.day.likecrm.opensea.api;

import android.text.TextUtils;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.opensea.entity.OpenseaFilterEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OpenSeaApi {
    /**
     * Takes no parameters; only the header added by addHeader goes with the request.
     */
    public static RequestCall getSelectDate(){
        String url = "highseas/selectMyHighseas.do";
        RequestCall call = OkHttpUtils
                .post()
                .url(url)
                .addHeader()
                .build();
        return call;
    }

    public static RequestCall getListDate(int pageIndex,int pageSize,String highseasId,String sortType,String owerType){
        String url = "custom/selectHighseasCustom.do";
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String,String> values = new LinkedHashMap<>();
        // Callers count pages from 0 while the server counts from 1, so pageIndex 0 is sent as "1"
        // and pageIndex 2 as "3".
        values.put("pageIndex",String.valueOf(pageIndex+1));
        values.put("pageSize",""+pageSize);
        values.put("highseasId",highseasId);
        // Sorting is always by expireDate; only the direction and owner type come from the caller.
        values.put("orderBy","expireDate");
        values.put("sortType",sortType);
        values.put("owerType",owerType);
        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(values)
                .url(url)
                .build();
        return call;
    }
    public static RequestCall getFilterListData(int pageIndex,int pageSize,String highseasId,OpenseaFilterEntity entity){
        Map<String,String> values = new LinkedHashMap<>();
        values.put("pageIndex",String.valueOf(pageIndex+1));
        values.put("pageSize",""+pageSize);
        // A pool id chosen in the filter overrides the highseasId argument, which is used only
        // when the filter id is empty.
        if (!TextUtils.isEmpty(entity.getId())) {
            values.put("highseasId", entity.getId());
        }else{
            values.put("highseasId", highseasId);
        }
        // Empty filter fields are left out of the map. Several keys differ from the entity
        // getters: the creater id goes as createrIds, the emp id as ownerEmpIds, the expiration
        // time as expireDate and the final follow date as updateDate.
        if (!TextUtils.isEmpty(entity.getCreateDate())) {
            values.put("createDate", entity.getCreateDate());
        }
        if (!TextUtils.isEmpty(entity.getCreaterId())) {
            values.put("createrIds", entity.getCreaterId());
        }
        if (!TextUtils.isEmpty(entity.getCustomStatusId())) {
            values.put("customStatusId", entity.getCustomStatusId());
        }
        if (!TextUtils.isEmpty(entity.getCustomerSourceId())) {
            values.put("customerSourceId", entity.getCustomerSourceId());
        }
        if (!TextUtils.isEmpty(entity.getExpirationTime())) {
            values.put("expireDate", entity.getExpirationTime());
        }
        if (!TextUtils.isEmpty(entity.getIndustryId())) {
            values.put("industryId", entity.getIndustryId());
        }
        if (!TextUtils.isEmpty(entity.getEmpId())) {
            values.put("ownerEmpIds", entity.getEmpId());
        }
        if (!TextUtils.isEmpty(entity.getStaffSizeId())) {
            values.put("staffSizeId", entity.getStaffSizeId());
        }
        if (!TextUtils.isEmpty(entity.getFinalFollowDate())) {
            values.put("updateDate", entity.getFinalFollowDate());
        }
        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(values)
                .url("custom/selectHighseasCustom.do")
                .build();
        return call;

    }
    public static RequestCall getOpeSea(String customIds,String highseasId){
        String url = "custom/updateHighseasPersonOwner.do";
        Map<String,String> values = new LinkedHashMap<>();
        // customIds is passed through unchanged, and type is always "1".
        values.put("customIds",customIds);
        values.put("highseasId",""+highseasId);
        values.put("type","1");
        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(values)
                .url(url)
                .build();
        return call;
    }

    public static RequestCall getCustomById(String id){
        String url = "custom/selectById.do";
        Map<String,String> values = new LinkedHashMap<>();
        values.put("id",id);
        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(values)
                .url(url)
                .build();
        return call;
    }

    /**
     * Every field is put into the map as given, with none of the empty checks that
     * getFilterListData uses. The url parameter is a form field and not the request address, which
     * is fixed to custom/modify.do.
     */
    public static RequestCall upDateCustom(String id,String ownerEmpId,String name,String shortName,String customLevelId, String description,String url,String address,String province, String customerSourceId, String industryId,String staffSizeId,String provinceId,String cityId,String areaId){
        Map<String,String> values = new LinkedHashMap<>();
        values.put("name",name);
        values.put("shortName",shortName);
        values.put("customLevelId",customLevelId);
        values.put("description",description);
        values.put("url",url);
        values.put("address",address);
        values.put("id",""+id);
        values.put("province",province);
        values.put("ownerEmpId",""+ownerEmpId);
        values.put("customerSourceId",customerSourceId);
        values.put("industryId",industryId);
        values.put("staffSizeId",staffSizeId);
        values.put("provinceId",provinceId);
        values.put("cityId",cityId);
        values.put("areaId",areaId);
        RequestCall call = OkHttpUtils
                .post()
                .addHeader()
                .params(values)
                .url("custom/modify.do")
                .build();
        return call;

    }
}
