/*
 * Adds two things to LogClueAdapter's row view: the lead's source name and a create-customer
 * button. Layout and data come from the parent's getView and getItem, so this class only fills one
 * text and sets one click handler. The context kept here is the one used to start the creation
 * screen.
 */
package com.day.likecrm.clue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.clue.CreateClientActivity;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.record.adpate.LogClueAdapter;

/**
 * 线索主页的ListView适配器: the rows of the log's lead picker with the source's name, whose "创建客户" button of a lead
 * not yet converted opens CreateClientActivity with that lead.
 */
public class ClueMainAdapter extends LogClueAdapter {

    private Context context;

    public ClueMainAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = super.getView(position, convertView, parent);
        final ClueMainBean cluebean = getItem(position);
        ((TextView) layout.findViewById(R.id.cluemain_source)).setText(cluebean.getSourceName());
        // Leads with isOpportunity "2" already have a customer, so no listener is set for them.
        // Putting the constant first makes a null value count as not converted.
        if (!"2".equals(cluebean.getIsOpportunity())) {
            layout.findViewById(R.id.cluemain_item_create).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CreateClientActivity.class);
                    intent.putExtra("clueId", cluebean.getId());
                    intent.putExtra("CompanyName", cluebean.getCompanyName());
                    // The contact's name goes as the Title extra and the company as CompanyName,
                    // together with the lead's id as clueId.
                    intent.putExtra("Title", cluebean.getName());
                    context.startActivity(intent);
                }
            });
        }
        return layout;
    }
}
