/*
 * Shows one competitor record as a read-only form and lets the user open its attachments.
 * newInstance packs the record into the fragment's arguments; onCreateView unpacks it, finds and
 * locks the views, then fills them, and refreshData later swaps in a new record and fills them
 * again. The attachment row starts AttActivity with request code 102, and the count it returns is
 * written into the record and shown with a "个" suffix; setUserVisibleHint shows that count again
 * when the page becomes visible. mCompetitor is the state that all of these methods read and
 * write.
 */
package com.day.likecrm.competitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.client.activity.AttActivity;
import com.day.likecrm.common.entity.Competitor;
import com.day.likecrm.common.util.StringUtil;

/**
 * 竞争对手详情
 */

public class CompetitorFragment extends Fragment implements View.OnClickListener {

    Context mContext;
    /**
     * The record currently shown; it is set from the arguments in onCreateView and replaced by
     * refreshData.
     */
    Competitor mCompetitor;
    private ScrollView mScrollView1;
    private LinearLayout mLinearRoot;
    private EditText mEtName;
    private TextView mTvIndustry;
    private TextView mTvArea;
    private EditText mEtAddress;
    private TextView mTvScale;
    private TextView mTvCompetitiveness;
    private EditText mEtContactWay;
    private LinearLayout mLinearMore;
    private EditText mEtCompanyUrl;
    private EditText mEtAdvantage;
    private EditText mEtDisadvantage;
    private EditText mEtStrategy;
    private EditText mEtAnalyse;
    private EditText mEtDescription;
    private View mViewBottom;
    private TextView attTV;

