/*
 * Builds the POST requests for the opportunity, follow-up record and sale stage endpoints. Every
 * method copies its arguments into an insertion-ordered LinkedHashMap. It then chains
 * OkHttpUtils.post().addHeader().params(map).url(path).build() and returns the RequestCall without
 * running it. The caller executes the call and parses the reply, as OpportunityFragment does with
 * a client's list. The methods keep no state, so they can be called in any order. Optional values
 * are left out of the map rather than sent, but the emptiness test differs by method:
 * TextUtils.isEmpty, StringUtil.isBlank, a plain null check, or an exact comparison with the empty
 * string.
 */
package com.day.likecrm.opportunity.api;

import android.text.TextUtils;

import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityFilterEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * Description：机会相关接口
 */
public class OpportunityApi {
    /**
     * 新增机会
     * 
     * @param mSaleChance
     *            机会实体
     * @param followIds
     *            关注人ID
     * @param empId
     *            负责人ID
     * @return RequestCall
     */
    public static RequestCall addOpportunity(OpportunityEntity mSaleChance, String followIds, String empId) {
        // The map is built fresh on each call, and entity fields are put without null checks, so
        // whatever the getters return is handed to params as is.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", mSaleChance.getName());
        params.put("saleStage", mSaleChance.getSaleStage());
        params.put("customId", mSaleChance.getCustomId());
        params.put("saleAmount", mSaleChance.getSaleAmount());
        params.put("discoveryDate", mSaleChance.getDiscoveryDate());
        params.put("budgetDate", mSaleChance.getBudgetDate());
        params.put("description", mSaleChance.getDescription());
        params.put("remark", mSaleChance.getRemark());
        params.put("opportunitySource", mSaleChance.getOpportunitySource());
        params.put("opportunityType", mSaleChance.getOpportunityType());
        // followIds and empId come from the arguments here, whereas opportunityModify reads them
        // from the entity itself.
        params.put("followIds", followIds);
        params.put("empId", empId);
        // losingReason is sent only when the stage name is exactly "输单"; any other name leaves the
        // key out. The null test comes first, so equals is never called on a null name.
        if (mSaleChance.getSaleStageName() != null && mSaleChance.getSaleStageName().equals("输单")) {
            params.put("losingReason", mSaleChance.getLosingReason());
        }
        // Relative endpoint path; each method in this class pairs its map with one such path and
        // builds the call without executing it.
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/insert.do").build();
    }

    /**
     * Description：查询指定id得机会
     * 
     * @return RequestCall
     */
    public static RequestCall opportunityDetails(String id) {
        Map<String, String> prams = new LinkedHashMap<String, String>();
        prams.put("id", id);
        return OkHttpUtils.post().addHeader().params(prams).url("opportunity/selectById.do").build();
    }

