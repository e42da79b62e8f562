/*
 * Shows one customer's contacts in a sticky-header list. The contacts are loaded from the server,
 * turned into Person objects and given a pinyin-based sort letter. onCreate reads the customer id,
 * name and type that newInstance stored in the arguments. getData reloads everything the first
 * time the fragment becomes visible, and again on a refresh broadcast, a ContactListRefEvent or an
 * OK result from the detail screen. getData rebuilds persons and hands it to the adapter, so item
 * clicks index the same list the adapter shows.
 */
package com.day.likecrm.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.PinyinComparator;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.contacts.adapter.ContactsExpandableListAdpate;
import com.day.likecrm.contacts.api.ContactsApi;
import com.day.likecrm.contacts.baen.ContactsBean;
import com.day.likecrm.contacts.baen.InformationResp;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.contacts.event.ContactListRefEvent;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.stickyList.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  客户详情-联系人
 */
public class DetailedContactListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * mRefreshListReceiver listens for this action. Senders put the customer id in the "cusid"
     * extra, and it replaces the current id before the reload.
     */
    public static final String ACTION_REFRESH_RECEIVER = "refresh_contact_receiver";
    private List<LinearLayout> Linearlist;
    private StickyListHeadersListView addresslist_listview;
    private TextView addresslist_dialog;
    private Boolean blean = false;
    private LinearLayout noDataView;
    private Context context;
    /**
     * List the adapter shows and onItemClick indexes; getData replaces it with a new instance on
     * every load.
     */
    private ArrayList<Person> persons;
    /**
     * Full result of the last load, kept so filterData can rebuild persons from it.
     */
    private ArrayList<Person> personsSource;
    /**
     * Gets the uppercased first pinyin character of every loaded contact, in load order, including
     * ones that later become "#".
     */
    private List<String> lettlist;
    private ContactsExpandableListAdpate adapter;
    private boolean isRefresh = false;
    private PinyinComparator comparator;
    // 页面大小
    private int pageSize = 10;
    // 页面索引
    private int pageIndex = 0;
    //  请求的是否返回的数据超过所预定的大小
    boolean isMore = true;

    /**
     * Customer id from the arguments or the refresh broadcast; blank or "0" means no request is
     * made and the empty view is shown.
     */
    private String cusid;
    /**
     * Sent to selectContacts on every load; getParams includes it only when type is 1.
     */
    private String flag = "4";
    private String name;
    private int type;

    /**
     * Puts all three values into the argument bundle, where onCreate reads them.
     */
    public static Fragment newInstance(String clientId, String name, int type) {
        Fragment f = new DetailedContactListFragment();
        Bundle args = new Bundle();
        args.putString("cusid", clientId);
        args.putString("name", name);
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Leaves "type" out of the bundle, so onCreate's getInt falls back to 0.
     */
    public static Fragment newInstance(String clientId, String name) {
        Fragment f = new DetailedContactListFragment();
        Bundle args = new Bundle();
        args.putString("cusid", clientId);
        args.putString("name", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        EventBus.getDefault().register(this);
        // Reads the bundle written by newInstance; a fragment created without arguments makes
        // getArguments return null and this line throws.
        cusid = getArguments().getString("cusid");
        name = getArguments().getString("name");
        type = getArguments().getInt("type");
        // Null id and name become empty strings, so the later isBlank and equals checks need no
        // null test.
        if (cusid == null) {
            cusid = "";
        }
        if (name == null) {
            name = "";
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        format = new HanyuPinyinOutputFormat();
        // Runs once the activity is attached, so the progress dialog exists before any load can
        // start.
        initUtil();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cetailedcontactlist, null);
        initView(view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_RECEIVER);
        // Registered on the activity and unregistered in onDestroy, so refresh broadcasts arrive
        // only while this fragment exists.
        getActivity().registerReceiver(mRefreshListReceiver, intentFilter);
        return view;
    }

    /**
     * Makes setUserVisibleHint load only the first time the fragment becomes visible; later
     * visibility changes do nothing.
     */
    private boolean first = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && first) {
            first = false;
            // For example, cusid "" or "0" shows the empty view without sending a request.
            if (!StringUtil.isBlank(cusid) && !cusid.equals("0")) {
                getData();
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initUtil() {
        this.context = getActivity();

        this.format = new HanyuPinyinOutputFormat();
        showdg = new ShowRoundProcessDialog(context);
    }

    /**
     * Each call starts with a new lettlist, persons and comparator, so a reload never appends to
     * the previous results.
     */
    public void getData() {
        lettlist = new ArrayList<>();
        persons = new ArrayList<>();
        comparator = new PinyinComparator();

        if (showdg != null) {
            showdg.show();
        }
        // Results come back through the StringCallback, and both paths close the progress dialog
        // before touching the views.
        ContactsApi.selectContacts(type, flag, cusid).execute(context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showdg.cancel();
                Toast.makeText(getActivity(), "获取联系人失败", Toast.LENGTH_LONG).show();
                noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                showdg.cancel();
                try {
                    ArrayList<Person> list = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    // returnCode is read as an int and compared as text. Any value other than 0
                    // leaves the adapter and the empty view as they were.
                    String returnCode = jsonObject.getInt("returnCode") + "";
                    if (returnCode.equals("0")) {
                        JSONArray jsarray = jsonObject.getJSONArray("returnData");
                        for (int i = 0; i < jsarray.length(); i++) {
                            JSONObject js = jsarray.getJSONObject(i);
                            Person person = new Person();
                            person.setName(js.getString("name"));
                            // Appending "" lets the id be a JSON number or a numeric string.
                            // Anything else throws NumberFormatException, which the catch below
                            // reports as a failed load.
                            person.setClientId(Long.parseLong(js.get("customId") + ""));
                            person.setContactsName(js.getString("name"));
                            person.setCompany(js.getString("company"));
                            person.setContactsId(Long.parseLong(js.get("id") + ""));
                            // The name's pinyin drives both the sort letter in filledData and the
                            // prefix search in filterData.
                            person.setPinyin(getStringPinYin(js.getString("name")));
                            person.setBirthday(js.getString("birthday"));
                            person.setMark(js.getString("remark"));
                            person.setPosition(js.getString("position"));
                            person.setOrganName(js.getString("organName"));
                            person.setAddress(js.getString("address"));
                            person.setContactDate(js.getString("contactDate"));
                            person.setUrl(js.getString("url"));
                            person.setSex(js.getInt("sex"));
                            person.setInterest(js.getString("interest"));
                            person.setContactsRoleName(js.getString("contactsRoleName"));
                            person.setContactsRelationName(js.getString("contactsRelationName"));
                            person.setClientName(js.getString("customName"));
                            // Role, relation and sex ids are stored as the text form of the raw
                            // JSON values, beside the names and the numeric sex set above.
                            person.setContactsRoleNameid(js.get("contactsRole") + "");
                            person.setContactsRelationNameid(js.get("contactsRelation") + "");
                            person.setSexid(js.get("sex") + "");
                            person.setFirstLetter(js.getString("firstLetter"));
                            JSONArray childlist = js.getJSONArray("childlist");
                            // 联系方式封装成ContactsBean
                            for (int j = 0; j < childlist.length(); j++) {
                                // Every contact entry, whatever its type, becomes a ContactsBean.
                                ContactsBean bean = new ContactsBean();
                                JSONObject child = childlist.getJSONObject(j);
                                String type = child.getString("type");
                                bean.setType(type);
                                bean.setContent(child.getString("value"));
                                person.getContactsBeanList().add(bean);
                            }
                            //联系方式提出来，用名片封装。主要用于拨打电话
                            List<InformationResp> list2 = new ArrayList<>();
                            // Second pass over the same childlist; this one also needs contactsId
                            // and id to read as longs.
                            JSONArray jslist = js.getJSONArray("childlist");
                            for (int j = 0; j < jslist.length(); j++) {
                                JSONObject js1 = jslist.getJSONObject(j);
                                InformationResp resp = new InformationResp();
                                resp.contactsId = js1.getLong("contactsId");
                                resp.id = js1.getLong("id");
                                resp.value = js1.getString("value");
                                resp.type = js1.getString("type");
                                // Only "1phone" and "2tel" entries are kept here. An entry of any
                                // other type stays in the ContactsBean list but not in childlist.
                                if (resp.type.equals("1phone") || resp.type.equals("2tel")) {
                                    list2.add(resp);
                                }
                            }
                            person.setChildlist(list2);
                            list.add(person);
                        }

                        // filledData sets each contact's sort letter in place and returns the same
                        // list, which becomes personsSource.
                        personsSource = filledData(list);
                        persons.addAll(personsSource);
                        // persons was replaced at the start of getData, so the adapter must be
                        // given the new list before it is notified.
                        adapter.setValue(persons);
                        adapter.notifyDataSetChanged();
                        if (persons.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Any missing key, wrong JSON type or bad id ends up here. The whole load is
                    // dropped and the empty view shown, even if earlier contacts parsed.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "获取联系人失败", Toast.LENGTH_LONG).show();
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView(View v) {
        noDataView = (LinearLayout) v.findViewById(R.id.contacts_nodata);
        Linearlist = new ArrayList<>();
        addresslist_listview = (StickyListHeadersListView) v.findViewById(R.id.contacts_addresslist_listview);
        adapter = new ContactsExpandableListAdpate(getActivity(), cusid);
        // The adapter starts with whatever persons holds at this point, which is null unless a
        // load has already run; getData later passes it the loaded list.
        adapter.setValue(persons);
        addresslist_listview.setAdapter(adapter);
        addresslist_listview.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the receiver registered in onCreateView and the EventBus registration from
        // onCreate.
        getActivity().unregisterReceiver(mRefreshListReceiver);
        EventBus.getDefault().unregister(this);
    }

    private BroadcastReceiver mRefreshListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REFRESH_RECEIVER)) {
                // The broadcast's cusid replaces the current customer, so later reloads from
                // events or activity results use it too.
                cusid = intent.getStringExtra("cusid");
                if (!StringUtil.isBlank(cusid) && !cusid.equals("0")) {
                    getData();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 添加字母
     *
     * @param list
     * @return
     */
    private ArrayList<Person> filledData(ArrayList<Person> list) {
        for (int i = 0; i < list.size(); i++) {
            String pinyin = list.get(i).getPinyin();
            // Takes the uppercased first pinyin character. For example, "wang2" gives "W", which
            // becomes the sort letter, while a name starting with "8" gives "8", which fails [A-Z]
            // and becomes "#". An empty name makes substring throw, and getData's catch handles
            // it.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            lettlist.add(sortString);
            if (sortString.matches("[A-Z]")) {
                list.get(i).setSortletter(sortString.toUpperCase());
            } else {
                list.get(i).setSortletter("#");
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ContactDetailAC.class);
        // position indexes persons, the same list the adapter was given, so the detail screen
        // receives the contact that was tapped.
        intent.putExtra("person", persons.get(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * A contact matches when its pinyin starts with the lowercased query or its name contains the
     * query as typed; for example, "Wa" matches pinyin "wang2". An empty query restores every
     * contact, and both cases sort with comparator. Does nothing before the first load, while
     * personsSource is null.
     */
    private void filterData(String data) {
        if (personsSource != null) {
            if (data.equals("")) {
                persons.clear();
                persons.addAll(personsSource);
                Collections.sort(persons, comparator);
                adapter.notifyDataSetChanged();
            } else {
                ArrayList<Person> filterdata = new ArrayList<>();
                for (int i = 0; i < personsSource.size(); i++) {
                    if (personsSource.get(i).getPinyin().startsWith(data.toLowerCase()) || personsSource.get(i).getContactsName().contains(data)) {
                        filterdata.add(personsSource.get(i));
                    }
                }
                persons.clear();
                persons.addAll(filterdata);
                Collections.sort(persons, comparator);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the request map in insertion order: flag only when type is 1, customId only when
     * cusid is not blank. For example, type 0 with cusid "12" gives {customId=12}.
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        if (type == 1) {
            params.put("flag", flag);
        }
        if (!StringUtil.isBlank(cusid)) {
            params.put("customId", cusid);
        }
        return params;
    }

    /**
     * Created in initUtil; shown at the start of getData and cancelled by both callback paths.
     */
    private ShowRoundProcessDialog showdg;
    private HanyuPinyinOutputFormat format = null;
    /**
     * Holds the reading array from the latest getCharacterPinYin call.
     */
    private String[] pinyin;


    /**
     * Chinese characters become their first pinyin reading and all other characters are copied
     * unchanged. For example, "王a" gives "wang2a" under the default output format, which adds tone
     * numbers.
     */
    public String getStringPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String s = getCharacterPinYin(str.charAt(i)); // 进行字符转换
            if (s == null) { // 如果str.charAt(i)不是中文，则s==null
                sb.append(str.charAt(i));
            } else { // 如果str.charAt(i)是中文，则将此中文字符对应的拼音（全拼）添加到sb中
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public String getCharacterPinYin(char c) {

        try {
            // A format exception is only printed, and the method then continues to the null check.
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // 如果c不是汉字，toHanyuPinyinStringArray()会返回null
        if (pinyin == null) return null;
        // 只取一个发音，如果是多音字，仅取第一个发音
        return pinyin[0];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

    /**
     * POSTING delivers the event on the thread that posted it, so getData starts on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onContactListRefEvent(ContactListRefEvent event) {
        getData();
    }
}
