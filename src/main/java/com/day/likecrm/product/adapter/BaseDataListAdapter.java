/*
 * Adds no behaviour: rows and methods come from OpportunityBaseDataListAdpate, built with the same
 * context.
 */
package com.day.likecrm.product.adapter;

import android.content.Context;

import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;

/**
 * 基础数据选择列表 (e.g. the product lines): the same one-name-a-row list as the opportunity's
 * base data popups.
 */
public class BaseDataListAdapter extends OpportunityBaseDataListAdpate {

	public BaseDataListAdapter(Context context) {
		super(context);
	}
}
