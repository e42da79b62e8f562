/*
 * Shows a paged list of contacts for one log entry, fetched with RecordApi.queryLogContacts and
 * displayed by LogContactsAdpate. newInstance stores four strings as arguments, and onCreate
 * copies them into fields. onCreateView then creates the dialog, list and adapter and sends the
 * first request. Each response replaces or extends the adapter's list depending on pageIndex, and
 * the row count decides whether load-more stays open. A missing list in the response is treated as
 * an empty page.
 */
package com.day.likecrm.record.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.LogContactsAdpate;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.ContactsBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ContactsFragment extends Fragment {


    private String logId = "";
    private String logType;
    private String sumType;
    private String createDate;
    /**
     * A refresh sets 1 and each load-more adds one. onResponse reads it to tell a first page,
     * which replaces the rows, from a later one, which appends.
     */
    private int pageIndex;
    private ShowRoundProcessDialog lodingDiaog;

    public static ContactsFragment newInstance(String logType, String logId, String sumType, String createDate) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putString("logType", logType);
        args.putString("logId", logId);
        args.putString("sumType", sumType);
        args.putString("createDate", createDate);
        fragment.setArguments(args);
        return fragment;
    }

    public ContactsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, logId keeps its empty default and the rest stay null.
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

        // Must be created before initData, since getData shows it immediately.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        agreement_listView = (PullToRefreshListView) view.findViewById(R.id.agreement_listView);
        noDatalayout = view.findViewById(R.id.agreement_noData);

        initData();
        initEvent();
        return view;


    }

    private LogContactsAdpate adpate;

    private void initData() {

        adpate = new LogContactsAdpate(getActivity());
        agreement_listView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {

        // Off until a response returns a full page of 10 or more rows.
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
        RecordApi.queryLogContacts(logType, pageIndex + "", logId, sumType, createDate).execute(getActivity(), new GenericsCallback<ContactsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                lodingDiaog.cancel();
                // The toast is the only feedback on failure; the rows and empty view stay as
                // before.
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ContactsBean response, int i) {

                lodingDiaog.cancel();
                List<ContactsBean.ReturnDataBean> list = response.getReturnData();
                // A null list becomes an empty one so that the merge, size check and count below
                // still run. On page 1, this clears the adapter, and getCount then returns 0,
                // which shows the empty view.
                if (list == null) {
                    list = new ArrayList<ContactsBean.ReturnDataBean>();
                }
                // Page 1 goes through setChanceList, and later pages are appended to the list from
                // getChanceList.
                if (pageIndex == 1) {
                    adpate.setChanceList(list);
                } else {
                    adpate.getChanceList().addAll(list);
                }
                // A page under 10 rows is treated as the last. For example, 3 rows passes false
                // and 10 rows passes true.
                if (list.size() < 10) {
                    agreement_listView.onMoreComplete(false);
                } else {
                    agreement_listView.onMoreComplete(true);
                }
                adpate.notifyDataSetChanged();
                // Uses the adapter's total after the merge, so earlier pages count too.
                if (adpate.getCount() == 0) {
                    noDatalayout.setVisibility(View.VISIBLE);
                } else {
                    noDatalayout.setVisibility(View.GONE);
                }
            }
        });


    }


}
