/*
 * Binds customer rows of a shared pool to list items and lets the user claim a customer that has
 * no owner. For each row, getView uses ownerEmpId and the receiveRule set by the caller to decide
 * whether the status label acts as a claim button. A tap opens a confirm dialog, and its affirm
 * button sends the claim through OpenSeaApi.getOpeSea. The server's answer is shown as a toast,
 * and a success is passed to the ItemUpDateListener so the owner can reload. highseasId and
 * receiveRule can be replaced through the setters before the next row is drawn or the next claim
 * is made.
 */
package com.day.likecrm.opensea.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opensea.api.OpenSeaApi;
import com.day.likecrm.opensea.entity.MainListDataEntity;
import com.day.likecrm.record.entity.BaseBean;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OpenSeasAdapter extends BaseAdapter {
    private Context context;
    private List<MainListDataEntity> mListData;
    private String highseasId;
    private AlertDialog alertDialog;
    private ItemUpDateListener mItemUpDateListener;
    /**
     * 0 marks every unowned row as not claimable, and any other value enables claiming. It stays 0
     * until setReceiveRules is called.
     */
    private int receiveRule;
    private String empId;

    public OpenSeasAdapter(Context context, List<MainListDataEntity> mListData, String highseasId) {
        this.context = context;
        this.mListData = mListData;
        this.highseasId = highseasId;
        Map<String, String> map = SharedPreferencesConfig.config(context);
        empId = map.get(InterfaceConfig.USERID);
    }

    public void setReceiveRules(int receiveRules) {
        this.receiveRule = receiveRules;
    }

    public void setHighseasId(String highseasId) {
        this.highseasId = highseasId;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public MainListDataEntity getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new item view is inflated only when none is passed in. Its
        // TextViews are cached in a ViewHolder tag so later calls skip the lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.listview_openseas_items, null);

            holder.status = (TextView) view.findViewById(R.id.tv_status);
            holder.name = (TextView) view.findViewById(R.id.tv_cus_name);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.scale = (TextView) view.findViewById(R.id.tv_cus_scale);
            holder.responsible = (TextView) view.findViewById(R.id.tv_responsible);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //设置数据
        holder.name.setText(mListData.get(i).getShortName());
        String scaleStr = mListData.get(i).getStaffSizeName();
        String dateStr = mListData.get(i).getIndustryName();
        String responStr = mListData.get(i).getCustomerSourceName();
        holder.scale.setText(TextUtils.isEmpty(scaleStr) ? "不选择" : scaleStr);

        // An ownerEmpId of exactly "0" marks an unowned customer; a blank value or any other id
        // falls through to the claimed branch.
        if (!StringUtil.isBlank(mListData.get(i).getOwnerEmpId()) && mListData.get(i).getOwnerEmpId().equals("0")) {//未领取
            //未领取
            if (receiveRule == 0) {
                holder.status.setText("不可领取");
                holder.status.setTextColor(0xff999999);
                holder.status.setBackgroundResource(R.drawable.shape_opprtunity_list_item2);
                // Disabling the label stops clicks, because a recycled view may still carry the
                // click listener set for an earlier row.
                holder.status.setEnabled(false);
            } else {
                holder.status.setText("未领取");
                holder.status.setTextColor(Color.WHITE);
                holder.status.setBackgroundResource(R.drawable.shape_opprtunity_list_item);
                holder.status.setEnabled(true);

                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures this row's position, so the dialog claims the
                        // customer shown in this row.
                        showDialog(mListData.get(i).getId(), highseasId);
                    }
                });
            }
            holder.date.setText("行业:" + (TextUtils.isEmpty(dateStr) ? "不选择" : dateStr));
            holder.responsible.setText("来源:" + (TextUtils.isEmpty(responStr) ? "不选择" : responStr));
        } else {
            //已被领取
            holder.status.setText("已领取");
            holder.status.setTextColor(0xff999999);
            holder.status.setBackgroundResource(R.drawable.shape_opprtunity_list_item2);
            // Only the text before the first space of the expiry value is shown, so a value "a b"
            // is displayed as "到期日:a".
            String[] date = mListData.get(i).getExpireDate().split(" ");
            holder.date.setText("到期日:" + date[0]);
            holder.responsible.setText(mListData.get(i).getEmpName());

            holder.status.setEnabled(false);
        }

        return view;
    }

    private void showDialog(final String customIds, final String highseasId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is stored in alertDialog so both buttons can dismiss it; each call replaces
        // the field with the new dialog.
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.open_seas_get_item, null);
        dialog_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        dialog_view.findViewById(R.id.affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, nothing is sent and the dialog stays open, so the user can
                // retry or cancel.
                if (!NetWorkAvailable.isNetworkAvailable(context)) {
                    Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    getCustom(customIds, highseasId);
                    // The list is redrawn as soon as the claim is started. Reloading with the
                    // server's result happens only through the listener, on success.
                    notifyDataSetChanged();
                    alertDialog.dismiss();
                }

            }
        });
        builder.setView(dialog_view);
        alertDialog = builder.show();
    }

    private void getCustom(String customIds, String highseasId) {
        OpenSeaApi.getOpeSea(customIds, highseasId).execute(context, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // A returnCode of 0 counts as success, and any other code shows the server's
                // message instead. setmItemUpDateListener must be called before a claim succeeds,
                // because the listener is used without a null check.
                if (response.getReturnCode() == 0) {
                    Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
                    mItemUpDateListener.itemUpdateListener(true);
                } else {
                    Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class ViewHolder {
        TextView status;
        TextView name;
        TextView date;
        TextView scale;
        TextView responsible;
    }

    public void setmItemUpDateListener(ItemUpDateListener itemUpDateListener) {
        mItemUpDateListener = itemUpDateListener;
    }

    /**
     * Implemented by the screen that holds this adapter; it receives true after a successful
     * claim.
     */
    public interface ItemUpDateListener {
        void itemUpdateListener(Boolean upDate);
    }
}
