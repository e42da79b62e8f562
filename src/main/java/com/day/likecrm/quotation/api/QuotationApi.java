/*
 * Builds unexecuted form-POST calls for the quotation endpoints. Each static method copies its
 * string arguments into an ordered parameter map and passes it through
 * OkHttpUtils.post().addHeader(). It then attaches the map and a relative endpoint path and
 * returns the built RequestCall. The caller decides when to run it, as QuotationFragment does by
 * calling execute with a typed callback. No state is kept between calls.
 */
package com.day.likecrm.quotation.api;

import android.text.TextUtils;

import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class QuotationApi {

	//查询报价单列表
	public static RequestCall quotationList(String pageIndex, String pageSize,
											String opportunityId, String flag,//查询范围
											String orderBy, String sortType, String queryStatus, String isContract){

		// LinkedHashMap keeps insertion order, so the form fields are attached in the order they
		// are put below.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		// opportunityId is added only when it is non-empty; with a null or empty id, the field is
		// left out of the request entirely.
		if (!TextUtils.isEmpty(opportunityId)) {
			params.put("opportunityId", opportunityId);
		}
		// queryStatus and flag are always put, even when they are null or empty.
		params.put("queryStatus", queryStatus);
		params.put("flag", flag);
		// sortType is sent only together with a non-blank orderBy, so a sortType given alone is
		// dropped. QuotationFragment passes "" for both, so neither field is sent.
		if(!StringUtil.isBlank(orderBy)){
			params.put("orderBy", orderBy);
			params.put("sortType", sortType);
		}
		if(!StringUtil.isBlank(isContract)){
			params.put("isContract", isContract);
		}

		// The cast back to PostFormBuilder lets params() and url() be chained after addHeader().
		RequestCall build = ((PostFormBuilder) OkHttpUtils
				.post()
				.addHeader())
				.params(params)
				.url("quote/queryQuoteList.do")
				.build();

		return build;
	}



	/**
	 * 新增报价单
	 */
	public static RequestCall addQuotation(String address, String consignee,
										   String opportunityId,
										   String otherExpList,
										   String otherExpTotalAmount,
										   String phoneNum, String productList,
										   String productTotalAmount, String quoteDate,
										   String quoteTotalAmount){

		// Every field is put unconditionally, so null or empty arguments are handed to the builder
		// unchanged.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("address", address);
		params.put("consignee", consignee);
		params.put("opportunityId", opportunityId);
		// otherExpList and productList each travel as one string field; how the lists are encoded
		// into that string is up to the caller.
		params.put("otherExpList", otherExpList);
		params.put("otherExpTotalAmount", otherExpTotalAmount);
		params.put("phoneNum", phoneNum);
		params.put("productList", productList);
		params.put("productTotalAmount", productTotalAmount);
		params.put("quoteDate", quoteDate);
		params.put("quoteTotalAmount", quoteTotalAmount);




		return ((PostFormBuilder) OkHttpUtils
				.post()
				.addHeader())
				.params(params)
				.url("quote/addQuote.do")
				.build();
	}

	//查询报价单详情
	public static RequestCall quotationDetail(String quoteId){

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("quoteId", quoteId);

		return ((PostFormBuilder) OkHttpUtils
				.post()
				.addHeader())
				.params(params)
				.url("quote/getQuoteInfo.do")
				.build();
	}

	//编辑报价单
	public static RequestCall updateQuotation(String address,
											  String consignee,
											  String opportunityId,
											  String otherExpList,
											  String otherExpTotalAmount,
											  String phoneNum,
											  String productList,
											  String productTotalAmount,
											  String quoteId,
											  String quoteTotalAmount){

		// The same fields as addQuotation, except that quoteId takes the place of quoteDate, so an
		// edit sends no quote date.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("address",address);
		params.put("consignee",consignee);
		params.put("opportunityId",opportunityId);
		params.put("otherExpList",otherExpList);
		params.put("otherExpTotalAmount",otherExpTotalAmount);
		params.put("phoneNum", phoneNum);
		params.put("productList",productList);
		params.put("productTotalAmount",productTotalAmount);
		params.put("quoteId",quoteId);
		params.put("quoteTotalAmount",quoteTotalAmount);

		return ((PostFormBuilder) OkHttpUtils
				.post()
				.addHeader())
				.params(params)
				.url("quote/editQuote.do")
				.build();
	}

	//删除报价单
	public static RequestCall quotationDelete(String quoteId){
		// Only the quote id is sent; the endpoint path selects the delete action.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("quoteId", quoteId);
		return ((PostFormBuilder) OkHttpUtils
				.post()
				.addHeader())
				.params(params)
				.url("quote/delQuoteById.do")
				.build();
	}
}
