/*
 * Shows the approval record timeline with a pass or fail badge and, when isApproval is "1",
 * approve and refuse buttons. newInstance packs the approval id, record list, status and
 * isApproval into the arguments; onCreate reads them and registers on the default EventBus.
 * onCreateView creates the adapter before setView fills it, and each approve or refuse tap opens
 * ExamineOpinionActivity. A later ExamineEvent refetches the detail with
 * ExamineApi.getApprovalInfo, replaces status, isApproval and list, and calls setView again.
 */
package com.day.likecrm.examine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.examine.activity.ExamineOpinionActivity;
import com.day.likecrm.examine.adapter.ExamineFlowAdapter;
import com.day.likecrm.examine.api.ExamineApi;
import com.day.likecrm.examine.api.ExamineEvent;
import com.day.likecrm.examine.bean.ExamineDetailBean;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.SyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 流程
 *
 */
public class ExamineFlowFragment extends Fragment implements View.OnClickListener {
    private RecyclerView flow_recyclrview;
    private ExamineFlowAdapter adapter;
    /**
     * Replaced wholesale when a refreshed detail arrives; setView may show a copy with a
     * placeholder at index 0.
     */
    private List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> list;
    private ShowRoundProcessDialog dialog;
    private ImageView iv_status;
    /**
     * Approval state as text: "0" and "1" get a result badge, and any other value is treated as
     * still pending. It must be non-null when setView runs.
     */
    private String status;
    private String approvalId;
    private TextView tv_pass;
    private TextView tv_refuse;
    private View layout_select;
    /**
     * "1" shows the pass/refuse row and any other value hides it; it must be non-null when setView
     * runs.
     */
    private String isApproval;

    public static Fragment newInstance(String approvalId, List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> list, String status,String isApproval) {
        ExamineFlowFragment fragment = new ExamineFlowFragment();
        Bundle args = new Bundle();
        // The cast requires a list implementation that is Serializable at run time, such as
        // ArrayList.
        args.putSerializable("approvalRecList", (Serializable) list);
        args.putString("approvalId", approvalId);
        args.putString("status", status);
        args.putString("isApproval",isApproval);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = (List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean>) getArguments().getSerializable("approvalRecList");
        approvalId = getArguments().getString("approvalId");
        status = getArguments().getString("status");
        isApproval = getArguments().getString("isApproval");
        // Registration spans onCreate to onDestroy, so events keep arriving while the view is torn
        // down and rebuilt in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemet_flow, null);
        initView(view);
        // initData must run before setView, which calls setList on the adapter created there.
        initData();
        initEvent();
        setView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        dialog = new ShowRoundProcessDialog(getActivity());
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        layout_select = view.findViewById(R.id.layout_select);
        flow_recyclrview = (RecyclerView) view.findViewById(R.id.flow_recyclrview);
        tv_pass = (TextView) view.findViewById(R.id.tv_pass);
        tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);
        SyLinearLayoutManager mLayoutManager = new SyLinearLayoutManager(getActivity());
        flow_recyclrview.setLayoutManager(mLayoutManager);
    }

    private void setView() {
        List<ExamineDetailBean.ReturnDataBean.ApprovalRecListBean> shown = list;
        // Status "0" and "1" show the stored records unchanged, with a fail or pass icon.
        if (status.equals("0")) {
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.drawable.icon_not_pass);
            adapter.setList(list);
        } else if (status.equals("1")) {
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.drawable.icon_pass);
            adapter.setList(list);
        } else {
            // Any other status hides the icon and puts a new bean with uuid "100" in front of the
            // records.
            iv_status.setVisibility(View.GONE);
            ExamineDetailBean.ReturnDataBean.ApprovalRecListBean bean = new ExamineDetailBean.ReturnDataBean.ApprovalRecListBean();
            bean.setUuid("100");
            // Works on a copy, so the list from the arguments or the response keeps no
            // placeholder and calling setView again adds only one.
            shown = new ArrayList<>(list);
            shown.add(0, bean);
            adapter.setList(shown);
        }
        // Scrolls to the last shown entry: three records while pending become four items, so the
        // position is 3. Under status 0 or 1, an empty list gives -1.
        flow_recyclrview.smoothScrollToPosition(shown.size() - 1);
        if (isApproval.equals("1")) {
            layout_select.setVisibility(View.VISIBLE);
        } else {
            layout_select.setVisibility(View.GONE);
        }
    }

    private void initData() {
        adapter = new ExamineFlowAdapter(null, getActivity());
        flow_recyclrview.setAdapter(adapter);
    }

    private void initEvent() {
        tv_pass.setOnClickListener(this);
        tv_refuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pass:
                // 通过
                Intent passIntent = new Intent(getActivity(), ExamineOpinionActivity.class);
                passIntent.putExtra("status", "1");
                // Concatenating with an empty string turns a null approvalId into the text "null"
                // instead of a null extra.
                passIntent.putExtra("approvalId", approvalId + "");
                startActivity(passIntent);
                break;
            case R.id.tv_refuse:
                // 拒绝
                Intent refuseIntent = new Intent(getActivity(), ExamineOpinionActivity.class);
                refuseIntent.putExtra("status", "0");
                refuseIntent.putExtra("approvalId", approvalId + "");
                startActivity(refuseIntent);
                break;
        }
    }

    /**
     * Runs on the main thread because the handler shows a dialog and, on success, updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExamineEvent event) {
        getData(approvalId);
    }

    private void getData(String approvalId) {
        // Both callbacks cancel the dialog, so it closes whether the request fails or returns.
        dialog.show();
        ExamineApi.getApprovalInfo(approvalId)
                .execute(getActivity(), new GenericsCallback<ExamineDetailBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        ToastUtil.showToast(getActivity(), "网络不给力");
                    }

                    @Override
                    public void onResponse(ExamineDetailBean response, int id) {
                        dialog.cancel();
                        // Return code 0 is success. Any other code only shows the server's message
                        // and keeps the current list and status.
                        if (response.getReturnCode() == 0) {
                            // The numeric status becomes text, e.g. 1 becomes "1", to match the
                            // string comparisons in setView.
                            status = response.returnData.getStatus() + "";
                            isApproval = response.returnData.getIsApproval();
                            list = response.returnData.getApprovalRecList();
                            setView();
                        } else {
                            ToastUtil.showToast(getActivity(), response.getReturnMessage());
                        }
                    }
                });
    }

}
