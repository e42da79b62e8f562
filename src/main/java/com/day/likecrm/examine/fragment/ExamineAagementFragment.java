/*
 * Shows one contract from an approval detail as read-only text plus a grid of attachments.
 * newInstance stores the contract bean in the arguments and onCreate reads it back. onCreateView
 * then inflates the layout, binds the views, fills them and wires the listeners, in that order
 * because initData needs the adapter and text views from initView. The attachments are converted
 * into list, which the grid click handler indexes by position to open one, while tapping the count
 * label toggles the grid between shown and hidden.
 */
package com.day.likecrm.examine.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.examine.bean.ExamineDetailBean;
import com.day.likecrm.record.adpate.DetailsAccesspryAdapter;
import com.day.likecrm.record.entity.AccesspryBean;
import com.day.likecrm.util.AccessoryUtils;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同
 *
 */
public class ExamineAagementFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; when it is null, initData leaves every view at its
     * layout default.
     */
    ExamineDetailBean.ReturnDataBean.ContractDateBean contractDateBean;

    private TextView tv_name;
    private TextView tv_opp;
    private TextView tv_client;
    private TextView tv_money;
    private TextView tv_discount;
    private TextView tv_qianyuedata;
    private TextView tv_startdata;
    private TextView tv_enddata;
    private TextView tv_signEmp;
    private TextView tv_empId;
    private TextView tv_customSingEmp;
    private TextView tv_number;
    private TextView tv_paymentMethod;
    private TextView tv_contractType;
    private TextView tv_description;
    private TextView tv_accessory_num;
    private GridView gridview_accessory;//附件grideview
    private DetailsAccesspryAdapter adapter;//附件适配器

    /**
     * Attachments as converted by AccessoryUtils. The grid click handler looks items up here by
     * position, so this list must hold the same items, in the same order, that the adapter shows.
     */
    public List<AccesspryBean> list = new ArrayList<>();
    private Resources res;
    /**
     * Tracks whether the attachment grid is visible; it starts true, so the first tap hides the
     * grid.
     */
    private boolean isShowAcc = true;

    /**
     * Use this factory rather than the constructor: onCreate reads the bean from the arguments set
     * here, and without them getArguments() returns null.
     */
    public static Fragment newInstance(ExamineDetailBean.ReturnDataBean.ContractDateBean contractDateBean) {
        ExamineAagementFragment fragment = new ExamineAagementFragment();
        Bundle args = new Bundle();
        args.putSerializable("contractDateBean", contractDateBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contractDateBean = (ExamineDetailBean.ReturnDataBean.ContractDateBean) getArguments().getSerializable("contractDateBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examine_agreement_detail, null);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initView(View view) {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_opp = (TextView) view.findViewById(R.id.tv_opp);
        tv_client = (TextView) view.findViewById(R.id.tv_add_contact_client);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        tv_qianyuedata = (TextView) view.findViewById(R.id.tv_qianyuedata);
        tv_startdata = (TextView) view.findViewById(R.id.tv_startdata);
        tv_enddata = (TextView) view.findViewById(R.id.tv_enddata);
        tv_signEmp = (TextView) view.findViewById(R.id.tv_signEmp);
        tv_empId = (TextView) view.findViewById(R.id.tv_empId);
        tv_customSingEmp = (TextView) view.findViewById(R.id.tv_customSingEmp);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_paymentMethod = (TextView) view.findViewById(R.id.tv_paymentMethod);
        tv_contractType = (TextView) view.findViewById(R.id.tv_contractType);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        tv_accessory_num = (TextView) view.findViewById(R.id.tv_accessory_num);
        gridview_accessory = (GridView) view.findViewById(R.id.gridview_accessory);
        // The adapter starts with no data; initData supplies the attachment list later.
        adapter = new DetailsAccesspryAdapter(getActivity(), null);
        gridview_accessory.setAdapter(adapter);
        // Kept for the toggle handler, which swaps the arrow drawable on each tap.
        res = getResources();
    }

    //填充数据
    private void initData() {
        if (contractDateBean != null) {
            tv_name.setText(contractDateBean.getTitle());
            tv_opp.setText(contractDateBean.getOpportunityName());
            tv_client.setText(contractDateBean.getCustomName());
            tv_money.setText(LikeUtils.convert(contractDateBean.getTotalAmount()));
            // A discount of zero or less is not written, so the field keeps whatever text the
            // layout gives it.
            if (contractDateBean.getDiscount() > 0) {
                tv_discount.setText(contractDateBean.getDiscount() + "");
            }
            tv_qianyuedata.setText(TimeUtils.getTimeDete(contractDateBean.getContractDate()));
            tv_startdata.setText(TimeUtils.getTimeDete(contractDateBean.getBeginDate()));
            tv_enddata.setText(TimeUtils.getTimeDete(contractDateBean.getEndDate()));
            tv_signEmp.setText(contractDateBean.getSignEmpName());
            tv_empId.setText(contractDateBean.getEmpName());
            tv_customSingEmp.setText(contractDateBean.getCustomSingemp());
            tv_number.setText(contractDateBean.getNumber());
            tv_paymentMethod.setText(contractDateBean.getPaymentMethodName());
            tv_contractType.setText(contractDateBean.getContractTypeName());
            tv_description.setText(contractDateBean.getRemark());
            //遍历附件
            list = AccessoryUtils.accessoryTransform(contractDateBean.getAttachmentList());
            adapter.setList(AccessoryUtils.accessoryTransform(contractDateBean.getAttachmentList()));
            tv_accessory_num.setText(list.size() + "个附件");
        }
    }

    // 设置事件
    private void initEvent() {

        gridview_accessory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the tapped attachment, handing tv_name and the activity to AccessoryUtils
                // along with the item.
                AccessoryUtils accUtils = new AccessoryUtils();
                accUtils.accesspryExamine(list.get(position), tv_name, getActivity());
            }
        });

        tv_accessory_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag: a visible grid becomes gone with the default icon, and
                // a gone grid becomes visible with the new_image_att_gone icon.
                if (!isShowAcc) {
                    isShowAcc = true;
                    gridview_accessory.setVisibility(View.VISIBLE);
                    tv_accessory_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.new_image_att_gone), null);
                } else {
                    isShowAcc = false;
                    gridview_accessory.setVisibility(View.GONE);
                    tv_accessory_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.new_image_att_default), null);
                }
            }
        });
    }

}