    /**
     * Stores the competitor under the "competitor" key so that onCreateView can read it back; a
     * fragment built some other way has no arguments to read.
     */
    public static CompetitorFragment newInstance(Competitor competitor) {
        CompetitorFragment fragment = new CompetitorFragment();
        Bundle args = new Bundle();
        args.putSerializable("competitor", competitor);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order matters: mContext must be set before initView because dp2px needs it, and
        // initView must find the views before initData writes text into them.
        View view = inflater.inflate(R.layout.fragment_competitor, container, false);
        mContext = getContext();
        mCompetitor = (Competitor) getArguments().getSerializable("competitor");
        initView(view);
        initData(mCompetitor);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used in onClick, so only the result from the attachment screen
        // is handled here.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // A missing "num" extra falls back to 0, so the label reads "0个"; the count is kept on
            // the record as a string.
            mCompetitor.setAttachNum("" + data.getIntExtra("num", 0));
            attTV.setText(mCompetitor.getAttachNum() + "个");
        }
    }

    /**
     * Only works after onCreateView has run, because initData writes into the views found there.
     */
    public void refreshData(Competitor competitor) {
        this.mCompetitor = competitor;
        initData(competitor);
    }

    /**
     * Besides finding the views, this makes the form read-only: each edit field is disabled and
     * every hint is cleared, so empty values show as blank.
     */
    private void initView(View root) {
        mScrollView1 = (ScrollView) root.findViewById(R.id.scrollView1);
        mLinearRoot = (LinearLayout) root.findViewById(R.id.linear_root);
        mEtName = (EditText) root.findViewById(R.id.et_add_contact_name);
        mTvIndustry = (TextView) root.findViewById(R.id.tv_industry);
        mTvArea = (TextView) root.findViewById(R.id.tv_area);
        mEtAddress = (EditText) root.findViewById(R.id.et_add_contact_address);
        mTvScale = (TextView) root.findViewById(R.id.tv_scale);
        mTvCompetitiveness = (TextView) root.findViewById(R.id.tv_competitiveness);
        mEtContactWay = (EditText) root.findViewById(R.id.et_contact_way);
        mLinearMore = (LinearLayout) root.findViewById(R.id.linear_more);
        mEtCompanyUrl = (EditText) root.findViewById(R.id.et_company_url);
        mEtAdvantage = (EditText) root.findViewById(R.id.et_advantage);
        mEtDisadvantage = (EditText) root.findViewById(R.id.et_disadvantage);
        mEtStrategy = (EditText) root.findViewById(R.id.et_strategy);
        mEtAnalyse = (EditText) root.findViewById(R.id.et_analyse);
        mEtDescription = (EditText) root.findViewById(R.id.et_description);
        mViewBottom = root.findViewById(R.id.view_bottom);
        attTV = (TextView) root.findViewById(R.id.cliet_detail_attTV);
        root.findViewById(R.id.cliet_detail_attLayout).setOnClickListener(this);
        mEtName.setEnabled(false);
        mEtName.setHint("");
        mEtAddress.setEnabled(false);
        mEtAddress.setHint("");
        mEtContactWay.setEnabled(false);
        mEtContactWay.setHint("");
        mEtCompanyUrl.setEnabled(false);
        mEtCompanyUrl.setHint("");
        mEtAdvantage.setEnabled(false);
        mEtAdvantage.setHint("");
        mEtDisadvantage.setEnabled(false);
        mEtDisadvantage.setHint("");
        mEtStrategy.setEnabled(false);
        mEtStrategy.setHint("");
        mEtAnalyse.setEnabled(false);
        mEtAnalyse.setHint("");
        mEtDescription.setEnabled(false);
        mEtDescription.setHint("");
        mTvCompetitiveness.setHint("");
        mTvArea.setHint("");
        mTvIndustry.setHint("");
        // Clears the drawables on the selector-style text views and sets a 12dp right padding; for
        // example, on a density of 3 this comes to 36 pixels.
        mTvIndustry.setCompoundDrawables(null, null, null, null);
        mTvIndustry.setPadding(0, 0, DensityUtils.dp2px(mContext, 12), 0);
        mTvArea.setCompoundDrawables(null, null, null, null);
        mTvArea.setPadding(0, 0, DensityUtils.dp2px(mContext, 12), 0);
        mTvScale.setCompoundDrawables(null, null, null, null);
        mTvScale.setPadding(0, 0, DensityUtils.dp2px(mContext, 12), 0);
        mTvCompetitiveness.setCompoundDrawables(null, null, null, null);
        mTvCompetitiveness.setPadding(0, 0, DensityUtils.dp2px(mContext, 12), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Updates the label only when the page becomes visible and the record has a count that is
        // not blank, so an unset count leaves the label as it is.
        if (isVisibleToUser && !StringUtil.isBlank(mCompetitor.getAttachNum())) {
            attTV.setText(mCompetitor.getAttachNum() + "个");
        }
    }

    /**
     * Fills the fields from the mCompetitor field, not from the parameter, so callers set the
     * field first, as refreshData and onCreateView both do.
     */
    private void initData(Competitor competitor) {
        mEtName.setText(mCompetitor.getName());
        mTvIndustry.setText(mCompetitor.getIndustryName());
        mTvArea.setText(mCompetitor.getArea());
        mEtAddress.setText(mCompetitor.getAddress());
        mTvScale.setText(mCompetitor.getRivalScaleName());
        mTvCompetitiveness.setText(mCompetitor.getRivalCompetName());
        mEtContactWay.setText(mCompetitor.getInformation());
        mEtCompanyUrl.setText(mCompetitor.getUrl());
        mEtAdvantage.setText(mCompetitor.getSuperiority());
        mEtDisadvantage.setText(mCompetitor.getDisadvantaged());
        mEtStrategy.setText(mCompetitor.getStrategy());
        mEtAnalyse.setText(mCompetitor.getSaleAnalyze());
        mEtDescription.setText(mCompetitor.getDescription());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cliet_detail_attLayout:
                // Passes the record id as a string and the "COMPETITOR" type; the result comes
                // back to onActivityResult under request code 102.
                Intent attIntent = new Intent(getActivity(), AttActivity.class);
                attIntent.putExtra("billId", mCompetitor.getId() + "");
                attIntent.putExtra("type", "COMPETITOR");
                startActivityForResult(attIntent, 102);
                break;
        }
    }
}
