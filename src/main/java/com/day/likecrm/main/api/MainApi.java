/*
 * Static factories that each build an unexecuted POST form RequestCall through OkHttpUtils;
 * callers run the returned call themselves. Parameters go into a LinkedHashMap, so they keep
 * insertion order. Some methods pass a bare relative path to url(). Others pass a full address
 * built from InterfaceConfig.NEWS_URL or TY_URL to urlNot(). Most chain addHeader(), but version,
 * selInfomation, getInvitationList and acceptInvitation build without it.
 */
package com.day.likecrm.main.api;

import android.util.Base64;
import android.util.Log;

import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.util.RSAEncrypt;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainApi {
    /**
     * 消息数量
     * @return
     */

    public static RequestCall selectMsgCount(){
        // No form parameters; only headers and the path are set.
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        String url = "messagecenter/selectMsgCount.do";
        return builder.url(url).build();
    }
    /**
     * 当前的版本信息
     * @return
     */
    public static RequestCall   version(){
        // The address ends in "?" with nothing after it; typeId and groupType travel as form
        // fields, not in the query string.
        String url = InterfaceConfig.NEWS_URL + "edition/queryByType.do?";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("typeId", "1");
        params.put("groupType", "0");
        return OkHttpUtils.post().params(params).urlNot(url).build();
    }
    /**
     * 最新资讯的方法接口
     * @return
     */
    public static RequestCall  selInfomation(String index,String size,String iSsc,String usersId){
        String url = InterfaceConfig.NEWS_URL + "information/selInfomation.do";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", index);
        params.put("pageSize", size);
        // Blank iSsc, or any value other than "1", sends isSc "0" plus destination "aslk". Only
        // "1" sends isSc "1" without destination. For example iSsc "2" gives isSc=0,
        // destination=aslk. userId is sent in every branch.
        if(StringUtil.isBlank(iSsc)){
            params.put("userId", usersId);
            params.put("isSc", "0");
            params.put("destination", "aslk");

        }else{
            if(iSsc.equals("1")){
                params.put("userId", usersId);
                params.put("isSc", iSsc);
            }else {
                params.put("userId", usersId);
                params.put("isSc", "0");
                params.put("destination", "aslk");
            }
        }

        return OkHttpUtils.post().params(params).urlNot(url).build();
    }
    /**
     * 重置密码的方法接口
     * @return
     */
    public static RequestCall  pwdReset(String oldPwd,String newPwd){
        Map<String, String> params =new LinkedHashMap<>();
        params.put("oldPassword",oldPwd);
        params.put("newPassword",newPwd);
        // The same newVersion "true" flag is also sent by afreshRegister.
        params.put("newVersion","true");
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        String url = "user/modifyPassword.do";
        return builder.params(params).url(url).build();

    }
    /**
     * 添加动态的方法接口
     * @return
     */
    public static RequestCall  insertSalesrecord(String billId, String billType, String content){
        Map<String, String> params =new LinkedHashMap<>();
        params.put("billId",billId);
        params.put("billType",billType);
        params.put("content",content);
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        String url = "salesrecord/insert.do";
        return builder.params(params).url(url).build();
    }
    /**
     * 编辑动态的方法接口
     * @return
     */
    public static RequestCall  updateSalesrecord(String id, String billType, String content){
        // Identifies the record by id, whereas insertSalesrecord sends billId.
        Map<String, String> params =new LinkedHashMap<>();
        params.put("id",id);
        params.put("billType",billType);
        params.put("content",content);
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        String url = "salesrecord/update.do";
        return builder.params(params).url(url).build();
    }
    /**
     * 体验账号登陆的方法接口
     * @return
     */
    public static RequestCall  tyLogin(String phone,String code){
        // tyExit posts to this same exp/loginExp.do address, differing only in sending beginTime
        // instead of code.
        String url = InterfaceConfig.TY_URL+"exp/loginExp.do";;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        return builder.params(params).urlNot(url).build();
    }
    /**
     * 登陆退出的方法接口
     *
     * @return
     */
    public static RequestCall tyExit(String phone,String time) {
        String url = InterfaceConfig.TY_URL+"exp/loginExp.do";;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("beginTime", time);
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        return builder.params(params).urlNot(url).build();
    }

    /**
     * 获取验证码的方法接口
     * @return
     */
    public static RequestCall tyLoginSms(String phone,String channelId){
        String url = InterfaceConfig.TY_URL+"exp/getSmsCode.do";;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("channelId", channelId);
        // isNew is always sent as the text "true".
        params.put("isNew", "true");
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        return builder.params(params).urlNot(url).build();
    }
    /**
     * 使用帮助数据来源
     * @return
     */
    public static RequestCall useHelp(){
        return OkHttpUtils.post().addHeader().url("usehelp/getUsehelp.do").build();
    }
    /**
     * 获取消息数据接口
     * @return
     */
    public static RequestCall selectTotal(){
        return OkHttpUtils.post().addHeader().url("messagemanager/queryNewMessageTotal.do").build();
    }

    /**
     * 重新登录信息接口
     * @param usernames
     * @param userpwd
     * @return
     */
    public static RequestCall afreshRegister(String usernames,String userpwd,String method,String lastRequestURLCode){
        // Each of username and password is encoded as UTF-8, RSA-encrypted with the key loaded
        // from InterfaceConfig.PUBLIC_KEY, then Base64-encoded with DEFAULT flags, which add line
        // breaks. If loading, encrypting or encoding throws, the trace is printed, any value not
        // yet assigned stays an empty string, and the request is still built. A null usernames
        // also lands in that catch.
        Map<String, String> params = new LinkedHashMap<>();
        RSAEncrypt rsaEncrypt = new RSAEncrypt();
        String b_uname = "";
        String b_upass = "";
        try {
            rsaEncrypt.loadPublicKey(InterfaceConfig.PUBLIC_KEY);
            byte[] en_uname = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), usernames.getBytes("utf-8"));
            byte[] en_upass = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), userpwd.getBytes("utf-8"));
            b_uname = Base64.encodeToString(en_uname, Base64.DEFAULT);
            b_upass = Base64.encodeToString(en_upass, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        params.put("userphone",b_uname);
        params.put("password",b_upass);
        params.put("method",method);
        params.put("lastRequestURLCode",lastRequestURLCode);
        params.put("newVersion","true");
        // Only method and lastRequestURLCode are logged, never the credential fields.
        Log.i("MainApi","method:"+method);
        Log.i("MainApi","lastRequestURLCode:"+lastRequestURLCode);
        PostFormBuilder builder = OkHttpUtils.post().addHeader();
        String url = "user/login.do";
        return builder.params(params).url(url).build();
    }
    /**
     * 获取底部管理的数据信息
     * @return
     */
    public static RequestCall  queryUnreadMenu(){
        return OkHttpUtils.post().addHeader().url("salesrecord/queryUnreadMenu.do").build();
    }

    /**
     * 获取被邀请企业列表
     * @param dd
     * @return
     */
    public static RequestCall getInvitationList(String dd) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("dd",dd);
        // Built without addHeader, unlike most calls here; acceptInvitation does the same.
        return OkHttpUtils.post().params(params).url("user/getInvitationList.do").build();
    }

    /**
     * 同意，加入，企业
     * @param dd
     * @return
     */
    public static RequestCall acceptInvitation(String dd,String nuuids,String yuuids) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("dd",dd);
        params.put("nuuids",nuuids);
        params.put("yuuids",yuuids);
        return OkHttpUtils.post().params(params).url("user/acceptInvitation.do").build();
    }

    /**
     * 更新，用户，头像
     * @param file
     * @return
     */
    public static RequestCall updateUserHead(File file) {
        Map<String, String> params = new LinkedHashMap<>();
        // The file's name serves as both the form field name and the upload file name. The params
        // map stays empty, and this path has no ".do" suffix.
        return OkHttpUtils.post().addHeader().url("user/updateUserImage")
                .addFile(file.getName(), file.getName(), file)
                .params(params)
                .build();
    }
}
