/*
 * Middle step of a region picker: lists the cities of the province stored in the incoming
 * SelectEntity, then chains to AreaActivity for the district. Tapping a city writes its id and
 * name into the SelectEntity and starts AreaActivity with request code 103; when that returns
 * RESULT_OK, the completed SelectEntity from its result goes straight back to this activity's
 * caller and this activity finishes. If the area screen ends any other way the user stays on the
 * city list.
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
import com.day.likecrm.opensea.adapter.CityAdapter;
import com.day.likecrm.opensea.db.AssetsDatabaseManager;
import com.day.likecrm.opensea.entity.CityEntity;
import com.day.likecrm.opensea.entity.SelectEntity;

import java.util.ArrayList;

public class CityActivity extends BaseActivity {
    private AssetsDatabaseManager manager;
    private String fileName = "daycrm.db";
    private TextView topTitle;
    private Context context;
    /**
     * Carries the province chosen before this screen; gains the city here and the area in
     * AreaActivity.
     */
    private SelectEntity select;

    private CityAdapter adapter;
    private ArrayList<CityEntity> mDataList;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // The manager is set up and fetched before initView, because getList uses it.
        AssetsDatabaseManager.initManager(this);
        manager = AssetsDatabaseManager.getManager();
        // Must run before initView, which reads select; a missing "select" extra leaves it null
        // and initView throws.
        initFromData();
        initView();

    }

    private void initFromData() {
        select = (SelectEntity)getIntent().getSerializableExtra("select");

    }

    private void initView() {
        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("选择地域");
        // The province id must already be set by the caller; an unknown id gives an empty list.
        mDataList = getList(select.getProvinceId());
        mList = (ListView) findViewById(R.id.id_listView);
        adapter = new CityAdapter(context, mDataList);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AreaActivity.class);
                // The same select object is updated on each tap, so a later tap overwrites the
                // city from an earlier one.
                select.setCityId(((CityEntity) mDataList.get(position)).getCityId());
                select.setCityName(((CityEntity) mDataList.get(position)).getCity());
                intent.putExtra("select", select);
                // Request code 103 must match the check in onActivityResult, or the result is
                // ignored.
                startActivityForResult(intent,103);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results fall through, leaving this screen open.
        if(requestCode == 103 && resultCode == RESULT_OK){
            // Replaces select with the one AreaActivity returned, which holds the area id and name
            // on top of the city set here.
            select = (SelectEntity) data.getSerializableExtra("select");
            Intent intent = new Intent();
            intent.putExtra("select", select);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads every row of t_crm_cities whose provinceid matches and maps each to a CityEntity built
     * as (provinceId, city, cityId), an order unlike AreaEntity's.
     */
    private ArrayList<CityEntity> getList(String id) {
        SQLiteDatabase db = manager.getDatabase(fileName);
        Cursor cursor = db.rawQuery("select * from t_crm_cities where provinceid=?", new String[]{id});
        ArrayList<CityEntity> pList=new ArrayList<>();
        while (cursor.moveToNext()) {
            String provinceId = cursor.getString(cursor.getColumnIndex("provinceid"));
            String city = cursor.getString(cursor.getColumnIndex("city"));
            String cityId = cursor.getString(cursor.getColumnIndex("cityid"));
            CityEntity entity = new CityEntity(provinceId,city,cityId);
            pList.add(entity);
        }
        // The cursor is closed after the loop; this screen never closes the database.
        cursor.close();
        return pList;
    }
}
