/*
 * Lets the user reorder the dashboard panels by dragging and toggle whether each panel is shown by
 * tapping it. Panels are loaded per user from the Dao, and on first use eight default panels are
 * built and stored instead. When the stored "allow" preference is "0", the department panel
 * (panelId 1) is left out of the displayed list. Pressing back or the top-left button writes the
 * adapter's list back through updatePanel. onDestroy posts AnyEventType on the default EventBus.
 */
package com.day.likecrm.spectaculars.actvity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.spectaculars.EventBus.AnyEventType;
import com.day.likecrm.spectaculars.adapter.MoveSpeAdapter;
import com.day.likecrm.spectaculars.bean.SpectacularsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangeSpeActvity extends BaseActivity {

    private RecyclerView recycler_view;
    private MoveSpeAdapter moveSpeAdapter;
    private TextView ref_title, top_title;
    private View top_ref;
    private String userId;
    /**
     * Default panel names. Each name's array index becomes its panelId and starting sequence when
     * no stored panels exist, so index 1 is the department panel hidden when allow is "0".
     */
    private String[] panels = {"本月业绩", "部门本月统计", "个人本月统计", "待收回款", "待成交客户", "待成交机会", "超期未跟进客户", "待完善客户"};
    /**
     * The adapter is built from this list. Filtering happens here before the adapter sees it.
     */
    private List<SpectacularsBean> list;


    /**
     * "allow" from preferences; "0" hides "部门本月统计" (index 1) from the displayed panels.
     */
    private String allow = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_change_spe);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Read before initData, which filters panels on it. It is null when the key was never
        // stored, and the checks below allow for that.
        allow = (String) SharedPreferencesConfig.config(this).get("allow");
        initView();
        initData();
    }

    private void initView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        ref_title = (TextView) findViewById(R.id.ref_title);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("看板设置");
        top_ref = findViewById(R.id.top_ref);
        top_ref.setVisibility(View.GONE);
        ref_title.setText("确定");
        findViewById(R.id.top_lef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves order and visibility before closing; finish alone would not persist the
                // changes.
                backSaveData();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Saving after super still works: finish only schedules teardown, so the adapter data is
        // still there.
        super.onBackPressed();
        backSaveData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts AnyEventType on the default bus on every destroy, whether or not anything changed,
        // so subscribers can reload the panel setup.
        EventBus.getDefault().post(new AnyEventType());
    }

    private void initData() {
        Map<String, String> map = SharedPreferencesConfig.config(this);
        userId = map.get(InterfaceConfig.USERID);

        moveSpeAdapter = null;
        // Stored panels for this user. A null or empty result means first use, which the else
        // branch seeds.
        list = Dao.getInstance(this).seleteAllPanel(userId);
        if (list != null && list.size() > 0) {

            if (allow != null && allow.equals("0")) {
                // Walks backwards so a removal does not shift the next entry past the check. For
                // ids [0,1,2]: i=2 is kept, i=1 is removed, i=0 is kept.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getPanelId() == 1) {
                        list.remove(i);
                    }
                }
            }
            moveSpeAdapter = new MoveSpeAdapter(list);

        } else {
            // First use: all eight defaults, including the department panel, are built and
            // persisted before any are hidden from view.
            list = initPanelData(panels);
            for (SpectacularsBean bean :
                    list) {
                Dao.getInstance(this).newPanel(bean);
            }

            if (allow != null && allow.equals("0")) {
                // Index 1 holds panelId 1 here because initPanelData sets each panelId to its
                // array index.
                list.remove(1);
            }
            moveSpeAdapter = new MoveSpeAdapter(list);

        }
        // initEvent needs moveSpeAdapter, so it must run after whichever branch built it.
        initEvent();
        recycler_view.setAdapter(moveSpeAdapter);
    }

    private void initEvent() {
        ItemDragAndSwipeCallback itemCallback = new ItemDragAndSwipeCallback(moveSpeAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCallback);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        moveSpeAdapter.enableDragItem(itemTouchHelper);
        moveSpeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SpectacularsBean bean = (SpectacularsBean) adapter.getItem(position);

                // A tap toggles isShow between 1 and 0 and flips the overlay and check mark to
                // match. The change stays only in the bean until backSaveData writes it.
                if (bean.getIsShow() == 0) {
                    bean.setIsShow(1);

                    adapter.getViewByPosition(recycler_view, position, R.id.view_keep_out).setVisibility(View.GONE);
                    adapter.getViewByPosition(recycler_view, position, R.id.im_select_state).setVisibility(View.VISIBLE);
                } else {
                    adapter.getViewByPosition(recycler_view, position, R.id.view_keep_out).setVisibility(View.VISIBLE);
                    adapter.getViewByPosition(recycler_view, position, R.id.im_select_state).setVisibility(View.INVISIBLE);
                    bean.setIsShow(0);
                }
            }
        });
    }

    /**
     * 回退到界面后，保存换序后数据
     */
    private void backSaveData() {
        // Writes the adapter's current list, in its dragged order, to the Dao.
        Dao.getInstance(this).updatePanel(moveSpeAdapter.getData());
    }

    private List<SpectacularsBean> initPanelData(String[] panels) {
        List<SpectacularsBean> list = new ArrayList<>();
        // For example, i=2 gives panel "个人本月统计" with panelId 2 and sequence 2, shown (isShow 1).
        for (int i = 0; i < panels.length; i++) {
            SpectacularsBean bean = new SpectacularsBean();
            bean.setUserId(userId);
            bean.setIsShow(1);
            bean.setSequence(i);
            bean.setPanelName(panels[i]);
            bean.setPanelId(i);
            list.add(bean);
        }
        return list;
    }
}
