/*
 * Shows one sales lead in two tabs, a record list and a detail fragment, using the lead id and the
 * isPool flag taken from the launching intent. onCreate builds the tabs first, then getData posts
 * the id to the server, turns the status and sex codes into Chinese labels and passes the bean to
 * the detail fragment. The top buttons change with the selected tab and with an edit permission
 * read from SharedPreferences. The field clueMainBean is shared state: the fetch and the edit
 * screen's result replace it, and the menu, the buttons and startAddLocus read it when they run.
 */
package com.day.likecrm.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.alarmremind.activity.AddAlarmRemindAC;
import com.day.likecrm.client.TopMenuPopWindow;
import com.day.likecrm.clue.api.ClueApi;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.clue.bean.ClueMainEntity;
import com.day.likecrm.clue.bean.RefreshClueDataEvent;
import com.day.likecrm.clue.fragment.ClueDetailFragment;
import com.day.likecrm.cluepool.SelectClueActivity;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.util.ViewPagerUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.competitor.adapter.ViewPagerAdapter;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.locus.event.RecordListRefEvent;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.sendData.activity.SendDataActivity;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DetailClueActivity2 extends BaseFragmentActivity implements View.OnClickListener {

    private Context context;
    private TabLayout mTablayout;
    private ViewPager mViewpager;

    /**
     * Starts as an empty bean so the detail fragment can be built before the fetch returns;
     * anything that reads it before then sees that empty bean.
     */
    private ClueMainBean clueMainBean;
    private ShowRoundProcessDialog showdg;
    String id;
    TextView mTvTopTitle;
    RevealLayout mTopBtnAdd;
    RevealLayout mTopEdit;
    String userId;

    /**
     * The detail fragment is created once with the initial bean and later updated through
     * refreshData, never rebuilt.
     */
    ClueDetailFragment fragment;
    /**
     * Built on the first tap and reused, so its second label reflects leadPoolId as it was at that
     * first tap.
     */
    private TopMenuPopWindow topPopWindow;
    /**
     * When true, the add button opens the add-record screen directly, and page changes never show
     * the edit button.
     */
    boolean isPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_competitor_detail);
        userId = (String) SharedPreferencesConfig.config(context).get("EMPID");
        // 设置状态栏颜色
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        id = getIntent().getStringExtra("id");
        isPool = getIntent().getBooleanExtra("isPool", false);
        // Must exist before initView, because the detail fragment is created from it there.
        clueMainBean = new ClueMainBean();
        initView();
        // Called after initView because the callback uses the dialog, the title view and the
        // detail fragment that initView sets up.
        getData(id);
    }

    private void initView() {
        showdg = new ShowRoundProcessDialog(context);
        mTablayout = (TabLayout) findViewById(R.id.tablayout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        mTopBtnAdd = (RevealLayout) findViewById(R.id.top_btn1);
        mTopBtnAdd.setOnClickListener(this);
        // The edit button starts hidden because the first page shown is the record list, where
        // only the add button applies.
        findViewById(R.id.top_btn2).setVisibility(View.GONE);
        mTopEdit = (RevealLayout) findViewById(R.id.top_btn3);
        mTopEdit.setVisibility(View.GONE);
        mTopEdit.setOnClickListener(this);

        mTvTopTitle = (TextView) findViewById(R.id.top_title);

        List<Fragment> fragmentList = new ArrayList<>();
        fragment = ClueDetailFragment.newInstance(clueMainBean);
        // Order matters: index 0 is the record list and index 1 the details, matching titleList
        // and the position check in onPageSelected.
        fragmentList.add(RecordListFragment.newInstance(id, "SALELEADS"));
        fragmentList.add(fragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("记录");
        titleList.add("详情");
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.addTab(mTablayout.newTab().setText(titleList.get(0)));
        mTablayout.addTab(mTablayout.newTab().setText(titleList.get(1)));
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewpager.setAdapter(viewPagerAdapter);
        mTablayout.setupWithViewPager(mViewpager);
        ViewPagerUtil.setIndicator(context, mTablayout, 60, 60);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows add and hides edit; page 1 hides add and shows edit unless in pool
                // mode.
                if (position == 0) {
                    mTopBtnAdd.setVisibility(View.VISIBLE);
                    mTopEdit.setVisibility(View.GONE);
                } else {
                    mTopBtnAdd.setVisibility(View.GONE);
                    if (!isPool)
                        mTopEdit.setVisibility(View.VISIBLE);
                }
                // Runs after the toggle so the permission check can hide both buttons again; for
                // example, with current EMPID "5", creator "7" and isEdit "false", every page
                // switch ends with both buttons hidden.
                hideEditView(clueMainBean);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void startAddLocus() {
        Intent intent = new Intent(this, AddLocusActivity.class);
        // Request code 10000 is matched in onActivityResult to refresh the record list.
        intent.putExtra("saleChanceId", clueMainBean.getId());
        intent.putExtra("billType", "SALELEADS");
        startActivityForResult(intent, 10000);
    }

    private void getData(String id) {
        showdg.show();

        String url = "saleleads/selectById.do";
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("id", id);

        // The result of addHeader is cast back to PostFormBuilder so the form params can be
        // attached.
        PostFormBuilder postFormBuilder = (PostFormBuilder) OkHttpUtils.post().url(url).addHeader();

        postFormBuilder.params(values).build().execute(this, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading dialog is cancelled on both the error path and the response path.
                showdg.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                showdg.cancel();
                try {
                    Gson gson = new Gson();
                    ClueMainEntity bean = gson.fromJson(response, ClueMainEntity.class);
                    // Success needs returnCode 0 and a non-empty returnData; only the first
                    // element is used, and every other outcome shows the same toast.
                    if (bean.getReturnCode() == 0 && bean.getReturnData() != null && bean.getReturnData().size() > 0) {
                        clueMainBean = (ClueMainBean) bean.getReturnData().get(0);
                        // An empty name leaves the title as the layout had it.
                        if (!TextUtils.isEmpty(clueMainBean.getName())) {
                            mTvTopTitle.setText(clueMainBean.getName());
                        }
                        // Status "1" maps to unprocessed, "2" to contacted, and anything else,
                        // null included, to closed; calling equals on the literal keeps a null
                        // status from throwing.
                        if ("1".equals(clueMainBean.getStatus())) { // 将线索状态转换成中文
                            clueMainBean.setStatusName("未处理");
                        } else if ("2".equals(clueMainBean.getStatus())) {
                            clueMainBean.setStatusName("已联系");
                        } else {
                            clueMainBean.setStatusName("关闭");
                        }

                        // Sex "1" maps to male, "2" to female, and any other value to unknown.
                        if ("1".equals(clueMainBean.getSex())) { // 将线索性别转换成中文
                            clueMainBean.setSexName("男");
                        } else if ("2".equals(clueMainBean.getSex())) {
                            clueMainBean.setSexName("女");
                        } else {
                            clueMainBean.setSexName("未知");
                        }
                        // The detail fragment gets the new bean first, then the permission check
                        // may hide the top buttons.
                        fragment.refreshData(clueMainBean);
                        hideEditView(clueMainBean);
                    } else {
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception while parsing or mapping the response ends here with the same
                    // toast as a network failure.
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 记录
            case R.id.top_btn1:
                // In pool mode the menu is skipped and the add-record screen opens directly.
                if (isPool) {
                    startAddLocus();
                } else {
                    if (topPopWindow == null) {
                        int[] image = new int[]{R.drawable.add_record_tu, R.drawable.add_gh, R.drawable.alarm,
                                R.drawable.send_data};
                        String[] content = new String[4];
                        content[0] = "新增记录";
                        // A blank or "0" leadPoolId means the lead is in no pool, so item 1 offers
                        // moving it to one; otherwise it offers returning it.
                        if (StringUtil.isBlank(clueMainBean.getLeadPoolId()) || clueMainBean.getLeadPoolId().equals("0")) {
                            content[1] = "移到线索池";
                        } else {
                            content[1] = "退回到线索池";
                        }
                        content[2] = "添加提醒";
                        content[3] = "发资料";
                        topPopWindow = new TopMenuPopWindow(this, content, image);
                        topPopWindow.setOnItemClickListener(TopMenuOnItemClickListener);
                    }
                    topPopWindow.show(view);
                }
                break;
            // 编辑
            case R.id.top_btn3:
                // Request code 20000 lets onActivityResult take back the edited bean or close this
                // screen.
                Intent intent = new Intent(this, AddClueActivity.class);
                intent.putExtra("clue", clueMainBean);
                startActivityForResult(intent, 20000);
                break;
        }
    }

    TopMenuPopWindow.OnItemClickListener TopMenuOnItemClickListener = new TopMenuPopWindow.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Positions follow the order of the content and image arrays built in onClick.
            if (position == 0) {
                startAddLocus();
            } else if (position == 1) {
                // Same pool check as the label: an unpooled lead opens the pool picker and this
                // screen closes at once; a pooled lead is unbound on the server.
                if (StringUtil.isBlank(clueMainBean.getLeadPoolId()) || clueMainBean.getLeadPoolId().equals("0")) {
                    Intent intent = new Intent(context, SelectClueActivity.class);
                    intent.putExtra("clueId", clueMainBean.getId());
                    startActivity(intent);
                    finish();
                } else {
                    ClueApi.unbind(clueMainBean.getId()).execute(context, new MyStringCallback());
                }
            } else if (position == 2) {// 添加提醒
                Intent intent = new Intent(DetailClueActivity2.this, AddAlarmRemindAC.class);
                startActivity(intent);
            }

            else if (position == 3) {
                Intent intent = new Intent(DetailClueActivity2.this, SendDataActivity.class);
                intent.putExtra("clientId", clueMainBean.getId());
                intent.putExtra("clientName", clueMainBean.getCompanyName());
                intent.putExtra("toOrgType", 1);
                startActivity(intent);
            }
            // The menu closes after any item, including ones that also finish the activity.
            topPopWindow.dismiss();

        }
    };

    /**
     * Handles the unbind reply: returnCode 0 posts RefreshClueDataEvent and closes this screen;
     * any other code shows the server's returnMessage.
     */
    private class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            showdg.cancel();
            ToastUtil.showToast(context, "网络不给力");
        }

        @Override
        public void onResponse(String response, int id) {
            showdg.cancel();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int returnCode = jsonObject.getInt("returnCode");
                String returnMessage = jsonObject.getString("returnMessage");
                if (returnCode == 0) {
                    EventBus.getDefault().post(new RefreshClueDataEvent());
                    finish();
                } else {
                    ToastUtil.showToast(context, returnMessage);
                }
            } catch (Exception e) {
                // Malformed JSON is only printed, with no message to the user.
                e.printStackTrace();
            }

        }

    }

    /**
     * Only hides, never shows: both buttons go away only when the current EMPID, isEdit and the
     * lead's creator are all non-blank, the user is not the creator, and isEdit is "false"; a null
     * bean changes nothing.
     */
    private void hideEditView(ClueMainBean clueMainBean) {

        if (clueMainBean != null) {
            String customEmpId = clueMainBean.getEmpId(); // 该客户创建人EMPID
            String empId = (String) SharedPreferencesConfig.config(context).get("EMPID"); // 当前登陆人EMPID
            String isEdit = (String) SharedPreferencesConfig.config(context).get("isEdit"); // 权限判断
            // 没有权限的人看不到编辑按钮
            if (!StringUtil.isBlank(empId) && !StringUtil.isBlank(isEdit) && !StringUtil.isBlank(customEmpId)
                    && (!empId.equals(customEmpId) && isEdit.equals("false"))) {
                mTopBtnAdd.setVisibility(View.GONE);
                mTopEdit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A saved record posts RecordListRefEvent with empty strings so the record list reloads.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            RecordListRefEvent recordListRefEvent = new RecordListRefEvent("", "");
            // 通知记录列表刷新
            EventBus.getDefault().post(recordListRefEvent);
        } else if (requestCode == 20000 && resultCode == RESULT_OK) {
            // The edit screen returns the updated bean in the "clue" extra; it replaces the field
            // and refreshes the fragment, but the title is not updated here.
            clueMainBean = (ClueMainBean) data.getSerializableExtra("clue");
            fragment.refreshData(clueMainBean);
        } else if (requestCode == 20000 && resultCode == 1001) {
            finish();
        }
    }
}
