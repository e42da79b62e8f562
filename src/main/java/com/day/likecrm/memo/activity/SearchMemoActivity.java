/*
 * Searches tasks on the server by the text typed into the search box and shows the matches in a
 * list, with a no-results panel when nothing comes back. The editor action starts getData, which
 * parses the reply through parseJson and fills the SearchMemoAdpate. Tapping a row opens
 * AddMemoActivity for that task, and a saved edit or a deletion runs the same search again. The
 * isSearch flag is shared by the editor listener, both network callbacks and delBackItem, so only
 * one search runs at a time.
 */
package com.day.likecrm.memo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.memo.adpate.SearchMemoAdpate;
import com.day.likecrm.memo.api.MemoApi;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task search screen: runs a server search on the typed text and lists matching tasks; reports
 * back to the caller only when a task was deleted or edited from here.
 */
public class SearchMemoActivity extends BaseActivity implements SearchMemoAdpate.ClickBackLogItem {
    private EditText searchET;
    /**
     * True from the moment a search request is sent until onError or onResponse runs; while true,
     * further editor actions are ignored.
     */
    private boolean isSearch = false;
    private String userId;
    public SearchMemoAdpate mAdpate;
    private Context context;
    private ListView listView;
    private ShowRoundProcessDialog lodingDiaog;
    private LinearLayout noDataView, dataView;
    private TextView nodataTextView;
    private HanyuPinyinOutputFormat format;
    /**
     * Becomes true after a deletion or a saved edit, so the back button returns RESULT_OK and the
     * caller knows its list is stale.
     */
    private boolean isflg = false;
    /**
     * Holds the text of the last search sent to the server; it is overwritten on every getData
     * call.
     */
    private String seachConten = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search_opportunity);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // The user id is read from the stored preference map once, when the screen is created.
        java.util.Map<String, String> config = SharedPreferencesConfig.config(this);
        userId = (String) config.get(InterfaceConfig.USERID);
        lodingDiaog = new ShowRoundProcessDialog(context);
        initView();
    }

    private void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.top_title);
        titleTextView.setText("任务查询");
        listView = (ListView) findViewById(R.id.client_main_list);
        searchET = (EditText) findViewById(R.id.contacts_ss);
        // The adapter gets this activity as its callback, so row clicks reach clickBackLogItem and
        // deletions reach delBackItem.
        mAdpate = new SearchMemoAdpate(context, this);
        nodataTextView = (TextView) findViewById(R.id.nodataTextView);
        noDataView = (LinearLayout) findViewById(R.id.client_nodata);
        dataView = (LinearLayout) findViewById(R.id.client_data);
        listView.setAdapter(mAdpate);
        findViewById(R.id.top_lef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set only if data changed here; otherwise the caller receives the
                // default result.
                if (isflg) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME send action and a hardware or soft Enter key start a search.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // While a search is pending, this returns false, so the event is not consumed.
                    // A second Enter event that arrives mid-search is passed through rather than
                    // sending a duplicate request.
                    if (!isSearch) {
                        if (searchET.getText().toString().trim().equals("")) {
                            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                        } else {
                            isSearch = true;
                            lodingDiaog.show();
                            // The empty check uses the trimmed text, but the untrimmed text is
                            // sent, so "  abc " is searched with its spaces.
                            getData(searchET.getText().toString());
                        }
                        return true;
                    } else
                        return false;
                }
                return false;
            }
        });
    }

    @Override
    public void clickBackLogItem(TaskEntity backLog) {
        // The request code 1000 must match the check in onActivityResult for an edit to trigger a
        // refresh.
        Intent intent = new Intent(context, AddMemoActivity.class);
        intent.putExtra("SaleBackLog", backLog);
        intent.putExtra("isNotAdd", true);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved edit changed the data as a delete does: search again and report it on leaving.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            delBackItem();
        }
    }

    private void getData(String title) {
        seachConten = title;
        // The second argument is fixed and passed as a string.
        MemoApi.getTask(title, String.valueOf(1000)).execute(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The flag and the loading dialog are reset on failure too; otherwise no further
                // search could start.
                isSearch = false;
                lodingDiaog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Both flags are cleared before parsing, so a parsing failure does not lock out
                // later searches.
                isSearch = false;
                lodingDiaog.cancel();
                try {
                    List<TaskEntity> list = parseJson(response);
                    mAdpate.setSaleBackLobList(list);
                    mAdpate.notifyDataSetChanged();
                    // parseJson returns an empty list on a non-zero returnCode or a bad reply.
                    // Either case lands here and shows the no-results panel.
                    if (list.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        nodataTextView.setText("无搜索结果");
                        dataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        dataView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // parseJson catches its own exceptions, so this mainly covers errors while
                    // updating the adapter or views.
                    e.printStackTrace();
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds TaskEntity objects from the reply. The result is never null: it is empty when the
     * reply is rejected, and may be partial when it is malformed.
     */
    private List<TaskEntity> parseJson(String json) {
        List<TaskEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int returnCode = jsonObject.getInt("returnCode");
            String returnMessage = jsonObject.getString("returnMessage");
            // Only returnCode 0 yields records. Any other code shows the server's returnMessage
            // and yields an empty list.
            if (returnCode == 0) {
                JSONArray recordArray = jsonObject.getJSONArray("returnData");
                for (int i = 0; i < recordArray.length(); i++) {
                    JSONObject recordObj = (JSONObject) recordArray.get(i);
                    TaskEntity entity = new TaskEntity();
                    entity.setCorpId(recordObj.getString("corpId"));
                    entity.setEndTime(recordObj.getString("endTime"));
                    entity.setStartTime(recordObj.getString("startTime"));
                    entity.setfQName(recordObj.getString("fQName"));
                    entity.setGroupId(recordObj.getString("groupId"));
                    entity.setId(recordObj.getString("id"));
                    // percent is read as a string and then converted, so "37.5" becomes 37.5f. A
                    // non-numeric value throws and ends the loop.
                    entity.setPercent(Float.valueOf(recordObj.getString("percent")));
                    entity.setPersonName(recordObj.getString("personName"));
                    entity.setFinName(recordObj.getString("finName"));
                    entity.setTaskName(recordObj.getString("taskName"));
                    entity.setRepetitionPeriod(recordObj.getInt("repetitionPeriod"));
                    // The server's initiator field is stored as the entity's creator id.
                    entity.setCreateId(recordObj.getString("initiator"));
                    list.add(entity);
                }
            }else {
                Toast.makeText(context,returnMessage,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Records parsed before the failure stay in the list. If the third record lacks a
            // field, two entries are returned.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void delBackItem() {
        // Marks that data changed so leaving this screen, by either back, reports RESULT_OK.
        isflg = true;
        setResult(Activity.RESULT_OK);

        // The search is repeated with the box's current text, not seachConten. If the text was
        // edited since the last search, the new text is used, even when it is empty.
        isSearch = true;
        lodingDiaog.show();
        getData(searchET.getText().toString());
    }
}
