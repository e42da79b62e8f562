/*
 * Lists the contacts returned by the billboard contacts endpoint for one employee and query type,
 * loading them page by page. The arguments written by newInstance are read in onCreate.
 * onCreateView creates the dialog and views, triggers the first request and hooks up load-more.
 * getData moves the shared page counter and requests one page. The callback either replaces or
 * extends the adapter's contact list, updates load-more from the page length, and toggles the
 * empty-state view; a failed request shows a short network message.
 */
package com.day.likecrm.spectaculars.fragment;

import android.content.Context;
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
import com.day.likecrm.record.entity.ContactsBean;
import com.day.likecrm.spectaculars.api.SpectacularsApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class BoardAddContactsFragment extends Fragment {
    /**
     * The same keys must be used for writing in newInstance and reading in onCreate.
     */
    private static final String EMPID = "empId";
    private static final String QUERYTYPE = "queryType";

    private String empId;
    private String queryType;
    private PullToRefreshListView contactsListView;
    private LogContactsAdpate adpate;

    /**
     * Current page, starting at 1. It is set on refresh, incremented on load-more, and consulted
     * by the response to decide between replace and append.
     */
    private int pageIndex;
    /**
     * Doubles as the full-page threshold: 1000 contacts back means another page may exist, and
     * fewer means the end was reached.
     */
    private int pageSize = 1000;

    private ShowRoundProcessDialog lodingDiaog;
    private View noDatalayout;

    public BoardAddContactsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the parameters in the arguments bundle, so they are restored when the framework
     * recreates the fragment.
     */
    public static BoardAddContactsFragment newInstance(String empId, String queryType) {
        BoardAddContactsFragment fragment = new BoardAddContactsFragment();
        Bundle args = new Bundle();
        args.putString(EMPID, empId);
        args.putString(QUERYTYPE, queryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments keeps both fields null, and they are sent to the
        // API that way.
        if (getArguments() != null) {
            empId = getArguments().getString(EMPID);
            queryType = getArguments().getString(QUERYTYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_add_contacts, container, false);
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        contactsListView = (PullToRefreshListView) view.findViewById(R.id.contacts_listView);
        noDatalayout = view.findViewById(R.id.ll_noData);
        // Runs only after the dialog and views exist, since the first request shows the dialog
        // immediately and its callback updates both views.
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        // The adapter must be set on the list before getData, because the callback replaces or
        // extends the adapter's list.
        adpate = new LogContactsAdpate(getActivity());
        contactsListView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {
        // Load-more is off until a response brings a full page.
        contactsListView.onMoreComplete(false);
        contactsListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
    }

    /**
     * 获取数据
     *
     * @param isRes true: 刷新   false: 加载更多
     */
    private void getData(final boolean isRes){
        // A refresh always asks for page 1; each load-more asks for the next page after the last
        // one requested.
        if (isRes) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        SpectacularsApi.getBillboardContacts(queryType, empId, pageIndex+"", pageSize+"")
                .execute(getActivity(), new GenericsCallback<ContactsBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismisses the dialog and shows 网络不给力 (poor network); the displayed
                        // contacts and pageIndex are not rolled back.
                        lodingDiaog.cancel();
                        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ContactsBean response, int id) {
                        lodingDiaog.cancel();

                        List<ContactsBean.ReturnDataBean> list = response.getReturnData();
                        // Decided by pageIndex at reply time: page 1 replaces the adapter's
                        // contacts, and a later page appends to them.
                        if (pageIndex == 1) {
                            adpate.setChanceList(list);
                        } else {
                            adpate.getChanceList().addAll(list);
                        }

                        // For example, a reply of 1000 contacts allows another onMore, while 250
                        // contacts ends paging.
                        if (list.size() < pageSize) {
                            contactsListView.onMoreComplete(false);
                        } else {
                            contactsListView.onMoreComplete(true);
                        }
                        adpate.notifyDataSetChanged();

                        // Uses the adapter's count after the merge, so an empty later page does
                        // not bring back the empty view.
                        if (adpate.getCount() == 0) {
                            noDatalayout.setVisibility(View.VISIBLE);
                        } else {
                            noDatalayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
