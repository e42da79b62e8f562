/*
 * Shows the payments already received against one agreement. The header fills in received and
 * total amounts from the agreement passed to newInstance, then getData asks the server for the
 * payment list and a fresh received amount. Tapping a row saves its position in clickIndex and
 * opens a shared popup menu. Edit opens AddCollectLocusActivity for that row; delete checks the
 * row's status, asks for confirmation and then sends the delete request. After a successful delete
 * the row is removed and CollectFragment.isRefreshflg is set, and an EventBus message named
 * "AddCollectLocusActivity" reloads the list.
 */
package com.day.likecrm.agreement.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AddCollectLocusActivity;
import com.day.likecrm.agreement.adpate.AgreementDetailMoreAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.ReceivingBean;
import com.day.likecrm.agreement.entity.ReceivingEntity;
import com.day.likecrm.agreement.event.AgreementMessageEvent;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 合同界面，回款Fragment
 */
public class AgreementReturnedFragment extends Fragment implements View.OnClickListener {

    private ListView moreListView;

    private Context context;

    private AgreementEntity mAgreement;

    private String userId;

    private TextView tv_returned_money, tv_returned_money_unit, tv_total_money, tv_total_money_unit;
    private LinearLayout noDate;
    private AgreementDetailMoreAdpate mMoreAdpate;
    private PopupWindow menuPopWindow;

    /**
     * Position of the most recently tapped row. The popup's edit and delete actions and the delete
     * response all read the row at this position, so it must be set before the menu opens.
     */
    private int clickIndex = 0;

    private ShowRoundProcessDialog lodingDiaog;

