/*
 * A grid adapter for the chosen partners, each shown with a round head image and a name; an entry
 * whose id is "-1" acts as an add button. Tapping that entry starts RecipientActivity for a
 * result, passing the ids of the other entries, so the list is expected to end with it. When
 * showDel is on, each real partner gets a delete icon that removes it from partnerList and redraws
 * the grid. Head images load through the shared Universal Image Loader instance, with self_head as
 * both placeholder and fallback.
 */
package com.day.likecrm.alarmremind.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.record.activity.RecipientActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class UserGridAdapter extends BaseAdapter {

    private Activity context;
    private List<Partner> partnerList;
    private ImageLoader imageLoader;
    /**
     * Read on each getView, so a change made through setShowDel shows only once the grid is
     * redrawn.
     */
    boolean showDel = false;

    /**
     * Empty urls and failed loads fall back to self_head, and loaded images are cached in memory
     * and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.self_head)
            .showImageOnFail(R.drawable.self_head)
            .cacheInMemory(true).cacheOnDisc(true)
            .preProcessor(null)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(false)
            .build();

    public List<Partner> getPartnerList() {
        return partnerList;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public UserGridAdapter(Activity context) {
        this.context = context;
        this.partnerList = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // init configures the shared ImageLoader singleton with default settings built from this
        // activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Replaces the reference without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setPartnerList(List<Partner> partnerList) {
        this.partnerList = partnerList;
    }

    @Override
    public int getCount() {
        return partnerList.size();
    }

    @Override
    public Partner getItem(int arg0) {
        return partnerList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup arg2) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.subordinate_item2, null);
            holder.nameTV = (TextView) v.findViewById(R.id.subordinate_item_user_name);
            holder.userImg = (CircleImageView) v.findViewById(R.id.subordinate_item_user_head);
            holder.ivDel = (ImageView) v.findViewById(R.id.subordinate_item_iv_del);
            holder.linearRoot = (LinearLayout) v.findViewById(R.id.linear_root);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final Partner partner = partnerList.get(position);
        // id 为 -1 的项是末尾的添加按钮
        if (partner.getId().equals("-1")) {
            // The add button shows a 40dp icon with no border, no name and no delete icon.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.userImg.getLayoutParams();
            params.width = DensityUtils.dp2px(context, 40f);
            params.height = DensityUtils.dp2px(context, 40f);

            holder.userImg.setImageResource(R.drawable.icon_add_circle);
            holder.userImg.setLayoutParams(params);
            holder.userImg.setBorderWidth(0);
            holder.ivDel.setVisibility(View.GONE);
            holder.nameTV.setText("");
            holder.linearRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RecipientActivity.class);
                    // Joins the ids of every item but the last, which is taken to be the add
                    // button. For example, ids 5 and 7 followed by the add item give 5,7, because
                    // no comma is added at index size - 2.
                    String ids = "";
                    for (int i = 0; i < partnerList.size() - 1; i++) {
                        ids += partnerList.get(i).getId();
                        if (i != partnerList.size() - 2) {
                            ids += ",";
                        }
                    }
                    intent.putExtra("selected", ids);
                    // The chosen recipients come back to the host activity's onActivityResult
                    // under request code 1001, not to this adapter.
                    context.startActivityForResult(intent, 1001);
                }
            });
        } else {
            holder.nameTV.setText(partner.getName());
            String url = partner.getHeadImg();
            holder.userImg.setBorderWidth(1);
            if (!StringUtil.isBlank(url)) {
                // Setting the default image first keeps a recycled view from showing the previous
                // partner's head while the new one loads.
                holder.userImg.setImageResource(R.drawable.self_head);
                imageLoader.displayImage(url, holder.userImg, options);
            } else {
                holder.userImg.setImageResource(R.drawable.self_head);
            }
            // Clears the add button's listener in case this recycled view showed it before.
            holder.linearRoot.setOnClickListener(null);
            if (showDel) {
                holder.ivDel.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.userImg.getLayoutParams();
                params.width = DensityUtils.dp2px(context, 40f);
                params.height = DensityUtils.dp2px(context, 40f);
                holder.userImg.setLayoutParams(params);
                holder.ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the item at the position captured at bind time, then redraws, so
                        // later items, including the add button, move up one place.
                        partnerList.remove(position);
                        UserGridAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                holder.ivDel.setVisibility(View.GONE);
            }
        }

        return v;
    }


    /**
     * Views of one grid cell, cached in the cell's tag.
     */
    private static class ViewHolder {
        TextView nameTV;
        CircleImageView userImg;
        ImageView ivDel;
        LinearLayout linearRoot;
    }
}
