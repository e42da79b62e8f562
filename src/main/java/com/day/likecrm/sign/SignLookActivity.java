/*
 * Shows the user's field sign-in records in a ListView. onCreate builds the views, starts a
 * background thread running DataRunnable and shows the progress dialog. DataRunnable posts to
 * punchline/selectPunchlineList.do, turns the JSON into SalesRecordEntity objects with parseJson,
 * and sends the result to handler. The handler runs on the main thread, fills
 * OpportunityDetailMoreAdpate and closes the dialog. Message code 300 carries the parsed list; any
 * other code only closes the dialog.
 */
package com.day.likecrm.sign;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.opportunity.adpate.OpportunityDetailMoreAdpate;
import com.day.likecrm.opportunity.entity.SalesRecordEntity;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@Description:   签到的跟进记录
 */
public class SignLookActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ShowRoundProcessDialog lodingDiaog;
    private ListView listView;
    private OpportunityDetailMoreAdpate mMoreAdpate;
    //数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    @SuppressWarnings("unchecked")
                    List<SalesRecordEntity> list = (List<SalesRecordEntity>) msg.obj;
                    // A null or empty list, from an empty reply or a parse failure, shows the
                    // no-data text and leaves the adapter unchanged.
                    if (list != null && list.size() > 0) {
                        mMoreAdpate.setLocusList(list);
                        mMoreAdpate.notifyDataSetChanged();
                    } else {
                        findViewById(R.id.message_reminder_noDataTV).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // The dialog is cancelled for every message, including the failure code 500 that falls
            // to default.
            lodingDiaog.cancel();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_look);
        StatusBarUtil.setSystemStatusColor(this, this.getResources().getColor(R.color.top_bg_color));
        context = this;
        lodingDiaog = new ShowRoundProcessDialog(context);
        //监听
        initView();
        // The request runs off the main thread. The reply returns through the main-thread handler,
        // so handleMessage cannot run before show() below returns.
        new Thread(new DataRunnable()).start();
        lodingDiaog.show();
    }

    private void initView() {
        findViewById(R.id.top_lef).setOnClickListener(this);
        ((TextView)findViewById(R.id.top_title)).setText("外勤查看");

        listView = (ListView) findViewById(R.id.listView1);
        mMoreAdpate = new OpportunityDetailMoreAdpate(context);
        listView.setAdapter(mMoreAdpate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                finish();
                break;
        }
    }

    private class DataRunnable implements Runnable {
        @Override
        public void run() {
            // obtainMessage ties the message to handler, so sendMessage below delivers it there
            // whether the request succeeds or fails.
            Message message = handler.obtainMessage();
            HttpClientUtil client = new HttpClientUtil(context);
            String url = "punchline/selectPunchlineList.do";
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String json = client.post_session(url, params);
                // what is set only after post_session returns. parseJson catches its own errors,
                // so a malformed body still arrives as 300 with an empty or partial list.
                message.what = 300;
                message.obj = parseJson(json);
            } catch (Exception e) {
                e.printStackTrace();
                // Code 500 reaches the handler's default branch, which only cancels the dialog;
                // msg.obj stays null.
                message.what = 500;

            }
            handler.sendMessage(message);
        }
    }

    /**
     * Returns an empty list when returnCode is non-zero. Any exception, such as a missing key,
     * stops parsing and returns the records finished so far; for example, a failure on the third
     * record returns the first two.
     */
    private List<SalesRecordEntity> parseJson(String json) {
        List<SalesRecordEntity> list = new ArrayList<SalesRecordEntity>();
        SalesRecordEntity entity = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            int returnCode = jsonObj.getInt("returnCode");
            // The value is discarded, but getString throws when returnMessage is absent, which
            // ends parsing with an empty list.
            jsonObj.getString("returnMessage");
            // Each attachment's path and thumbnailPath are joined to basePath by plain string
            // concatenation.
            String basePath = jsonObj.getString("basePath");
            if (returnCode == 0) {
                JSONArray jsonArray = jsonObj.getJSONArray("returnData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jso = (JSONObject) jsonArray.get(i);
                    entity = new SalesRecordEntity();
                    entity.setContent(jso.getString("content"));
                    entity.setCreateDate(jso.getString("createDate"));
                    entity.setCreateId(jso.getString("createId"));
                    entity.setAddress(jso.getString("address"));
                    entity.setLatitude(jso.getString("latitude"));
                    entity.setLongitude(jso.getString("longitude"));
                    entity.setFlag(jso.getString("flag"));
                    entity.setId(jso.getString("id"));
                    entity.setUserName(jso.getString("userName"));
                    entity.setCustomName(jso.getString("customName"));
                    entity.setContactName(jso.getString("contactsName"));

                    JSONArray jsonArray2 = jso.getJSONArray("attList");
                    List<AttEntity> mp3ArrList = new ArrayList<AttEntity>();
                    List<AttEntity> imgArrList = new ArrayList<AttEntity>();
                    AttEntity attEntity = null;

                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jso2 = (JSONObject) jsonArray2.get(j);
                        attEntity = new AttEntity();
                        attEntity.setAttId(jso2.getString("attId"));
                        attEntity.setBillId(jso2.getString("billId"));
                        attEntity.setPath(basePath + jso2.getString("path"));
                        attEntity.setThumbnailPath(basePath + jso2.getString("thumbnailPath"));
                        attEntity.setAudioTime(jso2.getString("audioTime"));
                        attEntity.setType(jso2.getString("type"));
                        // Attachments are sorted by type; any type other than AUDIO or IMAGE is
                        // parsed but left out of both lists.
                        if ("AUDIO".equals(attEntity.getType())) {
                            mp3ArrList.add(attEntity);
                        } else if ("IMAGE".equals(attEntity.getType())) {
                            imgArrList.add(attEntity);
                        }
                    }
                    entity.setMp3ArrList(mp3ArrList);
                    entity.setImgArrList(imgArrList);
                    list.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
