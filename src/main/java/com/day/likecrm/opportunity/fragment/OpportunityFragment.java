/*
 * Shows one client's opportunities in a pull-to-refresh list and opens the detail screen when a
 * row is tapped. newInstance packs the client id, name and, optionally, isShow into the arguments.
 * onCreate reads them, turns null into "" and registers with EventBus, and onCreateView builds the
 * views and registers a broadcast receiver. The first time the fragment becomes visible, getData
 * checks the client id and the network, shows the loading dialog, and getOpportunityData fills the
 * adapter from the server. The broadcast, both EventBus events and a 1000 activity result all
 * reload through getData, and onDestroy unregisters the receiver and EventBus.
 */
package com.day.likecrm.opportunity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.request.RequestCall;
import com.day.likecrm.opportunity.activity.OpportunityDetailActivity;
import com.day.likecrm.opportunity.adpate.OpportunityNewAdpate;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityEntityList;
import com.day.likecrm.opportunity.event.OpportunityFragmentRefEvent;
import com.day.likecrm.opportunity.event.SaleStageChangeEvent;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户的机会列表界面
 */
public class OpportunityFragment extends Fragment implements
        View.OnClickListener {
    private Context context;
    private PullToRefreshListView listView;
    private OpportunityNewAdpate mAdpate;

    private LinearLayout noDatalayout;
    private String clientId;
    private TextView noDataTV;
    private Drawable nav_shang;
    private Drawable nav_xia;
    private Boolean timeflag = false;
    private String clientName;
    private ShowRoundProcessDialog lodingDiaog;
    /**
     * 用于记录当前来自的类型
     */
    private int type;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * @param isShow
     *            为2时查询客户关联机会
     */
    public static Fragment newInstance(String clientId, String clientName,
            int isShow) {
        OpportunityFragment mFragment = new OpportunityFragment();

        Bundle bundle = new Bundle();
        bundle.putString("clientId", clientId);
        bundle.putString("clientName", clientName);
        // An isShow of 2 later routes the list request to the per-client endpoint in
        // OpportunityApi.
        bundle.putInt("isShow", isShow);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * This factory puts no isShow into the arguments, so onCreate keeps isShow at 0 and the
     * fragment queries the general list endpoint filtered by customId.
     */
    public static Fragment newInstance(String clientId, String clientName) {
        OpportunityFragment mFragment = new OpportunityFragment();

        Bundle bundle = new Bundle();
        bundle.putString("clientId", clientId);
        bundle.putString("clientName", clientName);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        clientId = getArguments().getString("clientId");
        clientName = getArguments().getString("clientName");
        // Each getInt passes the field's current value as the default, which is 0 for a fresh
        // instance, so a missing key leaves the field at 0.
        type = getArguments().getInt("type", type);
        isShow = getArguments().getInt("isShow", isShow);
        // A null id or name becomes "", which getData then treats as having no client.
        if (clientId == null) {
            clientId = "";
        }
        if (clientName == null) {
            clientName = "";
        }
        lodingDiaog = new ShowRoundProcessDialog(context);
    }

    /**
     * Set from the arguments in onCreate and passed unchanged to every list request.
     */
    private int isShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opportunity, null);
        initView(view);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_RECEIVER);
        // Registered on the activity context stored in onCreate; the matching unregister is in
        // onDestroy.
        context.registerReceiver(mRefreshListReceiver, filter);
        return view;

    }

    /**
     * Guards the lazy first load so that only the first visible hint fetches; later loads come
     * from the refresh triggers.
     */
    private boolean first = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // getData uses the views from initView and the dialog from onCreate, so this load relies
        // on both having run before the fragment is shown.
        if (isVisibleToUser) {
            if (first) {
                first = false;
                getData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(mRefreshListReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    private BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra sets the field to null, which getData reports as no linked
            // opportunities instead of loading.
            if (action.equals(ACTION_REFRESH_RECEIVER)) {
                clientId = intent.getStringExtra("clientId");
                clientName = intent.getStringExtra("clientName");
                getData();
            }
        }
    };

    /**
     * 广播接收器
     *
     * @description 参数:clientId客户Id,clientName客户名称
     */
    public static final String ACTION_REFRESH_RECEIVER = "refresh_opportunity_receiver";

    // 对控件进行初始化
    private void initView(View view) {
        noDatalayout = (LinearLayout) view
                .findViewById(R.id.opportunity_noData);

        listView = (PullToRefreshListView) view
                .findViewById(R.id.opportunity_listView);
        noDataTV = (TextView) view.findViewById(R.id.nodata_textView1);
        mAdpate = new OpportunityNewAdpate(context);
        // A non-blank client id switches the adapter to mode 2 before it is attached to the list.
        if (!StringUtil.isBlank(clientId)) {
            mAdpate.setMode(2);
        }
        listView.setAdapter(mAdpate);
        listView.onMoreComplete(false);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    Intent intent = new Intent(context, OpportunityDetailActivity.class);
                    // The adapter lookup uses pos - 1, so list position 1 maps to the first entry.
                    // The entity goes to the detail screen under the SaleChance key, together with
                    // isSub set to true.
                    intent.putExtra("SaleChance", mAdpate.getItem(pos - 1));
                    intent.putExtra("isSub", true);
                    // Request code 1000 is matched in onActivityResult, which reloads only when
                    // the detail screen also returns result code 1000.
                    startActivityForResult(intent, 1000);
            }
        });
    }

    private void getData() {
        // A null or empty id, or "0", counts as no client: the empty view is shown with its
        // message and no request is made.
        if (clientId == null || clientId.equals("") || clientId.equals("0")) {
            noDataTV.setText("无关联机会");
            noDatalayout.setVisibility(View.VISIBLE);
        } else {
            // Without a network connection, only a toast appears and the list keeps its current
            // contents.
            if (!NetWorkAvailable.isNetworkAvailable(context)) {
                Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            } else {
                lodingDiaog.show();
                getOpportunityData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1000) {
            // The count below is read as soon as getData returns; when the response arrives, the
            // callback in getOpportunityData sets the empty view again from the new data.
            getData();
            if (mAdpate.getCount() == 0) {
                noDatalayout.setVisibility(View.VISIBLE);
            } else {
                noDatalayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 取的机会数据
     */
    private void getOpportunityData() {
        // Asks for page 1 with a page size of 10000, so the client's opportunities come back as
        // one page; isShow picks the endpoint in OpportunityApi.
        RequestCall call = OpportunityApi.opportunityList(isShow, "1", "10000", clientId);
        call.execute(context, new GenericsCallback<OpportunityEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks cancel the loading dialog first, so it closes on failure and on
                // success alike.
                lodingDiaog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(OpportunityEntityList response, int id) {
                lodingDiaog.cancel();
                // A return code of 0 is treated as success; any other code only shows the server's
                // message and leaves the adapter unchanged.
                if (response.getReturnCode() == 0) {
                    List<OpportunityEntity> list = response.getReturnData();
                    // The whole list is replaced rather than appended to, which matches the
                    // single-page request.
                    mAdpate.setChanceList(list);
                    mAdpate.notifyDataSetChanged();
                    if (mAdpate.getCount() == 0) {
                        noDatalayout.setVisibility(View.VISIBLE);
                        noDataTV.setText("关联机会为空哦~");
                    } else {
                        noDatalayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), response.getReturnMessage());
                }
            }
        });
    }

    /**
     * POSTING runs the handler on the poster's thread, and getData touches views, so these events
     * have to be posted from the main thread.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onOpportunityListRefEvent(OpportunityFragmentRefEvent event) {
        getData();
    }
    /**
     * 监听机会阶段被修改，刷新列表
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public void onRefreshSaleStageEvent(SaleStageChangeEvent event) {
        // A sale stage change reloads the list the same way the refresh event does.
        getData();
    }

}
