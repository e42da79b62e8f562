/*
 * Edits the list of other expenses for a quotation and returns it, with its total, to the caller
 * as an activity result. onCreate takes the "list" and "total" extras; with no list it starts a
 * new one holding a single blank row. The adapter reports edits through a callback that re-sums
 * the amounts into grossTV, and the title button toggles between normal mode and a delete mode (0
 * and 1) in which delData removes the selected rows. Confirming requires every row to have a name,
 * turns blank amounts into "0" and returns the rows plus the total with separators stripped.
 */
package com.day.likecrm.quotation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.quotation.adpate.OtherExpenseAdapter;
import com.day.likecrm.quotation.entity.QuotationOtherEntity;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtherExpenseActivity extends BaseActivity implements View.OnClickListener {

    private TextView grossTV,refTV;
    private RecyclerView  recyclerView;
    private OtherExpenseAdapter mAdapter;
    private Context mContext;
    private LinearLayout other_expense_add,quLayout;
    private ShowRoundProcessDialog showdg;
    List<QuotationOtherEntity> mOtherList;
	Button delBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_expense);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // Pan mode shifts the window so the focused field stays visible above the keyboard without
        // resizing the list.
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mContext = this;
        // initView runs first because both branches below use mAdapter and grossTV.
        initView();
        mOtherList=(List<QuotationOtherEntity>) getIntent().getSerializableExtra("list");
        String total = getIntent().getStringExtra("total");
        if(mOtherList==null){
            mOtherList=new ArrayList<QuotationOtherEntity>();
            addData();
        }else{
            mAdapter.setData(mOtherList);
            mAdapter.notifyDataSetChanged();
            // The given total is parsed as a number; AddQuotationActivity sends it together with
            // the list whenever a list is sent.
            grossTV.setText(StrUtil.formatTosepara(Double.valueOf(total)));
        }
    }

    private void initView() {
        showdg = new ShowRoundProcessDialog(OtherExpenseActivity.this);
        ((TextView) findViewById(R.id.top_title)).setText("其他费用");
        refTV=(TextView) findViewById(R.id.ref_title);
        refTV.setBackgroundResource(R.drawable.edit_other);
        findViewById(R.id.top_ref).setOnClickListener(this);

        other_expense_add = (LinearLayout) findViewById(R.id.other_expense_add);
        recyclerView = (RecyclerView) findViewById(R.id.other_expense_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OtherExpenseAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setmOtherExpenseGrossRef(new OtherExpenseAdapter.OtherExpenseGrossRef() {
            @Override
            public void otherExpenseGrossRef() {
               // Sums every non-blank amount in the current mOtherList, for example "10", "" and
               // "5.5" give 15.5, then shows it through formatTosepara.
               double count=0.00;
               for(QuotationOtherEntity other:mOtherList){
                   if(!StringUtil.isBlank(other.getOtherExpAmount()))
                    count+=Double.valueOf(other.getOtherExpAmount());
               }
               grossTV.setText(StrUtil.formatTosepara(count));
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        // Assigned after the callback is set; the callback reads grossTV only when it runs.
        grossTV = (TextView) findViewById(R.id.other_expense_gross);

        other_expense_add.setOnClickListener(this);
		quLayout=(LinearLayout)findViewById(R.id.other_expense_qpLayout);
		delBtn = (Button) findViewById(R.id.opportunity_detail_delBtn);
		delBtn.setOnClickListener(this);
        findViewById(R.id.other_expense_okBtn).setOnClickListener(this);

    }

    /**
     * Appends one row with an empty name and amount, which dataCheck rejects until a name is
     * typed.
     */
    private void addData() {
        QuotationOtherEntity other = new QuotationOtherEntity();
        other.setOtherExpName("");
        other.setOtherExpAmount("");
        mOtherList.add(other);
        mAdapter.setData(mOtherList);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.other_expense_add:
                addData();
                break;

            case R.id.other_expense_okBtn:
                if(!dataCheck())
                	ToastUtil.showToast(mContext, "费用名称不能为空");
                else{
                    for(QuotationOtherEntity other:mOtherList){
                        // Blank amounts become "0" so the caller receives a number for every row.
                        if(StringUtil.isBlank(other.getOtherExpAmount()))other.setOtherExpAmount("0");
                    }
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("data", (Serializable) mOtherList);
                    // Commas added by formatTosepara are removed so the caller can parse the total
                    // with Double.valueOf.
                    dataIntent.putExtra("count", grossTV.getText().toString().replaceAll(",", ""));
                    setResult(RESULT_OK, dataIntent);
                    finish();
                }
                break;
            case R.id.top_ref:
            	// The title icon is hidden on every toggle and shown again only by delData.
            	refTV.setVisibility(View.GONE);
            	 // 0: 普通模式, 1: 删除模式
            	 if(mAdapter.getMode()==0){
             		mAdapter.setMode(1);
             		quLayout.setVisibility(View.GONE);
             		delBtn.setVisibility(View.VISIBLE);
             		other_expense_add.setVisibility(View.GONE);
             		findViewById(R.id.view_line).setVisibility(View.GONE);
             	}
             	else{
             		mAdapter.setMode(0);
             		quLayout.setVisibility(View.VISIBLE);
             		delBtn.setVisibility(View.GONE);
             		other_expense_add.setVisibility(View.VISIBLE);
             		findViewById(R.id.view_line).setVisibility(View.VISIBLE);
             	}
            	
            	 // Selection flags are cleared on each switch so no row stays marked from an
            	 // earlier delete mode.
            	 for(QuotationOtherEntity temp:mOtherList){
            		 temp.setSelect(false);
            	 }
                mAdapter.notifyDataSetChanged();
                break;
			
            case R.id.opportunity_detail_delBtn:
            	delData();
            	break;
            default:
                break;
        }

    }
    private void delData(){
    	// Keeps the unselected rows in a new list, which then replaces both mOtherList and the
    	// adapter data, so later sums in the gross callback read the new list.
    	List<QuotationOtherEntity> list = new ArrayList<>();
    	 for(QuotationOtherEntity other:mOtherList){
    		 if(!other.isSelect()){
    			 list.add(other);
    		 }
         }
    	 mOtherList=list;
    	 mAdapter.setData(list);
         mAdapter.notifyDataSetChanged();
         // The total is recomputed the same way as in the adapter callback.
         double count=0.00;
         for(QuotationOtherEntity other:mOtherList){
        	 if(!StringUtil.isBlank(other.getOtherExpAmount()))
        		 count+=Double.valueOf(other.getOtherExpAmount());
         }
         grossTV.setText(StrUtil.formatTosepara(count));
         
         refTV.setVisibility(View.VISIBLE);
         // After deleting, the screen returns to normal mode with the add row and confirm area
         // visible again.
         mAdapter.setMode(0);
 		quLayout.setVisibility(View.VISIBLE);
 		delBtn.setVisibility(View.GONE);
 		other_expense_add.setVisibility(View.VISIBLE);
 		findViewById(R.id.view_line).setVisibility(View.VISIBLE);
    }

    /**
     * Fails on the first row with a blank name; an empty list passes.
     */
    private boolean dataCheck(){
        boolean isOk=true;
        for(QuotationOtherEntity other:mOtherList){
            if(StringUtil.isBlank(other.getOtherExpName())){
                isOk=false;
                break;
            }
        }
        return isOk;
    }

}
