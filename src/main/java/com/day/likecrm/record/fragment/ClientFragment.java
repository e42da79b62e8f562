/*
 * Shows a paged list of client records for one log entry, fetched with RecordApi.queryLogClient
 * and displayed by ClientListAdapterNew. newInstance packs four strings into the arguments Bundle,
 * and onCreate copies them into fields. onCreateView then builds the dialog, list and adapter, and
 * the first request starts from there. getData either restarts at page 1 or moves to the next
 * page. Its callback replaces or extends the adapter rows, decides whether load-more stays open,
 * and toggles the empty view, reading the shared pageIndex to tell which case applies.
 */
package com.day.likecrm.record.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.ClientListAdapterNew;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.ClientFragmentBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class ClientFragment extends Fragment {


    /**
     * The empty default only survives when the fragment has no arguments; otherwise onCreate
     * overwrites it with the Bundle value, which may be null.
     */
    private String logId = "";
    private String logType;
    private String sumType;
    private String createDate;
    /**
     * Number of the latest requested page: a refresh sets 1 and each load-more adds one, so a
     * refresh then two load-more calls request pages 1, 2 and 3.
     */
    private int pageIndex;
    private ShowRoundProcessDialog lodingDiaog;

    /**
     * The keys written here must match the ones read in onCreate. Arguments set this way are kept
     * when the fragment is re-created, unlike constructor parameters.
     */
    public static ClientFragment newInstance(String logType, String logId, String sumType, String createDate) {
        ClientFragment fragment = new ClientFragment();
        Bundle args = new Bundle();
        args.putString("logType", logType);
        args.putString("logId", logId);
        args.putString("sumType", sumType);
        args.putString("createDate", createDate);
        fragment.setArguments(args);
        return fragment;
    }

    public ClientFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, logId stays empty and the other three fields stay null.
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

        // Created before initData because getData shows the dialog as soon as it is called.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        agreement_listView = (PullToRefreshListView) view.findViewById(R.id.agreement_listView);
        noDatalayout = view.findViewById(R.id.agreement_noData);

        // initData attaches the adapter and sends the first request; initEvent then wires
        // load-more. Both need the views found above.
        initData();
        initEvent();
        return view;


    }

    private ClientListAdapterNew adpate;

    private void initData() {

        adpate = new ClientListAdapterNew(getActivity());
        agreement_listView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {

        // Load-more starts switched off and is switched on only by a response holding a full page.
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
        // The page number is sent as a string along with the four argument values.
        RecordApi.queryLogClient(logType, pageIndex + "", logId, sumType, createDate).execute(getActivity(), new GenericsCallback<ClientFragmentBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                lodingDiaog.cancel();
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ClientFragmentBean response, int i) {


                lodingDiaog.cancel();
                // A non-zero return code leaves the shown rows as they are and only displays the
                // server message.
                if (response.getReturnCode() == 0) {
                    List<ClientFragmentBean.ReturnDataBean> list = response.getReturnData();
                    // Page 1 replaces the adapter data, and later pages append to the list from
                    // getSalelist. The choice depends on pageIndex, not on the refresh flag.
                    if (pageIndex == 1) {
                        adpate.setValue(list);
                    } else {
                        adpate.getSalelist().addAll(list);
                    }
                    // A page shorter than 10 rows is taken as the last. For example, 7 rows passes
                    // false and stops load-more, while 10 rows passes true even if the next page
                    // turns out empty.
                    if (list.size() < 10) {
                        agreement_listView.onMoreComplete(false);
                    } else {
                        agreement_listView.onMoreComplete(true);
                    }

                    adpate.notifyDataSetChanged();

                    // Checked after the merge, so the empty view reflects every loaded row, not
                    // only this page.
                    if (adpate.getCount() == 0) {
                        noDatalayout.setVisibility(View.VISIBLE);
                    } else {
                        noDatalayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), response.getReturnMessage());
                }
            }
        });


    }


}
