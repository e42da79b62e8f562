/*
 * Lets the user browse product files grouped by category in an expandable list and return the
 * checked file to the calling screen. initData reads a type flag and any previously chosen files
 * from the Intent, sets the title, creates the adapter over those files and calls getData, which
 * loads the categories from SendDataApi.selectAttachCate into the adapter. Tapping a category
 * either asks the adapter to load its attachments or toggles that category's click flag. The
 * confirm button collects the checked attachment into a FileBean and hands it back with RESULT_OK.
 * The count of chosen files is kept in the public static FileMun, which any class can read.
 */
package com.day.likecrm.sendData.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jarlen.photoedit.utils.DensityUtils;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.sendData.View.PopupRemind;
import com.day.likecrm.sendData.adapter.SelectDataAdatper;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.bean.AttachBean;
import com.day.likecrm.sendData.bean.AttachCateBean;
import com.day.likecrm.sendData.bean.FileBean;
import com.day.likecrm.sendData.event.DataNumEvent;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择资料
 */
public class SelectDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData to the size of the incoming file list, or 0 when none was passed; being
     * static, it holds the value from the last opened instance.
     */
    public static int FileMun = 0;
    private ExpandableListView mRecyclerView;
    private LinearLayout mDataNodata;
    private TextView mTopTitle, mRefTitle;
    private RevealLayout mTopAdd, mTopRef;
    private SelectDataAdatper adatper;
    /**
     * Files passed in under "dataList"; may be null and is handed unchanged to the adapter.
     */
    List<FileBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_data);
        StatusBarUtil.setSystemStatusColor(SelectDataActivity.this, getResources().getColor(R.color.top_bg_color));
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mTopTitle = findViewById(R.id.top_title);
        mTopRef = findViewById(R.id.top_ref);
        mRefTitle = findViewById(R.id.ref_title);
        mTopAdd = findViewById(R.id.top_add);
        mDataNodata = findViewById(R.id.data_nodata);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Passing null removes the default expand arrow from each group row.
        mRecyclerView.setGroupIndicator(null);

        mTopTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_help, 0);
        mTopTitle.setCompoundDrawablePadding(DensityUtils.dp2px(SelectDataActivity.this, 10f));

        mTopRef.setVisibility(View.VISIBLE);
        mRefTitle.setText("确定");
    }

    private void initData() {
        int type = getIntent().getIntExtra("type", 0);
        list = (List<FileBean>) getIntent().getSerializableExtra("dataList");

        // Type 1 hides the confirm text and shows a plain title; any other type shows the chosen
        // count out of a maximum of one.
        if (type == 1) {
            mRefTitle.setVisibility(View.GONE);
            mTopTitle.setText("产品资料");
        } else {
            if (list != null) {
                FileMun = list.size();
                // Example: a list holding one file gives the title "产品资料(1/1)".
                mTopTitle.setText("产品资料" + "(" + FileMun + "/" + 1 + ")");
            } else {
                FileMun = 0;
                mTopTitle.setText("产品资料" + "(0/1)");
            }
        }

        adatper = new SelectDataAdatper(this, type, mRecyclerView, list);
        mRecyclerView.setAdapter(adatper);

        getData();
    }

    private void initEvent() {
        mTopTitle.setOnClickListener(this);
        mTopRef.setOnClickListener(this);

        mRecyclerView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // This local list shadows the field and holds the adapter's categories, not the
                // files from the Intent.
                List<AttachCateBean.ReturnDataBean> list = adatper.getList();
                AttachCateBean.ReturnDataBean returnDataBean = list.get(groupPosition);
                List<AttachBean.ReturnDataBean> sonList = list.get(groupPosition).getAttachList();

                // A click flag of 0 with no attachments yet makes the adapter fetch them by
                // product line; with attachments already present the flag becomes 1; any other
                // flag value resets to 0. Returning false leaves expand and collapse to
                // ExpandableListView itself.
                if (list.get(groupPosition).getClick() == 0) {
                    if (sonList == null || sonList.size() == 0) {
                        adatper.getData(returnDataBean.getProductLine() + "", groupPosition);
                    } else {
                        list.get(groupPosition).setClick(1);
                        adatper.notifyDataSetChanged();
                    }
                } else {
                    list.get(groupPosition).setClick(0);
                    adatper.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteDataEventBus(DataNumEvent event) {
        // Any DataNumEvent sets the title to 1 of 1 regardless of what the event carries.
        mTopTitle.setText("产品资料" + "(" + "1" + "/" + "1" + ")");
    }

    //获取数据
    private void getData() {
        // Both callbacks call cancelLoading, so the indicator is dismissed on success and on
        // failure.
        showLoading();
        SendDataApi.selectAttachCate().execute(this, new GenericsCallback<AttachCateBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request shows the empty-state view and leaves the adapter's current
                // list unchanged.
                mDataNodata.setVisibility(View.VISIBLE);
                cancelLoading();
            }

            @Override
            public void onResponse(AttachCateBean response, int id) {
                cancelLoading();
                // Return code 0 is treated as success; any other code shows the empty view and a
                // toast with the server's message.
                if (response.getReturnCode() == 0) {
                    List<AttachCateBean.ReturnDataBean> list = response.getReturnData();
                    if (list != null && list.size() > 0) {
                        mDataNodata.setVisibility(View.GONE);
                        adatper.setList(response.getReturnData());
                    } else {
                        mDataNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDataNodata.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(SelectDataActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title:
                //帮助
                PopupRemind popupRemind = new PopupRemind(SelectDataActivity.this);
                popupRemind.show(mTopTitle);
                break;
            case R.id.top_ref:
                //确定，返回选中的资料
                Intent intent = new Intent();
                // The result under "data" is a single FileBean built by getFiles, not a list.
                intent.putExtra("data", (Serializable) getFiles(adatper.getList()));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Walks every category's attachments in order, and each checked one overwrites the bean's
     * fields, so the last checked wins: with A checked in group 0 and B in group 2, B is returned.
     * With nothing checked, or a null list, the bean comes back without type 1 or any name, path
     * or id set.
     */
    private FileBean getFiles(List<AttachCateBean.ReturnDataBean> dataLIst) {
        FileBean fileBean = new FileBean();
        if (dataLIst != null) {
            for (int i = 0; i < dataLIst.size(); i++) {
                List<AttachBean.ReturnDataBean> returnDataBeanList = dataLIst.get(i).getAttachList();
                if (returnDataBeanList != null) {
                    for (int j = 0; j < returnDataBeanList.size(); j++) {
                        if (returnDataBeanList.get(j).isCheck()) {
                            fileBean.setType(1);
                            fileBean.setName(returnDataBeanList.get(j).getFileName());
                            fileBean.setLocation(returnDataBeanList.get(j).getPath());
                            fileBean.setId(returnDataBeanList.get(j).getProdAttachId());
                        }
                    }
                }
            }
        }
        return fileBean;
    }
}
