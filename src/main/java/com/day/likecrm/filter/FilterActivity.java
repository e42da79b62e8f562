/*
 * Sets up a screen with two RecyclerViews, then reads the string list passed in the launching
 * Intent's "data" extra into listFiterBean.
 */
package com.day.likecrm.filter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseFragmentActivity;

import java.util.ArrayList;

public class FilterActivity extends BaseFragmentActivity {
    private RecyclerView mRvFilterName;
    private RecyclerView mRvFilterValue;
    /**
     * Holds the "data" extra, or null when the Intent carries no such extra.
     */
    ArrayList<String> listFiterBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initView();
        listFiterBean = getIntent().getStringArrayListExtra("data");


    }

    private void initView() {
        mRvFilterName = (RecyclerView) findViewById(R.id.rv_filter_name);
        mRvFilterValue = (RecyclerView) findViewById(R.id.rv_filter_value);

    }
}
