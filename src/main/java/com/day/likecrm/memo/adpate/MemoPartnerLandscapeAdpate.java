/*
 * Displays partner names as selectable text rows and filters them by a case-insensitive name
 * prefix. The adapter keeps two lists: the list on screen and the unfiltered list. The filter
 * searches its own reference to the unfiltered list. When it publishes, it swaps the list on
 * screen and tells the host activity whether any rows are left. Once the filter exists,
 * setPartnerList updates both unfiltered references together.
 */
package com.day.likecrm.memo.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.memo.activity.MemoPartnerLandscapeAct;
import com.day.likecrm.memo.entity.Partner;

import java.util.ArrayList;
import java.util.List;

public class MemoPartnerLandscapeAdpate extends BaseAdapter implements Filterable {
	private Context context;
	private List<Partner> partnerList;
	private MemoPartnerLandscapeAct activity;
	private List<Partner> original;

	public MemoPartnerLandscapeAdpate(Context context) {
		this.context = context;
		// The context must be a MemoPartnerLandscapeAct, or this cast throws ClassCastException.
		activity = (MemoPartnerLandscapeAct) context;
        this.partnerList=new ArrayList<Partner>();
	}

	public void setPartnerList(List<Partner> partnerList) {
		this.partnerList = partnerList;
		// Before a filter exists, only the first list becomes the unfiltered source. After that,
		// the block below replaces it on every call.
		if (original == null) {
			original = partnerList;
		}
		if (filter != null) {
			filter.original = partnerList;
			original = partnerList;
		}
	}

	public List<Partner> getPartnerList() {
		return partnerList;
	}

	@Override
	public int getCount() {
		return partnerList.size();
	}

	@Override
	public Partner getItem(int position) {
		return partnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes whenever filtering reorders or drops
		// rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.partner_list_item, null);
			viewHolder.checkBox = (TextView) convertView.findViewById(R.id.partner_checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		final Partner p = partnerList.get(position);
		viewHolder.checkBox.setText(p.getName());
		// The partner's flag is shown through the view's selected state, which the layout can
		// style.
		viewHolder.checkBox.setSelected(p.isSelected());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			// The filter is created lazily and searches whatever list is displayed at the moment
			// of this first call.
			filter = new PartnerFilter(partnerList);
			original = partnerList;
		}
		return filter;
	}

	public List<Partner> getOriginal() {
		return original;
	}

	private PartnerFilter filter;

	private class PartnerFilter extends Filter {
		private List<Partner> original;

		public PartnerFilter(List list) {
			original = list;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// With no text, the source list itself is returned, not a copy.
			if (constraint == null || constraint.length() == 0) {
				results.values = original;
				results.count = original.size();
			} else {
				List<Partner> mList = new ArrayList<Partner>();
				for (Partner p : original) {
					// Both sides are upper-cased and only the start of the name is compared. So
					// "li" matches "Lisa" but not "Eli".
					if (p.getName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
						mList.add(p);
					}
				}
				results.values = mList;
				results.count = mList.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Only the displayed list is replaced; getOriginal still returns the unfiltered list.
			partnerList = (List<Partner>) results.values;
            if (null!=partnerList && partnerList.size()>0){
                activity.isNoData(false);
            }else {
                activity.isNoData(true);
            }
			notifyDataSetChanged();
		}
	}

    public static class ChildViewHolder{
		TextView checkBox;
	}

}
