/*
 * Shows one employee's address book card and lets the user call the employee or copy them into the
 * device contacts. onCreate binds the views, registers the listeners, then getData fetches the
 * employee by the uuid extra and fills the text views. The privacy flag in the response decides
 * whether the phone is shown or masked and whether the save button appears. The save button writes
 * a raw contact plus name, phone and email rows through the contacts provider, unless a contact
 * with that exact number already has the same name. A one-time layout listener measures the header
 * image before the scroll listener is attached, and scrolling then recolours the top bar.
 */
package com.day.likecrm.address.book.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.address.book.api.AddressBookApi;
import com.day.likecrm.address.book.entity.EmpInfoBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.CallPhoneDiglog;
import com.day.likecrm.view.ObservableScrollView;

import java.util.List;

import okhttp3.Call;

/**
 * description：通讯录员工信息
 */

public class EmpInfoActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener {
    private View top_ref, topcus_image, view_top, view_call_phone;
    private TextView top_title, tv_user_name, tv_organization, tv_position, tv_phone, tv_email, tv_superior;
    private CircleImageView iv_user_head;
    /**
     * Header image height in pixels. It is set once after the first layout and only then is the
     * scroll listener attached, so onScrollChanged never reads it before it is measured.
     */
    private int imageHeight;
    private ObservableScrollView scrollView;
    /**
     * phoneNumber holds the raw cellphone from the response even when the displayed phone is
     * masked.
     */
    private String uuid, phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_arsbook_empinfo);
        //沉浸式状态栏
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        initView();
        // Listeners are registered before the request starts, so they are in place by the time the
        // response arrives.
        initEvent();
        initData();
    }

    private void initView() {
        top_ref = findViewById(R.id.top_ref);
        view_call_phone = findViewById(R.id.view_call_phone);
        top_title = (TextView) findViewById(R.id.top_title);
        view_top = findViewById(R.id.view_top);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        topcus_image = findViewById(R.id.topcus_image);
        iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_superior = (TextView) findViewById(R.id.tv_superior);

        top_title.setText("个人中心");
        iv_user_head.setBorderWidth(5);
        iv_user_head.setBorderColor(getResources().getColor(R.color.myself_head));
    }

    private void initData() {
        uuid = getIntent().getStringExtra("uuid");

        getData();
    }

    private void initEvent() {
        top_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = tv_user_name.getText().toString();
                String phone = tv_phone.getText().toString();
                String email = tv_email.getText().toString();
                // When privacy hides the number, this button is already hidden. An empty name or
                // phone, such as before the response arrives, only shows a toast.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(EmpInfoActivity.this, "联系人号码为空");
                } else {
                    try {
                        // The duplicate check compares names only for rows whose number matches
                        // exactly. For example, if number N is stored under name A and the card
                        // shows name B, the result is A, the names differ, and a second contact is
                        // added. If no row matches, the result is null, equals returns false, and
                        // the contact is saved.
                        String name1 = getContactNameByPhoneNumber(EmpInfoActivity.this, phone);
                        if (!name.equals(name1)) {
                            saveEmp(name, phone, email);
                        } else {
                            ToastUtil.showToast(EmpInfoActivity.this, "联系人已存在");
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(EmpInfoActivity.this, "保存失败");
                        e.printStackTrace();
                    }
                }
            }
        });

        ViewTreeObserver vto = topcus_image.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is measured and the
                // scroll listener is attached only once.
                topcus_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = topcus_image.getHeight();
                scrollView.setScrollViewListener(EmpInfoActivity.this);
            }
        });
        //拨打电话
        view_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // A masked number has non-empty phoneNumber but shows the text 保密. In that
                    // case the tap does nothing, with no toast.
                    if (!tv_phone.getText().toString().equals("保密")) {
                        CallPhoneDiglog diglog = new CallPhoneDiglog(EmpInfoActivity.this, phoneNumber);
                        diglog.show();
                    }
                } else {
                    ToastUtil.showToast(EmpInfoActivity.this, "没有可拨打号码");
                }

            }
        });

    }

    /**
     * Inserts an empty raw_contacts row first, because its returned URI ends in the new id that
     * each data row must reference.
     */
    public void saveEmp(String name, String phone, String email) throws Exception {
        ContentValues values;
        //获得ContentResolver对象（内容提供者）
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = getContentResolver();
        //生成新的ID号
        values = new ContentValues();
        // If the insert returns no URI, parseId throws, and the exception propagates to the click
        // handler.
        long contactid = ContentUris.parseId(resolver.insert(uri, values));
        //插入name回去
        uri = Uri.parse("content://com.android.contacts/data");
        // Each field becomes its own data row, keyed by raw_contact_id and mimetype, with the
        // value in data1. Empty fields are skipped, so a contact may get only a name and a phone.
        if (!TextUtils.isEmpty(name)) {
            values.put("raw_contact_id", contactid);
            values.put("mimetype", "vnd.android.cursor.item/name");
            values.put("data1", name);
            resolver.insert(uri, values);
            // The same ContentValues object is reused, so it is cleared after each insert and
            // every row starts from an empty set.
            values.clear();
        }
        //插入phone
        if (!TextUtils.isEmpty(phone)) {
            values.put("raw_contact_id", contactid);
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", phone);
            resolver.insert(uri, values);
            values.clear();
        }
        //插入邮件
        if (!TextUtils.isEmpty(email)) {
            values.put("raw_contact_id", contactid);
            values.put("mimetype", "vnd.android.cursor.item/email_v2");
            values.put("data1", email);
            resolver.insert(uri, values);
        }
        ToastUtil.showToast(this, "保存成功");
    }


    /**
     * Returns the display name of the first phone row whose NUMBER equals address exactly, or null
     * when there is no match or no cursor.
     */
    private String getContactNameByPhoneNumber(Context context, String address) {
        String name = null;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,  ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{address}, null);
        if (cursor != null) {
            // 只取第一条匹配记录
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // 取得联系人名字
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                name = cursor.getString(nameFieldColumnIndex);
                break;
            }
            // The cursor is closed on every non-null path before returning.
            cursor.close();
        }
        return name;
    }

    private void getData() {
        showLoading();
        AddressBookApi.empInfo(uuid).execute(this, new GenericsCallback<EmpInfoBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(EmpInfoActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(EmpInfoBean response, int id) {
                cancelLoading();
                // Only code 0 fills the card, and only from the first list entry. Another code
                // shows the server's message and leaves the fields empty.
                if (response.getReturnCode() == 0) {
                    List<EmpInfoBean.ReturnDataBean> list = response.getReturnData();
                    if (list != null && list.size() > 0) {
                        EmpInfoBean.ReturnDataBean bean = list.get(0);
                        // Appending "" turns a null name, organisation, position or superior into
                        // the text "null".
                        tv_user_name.setText(bean.getPersonName() + "");
                        tv_organization.setText(bean.getOrgName() + "");
                        tv_position.setText(bean.getPosition() + "");
                        // A privacy value of 1 masks the number and hides the save button. Any
                        // other value shows the number and the button.
                        if (bean.getPrivacyVisi() == 1) {
                            tv_phone.setText("保密");
                            top_ref.setVisibility(View.GONE);
                        } else {
                            // Cellphone and email are checked for null first so that a missing
                            // value shows as empty rather than as "null".
                            tv_phone.setText(bean.getCellphone() != null ? bean.getCellphone() + "" : "");
                            top_ref.setVisibility(View.VISIBLE);
                        }

                        tv_email.setText(bean.getEmailAddress() != null ? bean.getEmailAddress() + "" : "");
                        tv_superior.setText(bean.getReportpersonName() + "");
                        phoneNumber = bean.getCellphone();
                    }
                } else {
                    ToastUtil.showToast(EmpInfoActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        //根据y值切换顶部栏背景色：未滑动时透明，滑动后显示主题色
        if (y <= 0) {
            view_top.setBackgroundColor(Color.argb(0, 227, 29, 26));
        } else if (y > 0 && y <= imageHeight) {

            view_top.setBackgroundColor(ContextCompat.getColor(this, R.color.top_bg_color));
        } else {
            view_top.setBackgroundColor(ContextCompat.getColor(this, R.color.top_bg_color));
        }

    }
}
