/*
 * Lists the shares of one contact and deletes a share after the user taps its row and confirms.
 * initHttp and deletHttp each make one HTTP POST on a new thread. They report back to handler only
 * through message codes, and handler alone touches the views: 200 shows rows, 300 shows the empty
 * view, 400 and 401 report a delete. The loading thread fills the shared list, which the adapter
 * then displays. onCreate must run before onCreateView, because it sets the context, dialog, list
 * and adapter that both the requests and handler use.
 */
package com.day.likecrm.contacts.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.contacts.adapter.ShareAdapter;
import com.day.likecrm.contacts.baen.Person;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareFragment extends Fragment {

    private Activity context;
    private ShowRoundProcessDialog showdg;
    private ListView mListView;
    private LinearLayout noDataView;
    private List<Person> list;
    private ShareAdapter adapter;
    /**
     * Contact id taken from the arguments and sent as contactsId when the share list is loaded.
     */
    private String countacts;

    public ShareFragment() { }

    /**
     * Stores param1 under the same "countacts" key that onCreate reads. A fragment built with the
     * bare constructor has no arguments, so the getArguments call in onCreate would throw.
     */
    public static Fragment newInstance(String param1) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("countacts", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countacts = getArguments().getString("countacts");
        context = getActivity();
        showdg = new ShowRoundProcessDialog(context);
        list = new ArrayList<>();
        adapter = new ShareAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, null);
        // initView must run first, so that mListView and noDataView are set before any handler
        // message can arrive.
        initView(view);
        initHttp();
        return view;
    }

    /**
     * Deletes a share on a background thread; message 400 is posted only when returnCode is 0, and
     * any other outcome posts message 401.
     */
    private void deletHttp(final String id) {

        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络连接不可用, 请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        if (showdg != null) {
            showdg.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClientUtil client = new HttpClientUtil(context);
                String url = "contactsshare/delete.do";
                try {
                    String json = client.post_session(url, getParam(id));
                    JSONObject jsono = new JSONObject(json);
                    // The value is discarded, but getString throws JSONException when basePath is
                    // missing, which lands in the catch below.
                    jsono.getString("basePath");
                    String s = "" + jsono.getInt("returnCode");
                    if(s.equals("0"))
                    handler.sendEmptyMessage(400);
                    else
                    handler.sendEmptyMessage(401);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(401);
                }
            }
        }).start();
    }


    /**
     * Without a network it only shows a toast and returns. The dialog never opens, and both views
     * keep the visibility they were inflated with.
     */
    private void initHttp() {

        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络连接不可用, 请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        if (showdg != null) {
            showdg.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClientUtil client = new HttpClientUtil(context);
                String url = "contactsshare/selectContactsShareList.do";
                try {
                    // getParams sends the single contactsId=countacts pair.
                    String json = client.post_session(url, getParams());
                    JSONObject jsono = new JSONObject(json);
                    String s = "" + jsono.getInt("returnCode");
                    if(s.equals("0")){
                        JSONArray array = jsono.getJSONArray("returnData");
                        // Clearing before the loop makes a reload, such as the one after a failed
                        // delete, replace the rows instead of appending duplicates.
                        if(list.size() > 0)
                        list.clear();
                        for(int i = 0; i < array.length(); i++){
                            JSONObject js = array.getJSONObject(i);
                            Person pb = new Person();
                            // Person is reused as the row holder: empName goes into contactsName,
                            // shareDate into company and the share id into contactsId, which is
                            // what the delete path reads back.
                            pb.setContactsName(js.getString("empName"));
                            pb.setCompany(js.getString("shareDate"));
                            // Any id type is turned into text first. For example, a number 123
                            // becomes "123", then 123L. Non-numeric text throws
                            // NumberFormatException, which ends in message 300.
                            pb.setContactsId(Long.parseLong(js.get("id") + ""));
                            list.add(pb);
                        }
                        // A returnCode of 0 with an empty array still reaches 300, so the empty
                        // view is shown.
                        if(list.size() > 0)
                        handler.sendEmptyMessage(200);
                        else
                            handler.sendEmptyMessage(300);
                    }else{
                        handler.sendEmptyMessage(300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(300);
                }
            }
        }).start();
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment. Cancelling
     * the dialog first on every code closes the spinner whatever the outcome of either request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (showdg != null) {
                showdg.cancel();
            }
            switch (msg.what) {
                case 200:
                    adapter.setDataList(list);
                    // setAdapter is called again on every successful load; the adapter keeps the
                    // same list instance each time.
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mListView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    break;
                case 300:
                    mListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    break;
                case 400:
                    Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                    // Only repaints; the row was already removed from list when the delete was
                    // confirmed, and nothing is fetched again on success.
                    adapter.notifyDataSetChanged();
                    break;
                case 401:
                    Toast.makeText(context,"删除失败",Toast.LENGTH_LONG).show();
                    // Reload the list so the locally removed row comes back, unless the screen
                    // has been left (the progress dialog could not be shown any more).
                    if (isAdded()) {
                        initHttp();
                    }
                    break;

            }
        }
    };


    /**
     * Binds the views and makes a tap on any row open a delete confirmation dialog.
     */
    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.mListView);
        noDataView = (LinearLayout) view.findViewById(R.id.client_nodata);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View views, final int position, long id) {
                                 AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                                 View view = LayoutInflater.from(getActivity()).inflate(R.layout.delete_item,null);
                                 builder.setView(view);
                                 // The empty listener still lets the button dismiss the dialog, so
                                 // cancelling changes nothing.
                                 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                     }
                                 });
                                 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                         // The id is read before the row is removed, because
                                         // removing shifts the positions. If the server delete
                                         // fails, the list is reloaded.
                                         deletHttp(((Person) adapter.getItem(position)).getContactsId()+"");
                                         list.remove(position);
                                     }
                                 });
                                 builder.show();
                             }
        });
    }

    /**
     * The list query keys the contact id as contactsId, while getParam below keys a share id as id
     * for the delete.
     */
    private List<NameValuePair> getParams(){
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("contactsId",countacts));
        return param;
    }
    private List<NameValuePair> getParam(String id){
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("id",id));
        return param;
    }
}
