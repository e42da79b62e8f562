/*
 * Shows a list of time ranges and reports the tapped index to a listener supplied by the caller.
 * onCreate inflates the layout, finds the list, wraps the constructor's strings in a
 * SelectTimeAdapter and then installs the item-click handler. That handler forwards the position
 * through MyOnItemClickListener.onReturn.
 */
package com.day.likecrm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.day.likecrm.R;

/**
 * 选择时间段的Dialog
 */
public class SelectTimeDialog extends Dialog {
    private String[] strings;
    private Context context;
    private ListView lv_select_time;
    private SelectTimeAdapter adapter;
    private MyOnItemClickListener listener;

    public SelectTimeDialog(Context context, String[] strings) {
        super(context, R.style.CustomProgressDialog1);
        this.strings = strings;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diglog_select_time);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        lv_select_time = (ListView) findViewById(R.id.lv_select_time);
    }

    private void initData() {
        adapter = new SelectTimeAdapter(context, strings);
        lv_select_time.setAdapter(adapter);
    }


    private void initEvent() {
        lv_select_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so setListener can be called before or after
                // the dialog is shown. With no listener set, taps do nothing and the dialog stays
                // open.
                if (listener != null) {
                    listener.onReturn(position);
                }
            }
        });
    }

    public void setListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    public interface MyOnItemClickListener {
        void onReturn(int position);
    }
}
