/*
 * Builds unexecuted POST request calls for the send-material feature. Each static method packs its
 * arguments into an insertion-ordered string map, calls addHeader(), sets a relative endpoint path
 * and returns the RequestCall for the caller to execute. sendFlie splits one FileBean list two
 * ways: type 1 entries become a comma-joined id parameter, and type 2 entries become uploaded
 * files keyed by name. The methods share no state, so they can be called in any order.
 */
package com.day.likecrm.sendData.api;

import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.sendData.bean.FileBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public class SendDataApi {

    //发送资料
    public static RequestCall sendFlie(String toOrgId ,List<FileBean> list,
                                       String channel ,String toOrgType ) {

        // Both the attachIdStr parameter and the file map come from the same list. A null list
        // yields an empty id string and no files, so the request still goes out with only the
        // other three parameters.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("toOrgId", toOrgId);//文件接收方Id
        // The id string keeps a trailing comma; for example, ids 7 and 9 give "7,9,".
        params.put("attachIdStr", getOnlineData(list)); //在线资料,多个以逗号分隔
        params.put("channel", channel);//发送渠道
        params.put("toOrgType", toOrgType); //接收方类型

        // Plain parameters go in params() and local files go separately in files(), so one request
        // carries both the online ids and the uploads.
        return OkHttpUtils.post()
                .addHeader()
                .params(params).files(getNativeData(list))
                .url("bpsend/sendFile.do")
                .build();
    }

    //获取资料分类
    public static RequestCall selectAttachCate() {

            return OkHttpUtils
                    .post()
                    .addHeader()
                    .url("bpsend/selectAttachCate.do")
                    .build();
        }

    //获取分类下的资料
    public static RequestCall selectSendAttach(String productLine) {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("productLine", productLine);


        return OkHttpUtils
                .post()
                .addHeader()
                .params(params)
                .url("bpsend/selectOnlineAttach.do")
                .build();
    }

    //获取客户卡片信息
    public static RequestCall selectCustomCard(String pageIndex, String toOrgName) {
        // Page size is fixed at 10 here, while the read-record and statistic requests take it from
        // the caller; pageIndex is sent exactly as given.
        int mPageSize = 10;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", "" + mPageSize);
        params.put("toOrgName", toOrgName);
        return OkHttpUtils
                .post()
                .addHeader()
                .params(params)
                .url("bpsend/selectToOrgCard.do")
                .build();
    }

    /**
     * 阅读记录列表
     */
    public static RequestCall selectReadRecord(String toOrgId, String pageIndex, String pageSize, int toOrgType) {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("toOrgId", toOrgId);
        // The int type is sent as its decimal text, so 2 becomes "2".
        params.put("toOrgType", toOrgType + "");

        return OkHttpUtils
                .post()
                .addHeader()
                .params(params)
                .url("bpsend/selectReadActivity.do")
                .build();

    }

    /**
     * 删除客户卡片
     */
    public static RequestCall delCustomCard(String toOrgId, String toOrgType) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("toOrgId", toOrgId);
        params.put("toOrgType", toOrgType);
        return OkHttpUtils
                .post()
                .addHeader()
                .params(params)
                .url("bpsend/delToOrgCard.do")
                .build();
    }

    /**
     * 资料统计列表
     */
    public static RequestCall selectStatisticData(String toOrgId, String pageIndex, String pageSize, int toOrgType) {

        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("toOrgId", toOrgId);
        params.put("toOrgType", toOrgType + "");

        return OkHttpUtils
                .post()
                .addHeader()
                .params(params)
                .url("bpsend/selectStatisticData.do")
                .build();

    }

    /**
     * 删除推送资料
     */
    public static RequestCall delArticle(String toOrgId, int toOrgType, String articleIdStr) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("toOrgId", toOrgId);
        params.put("toOrgType", toOrgType + "");
        params.put("articleIdStr", articleIdStr);

        return OkHttpUtils
                .post()
                .addHeader()
                .params(params)
                .url("bpsend/delArticle.do")
                .build();

    }



    //在线资料(type 1)的id,以逗号分隔
    private static String getOnlineData(List<FileBean> list) {
        // Only entries whose type is 1 contribute, and each id is followed by a comma. A null
        // list, or one with no type 1 entries, returns an empty string.
        StringBuffer id = new StringBuffer();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 1) {
                    id.append(list.get(i).getId() + ",");
                }
            }
        }
        return id.toString();
    }

    //本地文件(type 2),以文件名为key
    private static Map<String, File> getNativeData(List<FileBean> fileBean) {

        // Keyed by getName() in list order, so when two type 2 entries share a name, the later one
        // replaces the earlier and only one file of that name is sent. Each File is built from
        // getLocation() without checking that it exists.
        Map<String, File> listFile = new LinkedHashMap<>();

        if (fileBean != null) {
            for (int i = 0; i < fileBean.size(); i++) {
                if (fileBean.get(i).getType() == 2) {
                    listFile.put(fileBean.get(i).getName(), new File(fileBean.get(i).getLocation()));
                }
            }
        }
        return listFile;
    }

}
