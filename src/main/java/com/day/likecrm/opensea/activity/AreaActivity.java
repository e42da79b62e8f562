/*
 * Shows the districts of one city, read through AssetsDatabaseManager, and returns the user's pick
 * to the caller. It reads a SelectEntity from the launching intent, queries t_crm_areas by the
 * city id already stored in it, and lists the rows. Tapping a row closes the database, writes the
 * area id and name into the same SelectEntity, and sends it back as the "select" extra with
 * RESULT_OK before finishing.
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
import com.day.likecrm.opensea.adapter.AreaAdapter;
import com.day.likecrm.opensea.db.AssetsDatabaseManager;
import com.day.likecrm.opensea.entity.AreaEntity;
import com.day.likecrm.opensea.entity.SelectEntity;

import java.util.ArrayList;

public class AreaActivity  extends BaseActivity {
    private AssetsDatabaseManager manager;
    /**
     * Name of the database used both to open it in getList and to close it on a pick, so the two
     * must match.
     */
    private String fileName = "daycrm.db";
    private TextView topTitle;
    private Context context;
    private String cityId;
    private String city;
    private AreaAdapter adapter;
    private ArrayList<AreaEntity> mDateList;
    private ListView mList;
    /**
     * Selection built up by the earlier screens; the query reads its city id and a tap adds the
     * area fields.
     */
    private SelectEntity select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // The manager is set up and fetched before initView, because getList uses it.
        AssetsDatabaseManager.initManager(this);
        manager = AssetsDatabaseManager.getManager();
        // Must come before initView, which reads select; without a "select" extra select stays
        // null and initView throws on select.getCityId().
        initFromData();
        initView();
    }

    private void initFromData() {
        cityId = getIntent().getStringExtra("cityId");
        city = getIntent().getStringExtra("city");
        select = (SelectEntity)getIntent().getSerializableExtra("select");
    }

    private void initView() {
        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("选择地域");
        // The query key comes from the SelectEntity, so the caller must already have set its city
        // id; an unknown id gives an empty list.
        mDateList = getList(select.getCityId());
        mList = (ListView) findViewById(R.id.id_listView);
        adapter = new AreaAdapter(context, mDateList);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the database opened in getList before the screen finishes.
                manager.closeDatabase(fileName);
                // position indexes mDateList, the same list the adapter shows, so the tapped row
                // and the entity match.
                select.setAreaId(((AreaEntity) mDateList.get(position)).getAreaId());
                select.setAreaName(((AreaEntity) mDateList.get(position)).getArea());
                Intent intent = new Intent();
                // The "select" key is the one the calling screen reads back in onActivityResult.
                intent.putExtra("select", select);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Reads every row of t_crm_areas whose cityid matches and maps each to an AreaEntity built as
     * (area, areaId, cityId); no match gives an empty list.
     */
    private ArrayList<AreaEntity> getList(String id) {
        SQLiteDatabase db = manager.getDatabase(fileName);
        // The id is bound as a query argument rather than joined into the SQL text.
        Cursor cursor = db.rawQuery("select * from t_crm_areas where cityid=?", new String[]{id});
        ArrayList<AreaEntity> pList=new ArrayList<>();
        while (cursor.moveToNext()) {
            String cityId = cursor.getString(cursor.getColumnIndex("cityid"));
            String area = cursor.getString(cursor.getColumnIndex("area"));
            String areaId = cursor.getString(cursor.getColumnIndex("areaid"));
            AreaEntity entity = new AreaEntity(area,areaId,cityId);
            pList.add(entity);
        }
        // The cursor is closed once all rows are read; the database itself stays open.
        cursor.close();
        return pList;
    }
}
