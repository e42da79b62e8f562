/*
 * Builds POST requests for the contact and customer endpoints but does not send them. Each static
 * method copies its arguments into a fresh form-parameter map, points a PostFormBuilder at a
 * relative path and returns the built RequestCall, so the caller decides when and how to run it.
 * No state is kept between calls.
 */
package com.day.likecrm.contacts.api;

import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsApi {


    /**
     * 新建联系人
     * @param contactsName   联系人名称
     * @param position       职位
     * @param companyDepart  部门
     * @param company        公司
     * @param address        地址
     * @param sex            性别
     * @param interest       爱好
     * @param contactsRole   联系人角色id
     * @param contactsRelation 联系人关系角色id
     * @param remark         备注
     * @param accessWay      联系方式 json字符串数组
     * @param customId       客户id
     * @param headPortrait   头像url
     * @param type           来源 对应数值
     * @param birthday       生日
     * @param file           文件
     * @return
     */
    public static RequestCall insertContacts(String contactsName , String position , String companyDepart ,
                                             String company , String address , String sex , String interest ,
                                             String contactsRole , String contactsRelation ,
                                             String remark , String accessWay , String customId ,
                                             String headPortrait ,  int type , String birthday , File file){
        // LinkedHashMap keeps keys in insertion order, so iterating the map yields the fields in
        // the order they are put here.
        Map<String, String> params = new LinkedHashMap<>();
        // All thirteen of these fields are put even when the value is null; only type, birthday
        // and flag below are conditional. Some keys differ from the argument names: companyDepart
        // goes as organName, accessWay as contactWay and headPortrait as url.
        params.put("name",contactsName);
        params.put("position",position);
        params.put("organName",companyDepart);
        params.put("company",company);
        params.put("address",address);
        params.put("sex",sex);
        params.put("interest",interest);
        params.put("contactsRole",contactsRole);
        params.put("contactsRelation",contactsRelation);
        params.put("remark",remark);
        params.put("contactWay",accessWay);
        params.put("customId",customId);
        params.put("url",headPortrait);
        // Only type 1 adds type=custom; any other value leaves the key out, so type 0 sends no
        // type field at all.
        if (type == 1){
        params.put("type","custom");
        }
        // Birthday is sent only when StringUtil.isBlank says it has content; otherwise the key is
        // absent rather than empty.
        if (!StringUtil.isBlank(birthday)){
            params.put("birthday",birthday);
        }
        // flag=2 is added exactly when a file is attached, matching the addFile check below, so
        // the two conditions must stay in step.
        if (file != null){
            params.put("flag", "2");
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                                                     .addHeader()
                                                     .params(params)
                                                     .url("contacts/insert.do");
        if (file != null){
            // The file's own name serves both as the form field name and as the uploaded filename.
            postFormBuilder.addFile(file.getName(),file.getName(),file);
        }
        return postFormBuilder.build();
    }

    /**
     * Passes the caller's map through unchanged to the newer list endpoint, so the caller chooses
     * every key.
     */
    public static RequestCall selectContacts(Map<String , String> par){
        return  OkHttpUtils.post().addHeader().params(par).url("contacts/selectContactsListNew.do").build();
    }


    // 联系人信息
    public static RequestCall selectDetail(String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        return OkHttpUtils.post()
                .addHeader()
                .params(params)
                .url("contacts/selectContactsListDetail.do")
                .build();
    }

    //查询联系人列表
    public static RequestCall selectContacts(int type , String flag , String customId) {
        // flag is sent only for type 1 and customId only when non-blank, so type 0 with a blank
        // customId posts an empty form.
        Map<String, String> par = new LinkedHashMap<>();
        if (type == 1) {
            par.put("flag", flag);
        }
        if (!StringUtil.isBlank(customId)) {
            par.put("customId", customId);
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader();
        return postFormBuilder.params(par).url("contacts/selectContactsList.do").build();
        }

    /**
     * 更新联系人与客户的关联
     * @param customId
     * @param ids
     * @param type
     * @return
     */
    public static RequestCall updateRelation(String customId ,String ids, String type){
        // The type argument travels under the key flag, not type.
        Map<String , String> params = new LinkedHashMap<>();
        params.put("customId",customId);
        params.put("ids",ids);
        params.put("flag",type);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader();
        return postFormBuilder.params(params).url("custom/updateRelation.do").build();
    }

    //删除联系人
    public static RequestCall delContacts(List<Person> list){
        Map<String , String> params = new LinkedHashMap<>();
        StringBuffer stringBuffer =new StringBuffer();
        // Appends a comma after each contact id. For example, ids 5 and 9 give "5,9,". An empty
        // list gives an empty string, and a null list throws NullPointerException.
        for (Person person :list){
            stringBuffer.append(person.getContactsId());
            stringBuffer.append(",");
        }
        params.put("ids",stringBuffer.substring(0,stringBuffer.length()));
         PostFormBuilder  postFormBuilder = OkHttpUtils.post().addHeader();
        return postFormBuilder.params(params).url("contacts/delete.do").build();
    }

    //获取所有公司名称
    public static RequestCall getAllClientName(){
        Map<String,String> params =new LinkedHashMap<>();
        params.put("name", "");
        return OkHttpUtils.post().addHeader().params(params).url("custom/selectCustomALL.do").build();
    }

    //收藏联系人 名片
    public static RequestCall insertContatcAndClient(Map<String,String> params){
        // Forwards the caller's map as-is to the card-based insert endpoint.
        return OkHttpUtils.post().addHeader().params(params).url("contacts/insertByCard.do").build();
    }
    //导入我的联系人 企业名录我的人脉
   public static RequestCall initImpMyContacts(Map<String,String> par ){
      // Forwards the caller's map as-is to the import endpoint; no keys are added here.
      return   OkHttpUtils.post().addHeader().params(par).url("contacts/initImpMyContacts.do").build();
   }
}
