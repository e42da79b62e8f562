/*
 * Lets the user pick up to three product categories and returns them to the caller. initData reads
 * the "product_line" base data and appends a fixed "-1" entry, then initView shows these entries
 * in a three-column grid. The checkbox listener keeps the chosen entries in list, and the
 * top-right button returns that list under "data" with RESULT_OK.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.SortRecyclerViewAdapter;
import com.day.likecrm.analysis.entity.ProductSortEntity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;

import java.util.ArrayList;
import java.util.List;

public class TrendSortFilterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private Context mContext;
    private SortRecyclerViewAdapter mSortAdapter;
    /**
     * Chosen categories in tap order; the child-click listener keeps it at three entries or fewer,
     * and onClick returns it.
     */
    private ArrayList<ProductSortEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend_sort_filter);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        mContext = this;
        // initData runs before initView so dataList already holds its entries when the adapter is
        // built from it.
        initData();
        initView();
    }

    /**
     * Every product_line entry plus the trailing "-1" entry, in that order, shown as the grid.
     */
    private List<ProductSortEntity> dataList = new ArrayList<>();

    private void initData() {
        List<BaseDataEntity> data = BaseData.getInstance(getBaseContext()).getBaseDataByType("product_line");
        // An empty first lookup is repeated once with the same type; if it is still empty, only
        // the "-1" entry is shown.
        if (data.size() == 0) {
            data = BaseData.getInstance(getBaseContext()).getBaseDataByType("product_line");
        }

        for (BaseDataEntity b : data) {
            dataList.add(new ProductSortEntity(b.getName(), b.getId()));
        }
        // The "-1" entry is the uncategorised choice and is always added last, even when no base
        // data was found.
        dataList.add(new ProductSortEntity("未分类", "-1"));

    }

    private void initView() {
        TextView mTopTitle = (TextView) findViewById(R.id.top_title);
        RevealLayout mTopRef = (RevealLayout) findViewById(R.id.top_ref);
        TextView mRefTitle = (TextView) findViewById(R.id.ref_title);
        mTopRef.setVisibility(View.VISIBLE);
        mTopTitle.setText("产品类别");
        mRefTitle.setText("完成");
        mTopRef.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        mSortAdapter = new SortRecyclerViewAdapter(R.layout.sort_adapter_item, dataList);
        mRecyclerView.setAdapter(mSortAdapter);

        mSortAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // With three chosen, checking another box unchecks it again and shows a limit
                // toast, while unchecking removes that entry; below three, the box state decides
                // add or remove. E.g. with A, B and C chosen, tapping D reverts D and list stays
                // A, B, C; tapping B leaves A, C.
                if (list.size() >= 3) {
                    if (((CheckBox) view).isChecked()) {
                        ((CheckBox) view).setChecked(false);
                        ToastUtil.showToast(mContext,"最多选择3个");
                    } else {
                        list.remove((ProductSortEntity) adapter.getItem(position));
                    }
                } else {
                    if (((CheckBox) view).isChecked()) {
                        list.add((ProductSortEntity) adapter.getItem(position));
                    } else {
                        list.remove((ProductSortEntity) adapter.getItem(position));
                    }
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // list is sent as chosen, possibly empty.
        intent.putParcelableArrayListExtra("data", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds nun categories in a local list that shadows the field; only index 2 gets the short
     * name, so getDate(3) gives long names for entries 0 and 1 and a short one for entry 2.
     */
    private List<ProductSortEntity> getDate(int nun) {
        ArrayList<ProductSortEntity> list = new ArrayList<>();
        for (int i = 0; i < nun; i++) {
            if (i == 2) {
                list.add(new ProductSortEntity("类别" + i, "id" + i));
            } else {
                list.add(new ProductSortEntity("类别类别类别" + i, "id" + i));
            }
        }
        return list;
    }
}
