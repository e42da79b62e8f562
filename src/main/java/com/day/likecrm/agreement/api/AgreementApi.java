/*
 * Builds the HTTP requests for contracts, payment plans and payment records. Each static method
 * fills an insertion-ordered map of form fields and attaches it to a POST that has headers added
 * by addHeader and a relative endpoint path. It then returns the built RequestCall without running
 * it; the caller executes it with a callback, as AgreementFragment does with agreementList. No
 * state is kept between calls, and each add/modify pair shares one method that a boolean flag
 * switches.
 */
package com.day.likecrm.agreement.api;

import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.CollectEntity;
import com.day.likecrm.agreement.entity.ReceivingEntity;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.record.entity.AccesspryBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgreementApi
{
	/**
	 * 添加合同信息
	 * */
	public static RequestCall addAgreement(AgreementEntity mAgreement,List<AccesspryBean> mAccesspryBean)
	{
		String url = "contract/insert.do";
		Map<String, String> params = new LinkedHashMap<>();
		// New contracts always go out with status "0"; alterAgreement sends the entity's own
		// status instead.
		params.put("status", "0");
		params.put("title", mAgreement.getTitle());
		params.put("opportunityId", mAgreement.getOpportunityId());
		params.put("customId", mAgreement.getCustomId());
		params.put("totalAmount", mAgreement.getTotalAmount());
		params.put("contractDate", mAgreement.getContractDate());
		params.put("beginDate", mAgreement.getBeginDate());
		params.put("endDate", mAgreement.getEndDate());
		params.put("empId", mAgreement.getEmpId());
		params.put("signEmpId", mAgreement.getSignEmpId());
		params.put("customSingEmp", mAgreement.getCustomSingEmp());
		params.put("paymentMethod", mAgreement.getPaymentMethod());
		params.put("contractType", mAgreement.getContractType());
		params.put("number", mAgreement.getNumber());
		params.put("remark", mAgreement.getRemark());
		// includeDiscount is added only when discount is not the empty string, while discount
		// itself is always sent. For discount "0.9" both fields go out; for "" only discount=""
		// does.
		if(!mAgreement.getDiscount().equals("")){
			params.put("includeDiscount", "1");//1:是
		}
		params.put("discount", mAgreement.getDiscount());
		// quoteId is left out of the form entirely when it is blank.
		if(!StringUtil.isBlank(mAgreement.getQuoteId())){
			params.put("quoteId", mAgreement.getQuoteId());
		}
		// This is the only request here that carries files: the AccesspryBean list is passed to
		// files() next to the form fields.
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().url(url).files(mAccesspryBean).params(params)
				.build();
		return builder;
	}

	
	/**
	 * 添加/修改回款
	 * */
	public static RequestCall addCollect(boolean isAdd,CollectEntity collectEntity)
	{
		String url = "";
		Map<String, String> params = new LinkedHashMap<>();
		// isAdd picks both the endpoint and the key field. Insert sends the parent contractId, and
		// modify sends the plan's own id.
		if(isAdd){
			url = "receivingplan/insert.do";
		}else
		{
			url = "receivingplan/modify.do";
		}
		if(isAdd)
		{
			params.put("contractId", collectEntity.getContractId());
		}else
		{
			params.put("id", collectEntity.getId());
		}
		// Thousands separators are stripped before sending, so an amount of "12,500.00" goes out
		// as "12500.00".
		params.put("planAmount", collectEntity.getPlanAmount().replaceAll(",", ""));
		params.put("planDate", collectEntity.getPlanDate());
		params.put("period", collectEntity.getPeriod());
		params.put("empId", collectEntity.getEmpId());
		params.put("description", collectEntity.getDescription());
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().url(url).params(params)
				.build();
		return builder;
	}
	
	/**
	 * 添加，修改回款流水
	 * */
	public static RequestCall addCollectLocus(boolean isAdd,ReceivingEntity mChanceLocus,String amount,String receivingDate,String description)
	{
		String url = "";
		Map<String, String> params = new LinkedHashMap<>();
		// Modify puts id first and then the same fields as insert; contractId is sent in both
		// cases.
		if(isAdd){
			url = "receiving/insert.do";
		}else
		{
			url = "receiving/modify.do";
			params.put("id", mChanceLocus.getId());
		}
		params.put("contractId", mChanceLocus.getContractId());
		params.put("paymentMethod", mChanceLocus.getPaymentMethod());
		// amount, receivingDate and description come from the arguments rather than the entity,
		// which supplies only the ids, payment method, invoice flag, period and employee.
		params.put("amount", amount);
		// isInvoice is turned into text by concatenating it with an empty string.
		params.put("isInvoice", mChanceLocus.getIsInvoice()+"");
		params.put("receivingDate", receivingDate);
		params.put("period", mChanceLocus.getPeriod());
		params.put("empId", mChanceLocus.getEmpId());
		params.put("description", description);
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().url(url).params(params)
				.build();
		return builder;
	}
	
	/**
	 * 合同列表
	 * */
	public static RequestCall agreementList(Map<String, String> params)
	{
		// The caller's map is sent unchanged, so paging and filter keys are the caller's job, as
		// AgreementFragment.getData shows.
		String url = "contract/selectContractList.do";
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().url(url).params(params)
				.build();
		return builder;
	}
	
	/**合同详情*/
	public static RequestCall agreementDetail(String billId)
	{
		String url = "contract/selectById.do";
		Map<String, String> params = new LinkedHashMap<>();
		// Only the contract id is sent; the reply is read as a single AgreementEntity through
		// AgreementBean.
		params.put("id", billId);
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().params(params).url(url)
				.build();
		return builder;
	}
	
	/**修改合同*/
	public static RequestCall alterAgreement(AgreementEntity mAgreement)
	{
		String url = "contract/modify.do";
		Map<String, String> params = new LinkedHashMap<>();
		params.put("id", mAgreement.getId());
		params.put("status", mAgreement.getStatus()+"");
		params.put("title", mAgreement.getTitle());
		params.put("opportunityId", mAgreement.getOpportunityId());
		params.put("customId", mAgreement.getCustomId());
		params.put("totalAmount", mAgreement.getTotalAmount());
		params.put("contractDate", mAgreement.getContractDate());
		params.put("beginDate", mAgreement.getBeginDate());
		params.put("endDate", mAgreement.getEndDate());
		params.put("empId", mAgreement.getEmpId());
		params.put("signEmpId", mAgreement.getSignEmpId());
		params.put("customSingEmp", mAgreement.getCustomSingEmp());
		params.put("paymentMethod", mAgreement.getPaymentMethod());
		params.put("contractType", mAgreement.getContractType());
		params.put("number", mAgreement.getNumber());
		params.put("remark", mAgreement.getRemark());
		// Unlike addAgreement, this always sends includeDiscount "1", whether or not discount is
		// empty.
		params.put("includeDiscount", "1");//1:是
		params.put("discount", mAgreement.getDiscount());
		if(!StringUtil.isBlank(mAgreement.getQuoteId())){
			params.put("quoteId", mAgreement.getQuoteId());
		}
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().params(params).url(url)
				.build();
		return builder;
	}
	
	
	
	/**获取回款流水 */
	public static RequestCall selectReceiving(String page,String pageSize,String id)
	{
		String url = "receiving/selectReceivingList.do";
		Map<String, String> params = new LinkedHashMap<>();
		// page and pageSize are passed on as the given strings. isNewApp "1" is added only to this
		// list request, not to selectReceivingPlan.
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("contractId", id);
		params.put("isNewApp", "1");
		
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().params(params).url(url)
				.build();
		return builder;
	}
	
	/**删除回款*/
	public static RequestCall deleteReceiving(String id)
	{
		String url = "receiving/delete.do";
		Map<String, String> params = new LinkedHashMap<>();
		// Deleting a payment record sends its id alone.
		params.put("id", id);
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().params(params).url(url)
				.build();
		return builder;
	}
	
	/**回款计划*/
	public static RequestCall selectReceivingPlan(String page,String pageSize,String id)
	{
		String url = "receivingplan/selectReceivingPlanList.do";
		Map<String, String> params = new LinkedHashMap<>();
		params.put("pageIndex", page);
		params.put("pageSize", pageSize);
		params.put("contractId", id);
		
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().params(params).url(url)
				.build();
		return builder;
	}
	
	/**删除回款计划*/
	public static RequestCall deleteReceivingPlan(String id)
	{
		String url = "receivingplan/delete.do";
		Map<String, String> params = new LinkedHashMap<>();
		// Deleting a payment plan sends its id alone, in the same form as deleteReceiving but to
		// the plan endpoint.
		params.put("id", id);
		RequestCall builder =  OkHttpUtils.post()
				.addHeader().params(params).url(url)
				.build();
		return builder;
	}
	
	
}
