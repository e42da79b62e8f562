/*
 * Offers three actions for one customer: create a contact, link existing contacts, or cancel. The
 * constructor only stores the context, customer id and name. onCreate inflates the layout, finds
 * the three text views and routes their clicks to onClick. For the first two actions, onClick
 * closes the dialog and starts an activity with the customer data as extras.
 */
package com.day.likecrm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.contacts.AddContactActivity;
import com.day.likecrm.contacts.SelectContactsActivity;

/**
 * 选择关联联系人的dialog
 */
public class ReleanceContactsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String clientId, name;
    private TextView tv_add_contacts, tv_relevance_contacts, tv_cancel;
    public ReleanceContactsDialog(Context context, String clientId, String name) {
        super(context, R.style.CustomProgressDialog1);
        this.context = context;
        this.clientId = clientId;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_relevance_contacts);
        // Touches outside the window do not close it.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up; reversing the order would hit null fields.
        initEvent();
    }

    private void initView() {
        tv_add_contacts = (TextView) findViewById(R.id.tv_add_contacts);
        tv_relevance_contacts = (TextView) findViewById(R.id.tv_relevance_contacts);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void initData() {

    }

    private void initEvent() {
        tv_add_contacts.setOnClickListener(this);
        tv_relevance_contacts.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the layout's three view ids are handled; any other id falls to default and nothing
        // happens.
        switch (v.getId()) {
            case R.id.tv_add_contacts://新建联系人
                Intent intent = new Intent(context, AddContactActivity.class);
                intent.putExtra("name", name);
                // Concatenating with an empty string turns a null clientId into the text "null",
                // while the select branch below passes clientId unchanged.
                intent.putExtra("cusid", clientId + "");
                intent.putExtra("addflag", "YEs");
                intent.putExtra("type", "1");
                dismiss();
                context.startActivity(intent);
                break;
            case R.id.tv_relevance_contacts://关联联系人
                Intent intentSelect = new Intent(context, SelectContactsActivity.class);
                intentSelect.putExtra("customId", clientId);
                dismiss();
                context.startActivity(intentSelect);
                break;
            case R.id.tv_cancel://取消
                dismiss();
                break;
            default:
                break;
        }
    }
}
