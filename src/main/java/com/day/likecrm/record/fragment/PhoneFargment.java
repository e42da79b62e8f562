/*
 * Shows phone-call records tied to one work log in an expandable list whose groups are kept
 * expanded and cannot be collapsed by tapping. newInstance stores the log type, log id, summary
 * type and creation date in the arguments bundle, onCreate reads them, and onCreateView binds the
 * views and loads page 1. getData shares the pageIndex counter with the load-more listener and, on
 * success, replaces or extends the adapter's groups, then expands every group again. The top
 * button shows the total record count and scrolls back to the first item.
 */
package com.day.likecrm.record.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PullToRefreshExpandableListView;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.PhoneAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.PhoneCallBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

public class PhoneFargment extends Fragment  {


    private  String logType;
    private  String logId;
    private String sumType;
    private String createDate;
    /**
     * Page number of the latest request, counted from 1; a refresh resets it, and it is
     * incremented before each load-more call.
     */
    private int pageIndex;
    private PullToRefreshExpandableListView expandable_listview;
    private PhoneAdapter adapter;
    private TextView list_top_btn;
    private ShowRoundProcessDialog lodingDiaog;
    private View phone_noData;

    public PhoneFargment() {
        // Required empty public constructor
    }

    /**
     *
     * @param logType 日志类型
     * @param logId 日志id
     * @param sumType 上下周日志统计类型
     * @param createDate 创建日期
     * @return
     */
    public static PhoneFargment newInstance(String logType,String logId,String sumType,String createDate) {
        PhoneFargment fragment = new PhoneFargment();
        Bundle args = new Bundle();
        args.putString("logType", logType);
        args.putString("logId", logId);
        args.putString("sumType", sumType);
        args.putString("createDate", createDate);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            logType = getArguments().getString("logType");
            logId = getArguments().getString("logId");
            sumType = getArguments().getString("sumType");
            createDate = getArguments().getString("createDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_phone, null);
        phone_noData = view.findViewById(R.id.phone_noData);
        expandable_listview = (PullToRefreshExpandableListView)view.findViewById(R.id.expandable_listview);
        // Passing null removes the expand and collapse arrow, which fits groups that can never be
        // collapsed.
        expandable_listview.setGroupIndicator(null);
        list_top_btn = (TextView) view.findViewById(R.id.list_top_btn);
        // Created before initData, since initData calls getData, which shows this dialog.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        adapter=new PhoneAdapter(getActivity());
        expandable_listview.setAdapter(adapter);
        getData(true);
    }

    private void initEvent() {
        list_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_listview.smoothScrollToPosition(0);
            }
        });
        expandable_listview.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });

        // 拦截分组点击, 分组不可收起
        expandable_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                // Returning true consumes the click, so the list never toggles the group; with the
                // re-expansion in getData, every group stays open.
                return true;
            }
        });

    }

    private void getData(boolean isRes) {
        if (isRes) {
            // A refresh restarts at page 1, and load-more moves to the next page first, e.g. with
            // pages 1 and 2 loaded, onMore requests page 3.
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        RecordApi.queryPhoneCall(logType,pageIndex+"",logId,sumType,createDate).execute(getActivity(), new GenericsCallback<PhoneCallBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                phone_noData.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(PhoneCallBean response, int id) {
                lodingDiaog.cancel();
                // A return code of 0 is handled as success; any other code shows the empty view
                // and a toast with the server's message.
                if(response.getReturnCode()==0){
                    list_top_btn.setText(response.getTotalRecords()+"条");
                    // Branches on this call's own isRes parameter, which the callback captures,
                    // rather than on the shared pageIndex.
                    if(isRes){
                        // On a refresh, a null or empty result only shows the empty view and does
                        // not call setList.
                        if(response.getReturnData()!=null&&response.getReturnData().size()>0){
                            adapter.setList(response.getReturnData());
                            phone_noData.setVisibility(View.GONE);
                        }else {
                            phone_noData.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Load-more appends the page and passes true; the pageIndex check below
                        // can still pass false afterwards.
                        adapter.addList(response.getReturnData());
                        expandable_listview.onMoreComplete(true);
                    }
                    // Every group, old or just appended, is collapsed and then expanded so that
                    // all of them end up expanded, e.g. 3 groups means 3 collapse-and-expand
                    // pairs.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        expandable_listview.collapseGroup(i);
                        expandable_listview.expandGroup(i);
                    }
                    // A pageIndex of -1 in the response marks the last page, and false is passed
                    // to onMoreComplete.
                    if (response.getPageIndex() == -1) {
                        expandable_listview.onMoreComplete(false);
                    }
                }else{
                    phone_noData.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getActivity(),response.getReturnMessage());
                }

            }
        });
    }

}
