/*
 * Shows who received a sales log. It reads the log id from the launching intent, shows a progress
 * dialog, requests the receiver list, and fills a grid with those people and a head count. Both
 * callbacks cancel the dialog first. A network error, a null response or a non-zero return code
 * only shows a toast and leaves the grid empty. The back view finishes the screen.
 */
package com.day.likecrm.record.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.ReportPersonAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.LogSendeeBean;
import com.day.likecrm.record.entity.LogSendeeList;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import okhttp3.Call;

/**
 *
 * 接收人详情
 */

public class ReportPersonActivity extends BaseActivity {

    private View top_lef;

    private TextView top_title;

    private GridView gridview_report;

    private TextView tv_person_num;

    /**
     * Created and shown in initData, then cancelled by whichever request callback runs.
     */
    private ShowRoundProcessDialog loginDiaog;

    /**
     * Taken from the "logId" extra; it is the only parameter of the receiver request.
     */
    private String logId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_person);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        initView();

        initData();

        initEvent();

    }

    private void initView() {
        top_lef = findViewById(R.id.top_lef);
        top_title = (TextView) findViewById(R.id.top_title);

        gridview_report = (GridView) findViewById(R.id.gridview_report);

        tv_person_num = (TextView) findViewById(R.id.tv_person_num);

        top_title.setText("接收人");

        //获取一个ImageLoader的配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initializes the process-wide ImageLoader singleton with the application context. Its
        // threads run below normal priority, the memory cache keeps one size per image, disk cache
        // files get MD5 names, and the newest queued task runs first.
        ImageLoader.getInstance().init(config);
    }

    private void initData() {
        logId = getIntent().getStringExtra("logId");

        loginDiaog = new ShowRoundProcessDialog(this);
        // The dialog goes up before the request starts so it covers the whole wait.
        loginDiaog.show();

        salesLogSendee();
    }

    private void initEvent() {
        top_lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 获取接收人列表
    private void salesLogSendee() {
        RecordApi.salesLogSendee(logId)
                .execute(this, new GenericsCallback<LogSendeeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loginDiaog != null)
                            loginDiaog.cancel();
                        ToastUtil.showToast(ReportPersonActivity.this, "获取数据失败");
                    }

                    @Override
                    public void onResponse(LogSendeeBean logSendeeBean, int id) {
                        if (loginDiaog != null)
                            loginDiaog.cancel();

                        // A null response and a non-zero return code are both handled as failure.
                        if (logSendeeBean != null && logSendeeBean.getReturnCode() == 0) {
                            // The grid shows the readlist of the returned data. The count text is
                            // set only when that list is non-null, while the adapter is built with
                            // the list either way.
                            List<LogSendeeList> list = logSendeeBean.getReturnData().getReadlist();

                            if (list != null)
                                tv_person_num.setText("共" + list.size() + "人");

                            ReportPersonAdapter adapter = new ReportPersonAdapter(ReportPersonActivity.this, list);

                            gridview_report.setAdapter(adapter);
                        } else {
                            ToastUtil.showToast(ReportPersonActivity.this, "获取数据失败");
                        }
                    }
                });
    }
}
