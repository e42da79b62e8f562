/*
 * Shows a pick list of market activities and returns the chosen one to the screen that opened it.
 * onCreate binds the views and creates the loading dialog and the adapter, then getData loads up
 * to 1000 activities in one request and hands them to MarketAdapter. Typing in the search box
 * filters that loaded list locally through the adapter's filter. The filter's results call back
 * into isNoData, which switches between the list and the empty panel. Tapping a row puts the
 * matching MarketBean into the result Intent under "marketBean", sets RESULT_OK and closes the
 * screen.
 */
package com.day.likecrm.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.clue.adapter.MarketAdapter;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.clue.bean.MarketBean;
import com.day.likecrm.clue.bean.MarketListEntity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.ClearEditText;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

/**
 * 选择市场活动
 */
public class SelectMarketAC extends BaseActivity {

    /**
     * This activity itself, used as the Context for the loading dialog and the toasts; it is set
     * in onCreate before initView needs it.
     */
    Context context;
    private RevealLayout topLef;
    private TextView topTitle;
    private RevealLayout topRef;
    private TextView refTitle;
    private LinearLayout contactsLin1;
    private ClearEditText contactsSs;
    private LinearLayout contactsLin2;
    private LinearLayout clientMainZ;
    private TextView clientMainZt;
    private LinearLayout clientMainTime;
    private TextView clientMainTimeText;
    private LinearLayout clientMainFj;
    private TextView clientMainFjText;
    private View contactsView3;
    private LinearLayout clientNodata;
    private TextView nodataTextView;
    private LinearLayout clientData;
    private LinearLayout addresslistSelectLl;
    private HorizontalScrollView addresslistHeadHsl;
    private LinearLayout addresslistHeadLl;
    private Button addresslistSelectBtn;
    private FrameLayout container;
    private PullToRefreshListView clientMainList;
    private ShowRoundProcessDialog lodingDiaog;
    /**
     * Shared by the row click handler, the search watcher and the load callback; it is created in
     * initView, so neither the watcher nor getData may run before that.
     */
    MarketAdapter marketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_selectcustomer);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // Order matters: setContentView must come first so findViewById finds the views, and
        // initView must run before getData because getData shows the dialog that initView creates.
        initView();
        getData();
    }

    private void initView() {
        topLef = (RevealLayout) findViewById(R.id.top_lef);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRef = (RevealLayout) findViewById(R.id.top_ref);
        refTitle = (TextView) findViewById(R.id.ref_title);
        contactsLin1 = (LinearLayout) findViewById(R.id.contacts_lin1);
        contactsSs = (ClearEditText) findViewById(R.id.contacts_ss);
        contactsLin2 = (LinearLayout) findViewById(R.id.contacts_lin2);
        clientMainZ = (LinearLayout) findViewById(R.id.client_main_z);
        clientMainZt = (TextView) findViewById(R.id.client_main_zt);
        clientMainTime = (LinearLayout) findViewById(R.id.client_main_time);
        clientMainTimeText = (TextView) findViewById(R.id.client_main_time_text);
        clientMainFj = (LinearLayout) findViewById(R.id.client_main_fj);
        clientMainFjText = (TextView) findViewById(R.id.client_main_fj_text);
        contactsView3 = (View) findViewById(R.id.contacts_view3);
        clientNodata = (LinearLayout) findViewById(R.id.client_nodata);
        nodataTextView = (TextView) findViewById(R.id.nodataTextView);
        clientData = (LinearLayout) findViewById(R.id.client_data);
        clientMainList = (PullToRefreshListView) findViewById(R.id.client_main_list);
        container = (FrameLayout) findViewById(R.id.container);
        addresslistSelectLl = (LinearLayout) findViewById(R.id.addresslist_select_ll);
        addresslistHeadHsl = (HorizontalScrollView) findViewById(R.id.addresslist_head_hsl);
        addresslistHeadLl = (LinearLayout) findViewById(R.id.addresslist_head_ll);
        addresslistSelectBtn = (Button) findViewById(R.id.addresslist_select_btn);

        // Only the left button, title, search box and list of this layout are used here, so the
        // right-hand button and the contacts_lin2 row are hidden.
        topRef.setVisibility(View.GONE);
        contactsLin2.setVisibility(View.GONE);
        topTitle.setText("选择市场活动");
        lodingDiaog = new ShowRoundProcessDialog(context);
        marketAdapter = new MarketAdapter(SelectMarketAC.this);

        clientMainList.setAdapter(marketAdapter);
        clientMainList.onMoreComplete(false);
        clientMainList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list's positions run one ahead of the adapter here, so tapping position 1
                // picks adapter item 0. getValue returns the currently filtered list, so the
                // picked bean matches the row shown even after a search narrows the list.
                intent.putExtra("marketBean", (Serializable) marketAdapter.getValue().get(position - 1));
                setResult(RESULT_OK, intent);
                closeKeyboard();
                finish();
            }
        });

        contactsSs.addTextChangedListener(filterTextWatcher);
    }

    /**
     * Only onTextChanged acts: each edit passes the whole box text to the adapter's filter, and an
     * empty box brings back the full loaded list.
     */
    TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            marketAdapter.getFilter().filter(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void getData() {
        lodingDiaog.show();
        // An empty name leaves the name parameter out, and page 1 of size 1000 fetches everything
        // in one call; later searches never go back to the server.
        ClueApi.selectMarketActivity("", 1, 1000).execute(this, new GenericsCallback<MarketListEntity>(new JsonGenericsSerializator()) {


            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the dialog is closed and a toast is shown; the list and empty panels
                // are left as they were.
                lodingDiaog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MarketListEntity response, int id) {
                lodingDiaog.cancel();
                List<MarketBean> list = response.getReturnData();
                // An empty result skips setValue, so on first load the adapter's data stays null,
                // getCount reports 0 and the empty panel below is shown.
                if (list.size() > 0) {
                    marketAdapter.setValue(list);
                }
                marketAdapter.notifyDataSetChanged();
                if (marketAdapter.getCount() == 0) {
                    clientNodata.setVisibility(View.VISIBLE);
                    clientData.setVisibility(View.GONE);
                    nodataTextView.setText("暂无市场活动~");
                } else {
                    clientNodata.setVisibility(View.GONE);
                    clientData.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /*
     * type true显示空
     * type false显示正常
     */
    public void isNoData(boolean type) {
        // Returns without change if initView has not yet bound the views; the empty-state text is
        // set again each time that panel is shown.
        if (clientNodata != null) {
            if (type) {
                clientNodata.setVisibility(View.VISIBLE);
                clientData.setVisibility(View.GONE);
                nodataTextView.setText("暂无市场活动~");
            } else {
                clientNodata.setVisibility(View.GONE);
                clientData.setVisibility(View.VISIBLE);
            }
        }
    }

}
