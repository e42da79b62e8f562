package com.day.likecrm.spectaculars.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.spectaculars.adapter.RecycleMoneyAdapter;
import com.day.likecrm.spectaculars.bean.BillboardContract;

import java.util.List;

/**
 * Shows contracts with payments still to collect, received from the intent as a serialized list
 * under "BillboardContract", with a count in the header. Tapping a row opens
 * AgreementDetailActivity for that contract. onCreate binds the views and fills the list before
 * attaching the click listener, so the adapter exists before any click is handled.
 */
public class RecycleMoneyActivity extends BaseActivity {
    private ListView listview;
    private TextView top_title, tv_num;
    private RecycleMoneyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_recycle_money);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("待收回款");
        tv_num = (TextView) findViewById(R.id.tv_num);
        listview = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        // The extra must be a list of BillboardContract. When it is missing, the count reads "共0个"
        // and the adapter receives null.
        List<BillboardContract> list = (List<BillboardContract>) getIntent().getSerializableExtra("BillboardContract");
        if (list != null) {
            tv_num.setText("共" + list.size() + "个");
        } else {
            tv_num.setText("共0个");
        }
        adapter = new RecycleMoneyAdapter(this, list);
        listview.setAdapter(adapter);
    }

    private void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item comes back through the ListView from the adapter, and its
                // contractId is sent on as the billId extra.
                BillboardContract bean = (BillboardContract) parent.getItemAtPosition(position);
                Intent agreementIntent = new Intent(RecycleMoneyActivity.this, AgreementDetailActivity.class);
                // Concatenating with "" makes the extra a String whatever contractId's type is, so
                // 42 becomes "42".
                agreementIntent.putExtra("billId", bean.contractId + "");
                startActivity(agreementIntent);
            }
        });

    }
}
