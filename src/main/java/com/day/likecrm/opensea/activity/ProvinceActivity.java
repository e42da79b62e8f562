/*
 * Shows the provinces read from the bundled database file and returns the chosen province,
 * optionally with a city, to the activity that started it. onCreate reads the flag extra, prepares
 * the database manager and then builds the list. A tap either finishes at once with a SelectEntity
 * holding the province, or forwards the province to CityActivity under request code 102.
 * onActivityResult passes that screen's result back unchanged.
 */
package com.day.likecrm.opensea.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.opensea.adapter.ProvinceAdapter;
import com.day.likecrm.opensea.db.AssetsDatabaseManager;
import com.day.likecrm.opensea.entity.ProvinceEntity;
import com.day.likecrm.opensea.entity.SelectEntity;

import java.util.ArrayList;

public class ProvinceActivity extends BaseActivity {

    private Context context;
    private TextView topTitle;
    private ArrayList<ProvinceEntity> mDataList;
    private ListView mList;
    private ProvinceAdapter adapter;
    private String fileName = "daycrm.db";
    private AssetsDatabaseManager manager;
    /**
     * Read from the "flag" extra: 0 means a city is picked after the province, and 1 means the
     * province alone is returned. With any other value a tap does nothing.
     */
    int flag=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        //设置状态栏
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        flag=getIntent().getIntExtra("flag",0);
        context = this;
        // The manager is initialised with this activity before getManager is called, and both
        // happen before initView, because getList reads through manager.
        AssetsDatabaseManager.initManager(this);
        manager = AssetsDatabaseManager.getManager();
        initFromData();
        initView();
    }

    private void initFromData() {
    }

    private void initView() {
        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("选择地域");
        mDataList = getList();
        mList = (ListView) findViewById(R.id.id_listView);
        adapter = new ProvinceAdapter(context, mDataList);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, CityActivity.class);

                SelectEntity entity = new SelectEntity();
                // The tapped position indexes mDataList, the same list the adapter was built from,
                // so the entity matches the row shown.
                entity.setProvinceId(mDataList.get(i).getProvinceId());
                entity.setProvinceName(mDataList.get(i).getProvince());

                //0为选城市、1为不选城市
                if (flag==0){
                    // Provinces with id "810000" or "820000" skip city selection even when flag is
                    // 0, and finish at once with only the province set.
                    if (mDataList.get(i).getProvinceId().equals("810000") ||
                            mDataList.get(i).getProvinceId().equals("820000") ){
                        intent.putExtra("select", entity);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        intent.putExtra("select", entity);
                        // The final answer for this branch arrives later in onActivityResult under
                        // request code 102.
                        startActivityForResult(intent, 102);
                    }
                }else if (flag==1){
                    intent.putExtra("select", entity);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to request 102 is forwarded; if the city screen ends another
        // way, this screen stays open for a new choice.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            SelectEntity select = (SelectEntity) data.getSerializableExtra("select");
            Intent intent = new Intent();
            intent.putExtra("select", select);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    private ArrayList<ProvinceEntity> getList() {
        SQLiteDatabase db = manager.getDatabase(fileName);
        String sql = "select * from t_crm_provinces";
        Cursor cursor = db.rawQuery(sql, null);// 执行查询语句
        ArrayList<ProvinceEntity> pList = new ArrayList<ProvinceEntity>();
        // Each row of t_crm_provinces becomes one entity, in the order the query returns them. An
        // empty table gives an empty list.
        while (cursor.moveToNext()) {
            String provinceId = cursor.getString(cursor.getColumnIndex("provinceid"));
            String province = cursor.getString(cursor.getColumnIndex("province"));
            ProvinceEntity entity = new ProvinceEntity(province,provinceId);
            pList.add(entity);
        }
        cursor.close();
        return pList;
    }
}
