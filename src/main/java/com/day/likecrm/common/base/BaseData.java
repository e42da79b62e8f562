/*
 * Keeps one process-wide cache of server reference data: labelled entries, sales stages, payment
 * methods and roles. The constructor starts an asynchronous POST to
 * basedata/selectBasedataList.do, and parseJson refills all four lists when the reply has
 * returnCode 0. A getter that finds its list empty starts another request and returns what it has
 * at that moment, so the first call usually yields an empty list. The getters that return a field
 * directly hand out that same list, so it fills in place later. refshData clears three of the
 * lists and requests again.
 */
package com.day.likecrm.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.RoleDataEntity;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseData {
	private Context context;
	/**
	 * The one shared instance, set on the first getInstance call and never reset in this class.
	 */
	public static BaseData mBaseData;
	private List<BaseDataEntity> basedataList;
	private List<SaleStageEntity> saleStageList;
	private List<PaymentMethodEntity> paymentMethodList;
	private List<RoleDataEntity> roledataList;
	/**
	 * No locking and no context check, so every later call gets the instance built with the first
	 * caller's context.
	 */
	public static BaseData getInstance(Context context){
		if (mBaseData==null) {
			mBaseData= new BaseData(context);
		}
		return mBaseData;
	}
	private BaseData(Context context){
		this.context=context;
		basedataList=new ArrayList<BaseDataEntity>();
		saleStageList=new ArrayList<SaleStageEntity>();
		paymentMethodList=new ArrayList<PaymentMethodEntity>();
		roledataList=new ArrayList<RoleDataEntity>();
		// The first fetch fires immediately, and the lists stay empty until its response has been
		// parsed.
		getBaseData();
	}
	/**
	 * 刷新数据方法
	 */
	public void refshData(){
		// Roles are left as they are, so until a successful reply arrives they keep their old
		// entries while the other lists are empty.
		basedataList.clear();
		saleStageList.clear();
		paymentMethodList.clear();
		getBaseData();
	}
	/**
	 * 根据业务类型获取对应类型的信息
	 * @param type
	 * @return
	 */
	public List<BaseDataEntity> getBaseDataByType(String type){
		List<BaseDataEntity> list=new ArrayList<BaseDataEntity>();
		// With an empty cache this only starts a fetch and returns an empty list, so the caller
		// has to ask again once the data has arrived.
		if (basedataList.size()==0) {
			getBaseData();
		}else{
			if (list!=null||list.size()>0) {
				list.clear();
			}
			// Keeps the entries whose label equals type exactly, in server order; for example,
			// "losing_reason" selects only the entries with that label.
			for (BaseDataEntity baseDataEntity : basedataList) {
				if (baseDataEntity.getLabel().equals(type)) {
					list.add(baseDataEntity);
				}
			}
		}
		return list;
	}
	/**
	 * 获取销售阶段数据
	 * @param
	 * @return
	 */
	public List<SaleStageEntity> getSaleStageList(){
		// Returns the live list rather than a copy, so its contents change whenever parseJson
		// refills it.
		if (saleStageList.size()==0) {
			getBaseData();
		}
		return saleStageList;
	}

	/**
	 * 获取输单原因
	 * @return
     */
	public List<SaleStageEntity> getLosingReasonList(){
		List<SaleStageEntity> list=new ArrayList<SaleStageEntity>();
		// Goes through getBaseDataByType, so an empty cache gives an empty result plus a new
		// fetch; only id and name are carried into the stage objects.
		List<BaseDataEntity> baseDataEntityList = getInstance(context).getBaseDataByType("losing_reason");
		for (BaseDataEntity baseDataEntity:baseDataEntityList){
			SaleStageEntity saleStageEntity=new SaleStageEntity();
			saleStageEntity.setId(baseDataEntity.getId());
			saleStageEntity.setStageName(baseDataEntity.getName());
			list.add(saleStageEntity);
		}
		return list;
	}
	
	/**
	 * 获取角色数据
	 * @param
	 * @return
	 */
	public List<RoleDataEntity> getRoledataList(){
		if (roledataList.size()==0) {
			getBaseData();
		}
		return roledataList;
	}
	
	/**
	 * 获取付款方式数据
	 * @param
	 * @return
	 */
	public List<PaymentMethodEntity> getPaymentMethodList(){
		// Same lazy pattern as the other getters: an empty list triggers a fetch and is returned
		// empty.
		if (paymentMethodList.size()==0) {
			getBaseData();
		}
		return paymentMethodList;
	}
	
	/**
	 * 获取基础数据
	 */
	private void getBaseData() {
			// The request is sent with no form fields.
			Map<String, String> map = new LinkedHashMap<String, String>();

			// 请求数据
			PostFormBuilder postFormBuilder = (PostFormBuilder) OkHttpUtils.post().addHeader();

		postFormBuilder.params(map).url("basedata/selectBasedataList.do")
				.build()
				.execute(context, new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Only errors whose message contains "400" start a new request, and there
						// is no limit on repeats; any other failure is dropped and the lists keep
						// their current contents.
						if(e!=null && e.getMessage()!=null && e.getMessage().contains("400")){
							// 返回400时重新请求
									Logger.d(e.getMessage());
									BaseData.this.getBaseData();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						// Every list update from the asynchronous path arrives through here.
						parseJson(response);
					}
				});

	}
	/**
	 * Handler() binds to the looper of the thread that constructs BaseData, so the first
	 * getInstance call must come from a thread that has a looper; neither result code is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 200:

				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取基础数据的线程
	 * 
	 *
	 */
	private class GetBaseDataRunnable implements Runnable {

		@Override
		public void run() {
			// A blocking alternative to getBaseData: it posts through HttpClientUtil on the
			// calling thread, parses the reply and reports 200 or 500 to the handler.
			Message message = handler.obtainMessage();

			HttpClientUtil client = new HttpClientUtil(context);
			String method_name = "basedata/selectBasedataList.do";
			try {
				List<NameValuePair> post_param = new ArrayList<NameValuePair>();
				String json_result = client.post_session(method_name, post_param);
				parseJson(json_result);
				// parseJson catches its own errors, so 500 is reported only when the HTTP call
				// itself throws.
				message.what = 200;

			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}
	}
	/**
	 * 解析Json数据
	 * 
	 * @param json_result
	 */
	private void parseJson(String json_result) {
		try {
			// A reply that is not JSON, or that lacks returnCode or returnMessage, throws into the
			// catch below and changes nothing.
			JSONObject json_obj = new JSONObject(json_result);
			int result_code = json_obj.getInt("returnCode");
			String result_message = json_obj.getString("returnMessage");
			// Any non-zero returnCode leaves all four lists untouched.
			if (0 == result_code) {
				// Roles are cleared here, like the other three lists.
				roledataList.clear();
				basedataList.clear();
				saleStageList.clear();
				paymentMethodList.clear();
				// The lists are emptied before parsing, so a missing array or field partway
				// through leaves the cache partly filled until the next successful reply.
				JSONObject returnData=json_obj.getJSONObject("returnData");
				JSONArray basedata = returnData.getJSONArray("basedataList");
				for (int i = 0; i < basedata.length(); i++) {
					JSONObject json_state = (JSONObject) basedata.get(i);
					BaseDataEntity baseDataEntity = new BaseDataEntity();
					baseDataEntity.setName(json_state.getString("name"));
					baseDataEntity.setId(json_state.getString("id"));
					baseDataEntity.setIsDefault(json_state.getString("isDefault"));
					baseDataEntity.setLabel(json_state.getString("label"));
					baseDataEntity.setCorpId(json_state.getString("corpId"));
					basedataList.add(baseDataEntity);
				}
				JSONArray salestage = returnData.getJSONArray("saleStageList");
				for (int i = 0; i < salestage.length(); i++) {
					JSONObject json_state = (JSONObject) salestage.get(i);
					SaleStageEntity saleStageEntity = new SaleStageEntity();
					saleStageEntity.setCorpId(json_state.getString("corpId"));
					saleStageEntity.setEquityedge(json_state.getString("equityedge"));
					saleStageEntity.setId(json_state.getString("id"));
					saleStageEntity.setIsDefault(json_state.getString("isDefault"));
					saleStageEntity.setIsEnabled(json_state.getString("isEnabled"));
					saleStageEntity.setOrders(json_state.getString("orders"));
					saleStageEntity.setStageName(json_state.getString("stageName"));
					saleStageList.add(saleStageEntity);
				}
				
				// A local stage named 作废 with id "0" is appended after the server's stages, so a
				// successful reply always yields at least one stage.
				SaleStageEntity saleStageEntity = new SaleStageEntity();
				saleStageEntity.setStageName("作废");
				saleStageEntity.setId("0");
				saleStageList.add(saleStageEntity);
				
				JSONArray paymentMethod = returnData.getJSONArray("paymentMethod");
				for (int i = 0; i < paymentMethod.length(); i++) {
					JSONObject json_state = (JSONObject) paymentMethod.get(i);
					PaymentMethodEntity paymentMethodEntity = new PaymentMethodEntity();
					paymentMethodEntity.setCorpId(json_state.getString("corpId"));
					paymentMethodEntity.setId(json_state.getString("id"));
					paymentMethodEntity.setIsDefault(json_state.getString("isDefault"));
					paymentMethodEntity.setLabel(json_state.getString("label"));
					paymentMethodEntity.setName(json_state.getString("name"));
					paymentMethodList.add(paymentMethodEntity);
				}
				
				JSONArray role = returnData.getJSONArray("roleList");
				for (int i = 0; i < role.length(); i++) {
					JSONObject json_state = (JSONObject) role.get(i);
					RoleDataEntity roleDataEntity = new RoleDataEntity();
					// "default" is read as a boolean and "number" as an int; a value of another
					// type throws and stops parsing at that role.
					roleDataEntity.setDefaultX(json_state.getBoolean("default"));
					roleDataEntity.setNumber(json_state.getInt("number"));
					roleDataEntity.setRolename(json_state.getString("rolename"));
					roleDataEntity.setUuid(json_state.getString("uuid"));
					roledataList.add(roleDataEntity);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
