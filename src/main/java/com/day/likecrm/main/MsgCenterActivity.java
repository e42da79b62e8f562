/*
 * Shows the message-center screen. onCreate sets the layout and title, calls init to create the
 * adapter, find the list view and wire the top button, then hands the shared list to the adapter
 * and attaches it. A top-button click saves the current time under "msgTime" in shared
 * preferences, empties that list and refreshes the adapter.
 */
package com.day.likecrm.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.contacts.adapter.MsgCenterAdapter;
import com.day.likecrm.contacts.baen.MsgCenterBean;
import com.day.likecrm.dao.SharedPreferencesConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {

    private MsgCenterAdapter msgCenterAdapter;
    private ListView myListView;
    private TextView topBtn;
    /**
     * The same list object goes to the adapter in onCreate and is emptied in onClick; it is never
     * reassigned.
     */
    private List<MsgCenterBean> centers = new ArrayList<MsgCenterBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgcenter);
        ((TextView) findViewById(R.id.top_title)).setText("消息中心");
        // init must run first, or msgCenterAdapter and myListView are still null on the next two
        // lines.
        init();
        // centers starts empty, and nothing in this screen fills it.
        msgCenterAdapter.setClienlist(centers);
        myListView.setAdapter(msgCenterAdapter);
    }

    public void init() {
        msgCenterAdapter = new MsgCenterAdapter(getBaseContext());
        myListView = (ListView) findViewById(R.id.msgCenterListView);
        topBtn = (TextView) findViewById(R.id.top_btn);
        // The activity is its own listener, and onClick dispatches by view id.
        topBtn.setOnClickListener(this);
    }

    public String getUserId_2() {
        Map<String, String> map = SharedPreferencesConfig.config(getBaseContext());
        return map.get(InterfaceConfig.USERID);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn:
                // Remember when the messages were last cleared, then empty the list
                String seachTime = StringUtil.dateStr(new Date(), "yyyy-MM-dd HH:mm");
                SharedPreferencesConfig.saveConfig(this, "msgTime", seachTime);
                if (centers != null) {
                    // Removing the list from itself drops every element, leaving it empty like
                    // clear().
                    centers.removeAll(centers);
                }
                // Without this notification the ListView keeps showing the removed rows.
                msgCenterAdapter.notifyDataSetChanged();
                break;
        }
    }
}
