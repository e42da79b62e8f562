/*
 * Shows a selectable list of attachments, each with a file-type icon, its name and a button that
 * opens the attachment through AccessoryUtils. setList takes the caller's list and marks every
 * entry whose id appears in the given id list as checked, then redraws. When type is 0, each row
 * shows a checkbox, and tapping the row flips the bean's check flag and reports the change to the
 * registered MListener. Any other type hides the checkbox and leaves rows without a tap handler.
 */
package com.day.likecrm.sendData.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.FileSizeUtils;
import com.day.likecrm.sendData.bean.AttachBean;
import com.day.likecrm.util.AccessoryUtils;

import java.util.List;

public class SelectDataChildAdapter extends RecyclerView.Adapter<SelectDataChildAdapter.HolderView> {
    private Context context;
    private List<AttachBean.ReturnDataBean> list;
    /**
     * Mode chosen at construction: 0 makes rows selectable, any other value makes the list
     * view-only.
     */
    private int type;

    public SelectDataChildAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Keeps the passed list itself rather than a copy, so check flags are written into the
     * caller's beans. Matching is a nested scan over ids times items. Entries with no matching id
     * keep whatever check flag they already had, because flags are only ever set here, never
     * cleared. A null list is stored as is, and getItemCount then reports 0.
     */
    public void setList(List<AttachBean.ReturnDataBean> list, List<String> idList) {
        this.list = list;
        if (list != null && idList != null) {
            for (int i = 0; i < idList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (idList.get(i).equals(list.get(j).getId())) {
                        this.list.get(j).setCheck(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_select_data_child, viewGroup, false);
        return new HolderView(v);
    }

    @Override
    public void onBindViewHolder(HolderView holder, int i) {

        final AttachBean.ReturnDataBean bean = list.get(i);
        holder.mTvCheckBox.setSelected(bean.isCheck());
        holder.mTvDataName.setText(bean.getFileName());
        // The lower-case extension picks the icon. A name in upper case, such as "DOC", or any
        // extension outside these four groups gets no icon set here.
        String postfix= FileSizeUtils.getExtensionName(bean.getFileName());
        if (postfix.equals("doc") || postfix.equals("docx")) {
            //word类型
            holder.mIvIcon.setImageResource(R.drawable.icon_doc);
        } else if (postfix.equals("dxls") || postfix.equals("xlsx") || postfix.equals("xls")) {
            //excl类型
            holder.mIvIcon.setImageResource(R.drawable.icon_excel);
        } else if (postfix.equals("ppt") || postfix.equals("pptx")) {
            //ppt类型
            holder.mIvIcon.setImageResource(R.drawable.icon_ppt);
        } else if (postfix.equals("pdf")) {
            //pdf类型
            holder.mIvIcon.setImageResource(R.drawable.icon_pdf);
        }


        // The view button works in both modes; the row layout is passed along with the converted
        // bean and the context.
        holder.mBtnExamine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessoryUtils utils = new AccessoryUtils();
                utils.accesspryExamine(AccessoryUtils.dataToAccesspry(bean), holder.mLayoutItem, context);
            }
        });

        if (type == 0) {
            holder.mTvCheckBox.setVisibility(View.VISIBLE);
            // The flag flips only when a listener is set. Code 2 is reported when unchecking and 1
            // when checking, each sent before the flag changes. notifyDataSetChanged then rebinds
            // every row, so the checkbox's selected state follows the new flag.
            holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (bean.isCheck()) {
                            listener.onItemClick(2, "id");
                            bean.setCheck(false);
                        } else {
                            listener.onItemClick(1, "id");
                            bean.setCheck(true);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.mTvCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Callback for row taps; the first argument is 1 for a newly checked row and 2 for an
     * unchecked one.
     */
    interface MListener {

        public void onItemClick(int type, String id);
    }

    private MListener listener;

    public void setListener(MListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding can reuse them.
     */
    class HolderView extends RecyclerView.ViewHolder {
        private View mLayoutItem;
        private TextView mTvCheckBox;
        private ImageView mIvIcon;
        private TextView mTvDataName, mTvUpdateTime;
        private Button mBtnExamine;


        public HolderView(View itemView) {
            super(itemView);
            mLayoutItem = itemView.findViewById(R.id.layout_item);
            mTvCheckBox = itemView.findViewById(R.id.tv_checkBox);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvDataName = itemView.findViewById(R.id.tv_data_name);
            mTvUpdateTime = itemView.findViewById(R.id.tv_update_time);
            mBtnExamine = itemView.findViewById(R.id.btn_examine);
        }
    }
}
