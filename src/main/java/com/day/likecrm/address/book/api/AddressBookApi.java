/*
 * Builds the form-POST requests for the company address book: listing, adding, editing, viewing
 * and deleting staff, managing departments, and reading roles. Each method fills a LinkedHashMap
 * of form fields, then runs the same chain of OkHttpUtils.post(), addHeader(), params, url and
 * build. It returns the unsent RequestCall, so the caller decides when to execute it and which
 * callback gets the reply. The class keeps no state, and each call builds a new map and a new
 * request.
 */
package com.day.likecrm.address.book.api;

import android.text.TextUtils;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddressBookApi {

	/**
	 * 获取企业构架下用户列表
	 */
	public static RequestCall queryOrgsEmp(String orgId, String queryString) {
		// LinkedHashMap keeps insertion order, so the form fields go out in the order they are
		// put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("orgId", orgId);
		params.put("queryString", queryString); //搜索关键字
		// Every method here uses the same chain: header first, then the fields, then the endpoint
		// path. build() creates the call without sending it.
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("org/queryOrgsEmp.do").build();
	}


	/**
	 *添加新人员
	 */
	public static RequestCall addEmp(String cellphone,String emailAddress,String isAdmin,String isLogin,String orgId,
								 String personName,String reportpersonId,String role,String sex,String idCode,
								 String position) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cellphone", cellphone); //手机号码
		params.put("emailAddress", emailAddress);//邮箱地址
		params.put("isAdmin", isAdmin);//超级管理员
		params.put("isLogin", isLogin);//是否能登录系统
		params.put("orgId", orgId);//部门ID
		params.put("personName", personName);//人员姓名
		params.put("reportpersonId", reportpersonId);//直接领导的ID
		params.put("role", role);//角色
		params.put("sex", sex);//性别
		params.put("idCode", idCode);
		// TextUtils.isEmpty is true for both null and "", so in either case position is left out
		// of the form rather than sent blank.
		if (!TextUtils.isEmpty(position))
		{
			params.put("position", position);//职位名称，为空时不提交
		}
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("person/insert.do").build();
	}

	/**
	 *删除人员
	 */
	public static RequestCall deleteEmp(String uuid) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The person is addressed by the caller's uuid, but the form field is named id.
		params.put("id", uuid);
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("person/delete.do").build();
	}

	/**
	 *修改人员信息
	 */
	public static RequestCall compileEmp(String cellphone,String emailAddress,String isAdmin,String isLogin,String orgId,
										 String personName,String reportpersonId,String role,String sex,String idCode,String uuid,
										 String position) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("cellphone", cellphone); //手机号码
		params.put("emailAddress", emailAddress);//邮箱地址
		params.put("isAdmin", isAdmin);//超级管理员
		params.put("isLogin", isLogin);//是否能登录系统
		params.put("orgId", orgId);//部门ID
		params.put("personName", personName);//人员姓名
		params.put("reportpersonId", reportpersonId);//直接领导的ID
		params.put("role", role);//角色
		params.put("sex", sex);//性别
		params.put("idCode", idCode);
		// Unlike addEmp, this request names the record to change through the uuid field; the other
		// fields carry its new values.
		params.put("uuid", uuid);
		if (!TextUtils.isEmpty(position))
		{
			params.put("position", position);//职位名称，为空时不提交
		}
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("person/modify.do").build();
	}

	/**
	 *查看人员信息
	 */
	public static RequestCall empInfo(String uuid) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uuid", uuid); //人员ＩＤ
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("person/selectEmployee.do").build();
	}

	/**
	 *获取人员信息列表
	 */
	public static RequestCall empInfoList(String queryString) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Posts to the same endpoint as empInfo, but sends only the filter string and no uuid.
		params.put("queryString", queryString); //过滤字符
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("person/selectEmployee.do").build();
	}

	/**
	 *新增部门
	 */
	public static RequestCall addOrg(String orgName, String parentOrgId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("orgName", orgName); //部门名称
		params.put("parentOrgId", parentOrgId); //父类别ID
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("org/addOrgData.do").build();
	}

	/**
	 * 修改部门
	 */
	public static RequestCall modifyOrg(String orgName, String parentOrgId, String uuid) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("orgName", orgName); //部门名称
		params.put("parentOrgId", parentOrgId); //父类别ID
		// uuid names the department being changed; orgName and parentOrgId carry its new values.
		params.put("uuid", uuid);
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("org/modifyOrgData.do").build();
	}

	/**
	 *查看部门信息
	 */
	public static RequestCall selectOrg(String orgId, String uuid) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Both ids are sent here; selectAllOrg below posts to this same endpoint with no fields at
		// all.
		params.put("orgId", orgId);
		params.put("uuid", uuid);
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("org/selectOrgData.do").build();
	}

	/**
	 * 删除部门
	 */
	public static RequestCall deleteOrg(String uuid) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uuid", uuid);
		return ((PostFormBuilder)OkHttpUtils.post().addHeader()).params(params).url("org/delOrgData.do").build();
	}

	/**
	 * 读取系统角色信息
	 */
	public static RequestCall getRole() {
		// No form fields are needed, so the chain goes straight from addHeader() to url without
		// params(...).
		return OkHttpUtils.post().addHeader().url("role/getRole.do").build();
	}

	/**
	 * 查看公司所有部门
	 */
	public static RequestCall selectAllOrg() {
		return OkHttpUtils.post().addHeader().url("org/selectOrgData.do").build();
	}
}