    /**
     * 查询列表接口（带条件）
     * 
     * @param pageIndex
     *            当前页码
     * @param pageSize
     *            每页行数
     * @param saleStage
     *            销售阶段
     * @param flag
     *            标识 0-全部 1-已关注 2-未关注 3-需要经办
     * @param orderBy
     *            以标识为字段排序
     * @param sortType
     *            排序方式
     * @param filterEntity
     *            保存了条件查询数据
     * @param queryType
     *            查询类型 1销售漏斗的关联机会 2首页订单全刷 3首页订单下拉加载
     * @param charge
     *            漏斗的具体字段
     * @return RequestCall
     */
    public static RequestCall opportunityList(String pageIndex, String pageSize, String saleStage, String flag,
            String orderBy, String sortType, OpportunityFilterEntity filterEntity, String queryType, String charge) {
        // pageIndex and pageSize are always sent; the other keys depend on which arguments are
        // non-empty and on whether a filter entity is given.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // charge and queryType are skipped when null or empty, so a plain list request with both
        // empty carries neither key.
        if (!TextUtils.isEmpty(charge)) {
            params.put("charge", charge);
        }
        if (!TextUtils.isEmpty(queryType)) {
            params.put("queryType", queryType);
        }

        // Without a filter, the saleStage and flag arguments are sent directly. With a filter they
        // are ignored entirely and the filter's own fields decide the stage, so flag can never be
        // combined with a filter.
        if (filterEntity == null) {
            params.put("saleStage", saleStage);
            params.put("flag", flag);
            // orderBy and sortType travel together, and only when orderBy is not blank; a blank
            // orderBy therefore also drops a non-empty sortType.
            if (!StringUtil.isBlank(orderBy)) {
                params.put("orderBy", orderBy);
                params.put("sortType", sortType);
            }
        } else {
            // Each filter field is tested only for null, so an empty string is still sent; for
            // example, getStateId() returning "" puts saleStage="" into the request.
            if (filterEntity.getStateId() != null) {
                params.put("saleStage", filterEntity.getStateId());// 销售阶段（id）为空查询所有
            }
            if (filterEntity.getTypeId() != null) {
                params.put("opportunityType", filterEntity.getTypeId());// 机会类型（id）为空查询所有
            }
            if (filterEntity.getSourceId() != null) {
                params.put("opportunitySource", filterEntity.getSourceId());// 机会来源（id）为空查询所有
            }
            if (filterEntity.getCreateDate() != null) {
                params.put("createDate", filterEntity.getCreateDate());
            }
            if (filterEntity.getUpdateDate() != null) {
                params.put("updateDate", filterEntity.getUpdateDate());
            }
            // Filter names differ from the server keys here: createPer is sent as createrIds and
            // personId as empIds.
            if (filterEntity.getCreatePer() != null) {
                params.put("createrIds", filterEntity.getCreatePer());
            }
            if (filterEntity.getPersonId() != null) {
                params.put("empIds", filterEntity.getPersonId());
            }
            if (filterEntity.getParticipantIds() != null) {
                params.put("participantIds", filterEntity.getParticipantIds());
            }
        }
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/selectOpportunityList.do").build();
    }

    /**
     * 查询列表接口（不带条件）
     *
     * @param pageIndex 当前页码
     * @param pageSize 每页行数
     * @param name 机会名称
     * @return RequestCall
     */
    public static RequestCall opportunityList(String pageIndex, String pageSize, String name) {
        // Name search only, with no stage, flag or sort keys, sent to the same list endpoint as
        // the filtered overloads.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("name", name);
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/selectOpportunityList.do").build();
    }

    /**
     * Description：查询列表接口（带条件）
     * 
     * @param pageIndex
     *            当前页码
     * @param pageSize
     *            每页行数
     * @param saleStage
     *            销售阶段
     * @param flag
     *            标识 0-全部 1-已关注 2-未关注 3-需要经办
     * @param customId
     *            客户id
     * @return RequestCall
     */
    public static RequestCall opportunityList(String pageIndex, String pageSize, String saleStage, String flag,
            String name, String customId, String orderBy, String sortType) {
        // Unlike the filter-entity overload, saleStage, flag, name and customId are all put
        // unconditionally, empty or not.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("saleStage", saleStage);
        params.put("flag", "" + flag);
        params.put("name", name);
        params.put("customId", customId);
        // Same paired orderBy/sortType rule as the filter-entity overload.
        if (!StringUtil.isBlank(orderBy)) {
            params.put("orderBy", orderBy);
            params.put("sortType", sortType);
        }
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/selectOpportunityList.do").build();
    }

