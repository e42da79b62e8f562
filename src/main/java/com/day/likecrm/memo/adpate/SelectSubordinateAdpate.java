/*
 * Shows partners as rows with a name and an avatar loaded through Universal Image Loader. getView
 * reuses rows through a ViewHolder kept in the row tag and sets the name. It then either starts
 * loading the partner's head image URL or shows the default avatar drawable.
 */
package com.day.likecrm.memo.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.memo.entity.Partner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SelectSubordinateAdpate extends BaseAdapter {

	private Context context;
	private List<Partner> partnerList;
	private ImageLoader imageLoader;
	/**
	 * The default avatar stands in for empty URIs and failed loads. Images are cached on disk but
	 * not in memory, decoded with an integer sample size and faded in over 300 ms.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.self_head)   //设置图片Uri为空的时候显示的图片
			.showImageOnFail(R.drawable.self_head)   //设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(false).cacheOnDisc(true).preProcessor(null).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new FadeInBitmapDisplayer(300)).resetViewBeforeLoading(false).build();

	public SelectSubordinateAdpate(Context context) {
		this.context = context;
		partnerList = new ArrayList<Partner>();
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader singleton with the default configuration; this runs
		// every time an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Replaces the list reference without notifying, so the caller must refresh the view.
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
	public long getItemId(int arg0) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its holder in the tag, so the view lookups run only once for each
		// inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.subordinate_item, null);
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.subordinate_item_user_name);
			viewHolder.userImg = (ImageView) convertView.findViewById(R.id.subordinate_item_user_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Partner partner = partnerList.get(position);
		viewHolder.nameTV.setText(partner.getName());
		String url = partner.getHeadImg();
		// When the URL is null or empty, no image is loaded and the default avatar is shown.
		if (url != null && !url.equals("")) {
			imageLoader.displayImage(url, viewHolder.userImg, options);
		} else {
			// Cancelling matters for recycled rows: a load started for a previous partner could
			// finish later and overwrite the default avatar.
			imageLoader.cancelDisplayTask(viewHolder.userImg);
			viewHolder.userImg.setImageResource(R.drawable.self_head);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView userImg;
		TextView nameTV;
	}
}
