/*
 * Shows a paged list of payment-collection entries tied to one work log, using an integer type
 * along with the log type, log id, summary type and creation date. newInstance stores these values
 * in the arguments bundle, and onCreate reads them back. onCreateView binds the views and loads
 * page 1. getData shares the pageIndex counter with the load-more listener. A successful response
 * replaces or extends the adapter's list, sets load-more by page size and toggles the empty view;
 * a non-zero return code shows the empty view and the server's message.
 */
package com.day.likecrm.record.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.RecordAgreementAdpate;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.ReturnMoneyBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReturnMoneyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReturnMoneyFragment extends Fragment {

    private TextView  tv_add_zt;
    private TextView  tv_follow_zt;
    private String   logType;
    /**
     * Read with getInt, so it stays 0 when there are no arguments or the key is absent.
     */
    private int   type;
    private String logId;
    private String sumType;
    private String createDate;

    private ShowRoundProcessDialog lodingDiaog;
    private PullToRefreshListView agreement_listView;
    private RecordAgreementAdpate adpate;// 合同适配器
    private View  noDatalayout; // 没有数据
    /**
     * Page number of the latest request, counted from 1; the callback compares it with 1 to choose
     * between replacing and appending.
     */
    private int pageIndex;

    public ReturnMoneyFragment() {
        // Required empty public constructor
    }

    /**
     *
     * @param logType 日志类型
     * @param type 新增回款或者跟进回款
     * @param logId 日志id
     * @param sumType 上下周日志统计类型
     * @param createDate 创建日期
     * @return A new instance of fragment ReturnMoneyFragment.
     */
    public static ReturnMoneyFragment newInstance(String logType,int type,String logId,String sumType,String createDate) {
        ReturnMoneyFragment fragment = new ReturnMoneyFragment();
        Bundle args = new Bundle();
        args.putString("logType", logType);
        // The only value stored with putInt and read with getInt in onCreate; the others are
        // strings under matching keys.
        args.putInt("type", type);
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
            type = getArguments().getInt("type");
            logId = getArguments().getString("logId");
            sumType = getArguments().getString("sumType");
            createDate = getArguments().getString("createDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_return_money, null);
        // Built before initData, because initData calls getData, which shows the dialog right
        // away.
        lodingDiaog=new ShowRoundProcessDialog(getActivity());
        tv_add_zt = (TextView)view.findViewById(R.id.tv_add_zt);
        tv_follow_zt = (TextView)view.findViewById(R.id.tv_follow_zt);
        agreement_listView = (PullToRefreshListView) view.findViewById(R.id.agreement_listView);
        noDatalayout = view.findViewById(R.id.agreement_noData);
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        adpate=new RecordAgreementAdpate(getActivity());
        agreement_listView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {
        // Load-more starts out as false; each successful response then sets it from the page size.
        agreement_listView.onMoreComplete(false);
        agreement_listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
    }

    private void getData(boolean isRes) {
        if (isRes) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        // logId comes first in this argument list, and pageIndex is sent as a string.
        RecordApi.queryLogContract(logId,logType,pageIndex+"",type,sumType,createDate).execute(getActivity(), new GenericsCallback<ReturnMoneyBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnMoneyBean response, int id) {
                lodingDiaog.cancel();
                if(response.getReturnCode()==0){
                    List<ReturnMoneyBean.ReturnDataBean> personsSource =response.getReturnData();
                    if (pageIndex == 1) {
                        // Page 1 first clears the list the adapter holds and then passes the new
                        // page to setChanceList; later pages append to the held list.
                        adpate.getChanceList().clear();
                        adpate.setChanceList(personsSource);
                    } else {
                        adpate.getChanceList().addAll(personsSource);
                    }

                    // Fewer than 10 entries is taken as the last page, so 4 entries passes false
                    // and 10 entries passes true.
                    if( personsSource.size()<10){
                        agreement_listView.onMoreComplete(false);
                    }else{
                        agreement_listView.onMoreComplete(true);
                    }

                    adpate.notifyDataSetChanged();

                    // Based on the adapter's total count, so an empty later page keeps the earlier
                    // rows and hides the empty view.
                    if (adpate.getCount() == 0) {
                        noDatalayout.setVisibility(View.VISIBLE);
                    } else {
                        noDatalayout.setVisibility(View.GONE);
                    }
                }else{
                    // A non-zero return code leaves the adapter's contents untouched but shows the
                    // empty view, with the server's message in a toast.
                    noDatalayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