    /**
     * The agreement is stored under the key "SaleChance". onCreate reads it back with the same
     * key, so the two strings must match.
     */
    public static Fragment newInstance(AgreementEntity saleChance){
        AgreementReturnedFragment fragment = new AgreementReturnedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SaleChance",saleChance);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        userId = (String) SharedPreferencesConfig.config(context).get(InterfaceConfig.USERID);
        mAgreement = (AgreementEntity) getArguments().getSerializable("SaleChance");
        lodingDiaog = new ShowRoundProcessDialog(context);
        // Registration here is paired with unregister in onDestroy, so the event handler stays
        // active for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=  inflater.inflate(R.layout.fragment_returned,null);
        initViews(view);
        // The dialog is shown before the request starts, and both callbacks in getData cancel it.
        lodingDiaog.show();
        getData();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventAsync(AgreementMessageEvent event) {
        if(event.getMessage().equals("AddCollectLocusActivity")){
            lodingDiaog.show();
            getData();
        }
    }

    private void initViews(View view) {

        moreListView = (ListView) view.findViewById(R.id.listView1);
        noDate = (LinearLayout) view.findViewById(R.id.agreement_noData);
        mMoreAdpate = new AgreementDetailMoreAdpate(getContext());
        moreListView.setAdapter(mMoreAdpate);

        tv_returned_money = (TextView) view.findViewById(R.id.tv_returned_money);
        tv_returned_money_unit = (TextView) view.findViewById(R.id.tv_returned_money_unit);
        tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        tv_total_money_unit = (TextView) view.findViewById(R.id.tv_total_money_unit);

        // The header starts from the amounts carried by the agreement object. getData later
        // overwrites the received amount with the server's value. An empty string leaves that
        // TextView unchanged. A value that is not numeric makes Double.valueOf throw
        // NumberFormatException.
        if (mAgreement != null){
            String total = mAgreement.getTotalAmount();  //交易金额
            String receiving = mAgreement.getReceivingAmount();  //回款金额
            if (!TextUtils.isEmpty(receiving)){
                // convertUnit splits the number into a display value and a unit label, and each
                // part goes into its own TextView.
                MoneyBean bean = LikeUtils.convertUnit(Double.valueOf(receiving));
                tv_returned_money.setText(bean.getMoney());
                tv_returned_money_unit.setText(bean.getUnit());
            }
            if (!TextUtils.isEmpty(total)){
                MoneyBean bean = LikeUtils.convertUnit(Double.valueOf(total));
                tv_total_money.setText(bean.getMoney());
                tv_total_money_unit.setText(bean.getUnit());
            }
        }
        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickIndex = position;

                // Builds the popup the first time, dims the window on every call, and then shows
                // the popup centred over the tapped row.
                initMenuPopupWindow();
                menuPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The popup and its three listeners are created once and reused for every tap. The listeners
     * read clickIndex when they fire, not when they are created, so they always act on the latest
     * tapped row. Every call dims the window to 0.5, and the dismiss listener restores it.
     */
    private void initMenuPopupWindow() {
        if (menuPopWindow == null) {
            LinearLayout menuView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.locus_menu_dia, null);
            menuView.findViewById(R.id.locus_menu_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopWindow.dismiss();

                    ReceivingEntity mLocus = mMoreAdpate.getItem(clickIndex);

                    Intent i2 = new Intent(context, AddCollectLocusActivity.class);
                    i2.putExtra("isAdd", false);
                    i2.putExtra("ChanceLocus", mLocus);
                    i2.putExtra("saleChanceId", mAgreement.getId());

                    // The row's status goes to the edit screen as its own extra, in addition to
                    // the whole entity.
                    i2.putExtra("status", mMoreAdpate.getItem(clickIndex).getStatus());
                    // Starts the edit screen with request code 200.
                    startActivityForResult(i2, 200);

                }
            });

            menuView.findViewById(R.id.locus_menu_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopWindow.dismiss();

                    delLocus();
                }
            });
            menuView.findViewById(R.id.locus_menu_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopWindow.dismiss();
                }
            });


            menuPopWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background with outside touch and focus enabled lets a tap outside the
            // popup, or the back key, close it.
            menuPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            menuPopWindow.setOutsideTouchable(true);
            menuPopWindow.setTouchable(true);
            menuPopWindow.setFocusable(true);

            // Any way of closing the popup restores full brightness: a menu button, an outside tap
            // or back.
            menuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
        backgroundAlpha(0.5f);
    }

    /**
     * A row whose status is "2" cannot be deleted, and only a toast is shown. For any other status
     * a confirmation dialog appears. The network is checked only after the user confirms, and then
     * the overload that takes an id sends the request.
     */
    private void delLocus() {
        if(mMoreAdpate.getItem(clickIndex).getStatus().equals("2")){
            ToastUtil.showToast(getActivity(), "回款审批中不能删除");
        }else {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.delete_item, null);
            Dialog dialog = new AlertDialog.Builder(context).setView(dialogView)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (!NetWorkAvailable.isNetworkAvailable(context)) {
                                Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                            } else {
                                lodingDiaog.show();
                                // The id is read from the adapter at confirm time, using the
                                // position saved when the row was tapped.
                                delLocus(mMoreAdpate.getItem(clickIndex).getId());
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }


    }
    private void getData(){
        // Asks for page "1" with page size "1000", so one request returns up to 1000 payment
        // records for this agreement's id.
        AgreementApi.selectReceiving(String.valueOf(1), String.valueOf(1000),mAgreement.getId()).execute(context, new GenericsCallback<ReceivingBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                noDate.setVisibility(View.VISIBLE);
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReceivingBean response, int id) {
                lodingDiaog.cancel();
                // The list and the received amount both come from the same returnData object.
                List<ReceivingEntity> locusList = response.getReturnData().getList();
                String receiving = response.getReturnData().getReceivingAmount();
                if (!TextUtils.isEmpty(receiving)){
                    MoneyBean bean = LikeUtils.convertUnit(Double.valueOf(receiving));
                    tv_returned_money.setText(bean.getMoney());
                    tv_returned_money_unit.setText(bean.getUnit());
                }
                // A null or empty list shows the "no data" placeholder. Otherwise the list is
                // handed to the adapter and redrawn.
                if(locusList != null && locusList.size() > 0){
                    noDate.setVisibility(View.GONE);
                    mMoreAdpate.setLocusList(locusList);
                    mMoreAdpate.notifyDataSetChanged();
                }else {
                    noDate.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void delLocus(String id){
        AgreementApi.deleteReceiving(id).execute(context, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                noDate.setVisibility(View.VISIBLE);
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                lodingDiaog.cancel();
                // A return code of 0 means the server deleted the record. Any other code shows the
                // server's message.
                if(response.getReturnCode() == 0){
                    noDate.setVisibility(View.GONE);
                    // Setting this static flag makes CollectFragment reload the next time it
                    // becomes visible.
                    CollectFragment.isRefreshflg = true;
                    // Removes the row at the position tapped before the menu opened.
                    mMoreAdpate.removeItem(clickIndex);
                    mMoreAdpate.notifyDataSetChanged();
                }else {
                    noDate.setVisibility(View.VISIBLE);
                    Toast.makeText(context,response.getReturnMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window. A value of 0.5 dims what lies behind the
     * popup and 1 restores it. The cast works because context holds getActivity().
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
