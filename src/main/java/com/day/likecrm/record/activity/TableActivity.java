/*
 * Shows a list of table entries in a RecyclerView through LogTableAdapter and lets the user add,
 * edit and delete them when the caller allows editing. The entries come either from a parcelable
 * list passed in the launching intent (type 0 or 1) or, for any other type, from
 * RecordApi.salesLogForm using the logId extra. Adding goes through TabModeActitity, started for
 * result with request code 100. Results for request code 1000 replace the content of an existing
 * entry. Every change works directly on the adapter's list, and the back control returns that list
 * to the caller as the "list" extra with RESULT_OK.
 */
package com.day.likecrm.record.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.LogTableAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.SalesLogBean;
import com.day.likecrm.record.entity.SalesLogBean.ReturnDataBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;

public class TableActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView attListView;
    private LogTableAdapter mAdapter;
    /**
     * record_add_title and record_finish are swapped between the normal and edit headers; top_btn2
     * enters edit mode and is hidden whenever the list is empty; log_att_noData is the empty-state
     * view.
     */
    private View top_btn2,top_btn1,record_add_title,record_finish,finish_top_lef,finish_top_ref,log_att_noData;
    private ImageView iv_btn2;
    private String logId;
    private TextView refTV;
    /**
     * Selects the data source: 0 and 1 both take the list from the intent, and any other value
     * loads it from the server by logId.
     */
    private int type;
    /**
     * When false, initData hides the add and edit buttons, and later code only re-shows top_btn2
     * under a canEdit check or after a deletion, which needs edit mode.
     */
    boolean canEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_log);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        logId=this.getIntent().getStringExtra("logId");
        type=this.getIntent().getIntExtra("type",0);
        // Extras are read before initView because initView hands canEdit to the adapter.
        canEdit = this.getIntent().getBooleanExtra("canEdit",false);
        // initView must come first since initData fills mAdapter and toggles views it looks up.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("表格");
        iv_btn2 = (ImageView) findViewById(R.id.iv_btn2);
        top_btn2 = findViewById(R.id.top_btn2);
        top_btn1 = findViewById(R.id.top_btn1);
        iv_btn2.setBackgroundResource(R.drawable.edit_other);
        log_att_noData= findViewById(R.id.log_att_noData);
        record_finish =  findViewById(R.id.record_finish);
        record_add_title =  findViewById(R.id.record_add_title);
        finish_top_lef =  findViewById(R.id.finish_top_lef);
        finish_top_ref =  findViewById(R.id.finish_top_ref);

        attListView = (RecyclerView) findViewById(R.id.att_activity_attList);
        attListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new LogTableAdapter(this);
        mAdapter.setCanEdit(canEdit);
        attListView.setAdapter(mAdapter);
        top_btn2.setOnClickListener(this);
        top_btn1.setOnClickListener(this);
        finish_top_ref.setOnClickListener(this);
        finish_top_lef.setOnClickListener(this);
    }

    private void initData() {
        if(type==0){//0 临时数据
            // A missing extra gives null; the empty-state view is shown and the edit button
            // hidden, and the list is still handed to the adapter as is.
            ArrayList<ReturnDataBean> list=getIntent().getParcelableArrayListExtra("list");
           if(list==null||list.size()==0){
               log_att_noData.setVisibility(View.VISIBLE);
               top_btn2.setVisibility(View.GONE);
           }
            mAdapter.setList(list);
        }else if(type==1){//点击表格机器数据
            ArrayList<ReturnDataBean> list=getIntent().getParcelableArrayListExtra("list");
            if(list==null||list.size()==0){
                log_att_noData.setVisibility(View.VISIBLE);
                top_btn2.setVisibility(View.GONE);
            }
            mAdapter.setList(list);
        }else{
            //网络获取数据
            getData(logId);
        }
        // Runs after every branch, so read-only mode overrides the visibility set above; the
        // network callback later only ever hides top_btn2, so this stays in effect.
        if(!canEdit){
            top_btn2.setVisibility(View.GONE);
            top_btn1.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        findViewById(R.id.top_lef).setOnClickListener(this);
    }

    private void getData(String logId) {
        // Paired with cancelLoading in both onError and onResponse, so the loading indicator is
        // cleared on every outcome.
        showLoading();
        RecordApi.salesLogForm(logId)
                .execute(this,new GenericsCallback<SalesLogBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                      cancelLoading();
                        log_att_noData.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(TableActivity.this, "网络不给力");
                    }
                    @Override
                    public void onResponse(SalesLogBean response, int id) {
                        cancelLoading();
                        // A return code of 0 means success; any other code shows the server
                        // message and the empty-state view and leaves the adapter list unchanged.
                        if(response.getReturnCode()==0){
                            mAdapter.setList(response.getReturnData());
                            if(response.getReturnData()==null || response.getReturnData().size()==0){
                                log_att_noData.setVisibility(View.VISIBLE);
                                top_btn2.setVisibility(View.GONE);
                            }else{
                                log_att_noData.setVisibility(View.GONE);
                            }
                        }else{
                            log_att_noData.setVisibility(View.VISIBLE);
                            ToastUtil.showToast(TableActivity.this, response.getReturnMessage());
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is the success code for both request codes; any other result falls
        // through to the visibility check below with the list untouched.
        if (requestCode == 1000 && resultCode == 100) {
            // The index must be a valid position in the adapter's list; the entry there is updated
            // in place.
            int index = data.getIntExtra("index", 0);
            String content = data.getStringExtra("html");
            mAdapter.getList().get(index).setContent(content);
        } else if (requestCode == 100 && resultCode == 100) {
            ReturnDataBean bean=new ReturnDataBean();
            bean.setContent(data.getStringExtra("html"));
            // The title from the child screen is passed through chanageName so it does not repeat
            // a title already in the list.
            bean.setTitle(chanageName(data.getStringExtra("title"),mAdapter.getList()));
            ToastUtil.showToast(this,"添加表格成功");
            mAdapter.getList().add(bean);
            mAdapter.notifyDataSetChanged();
        }
        
        // Runs after every result, cancelled ones included, so a non-empty list always clears the
        // empty-state view and, when editing is allowed, shows the edit button.
        if (mAdapter != null && mAdapter.getList()!=null&&mAdapter.getList().size()>0){
            log_att_noData.setVisibility(View.GONE);
            if(canEdit) {
                top_btn2.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Counts the titles that equal name or name followed by digits, keeping the last such title in
     * list order. If any match, it returns name plus one more than that title's trailing number,
     * or name plus 1 when that title is the bare name. For example, titles Sheet and Sheet2 with
     * name Sheet give last match Sheet2, num "2", and result Sheet3. No match returns name
     * unchanged, and a null list returns the empty string.
     */
    private String chanageName(String name,List<ReturnDataBean> list){
        String title="";
        int postion=0;
        if(list!=null){
            for(int i=0;i<list.size();i++){
                // Pattern.quote makes regex characters in name literal, and \d* allows zero
                // digits, so the bare name itself matches.
                if(list.get(i).getTitle().matches(Pattern.quote(name) + "\\d*")){
                    title=list.get(i).getTitle();
                    postion++;
                }
            }
            if(postion!=0){
                if(TextUtils.isEmpty(title)){
                    title =name+"1";
                }else{
                    String num=title.replace(name, "");
                    if(TextUtils.isEmpty(num)){
                        title=name+"1";
                    }else{
                        // A digit run outside int range makes Integer.valueOf throw
                        // NumberFormatException.
                        title=name+(Integer.valueOf(num)+1);
                    }
                }
            }else{
                title=name;
            }
        }
        return title;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn1:
                Intent intentTable=new Intent(this,TabModeActitity.class);
                // Request code 100 matches the add branch in onActivityResult.
                startActivityForResult(intentTable, 100);
                break;
            case R.id.top_btn2: //编辑
                record_add_title.setVisibility(View.GONE);
                record_finish.setVisibility(View.VISIBLE);
                // Mode 2 is used while the record_finish header is shown and mode 1 otherwise; the
                // adapter must be redrawn for the switch to appear.
                mAdapter.setMode(2);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.finish_top_lef:
                record_add_title.setVisibility(View.VISIBLE);
                record_finish.setVisibility(View.GONE);
                mAdapter.setMode(1);
                // Leaving edit mode, whether cancelled here or completed below, always calls
                // setAllSelected before the list is redrawn.
                mAdapter.setAllSelected();
                mAdapter.notifyDataSetChanged();
                break;
                
            case R.id.finish_top_ref://完成
                // Iterator.remove deletes the selected entries while walking the list, which
                // removing inside a for-each loop would reject with
                // ConcurrentModificationException.
                Iterator<ReturnDataBean> it= mAdapter.getList().iterator();
                while (it.hasNext()){
                    ReturnDataBean bean=it.next();
                    if(bean.isSelected()){
                        it.remove();
                    }
                }
                mAdapter.notifyDataSetChanged();
                record_add_title.setVisibility(View.VISIBLE);
                record_finish.setVisibility(View.GONE);
                mAdapter.setMode(1);
                mAdapter.setAllSelected();
                // After deletion the empty state is recomputed from the remaining entries.
                if(mAdapter.getList()!=null && mAdapter.getList().size()!=0){
                    log_att_noData.setVisibility(View.GONE);
                    top_btn2.setVisibility(View.VISIBLE);
                }else{
                    log_att_noData.setVisibility(View.VISIBLE);
                    top_btn2.setVisibility(View.GONE);
                }
                break;
            case R.id.top_lef://返回
              Intent intentData=new Intent();
                // putParcelableArrayListExtra needs an ArrayList, so the adapter's list must be
                // one; any other List type throws ClassCastException here.
                ArrayList<ReturnDataBean> list= (ArrayList<ReturnDataBean>) mAdapter.getList();
                    intentData.putParcelableArrayListExtra("list",list);
                setResult(RESULT_OK,intentData);
                finish();
                break;
        }
    }

}
