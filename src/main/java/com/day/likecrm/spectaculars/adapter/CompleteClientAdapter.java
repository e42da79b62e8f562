/*
 * Binds one CompleteClientBean per row through BaseQuickAdapter, showing the client's short name,
 * its integrity as a percentage, and a progress bar colored by that value.
 */
package com.day.likecrm.spectaculars.adapter;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.spectaculars.bean.CompleteClientBean;

public class CompleteClientAdapter extends BaseQuickAdapter<CompleteClientBean, BaseViewHolder> {


    public CompleteClientAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompleteClientBean item) {
        helper.setText(R.id.tv_client_name, item.getShortName());
        helper.setText(R.id.tv_progress_percent, item.getIntegrity()+"%");
        int progress=item.getIntegrity();
        ProgressBar pbView = helper.getView(R.id.pb_bar);
        pbView.setProgress(progress);
        // There are three bands: below 50 uses the less-50 drawable, above 80 the more-80
        // drawable, and 50 to 80 inclusive the middle one. For example, 50 and 80 both land in the
        // middle band, while 81 lands in the top band.
        if (progress < 50) {
            pbView.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_drawable_less_50));
        } else if (progress > 80) {
            pbView.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_drawable_more_80));
        } else {
            pbView.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_drawable_50_80));
        }
    }
}
