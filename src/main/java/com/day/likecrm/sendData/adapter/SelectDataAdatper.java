/*
 * Backs an ExpandableListView of attachment categories, where each group is a category bean whose
 * files are loaded on demand. A group bean's click field holds its expanded state: getGroupView
 * collapses the group when click is 0 and expands it otherwise, so the view follows the data on
 * every redraw. getData fetches one group's files, prefixes their paths with the server base path,
 * pre-checks those already in fileList and opens the group. When type is 0, rows carry a checkbox;
 * tapping a row makes that file the only selected one across all groups and posts a DataNumEvent.
 */
package com.day.likecrm.sendData.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.FileSizeUtils;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.bean.AttachBean;
import com.day.likecrm.sendData.bean.AttachCateBean;
import com.day.likecrm.sendData.bean.FileBean;
import com.day.likecrm.sendData.event.DataNumEvent;
import com.day.likecrm.util.AccessoryUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SelectDataAdatper extends BaseExpandableListAdapter {

    /**
     * The groups; this is null until setList is called, and getGroupCount then reports 0.
     */
    private List<AttachCateBean.ReturnDataBean> list;
    private Context context;
    /**
     * A value of 0 makes child rows selectable with a visible checkbox; any other value hides the
     * checkbox.
     */
    private int type;
    private ExpandableListView listView;
    /**
     * Files chosen earlier; a type-1 entry whose id matches a loaded file marks that file as
     * checked.
     */
    List<FileBean> fileList;

    public SelectDataAdatper(Context context, int type, ExpandableListView listView, List<FileBean> fileList) {
        this.context = context;
        this.type = type;
        this.listView = listView;
        this.fileList = fileList;
    }

    public void setList(List<AttachCateBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<AttachCateBean.ReturnDataBean> getList() {
        return list;
    }

    /**
     * 得到父项的数量
     */
    @Override
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * 得到子项的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Called only for existing groups, which requires list to be set. A group whose files are
        // not loaded yet has a null attach list and counts 0 children.
        return list.get(groupPosition).getAttachList() != null ? list.get(groupPosition).getAttachList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 获取一级标签的显示样式
     *
     * @param groupPosition 组列表位置
     * @param isExpanded    是否展开
     * @param view          一级标签的标签对象
     * @param viewGroup     ExpandableListView对象
     * @return 返回一级标签的View对象
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if (view == null) {
            //引入一级标签的布局，实例化成View对象、
            view = LayoutInflater.from(context).inflate(R.layout.item_select_data, null);
            //获取一级标签内容对象
            holderView = new HolderView(view);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        //设置要显示的属性

        final AttachCateBean.ReturnDataBean bean = list.get(groupPosition);
        // Setting the expansion here keeps the list in step with click. For example, after getData
        // sets click to 1, the next redraw expands the group and turns the arrow down.
        if (bean.getClick() == 0) {
            holderView.mImJiantou.setImageResource(R.drawable.icon_triangle);
            listView.collapseGroup(groupPosition);
        } else {
            holderView.mImJiantou.setImageResource(R.drawable.icon_triangle_down);
            listView.expandGroup(groupPosition);
        }
        holderView.mTvName.setText(bean.getProductLineStr());
        holderView.mTvFileNum.setText(bean.getFileCount() + "个文件");
        return view;
    }

    /**
     * 获取二级标签的显示样式
     *
     * @param groupPosition 一级标签数组的索引值
     * @param childPosition 二级标签数组的索引值
     * @param isLastChild   子标签是否已经是最后一个子标签
     * @param view          二级标签的View对象
     * @param viewGroup     ExpandableListView对象
     * @return 返回一个二级标签的布局
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        HolderChildView holderView;
        //判断是否可以复用View
        if (view == null) {
            //引入二级标签的布局，实例化成View对象、
            view = LayoutInflater.from(context).inflate(R.layout.item_select_data_child, null);
            //获取二级标签内容对象
            holderView = new HolderChildView(view);
            view.setTag(holderView);
        } else {
            //复用时，获取二级标签的View对象
            holderView = (HolderChildView) view.getTag();
        }
        // The checkbox state comes from the bean, so it is set again on every bind of a recycled
        // view.
        final AttachBean.ReturnDataBean bean = list.get(groupPosition).getAttachList().get(childPosition);
        //设置要显示的属性
        holderView.mTvCheckBox.setSelected(bean.isCheck());
        holderView.mTvDataName.setText(bean.getFileName());
        holderView.mTvUpdateTime.setText(bean.getUpdateDate() + "更新");
        String postfix = FileSizeUtils.getExtensionName(bean.getFileName());
        // The icon is chosen from the file extension: Word, Excel, PowerPoint or PDF.
        if (postfix.equals("doc") || postfix.equals("docx")) {
            holderView.mIvIcon.setImageResource(R.drawable.icon_doc);
        } else if (postfix.equals("dxls") || postfix.equals("xlsx") || postfix.equals("xls")) {
            holderView.mIvIcon.setImageResource(R.drawable.icon_excel);
        } else if (postfix.equals("ppt") || postfix.equals("pptx")) {
            holderView.mIvIcon.setImageResource(R.drawable.icon_ppt);
        } else if (postfix.equals("pdf")) {
            holderView.mIvIcon.setImageResource(R.drawable.icon_pdf);
        }
        // A final copy is needed because holderView is assigned in two branches, and the anonymous
        // listener can capture only a final or effectively final local.
        final HolderChildView itemHolder = holderView;
        // Listeners are set on every bind so that a recycled row acts on its current bean, not the
        // one it showed before.
        holderView.mBtnExamine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview: the bean is converted by AccessoryUtils.dataToAccesspry and shown by
                // accesspryExamine with the row layout and context.
                AccessoryUtils mAccessoryUtils = new AccessoryUtils();
                mAccessoryUtils.accesspryExamine(AccessoryUtils.dataToAccesspry(bean), itemHolder.mLayoutItem, context);
            }
        });
        if (type == 0) {
            holderView.mTvCheckBox.setVisibility(View.VISIBLE);
            holderView.mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is single: the tapped file becomes the only checked one, and
                    // DataNumEvent tells subscribers that the selection changed.
                    checkFileBean(bean.getProdAttachId());
                    EventBus.getDefault().post(new DataNumEvent());
                }
            });
        } else {
            holderView.mTvCheckBox.setVisibility(View.GONE);
        }
        return view;
    }

    //是否允许选择二级标签
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void checkFileBean(String id) {

        // Every loaded group is scanned, not just the tapped one, and groups with a null attach
        // list are skipped. For example, with A and B in group 0 and C in group 1, passing B's id
        // leaves only B checked.
        for (int i = 0; i < list.size(); i++) {
            List<AttachBean.ReturnDataBean> bean = list.get(i).getAttachList();
            if (bean != null) {
                for (int j = 0; j < bean.size(); j++) {
                    if (bean.get(j).getProdAttachId().equals(id)) {
                        bean.get(j).setCheck(true);
                    } else {
                        bean.get(j).setCheck(false);
                    }
                }
            }
        }
        // Redraws the rows so that every checkbox reflects the new flags.
        notifyDataSetChanged();
    }

    class HolderView {
        private TextView mTvName;
        private ImageView mImJiantou;
        private TextView mTvFileNum;
        private LinearLayout mViewItem;

        public HolderView(View itemView) {
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mImJiantou = (ImageView) itemView.findViewById(R.id.im_jiantou);
            mTvFileNum = (TextView) itemView.findViewById(R.id.tv_file_num);
            mViewItem = (LinearLayout) itemView.findViewById(R.id.view_item);
        }
    }


    /**
     * postion is the index of the group the files belong to, and it must still point at that group
     * in list when the response arrives. A failed request leaves the group unchanged.
     */
    public void getData(String productLine, final int postion) {
        SendDataApi.selectSendAttach(productLine).execute(context, new GenericsCallback<AttachBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(AttachBean response, int id) {
                if (response.getReturnCode() == 0) {
                    List<AttachBean.ReturnDataBean> childList = response.getReturnData();
                    for (AttachBean.ReturnDataBean childBean : childList) {
                        // Each file path is made absolute by prefixing the response's base path.
                        childBean.setPath(response.getBasePath() + childBean.getPath());
                    }

                    // dataTransition returns null when fileList is null and otherwise returns the
                    // same childList with some entries checked, so both branches store the
                    // server's files.
                    List<AttachBean.ReturnDataBean> attachList = dataTransition(fileList, childList);
                    if (attachList != null && attachList.size() > 0) {
                        list.get(postion).setAttachList(attachList);
                    } else {
                        list.get(postion).setAttachList(childList);
                    }
                    // Setting click to 1 records the group as open. Collapsing and then expanding
                    // makes the ExpandableListView rebuild the group's rows with the new children.
                    list.get(postion).setClick(1);
                    listView.collapseGroup(postion);
                    listView.expandGroup(postion);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Marks in place each server file whose id equals the id of a type-1 entry in fileList. For
     * example, fileList entries (type 1, id 7) and (type 2, id 9) checked against server ids 7 and
     * 9 mark only 7. Returns the changed list, or null when either argument is null.
     */
    private List<AttachBean.ReturnDataBean> dataTransition(List<FileBean> fileList, List<AttachBean.ReturnDataBean> list) {
        if (list != null && fileList != null) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < fileList.size(); j++) {
                    if (fileList.get(j).getType() == 1 && list.get(i).getProdAttachId().equals(fileList.get(j).getId())) {
                        list.get(i).setCheck(true);
                    }
                }

            }
        } else {
            list = null;
        }
        return list;
    }


    class HolderChildView {
        private View mLayoutItem;
        private TextView mTvCheckBox;
        private ImageView mIvIcon;
        private TextView mTvDataName;
        private TextView mTvUpdateTime;
        private Button mBtnExamine;

        public HolderChildView(View itemView) {
            mLayoutItem = itemView.findViewById(R.id.layout_item);
            mTvCheckBox = (TextView) itemView.findViewById(R.id.tv_checkBox);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvDataName = (TextView) itemView.findViewById(R.id.tv_data_name);
            mTvUpdateTime = (TextView) itemView.findViewById(R.id.tv_update_time);
            mBtnExamine = (Button) itemView.findViewById(R.id.btn_examine);
        }
    }
}
