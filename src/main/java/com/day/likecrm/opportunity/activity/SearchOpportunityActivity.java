/*
 * Searches sales opportunities by title and lists the matches, opening the detail screen when a
 * row is tapped. A search starts from the keyboard's send or Enter action, clears the list, shows
 * a progress dialog and requests page "1" with up to "1000" results through OpportunityApi.
 * isSearch blocks a second search until the response or error callback clears it. When the detail
 * screen returns result code 1000, isflg is set and the same search is run again, and leaving by
 * the back key or the top-left button then returns RESULT_OK to the caller.
 */
package com.day.likecrm.opportunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.adpate.OpportunityNewAdpate;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityEntityList;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class SearchOpportunityActivity extends BaseActivity {

    private LinearLayout dataView, noDataView;

    private Context context;
    private TextView nodataTextView;
    // 搜索框
    private EditText searchET;
    private ListView listView;
    public OpportunityNewAdpate mAdpate;

    // 是否正在搜索
    private boolean isSearch = false;

    private ShowRoundProcessDialog lodingDiaog;

    /**
     * Set once a detail screen reports a change (result code 1000), so this screen returns
     * RESULT_OK when it closes.
     */
    private boolean isflg=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_opportunity);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        context = this;
        lodingDiaog = new ShowRoundProcessDialog(context);

        initView();
    }



    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("机会查询");

        listView = (ListView) findViewById(R.id.client_main_list);

        searchET = (EditText) findViewById(R.id.contacts_ss);


        mAdpate = new OpportunityNewAdpate(this);

        listView.setAdapter(mAdpate);
        nodataTextView = (TextView) findViewById(R.id.nodataTextView);

        noDataView = (LinearLayout) findViewById(R.id.client_nodata);
        dataView = (LinearLayout) findViewById(R.id.client_data);

        // Opens the detail screen with request code 1000, which onActivityResult checks before
        // re-running the search.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(context, OpportunityDetailActivity.class);
                intent.putExtra("SaleChance", mAdpate.getItem(arg2));
                SearchOpportunityActivity.this.startActivityForResult(intent, 1000);
            }
        });


        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Reacts to the IME send action or to any key event whose code is Enter.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 2);
                    // While a search is running the action is not consumed, so handled stays false
                    // and no second request starts.
                    if (!isSearch) {
                        // Blank or whitespace-only input only shows a toast; the search text
                        // itself is sent untrimmed.
                        if (!searchET.getText().toString().trim().equals("")) {
                            // The old results are cleared before the request so stale rows are not
                            // shown while loading.
                            mAdpate.getChanceList().clear();
                            mAdpate.notifyDataSetChanged();
                            isSearch = true;
                            lodingDiaog.show();
                            getData(searchET.getText().toString());
                        } else {
                            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                        }
                        handled = true;
                    }

                }
                return handled;
            }
        });

        findViewById(R.id.top_lef).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports RESULT_OK only if a detail screen changed something during this visit.
                if(isflg){
                    setResult(RESULT_OK);
                }
                closeKeyboard();
                finish();
            }
        });
    }



    private void getData(String title) {
        // Fetches the first page with a page size of 1000, so every match up to that count arrives
        // in one response.
        OpportunityApi.opportunityList("1", "1000", title)
                .execute(this, new GenericsCallback<OpportunityEntityList>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        // isSearch is cleared in both callbacks so a failed request does not lock
                        // out further searches.
                        isSearch = false;
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(OpportunityEntityList response, int id) {
                        lodingDiaog.cancel();
                        isSearch = false;
                        List<OpportunityEntity> list = response.getReturnData();
                        mAdpate.setChanceList(list);
                        mAdpate.notifyDataSetChanged();
                        // An empty result hides the list and shows the "无搜索结果" message; any
                        // results switch the views back.
                        if(list.size()==0){
                            noDataView.setVisibility(View.VISIBLE);
                            nodataTextView.setText("无搜索结果");
                            dataView.setVisibility(View.GONE);
                        }else {
                            noDataView.setVisibility(View.GONE);
                            dataView.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }


    @Override
    public void onBackPressed() {
        // Same result rule as the top-left button, so both ways of leaving report changes to the
        // caller.
        if (isflg) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen started from this list (request 1000) that returns code 1000
        // triggers a refresh.
        if (requestCode == 1000 && resultCode == 1000) {
            isflg=true;
            // The previous search is repeated only if the box still holds non-blank text.
            if (!searchET.getText().toString().trim().equals("")) {
                mAdpate.getChanceList().clear();
                mAdpate.notifyDataSetChanged();
                isSearch = true;
                lodingDiaog.show();
                getData(searchET.getText().toString());
            }
        }

    }
}
