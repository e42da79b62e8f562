/*
 * Binds sales-target ranking rows to list items. Each row shows a head image loaded from baseUrl
 * plus the item's image path, a rank, the name, the target and completed amounts, and a progress
 * bar capped at the target. The unit string picks the formatting: "元" shows both amounts as money
 * through LikeUtils.convert, and any other unit appends "个" to the raw target and passes the
 * completed count through convertGe. setUnit and setBaseUrl must be called before rows are bound,
 * because convert calls equals on unit and concatenates baseUrl.
 */
package com.day.likecrm.spectaculars.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.day.likecrm.R;
import com.day.likecrm.common.view.CBProgressBar;
import com.day.likecrm.spectaculars.bean.ChartsListBean;
import com.day.likecrm.util.LikeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SaleTargetAdapter extends BaseQuickAdapter<ChartsListBean,BaseViewHolder> {

    /**
     * convert compares this with "元" to choose money formatting over a count formatted with "个".
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    private String unit;
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Prefix joined directly to each item's head image path to form the image URI.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String baseUrl;
    DisplayImageOptions options;

    {
        // Shared head-image options: self_head is shown for empty or failed URIs, images are
        // cached on disk but not in memory, decoded with an integer sample size, and faded in over
        // 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.self_head)// 设置图片Uri为空时显示的图片
                .showImageOnFail(R.drawable.self_head) // 设置图片加载失败时显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在sd卡中
                .preProcessor(null)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(300)) //设置图片显示的效果
                .resetViewBeforeLoading(false).build();// 设置加载前是否重置ImageView

    }


    private ImageLoader imageLoader;
    /**
     * Only this constructor fetches the ImageLoader singleton that convert uses.
     */
    public SaleTargetAdapter(int layoutResId) {
        super(layoutResId);
        imageLoader = ImageLoader.getInstance();
    }





    public SaleTargetAdapter(List<ChartsListBean> data) {
        super(data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ChartsListBean item) {
            ImageView view=helper.getView(R.id.iv_user_head);
            imageLoader.displayImage(baseUrl + item.getHeadImag(), view, options);
            // The rank is the layout position plus one, so the first row reads 1.
            helper.setText(R.id.tv_actor, "" + (helper.getLayoutPosition() + 1));
            helper.setText(R.id.tv_current_name, item.getAppraiser());
            // Empty amount strings count as 0, but a non-empty value that isn't numeric makes
            // parseDouble or parseInt throw.
            if (this.unit.equals("元")) {
                helper.setText(R.id.tv_total, LikeUtils.convert((TextUtils.isEmpty(item.getSalesAmount()) ? 0 : Double.parseDouble(item.getSalesAmount()))));
                helper.setText(R.id.tv_complete, LikeUtils.convert(TextUtils.isEmpty(item.getCompletedAmount()) ? 0 : Double.parseDouble(item.getCompletedAmount())));
            } else {
                // The target is shown unparsed, so an empty target shows just "个". The completed
                // count goes through parseInt, so a decimal string such as "3.5" throws
                // NumberFormatException.
                helper.setText(R.id.tv_total, item.getSalesAmount()+"个");
                helper.setText(R.id.tv_complete, LikeUtils.convertGe(TextUtils.isEmpty(item.getCompletedAmount())?0:Integer.parseInt(item.getCompletedAmount())));
            }

            CBProgressBar progressBar = helper.getView(R.id.my_progress);
            progressBar.setSet(true);
            progressBar.setPercenttext(item.getCompletedRate());
            // The max is the target truncated to an int, so "1234.9" gives 1234 and an empty
            // target gives 0.
            progressBar.setMax(TextUtils.isEmpty(item.getSalesAmount()) ? 0 : (int) Double.parseDouble(item.getSalesAmount()));
            double completed = TextUtils.isEmpty(item.getCompletedAmount()) ? 0 : Double.parseDouble(item.getCompletedAmount());
            double total = TextUtils.isEmpty(item.getSalesAmount()) ? 0 : Double.parseDouble(item.getSalesAmount());
            // 完成量超过目标时进度按目标封顶
            if (completed - total >= 0) {
                progressBar.setProgress((int) total);
            } else {
                progressBar.setProgress((int) completed);
            }

    }
}
