/*
 * Shows who has read a notice, as a grid with a "共N人" count. The noticeId and corpId come from
 * intent extras. onCreate configures the process-wide Universal Image Loader singleton, then shows
 * a progress dialog and requests RemindApi.salesLogSendee. A successful response sets the count
 * label and attaches a new RemindPersonAdapter over the returned list, and the back button in the
 * title bar finishes the activity.
 */
package com.day.likecrm.remind.actvity;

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
import com.day.likecrm.remind.adapter.RemindPersonAdapter;
import com.day.likecrm.remind.api.RemindApi;
import com.day.likecrm.remind.bean.ReadUserBean;
import com.day.likecrm.remind.bean.ReadUserData;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import okhttp3.Call;

public class RemindPersonActivity extends BaseActivity {
    private View top_lef;
    private TextView top_title, tv_person_num;
    private GridView gridview_report;
    private ShowRoundProcessDialog loginDiaog;
    private String noticeId;
    private String corpId;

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
        // The image loader is set up here because it is a shared singleton. Lower thread priority
        // keeps decoding behind UI work, LIFO loads the most recently requested images first, and
        // MD5 file names key the disk cache.
        top_title.setText("阅读人");

        // UniversalImageLoader 初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader is global to the process, so this configuration applies to every later user
        // of ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);
    }

    private void initData() {
        noticeId = getIntent().getStringExtra("noticeId");
        corpId = getIntent().getStringExtra("corpId");
        // Shown before the request; both the onError and onResponse callbacks cancel it.
        loginDiaog = new ShowRoundProcessDialog(this);
        loginDiaog.show();

        // Runs once per onCreate; this screen has no refresh or retry.
        salesLogSendee();
    }

    private void initEvent() {
        top_lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
        * 公告阅读人
        *
        * */
    private void salesLogSendee() {
        RemindApi.salesLogSendee(noticeId, corpId).execute(RemindPersonActivity.this, new GenericsCallback<ReadUserBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (null != loginDiaog)
                    loginDiaog.cancel();
                ToastUtil.showToast(RemindPersonActivity.this, "获取数据失败");
            }

            @Override
            public void onResponse(ReadUserBean response, int id) {
                if (null != loginDiaog)
                    loginDiaog.cancel();

                // A null response or a non-zero returnCode shows the same failure toast as a
                // transport error.
                if (response != null && response.getReturnCode() == 0) {
                    List<ReadUserData> list = response.getReturnData();
                    // When returnData is null, the count label keeps its layout text, but an
                    // adapter is still created over the null list.
                    if (list != null) {
                        tv_person_num.setText("共" + list.size() + "人");
                    }
                    // A new adapter is built for each successful response instead of updating an
                    // existing one.
                    RemindPersonAdapter adapter = new RemindPersonAdapter(RemindPersonActivity.this, list);
                    gridview_report.setAdapter(adapter);
                } else {
                    ToastUtil.showToast(RemindPersonActivity.this, "获取数据失败");
                }

            }
        });
    }
}