    /**
     * Description：修改机会
     * 
     * @return RequestCall
     */
    public static RequestCall opportunityModify(OpportunityEntity mSaleChance) {
        // Sends the full entity, with id selecting the record; empId and followIds are read from
        // the entity rather than passed in as they are in addOpportunity.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", mSaleChance.getId());
        params.put("name", mSaleChance.getName());
        params.put("saleStage", mSaleChance.getSaleStage());
        params.put("customId", mSaleChance.getCustomId());
        params.put("saleAmount", mSaleChance.getSaleAmount());
        params.put("discoveryDate", mSaleChance.getDiscoveryDate());
        params.put("remark", mSaleChance.getRemark());
        params.put("budgetDate", mSaleChance.getBudgetDate());
        params.put("description", mSaleChance.getDescription());
        params.put("opportunitySource", mSaleChance.getOpportunitySource());
        params.put("opportunityType", mSaleChance.getOpportunityType());
        params.put("empId", mSaleChance.getEmpId());
        params.put("followIds", mSaleChance.getFollowIds());
        // For the lost stage, both the reason id and its name are sent, while addOpportunity sends
        // only the id.
        if (mSaleChance.getSaleStageName() != null && mSaleChance.getSaleStageName().equals("输单")) {
            params.put("losingReason", mSaleChance.getLosingReason());
            params.put("losingReasonName", mSaleChance.getLosingReasonName());
        }
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/modify.do").build();
    }

    /**
     * Description：作废机会
     * 
     * @return RequestCall
     */
    public static RequestCall opportunityCancel(String id) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/cancelOpportunity.do").build();
    }

    /**
     * Description：删除机会
     * 
     * @return RequestCall
     */
    public static RequestCall opportunityDelete(String ids) {
        // The value goes out as one string under the plural key ids.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("ids", ids);
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/delete.do").build();
    }

    /**
     * 接口：添加机会产品
     */
    public static RequestCall addProduct(String opportunityId, String productList) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("opportunityId", opportunityId);
        // productList is passed as a single prepared string; this method does not build or encode
        // it.
        params.put("productList", productList);
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/addProduct.do").build();
    }

    /**
     * 查询客户的机会列表
     * 
     * @param isShow
     *            2 查询客户关联机会，其他值查询机会列表
     * @return RequestCall
     */
    public static RequestCall opportunityList(int isShow, String pageIndex, String pageSize, String clientId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String url;
        // isShow 2 selects the per-client endpoint. Every other value falls back to the general
        // list endpoint with the same three keys, including the 0 a fragment has when isShow was
        // never put into its arguments.
        if (isShow == 2) {
            url = "opportunity/queryOpportunityByCustom.do";
        } else {
            url = "opportunity/selectOpportunityList.do";
        }
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("customId", clientId);
        return OkHttpUtils.post().addHeader().params(params).url(url).build();
    }

    /** 查询机会下跟进记录 */
    public static RequestCall getSalesRecordList(String pageIndex, String pageSize, String billId, String billType,
            String trackType, String recorder) {
        String url = "salesrecord/selectSalesRecordList.do";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("billId", billId);
        params.put("billType", billType);
        // flag is fixed for every call from this method, whatever the caller passes.
        params.put("flag", "13");
        // Only the exact empty string is skipped; a null trackType or recorder is not equal to ""
        // and is still put into the map.
        if (!"".equals(trackType)) {
            params.put("trackType", trackType);
        }
        if (!"".equals(recorder)) {
            params.put("recorder", recorder);
        }
        return OkHttpUtils.post().addHeader().params(params).url(url).build();
    }

    /** 机会模块删除跟进记录 */
    public static RequestCall delSalesRecord(String id, String billId) {

        String url = "salesrecord/delete.do";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", id);
        params.put("billId", billId);

        return OkHttpUtils.post().addHeader().params(params).url(url).build();
    }

    /** 查询销售阶段列表 */
    public static RequestCall getSaleStageList(String opportunityId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("opportunityId", opportunityId);
        return OkHttpUtils.post().addHeader().params(params).url("salestage/querySaleStage.do").build();
    }

    /** 修改机会阶段 */
    public static RequestCall saleStageModify(String chanceId, String saleStageId, String losingReasonId) {
        // Posts to the same modify endpoint as opportunityModify, but sends only id, saleStage and
        // an optional losingReason instead of the whole entity.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", chanceId);
        params.put("saleStage", saleStageId);
        // losingReason is left out when null or empty; for example, passing "" omits the key.
        if (!TextUtils.isEmpty(losingReasonId)) {
            params.put("losingReason", losingReasonId);
        }
        return OkHttpUtils.post().addHeader().params(params).url("opportunity/modify.do").build();
    }

}
