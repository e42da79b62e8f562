/*
 * Shows a paged list of contacts who have birthdays, with sticky letter headers, loaded from
 * messagemanager/queryBirthContacts.do for the billIds passed in the intent. onCreate builds the
 * views and shows a progress dialog. It then creates the adapter and requests the first page as a
 * replacement. Last, it wires item clicks to open ContactDetailAC and wires load-more to request
 * the next page as an append. Each JSON response is parsed into Person objects, each name is
 * converted to pinyin with pinyin4j, and filledData derives a sort letter from that pinyin.
 * pageIndex, isMore and personsSource are shared by the network callback, the handler and the
 * load-more listener.
 */
package com.day.likecrm.remind.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.contacts.ContactDetailAC;
import com.day.likecrm.contacts.adapter.ContactsExpandableListAdpate;
import com.day.likecrm.contacts.baen.InformationResp;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class BirthdayDetailsActivity extends BaseActivity {
    private StickyListHeadersListView listView;
    private ContactsExpandableListAdpate adapter;

    private ShowRoundProcessDialog dialog;

    private TextView top_title;
    /**
     * Read from the "billIds" intent extra; sent as "" + billIds, so a missing extra is sent as
     * the text "null".
     */
    private String billIds;
    /***
     * 好友数据集合
     ***/
    private ArrayList<Person> persons;
    /***
     * 名字转为拼音的格式
     ***/
    private HanyuPinyinOutputFormat format;
    /***
     * 拼音
     ***/
    private String[] pinyin;

    /**
     * The most recently parsed page after filledData; the handler cases reuse it, so they act on
     * whatever page arrived last.
     */
    private ArrayList<Person> personsSource;
    /**
     * 1-based page number. It is incremented before each load-more request and is never reset in
     * this class.
     */
    private int pageIndex = 1;
    /**
     * Gates load-more requests. It is cleared by any error, a non-zero returnCode, a parse failure
     * or an empty load-more page, and nothing here sets it back to true except a non-empty
     * load-more page.
     */
    private boolean isMore = true;

    /**
     * Receives messages from the adapter it is handed in initData. Code 100 replaces the list with
     * personsSource, 200 stops paging with a network toast, and 300 ends paging and appends
     * personsSource. Each case first cancels the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    dialog.cancel();
                    if (personsSource != null && personsSource.size() > 0) {
                        adapter.setValue(personsSource);
                    }
                    break;
                case 200:
                    dialog.cancel();
                    isMore = false;
                    ToastUtil.showToast(BirthdayDetailsActivity.this, "网络不给力");
                    break;
                case 300:
                    dialog.cancel();
                    isMore = false;
                    listView.onMoreComplete(isMore);
                    if (personsSource != null && personsSource.size() > 0) {
                        adapter.addValue(personsSource);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_details_);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("生日提醒");
        listView = (StickyListHeadersListView) findViewById(R.id.contacts_addresslist_listview);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);

        dialog = new ShowRoundProcessDialog(this);
        // Shown before the first request; the network callback cancels it on success, error or
        // parse failure.
        dialog.show();

        format = new HanyuPinyinOutputFormat();
    }

    private void initData() {
        billIds = getIntent().getStringExtra("billIds");
        // The adapter gets the handler so it can post the 100/200/300 messages handled above.
        adapter = new ContactsExpandableListAdpate(BirthdayDetailsActivity.this, handler);
        persons = new ArrayList<>();
        listView.setAdapter(adapter);
        // The first load uses pageIndex 1 and replaces the adapter contents rather than appending.
        getData(true);
    }

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BirthdayDetailsActivity.this, ContactDetailAC.class);
                Person person = adapter.getItem(position);
                intent.putExtra("person", person);
                startActivity(intent);
            }
        });

        listView.setMoreListner(new StickyListHeadersListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // When offline, no request is made and pageIndex is not incremented, so the next
                // successful load-more asks for the same page.
                if (!NetWorkAvailable.isNetworkAvailable(BirthdayDetailsActivity.this)) {

                    ToastUtil.showToast(BirthdayDetailsActivity.this, "网络连接失败，请重试");
                } else {
                    if (isMore) {
                        getData(false);
                    }
                }
            }
        });
    }

    /**
     * isRes true reloads the current pageIndex and replaces the list; false increments pageIndex
     * first and appends. Example: after the first load (page 1), two load-mores request pages 2
     * and then 3, ten rows each.
     */
    private void getData(final boolean isRes) {
        // A load-more asks for the page after the one shown.
        if (!isRes) {
            pageIndex++;
        }
        // LinkedHashMap keeps the parameters in insertion order when they are posted.
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("pageIndex", "" + pageIndex);
        values.put("pageSize", "10");
        values.put("billIds", ""+billIds);

        OkHttpUtils
                .post()
                .addHeader()
                .url("messagemanager/queryBirthContacts.do")
                .params(values)
                .build()
                .execute(this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error also switches paging off, so no further load-more
                        // requests are made from this screen.
                        dialog.cancel();
                        isMore = false;
                        ToastUtil.showToast(BirthdayDetailsActivity.this, "网络不给力");
                    }

                    @Override
                    public void onResponse(final String response, int id) {

                        final ArrayList<Person> list = new ArrayList<Person>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws if returnCode is missing or not numeric, and the catch
                            // below then treats the response as a failure.
                            if (("" + jsonObject.getInt("returnCode")).equals("0")) {
                                JSONArray jsarray = jsonObject.getJSONArray("returnData");
                                for (int i = 0; i < jsarray.length(); i++) {
                                    JSONObject js = jsarray.getJSONObject(i);
                                    Person person = new Person();
                                    // Going through "" + get lets parseLong accept both a JSON
                                    // number and a numeric string; anything else throws and drops
                                    // the whole page.
                                    person.setClientId(Long.parseLong("" + js.get("customId")));
                                    person.setClientName(js.getString("customName"));
                                    person.setName(js.getString("name"));
                                    // The same name fills name, contactsName and the pinyin used
                                    // for sorting.
                                    person.setContactsName(js.getString("name"));
                                    person.setCompany(js.getString("company"));
                                    person.setContactsId(Long.parseLong("" + js.get("contactsId")));
                                    person.setAddress(js.getString("address"));
                                    person.setPinyin(getStringPinYin(js.getString("name")));
                                    person.setContactDate(js.getString("contactDate"));
                                    // The server's firstLetter is overwritten by filledData a few
                                    // lines later.
                                    person.setFirstLetter(js.getString("firstLetter"));

                                    List<InformationResp> list2 = new ArrayList<InformationResp>();
                                    // childlist is required on every row; getJSONArray throws when
                                    // it is absent, and the whole response is then discarded.
                                    JSONArray jslist = js.getJSONArray("childlist");
                                    for (int j = 0; j < jslist.length(); j++) {
                                        JSONObject js1 = jslist.getJSONObject(j);
                                        InformationResp resp = new InformationResp();
                                        resp.contactsId = js1.getLong("contactsId");
                                        resp.id = js1.getLong("id");
                                        resp.value = js1.getString("value");
                                        resp.type = js1.getString("type");
                                        list2.add(resp);
                                    }

                                    person.setChildlist(list2);
                                    list.add(person);
                                }

                                // filledData edits the list in place and returns the same list.
                                personsSource = filledData(list);
                                final Message message = new Message();
                                if (isRes) {
                                    if (personsSource != null && personsSource.size() > 0) {
                                        // An empty first page leaves the adapter as constructed,
                                        // with no message shown.
                                        adapter.setValue(personsSource);
                                    }
                                } else {
                                    // Paging stays on while a load-more response still returns
                                    // contacts, and is switched off once a page comes back empty.
                                    isMore = list.size() > 0;
                                    // Tells the list view whether to keep offering load-more.
                                    listView.onMoreComplete(isMore);
                                    if (personsSource != null && personsSource.size() > 0) {
                                        adapter.addValue(personsSource);
                                    }
                                }
                            } else {
                                isMore = false;
                                ToastUtil.showToast(BirthdayDetailsActivity.this, "网络不给力");

                                isMore = false;
                                ToastUtil.showToast(BirthdayDetailsActivity.this, "网络不给力");
                            }
                        } catch (Exception s) {
                            isMore = false;
                            ToastUtil.showToast(BirthdayDetailsActivity.this, "网络不给力");
                        }
                        // Reached after the success path, the non-zero-code path and the catch, so
                        // the dialog is always dismissed once a response arrives.
                        dialog.cancel();
                    }
                });
    }


    /***
     * 将名字转为拼音
     *
     * @param str
     * @return
     */
    public String getStringPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        String tempPinyin;
        for (int i = 0; i < str.length(); i++) {
            tempPinyin = getCharacterPinYin(str.charAt(i));
            if (tempPinyin == null) {
                // 如果str.charAt(i)不是汉字，则保持原样
                sb.append(str.charAt(i));
            } else {
                sb.append(tempPinyin);
            }
        }
        return sb.toString();
    }

    /***
     * 将单个中文汉字转为拼音
     *
     * @param ch
     * @return
     */
    public String getCharacterPinYin(char ch) {
        try {
            // The result is stored in the shared pinyin field and read right after, so this method
            // is not meant for concurrent callers.
            pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        if (pinyin == null)
            return null;
        // 只取一个发音，如果是多音字，仅取第一个发音
        return pinyin[0];
    }

    /**
     * 为listView填充数据
     *
     * @param persons
     * @return
     */
    private ArrayList<Person> filledData(ArrayList<Person> persons) {
        for (int i = 0; i < persons.size(); i++) {
            String pinyin = persons.get(i).getPinyin();
            String sortString = "";
            if (pinyin.length() > 0)
                sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                persons.get(i).setSortletter(sortString.toUpperCase());
                persons.get(i).setFirstLetter(sortString.toUpperCase());
            } else {
                persons.get(i).setSortletter("#");
                persons.get(i).setFirstLetter("#");
            }
        }
        return persons;
    }

}
