/*
 * Shows a paged list of clue records for one log entry, fetched with RecordApi.queryLogClue and
 * displayed by LogClueAdapter. Arguments travel from newInstance through the Bundle into fields in
 * onCreate, and onCreateView builds the dialog, list and adapter before the first request. Each
 * response first gets a status label derived from each item's numeric status. The rows then
 * replace or extend the adapter data, after which load-more and the empty view are updated. The
 * callback relies on pageIndex still holding the page it answers.
 */
package com.day.likecrm.record.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.day.likecrm.R;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.cluepool.bean.ClueListBean;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.LogClueAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class ClueFragment extends Fragment {


    private String logId = "";
    private String logType;
    private String sumType;
    private String createDate;
    /**
     * A refresh sets 1 and each load-more adds one, giving pages 1, 2, 3 and so on. onResponse
     * compares it with 1 to choose between replacing and appending.
     */
    private int pageIndex;
    private ShowRoundProcessDialog lodingDiaog;

    public static ClueFragment newInstance(String logType, String logId, String sumType, String createDate) {
        ClueFragment fragment = new ClueFragment();
        Bundle args = new Bundle();
        args.putString("logType", logType);
        args.putString("logId", logId);
        args.putString("sumType", sumType);
        args.putString("createDate", createDate);
        fragment.setArguments(args);
        return fragment;
    }

    public ClueFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, logId stays empty and the other fields stay null.
        if (getArguments() != null) {
            logType = getArguments().getString("logType");
            logId = getArguments().getString("logId");
            sumType = getArguments().getString("sumType");
            createDate = getArguments().getString("createDate");
        }
    }

    private PullToRefreshListView agreement_listView;
    private View noDatalayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_return_money, null);

        // Must exist before initData, because getData shows it right away.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        agreement_listView = (PullToRefreshListView) view.findViewById(R.id.agreement_listView);
        noDatalayout = view.findViewById(R.id.agreement_noData);

        initData();
        initEvent();
        return view;


    }

    private LogClueAdapter adpate;

    private void initData() {

        adpate = new LogClueAdapter(getActivity());
        agreement_listView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {

        // Kept off until a response brings at least 10 rows.
        agreement_listView.onMoreComplete(false);
        agreement_listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
    }

    private void getData(final boolean isRes) {

        if (isRes) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        lodingDiaog.show();
        RecordApi.queryLogClue(logType, pageIndex + "", logId, sumType, createDate).execute(getActivity(), new GenericsCallback<ClueListBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failure only closes the dialog; the rows, load-more state and empty view keep
                // their previous state.
                lodingDiaog.cancel();
            }

            @Override
            public void onResponse(ClueListBean response, int i) {
                lodingDiaog.cancel();
                List<ClueMainBean> list = response.getReturnData();
                // A null list ends the callback after the dialog is closed, without touching the
                // adapter, load-more or the empty view.
                if (list == null) {
                    return;
                }
                // Labels are set on every item before the adapter sees it. Status "1" gives 未处理,
                // "2" gives 已联系, and any other number gives 关闭.
                for (ClueMainBean temp : list) {
                    int status = Integer.parseInt(temp.getStatus());
                    if (status == 1) {
                        temp.setStatusName("未处理");
                    } else if (status == 2) {
                        temp.setStatusName("已联系");
                    } else {
                        temp.setStatusName("关闭");
                    }
                }

                // Page 1 replaces the adapter data, and later pages append to the list returned by
                // getValue.
                if (pageIndex == 1) {
                    adpate.setValue(list);
                } else {
                    adpate.getValue().addAll(list);
                }

                // Fewer than 10 rows marks the last page. For example, a page of 4 passes false
                // and ends load-more, while a page of 10 passes true.
                if (list.size() < 10) {
                    agreement_listView.onMoreComplete(false);
                } else {
                    agreement_listView.onMoreComplete(true);
                }

                adpate.notifyDataSetChanged();

                // Counted after the merge, so the empty view depends on all loaded rows rather
                // than this page alone.
                if (adpate.getCount() == 0) {
                    noDatalayout.setVisibility(View.VISIBLE);
                } else {
                    noDatalayout.setVisibility(View.GONE);
                }

            }
        });


    }


}
