/*
 * Shows per-category message summaries in a RecyclerView and refreshes them on every resume.
 * getData shows a progress dialog and posts messagemanager/queryNewMessage.do. When the return
 * code is 0, it broadcasts the total record count on EventBus as a RecordMessageEvent, then binds
 * a fresh adapter. That adapter gets the returned list filtered to the known types, or, if the
 * list is empty, 15 zero-count placeholders. A network error also binds the placeholders and shows
 * a toast. A non-zero return code only toasts the server message and leaves the current adapter in
 * place.
 */
package com.day.likecrm.remind.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.main.event.RecordMessageEvent;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.remind.adapter.RemindMainAdapter;
import com.day.likecrm.remind.bean.NewMessageBean;
import com.day.likecrm.remind.bean.NewMessageData;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RemindMianFragment extends Fragment {

    private Context context;
    private ShowRoundProcessDialog dialog;
    private RecyclerView recyclerview;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The known message types are the 15 values 11 through 25, the same range that initMessageData
     * generates, so the placeholders cover exactly the categories that changeList keeps.
     */
    private int[] types = {11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If onAttach receives a null context, the hosting activity is used instead.
        if (context != null) {
            this.context = context;
        } else {
            this.context = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because the layout is inflated with a null parent, the root view's layout_ attributes
        // are not resolved against container.
        View view = inflater.inflate(R.layout.fragment_remind_mian, null);
        initView(view);
        initEvent();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The data is loaded in onResume rather than onCreateView, so the counts are fetched again
        // each time the screen comes back into view, and each fetch shows the dialog.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    private void initView(View view) {
        // The dialog is created here and used by getData; this works because onCreateView always
        // runs before onResume.
        dialog = new ShowRoundProcessDialog(context);

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager);

    }

    private void initData() {
        getData();

    }

    private void initEvent() {


    }

    private void getData() {
        dialog.show();
        OkHttpUtils.post().addHeader().url("messagemanager/queryNewMessage.do").build()
                .execute(context, new GenericsCallback<NewMessageBean>(new JsonGenericsSerializator()) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the placeholder list is still bound, so the category rows
                        // stay visible with counts of 0.
                        dialog.cancel();
                        RemindMainAdapter adapter = new RemindMainAdapter(context, initMessageData());
                        recyclerview.setAdapter(adapter);
                        ToastUtil.showToast(context, "网络不给力");

                    }

                    @Override
                    public void onResponse(NewMessageBean response, int id) {
                        dialog.cancel();

                        NewMessageBean bean = response;

                        // Only a return code of 0 updates the list; any other code keeps whatever
                        // adapter was bound before.
                        if (bean.getReturnCode() == 0) {
                            // The total count is posted before the list is checked, so listeners
                            // are updated even when returnData is empty.
                            EventBus.getDefault().post(new RecordMessageEvent(response.getTotalRecords()));
                            List<NewMessageData> datas = bean.getReturnData();
                            if (datas != null && datas.size() > 0) {
                                // changeList removes entries from the response's own list and
                                // returns that same list.
                                datas = changeList(datas);
                                RemindMainAdapter adapter = new RemindMainAdapter(context, datas);
                                recyclerview.setAdapter(adapter);
                            } else {//没有数据 显示默认的界面
                                RemindMainAdapter adapter = new RemindMainAdapter(context, initMessageData());
                                recyclerview.setAdapter(adapter);
                            }
                        } else {

                            ToastUtil.showToast(context, bean.getReturnMessage());

                        }


                    }
                });
    }

    // Drops messages whose type is not one of the known types
    private List<NewMessageData> changeList(List<NewMessageData> list) {
        // For each element, the inner loop sets isDel to true on every mismatch and to false, then
        // breaks, on the first match. isDel therefore ends true only when no known type matched.
        boolean isDel = false;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < types.length; j++) {
                if (list.get(i).getMessageType() == types[j]) {
                    isDel = false;
                    break;
                } else {
                    isDel = true;
                }
            }

            // Example with types [12, 30, 11]: at i=0, 12 matches and is kept. At i=1, 30 never
            // matches, so it is removed and i drops back to 0. The loop then increments i to 1,
            // where 11 now sits, and keeps it, giving [12, 11].
            if (isDel) {
                // remove(i) shifts later elements left, and i-- makes sure the element moved into
                // slot i is not skipped; the list passed in must support removal.
                list.remove(i);
                i--;
            }

        }


        return list;
    }

    private List<NewMessageData> initMessageData() {
        List<NewMessageData> list = new ArrayList<>();
        // The placeholders get ids and message types 11 through 25, one per known type, each with
        // a newNum of 0 and a blank createTime.
        int id = 11;
        for (int i = 0; i < 15; i++) {
            NewMessageData data = new NewMessageData();
            data.setMessageType(id);
            data.setId(id);
            data.setNewNum(0);
            data.setCreateTime("");
            id++;
            list.add(data);
        }
        return list;
    }


}
