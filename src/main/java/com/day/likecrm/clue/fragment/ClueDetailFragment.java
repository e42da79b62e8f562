/*
 * Shows one ClueMainBean read-only. newInstance stores the bean in the arguments Bundle under
 * "clue". onCreateView reads it back, inflates the layout, then calls initView to find and disable
 * the fields and setViewValue to fill them. refreshData swaps in another bean and refills the same
 * views, so it may only run after onCreateView, because the view fields are null before that.
 * setViewValue also writes the participants' ids back into the bean through setFollowIds.
 */
package com.day.likecrm.clue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.common.entity.ParticipantResp;
import com.day.likecrm.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ClueDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Indexed by the sex code minus one, so "1" gives index 0 and "3" gives index 2.
     */
    String[] sexArray = {"男", "女", "未知"};
    Context mContext;
    private EditText addclue_weibxin;
    private EditText addclue_phones;
    private EditText addclue_name;
    private EditText addclue_company;
    private EditText addclue_position;
    private EditText addclue_email;
    private EditText addclue_province;
    private EditText addclue_weibo;
    private EditText addclue_address;
    private EditText addclue_description;
    private TextView addclue_cluespersoncharge, tvActivity;
    private EditText addclue_phone;
    private TextView addclue_gender;
    private TextView addclue_state;

    /**
     * Lets initView disable most EditTexts in one loop; addclue_phones is never added and is
     * disabled on its own.
     */
    private List<EditText> edList;
    private TextView addclue_source, mTvFollowMan;
    private EditText addclue_zipcode;
    private EditText addclue_qq;

    private LinearLayout addclue_delete;
    ClueMainBean clueMainBean;

    /**
     * Passing the bean as an argument rather than a field lets the system rebuild the fragment
     * with the same data.
     */
    public static ClueDetailFragment newInstance(ClueMainBean clueMainBean) {
        ClueDetailFragment fragment = new ClueDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("clue", clueMainBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cluedetail, container, false);
        // getArguments() is null unless the fragment came from newInstance or setArguments, and
        // then this line throws NullPointerException.
        clueMainBean = (ClueMainBean) getArguments().getSerializable("clue");
        mContext=getContext();
        // Must exist before initView, which adds to it.
        edList = new ArrayList<>();
        initView(view);
        setViewValue();

        return view;
    }

    /**
     * Replaces the shown bean and refills the views without re-inflating; views keep earlier text
     * wherever setViewValue skips a blank value.
     */
    public void refreshData(ClueMainBean clueMainBean){
        this.clueMainBean=clueMainBean;
        setViewValue();
    }

    @Override
    public void onClick(View v) {

    }

    private void initView(View view) {
        // The state row is shown on this page.
        view.findViewById(R.id.addclue_stateLayout).setVisibility(View.VISIBLE);
        addclue_weibxin = (EditText) view.findViewById(R.id.addclue_weibxin);
        edList.add(addclue_weibxin);
        addclue_phones = (EditText) view.findViewById(R.id.addclue_phones);
        addclue_name = (EditText) view.findViewById(R.id.addclue_name);
        edList.add(addclue_name);
        addclue_company = (EditText) view.findViewById(R.id.addclue_company);
        edList.add(addclue_company);
        addclue_position = (EditText) view.findViewById(R.id.addclue_position);
        edList.add(addclue_position);
        addclue_cluespersoncharge = (TextView) view.findViewById(R.id.addclue_cluespersoncharge);
        addclue_cluespersoncharge.setOnClickListener(this);
        addclue_phone = (EditText) view.findViewById(R.id.addclue_phone);
        edList.add(addclue_phone);
        addclue_email = (EditText) view.findViewById(R.id.addclue_email);
        edList.add(addclue_email);
        addclue_province = (EditText) view.findViewById(R.id.addclue_province);
        edList.add(addclue_province);
        addclue_weibo = (EditText) view.findViewById(R.id.addclue_weibo);
        edList.add(addclue_weibo);
        addclue_address = (EditText) view.findViewById(R.id.addclue_address);
        edList.add(addclue_address);
        addclue_zipcode = (EditText) view.findViewById(R.id.addclue_zipcode);
        edList.add(addclue_zipcode);
        addclue_qq = (EditText) view.findViewById(R.id.addclue_qq);
        edList.add(addclue_qq);
        addclue_description = (EditText) view.findViewById(R.id.addclue_description);
        edList.add(addclue_description);

        addclue_source = (TextView) view.findViewById(R.id.addclue_source);
        addclue_gender = (TextView) view.findViewById(R.id.addclue_gender);
        addclue_state = (TextView) view.findViewById(R.id.addclue_state);
        addclue_delete = (LinearLayout) view.findViewById(R.id.addclue_delete);
        addclue_gender.setOnClickListener(this);
        addclue_state.setOnClickListener(this);
        addclue_source.setOnClickListener(this);
        // The delete row is hidden, so its click listener never fires.
        addclue_delete.setVisibility(View.GONE);

        // 详情页只读：禁用编辑
        for (int i = 0; i < edList.size(); i++) {
            // No length filter here: filters also cut text set with setText in code, and stored
            // values must be shown in full.
            edList.get(i).setFilters(new InputFilter[0]);
            // Disabled fields still accept setText from code, so setViewValue can fill them.
            edList.get(i).setEnabled(false);
        }
        // Address and description were already disabled in the loop; addclue_phones is not in
        // edList, so this is the only line that disables it.
        addclue_address.setEnabled(false);
        addclue_description.setEnabled(false);
        addclue_phones.setEnabled(false);
        addclue_delete.setOnClickListener(this);

        mTvFollowMan = (TextView) view.findViewById(R.id.tv_follow_man);
        tvActivity=(TextView)view.findViewById(R.id.tv_activity);
    }

    private void setViewValue() {
        // With a null bean every view keeps its current content.
        if (clueMainBean != null) {
            if (!TextUtils.isEmpty(clueMainBean.getName())) {
                addclue_name.setText(clueMainBean.getName());
            }
            if (!StringUtil.isBlank(clueMainBean.getCompanyName())) {
                addclue_company.setText(clueMainBean.getCompanyName());
            }
            if (!StringUtil.isBlank(clueMainBean.getSex())) {
                try {
                    // A non-numeric code throws NumberFormatException, and "0" or "4" give index
                    // -1 or 3 and throw ArrayIndexOutOfBoundsException; both are caught and the
                    // gender view is left unchanged.
                    int tag = Integer.parseInt(clueMainBean.getSex());
                    addclue_gender.setText(sexArray[tag - 1]);
                    addclue_gender.setTag(clueMainBean.getSex());
                } catch (Exception e) {

                }
            }
            if (!StringUtil.isBlank(clueMainBean.getStatusName())) {
                addclue_state.setText(clueMainBean.getStatusName());
                // The text shows the readable name while the tag keeps the code.
                addclue_state.setTag(clueMainBean.getStatus());
            }
            // These fields are set even when the value is null; TextView shows null as empty text.
            addclue_position.setText(clueMainBean.getPosition());
            if (!StringUtil.isBlank(clueMainBean.getEmpName())) {
                addclue_cluespersoncharge.setText(clueMainBean.getEmpName());
                addclue_cluespersoncharge.setTag(clueMainBean.getEmpId());
            }
            if (!StringUtil.isBlank(clueMainBean.getSourceName())) {
                addclue_source.setText(clueMainBean.getSourceName());
                addclue_source.setTag(clueMainBean.getSource());
            }
            tvActivity.setText(clueMainBean.getActivityName());
            addclue_phone.setText(clueMainBean.getTel());
            addclue_email.setText(clueMainBean.getEmail());
            // Java string concatenation turns a null part into the text "null": province "A", city
            // null and area "C" show as "AnullC".
            addclue_province.setText(clueMainBean.getProvince() + clueMainBean.getCity() + clueMainBean.getArea());
            addclue_weibo.setText(clueMainBean.getWeibo());
            addclue_address.setText(clueMainBean.getAddress());
            addclue_zipcode.setText(clueMainBean.getPostcode());
            addclue_qq.setText(clueMainBean.getQq());
            addclue_description.setText(clueMainBean.getDescription());
            addclue_weibxin.setText(clueMainBean.getWeixin());
            addclue_phones.setText(clueMainBean.getPhone());

            // Each participant adds a name and an id plus a comma. For ids 5 and 7 strid becomes
            // "5,7,", and a null or empty list leaves both strings empty.
            List<ParticipantResp> mParticipantDates = clueMainBean.getParticipantList();
            String strname = "";
            String strid = "";
            if (mParticipantDates != null && mParticipantDates.size() > 0) {
                for (ParticipantResp resp : mParticipantDates) {
                    strname += resp.getEmpName() + ",";
                    strid += resp.getEmpId() + ",";
                }
            }
            // The ids keep their trailing comma when stored, and an empty list stores an empty
            // string.
            clueMainBean.setFollowIds(strid);
            // The empty check keeps substring from getting an end index of -1; names "A,B," are
            // shown as "A,B".
            if (!TextUtils.isEmpty(strname)) {
                mTvFollowMan.setText(strname.substring(0, strname.length() - 1));
            }
        }
    }
}
