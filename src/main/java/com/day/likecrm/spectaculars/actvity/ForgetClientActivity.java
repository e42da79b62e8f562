package com.day.likecrm.spectaculars.actvity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.spectaculars.adapter.ForgetClientAdapter;
import com.day.likecrm.spectaculars.bean.NoFollowCustomResp;

import java.util.List;

/**
 * Shows the not-followed-up customers handed over in the intent as a serialized list under
 * "NoFollowCustomResp", with a count in the header. It fetches nothing itself and reuses the
 * layout of the pending-payment screen.
 */
public class ForgetClientActivity extends BaseActivity {
    private ListView listview;
    private TextView top_title, tv_num;
    private ForgetClientAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_recycle_money);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
    }

    private void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("未跟进客户");
        tv_num = (TextView) findViewById(R.id.tv_num);
        listview = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        // Unchecked cast: the extra must really be a list of NoFollowCustomResp. A missing extra
        // gives null, which shows as "共0个", and that null is still passed to the adapter.
        List<NoFollowCustomResp> list = (List<NoFollowCustomResp>) getIntent().getSerializableExtra("NoFollowCustomResp");
        if (list != null) {
            tv_num.setText("共" + list.size() + "个");
        } else {
            tv_num.setText("共0个");
        }
        adapter = new ForgetClientAdapter(this, list);
        listview.setAdapter(adapter);
    }
}
