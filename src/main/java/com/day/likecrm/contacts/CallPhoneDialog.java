/*
 * A dialog that shows up to five of a contact's phone numbers. Each row is hidden until a
 * non-empty number is set for it. Tapping a row passes the dialog's type and that row's number to
 * the registered CallPhoneClick, then dismisses the dialog. The return and cancel rows only
 * dismiss it. Separate helpers can start a call or an SMS and record the contact date on the
 * server in a background thread.
 */
package com.day.likecrm.contacts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 打电话选择的dialog
 */
public class CallPhoneDialog extends Dialog implements View.OnClickListener {

    private TextView tv_call_phone_one;
    private TextView tv_call_phone_two;
    private TextView tv_call_phone_three;
    private TextView tv_call_phone_four;
    private TextView tv_call_phone_five;
    private TextView tv_return;
    private TextView tv_cancel;
    private Context mContext;
    /**
     * Not used by the dialog itself. It is passed back unchanged in every CallPhoneClick callback
     * so the listener can tell which action was requested.
     */
    private int type;
    private String phoneOne;
    private String phoneTwo;
    private String phoneThree;
    private String phoneFour;
    private String phoneFive;
    public CallPhoneClick callPhoneClick;
    /**
     * Sent as the "id" of the contact whose date updateTime records.
     */
    private Long contactsId;

    /**
     * The views do not exist yet at this point; they are looked up in onCreate.
     */
    public CallPhoneDialog(Context context, int type, Long contactsId) {
        super(context, R.style.ContactsDiaglogStyle);
        mContext = context;
        this.type = type;
        this.contactsId = contactsId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diolog_call_phone);
        initView();
        initEvent();
    }

    /**
     * All five number rows start hidden, so a row appears only when its setter gets a non-empty
     * number.
     */
    private void initView() {
        tv_call_phone_one = (TextView) findViewById(R.id.tv_call_phone_one);
        tv_call_phone_two = (TextView) findViewById(R.id.tv_call_phone_two);
        tv_call_phone_three = (TextView) findViewById(R.id.tv_call_phone_three);
        tv_call_phone_four = (TextView) findViewById(R.id.tv_call_phone_four);
        tv_call_phone_five = (TextView) findViewById(R.id.tv_call_phone_five);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_call_phone_one.setVisibility(View.GONE);
        tv_call_phone_two.setVisibility(View.GONE);
        tv_call_phone_three.setVisibility(View.GONE);
        tv_call_phone_four.setVisibility(View.GONE);
        tv_call_phone_five.setVisibility(View.GONE);
    }

    private void initEvent() {
        tv_call_phone_one.setOnClickListener(this);
        tv_call_phone_two.setOnClickListener(this);
        tv_call_phone_three.setOnClickListener(this);
        tv_call_phone_four.setOnClickListener(this);
        tv_call_phone_five.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * This uses the views found in onCreate, so call it only after the dialog has been created,
     * for example after show(). A null or empty number leaves the row hidden and keeps the
     * previously stored number. The other four setters follow the same rule.
     */
    public void setPhoneNumOne(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            this.phoneOne = phoneNum;
            tv_call_phone_one.setText(phoneNum);
            tv_call_phone_one.setVisibility(View.VISIBLE);
        }
    }

    public void setPhoneNumTwo(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            this.phoneTwo = phoneNum;
            tv_call_phone_two.setText(phoneNum);
            tv_call_phone_two.setVisibility(View.VISIBLE);
        }
    }

    public void setPhoneNumThree(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            this.phoneThree = phoneNum;
            tv_call_phone_three.setText(phoneNum);
            tv_call_phone_three.setVisibility(View.VISIBLE);
        }
    }

    public void setPhoneNumFour(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            this.phoneFour = phoneNum;
            tv_call_phone_four.setText(phoneNum);
            tv_call_phone_four.setVisibility(View.VISIBLE);
        }
    }

    public void setPhoneNumFive(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            this.phoneFive = phoneNum;
            tv_call_phone_five.setText(phoneNum);
            tv_call_phone_five.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be set before a number row can be tapped, because onClick calls it without a null
     * check.
     */
    public void setListener(CallPhoneClick click) {
        this.callPhoneClick = click;
    }


    private void callPhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            // ACTION_CALL dials straight away rather than opening the dialer, which on Android
            // requires the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            mContext.startActivity(intent);
            // The contact date is recorded only after the activity has been started. An empty
            // number skips the call, the update and the cancel.
            updateTime(contactsId);
            cancel();
        }
    }

    private void sendMessage(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
            mContext.startActivity(intent);
            updateTime(contactsId);
            cancel();
        }
    }

    /**
     * Runs the request on a new thread, because Android does not allow network calls on the main
     * thread. Nothing is returned and no result is read. A null id is sent as the text "null".
     */
    public  void updateTime(final Long contactId){

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("id",contactId+""));
                HttpClientUtil instance = new HttpClientUtil(mContext);
                String url="contacts/updateContactDate.do";
                // Any failure is only printed, so the caller is never told whether the update
                // happened.
                try {
                    instance.post_session(url, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Each callback gets the dialog's type and the number stored for the tapped row.
     */
    public interface CallPhoneClick {
        void onCallOne(int type, String phone);

        void onCallTwo(int type, String phone);

        void onCallThree(int type, String phone);

        void onCallFour(int type, String phone);

        void onCallFive(int type, String phone);
    }

    @Override
    public void onClick(View v) {
        // A number row can only be tapped once it has been made visible by its setter, so the
        // phone passed on is always the non-empty number stored for that row.
        switch (v.getId()) {
            case R.id.tv_call_phone_one:
                callPhoneClick.onCallOne(type, phoneOne);
                dismiss();
                break;
            case R.id.tv_call_phone_two:
                callPhoneClick.onCallTwo(type, phoneTwo);
                dismiss();
                break;
            case R.id.tv_call_phone_three:
                callPhoneClick.onCallThree(type, phoneThree);
                dismiss();
                break;
            case R.id.tv_call_phone_four:
                callPhoneClick.onCallFour(type, phoneFour);
                dismiss();
                break;
            case R.id.tv_call_phone_five:
                callPhoneClick.onCallFive(type, phoneFive);
                dismiss();
                break;
            // Return and cancel behave the same: the dialog closes without calling the listener.
            case R.id.tv_return:
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
