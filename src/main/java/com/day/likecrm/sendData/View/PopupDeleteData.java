/*
 * Confirmation dialog around a delete request for one receiver card: the card is named by toOrgId
 * and toOrgType, held from the constructor, and the request runs only when the positive button is
 * pressed. On success nothing is shown here; the DeleteDataEvent is the only signal, so a
 * subscriber must reload the list.
 */
package com.day.likecrm.sendData.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.event.DeleteDataEvent;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除客户卡片: asks, then deletes the receiver's card (bpsend/delToOrgCard.do) and posts DeleteDataEvent so
 * that the list reloads.
 */
public class PopupDeleteData {
    private Context mContext;
    private String toOrgId;
    private int toOrgType;

    public PopupDeleteData(Context context, String toOrgId, int toOrgType) {
        this.mContext = context;
        this.toOrgId = toOrgId;
        this.toOrgType = toOrgType;
    }

    public void show(View view) {
        new AlertDialog.Builder(mContext)
                .setMessage("确定删除该卡片吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                })
                .show();
    }

    private void delete() {
        // toOrgType is sent as its decimal text, e.g. 2 becomes "2".
        SendDataApi.delCustomCard(toOrgId, toOrgType + "").execute(mContext, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only toasts; the card stays and no event is posted.
                ToastUtil.showToast(mContext, "网络不给力");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A returnCode of 0 means deleted; any other code shows the server's returnMessage
                // instead.
                if (response.getReturnCode() == 0) {
                    EventBus.getDefault().post(new DeleteDataEvent());
                } else {
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }
}
