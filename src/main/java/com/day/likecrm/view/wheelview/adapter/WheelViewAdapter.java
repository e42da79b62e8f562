/*
 * Supplies item views to a wheel widget. Views are recycled through the cachedView parameters, and
 * data changes are reported to observers registered with registerDataSetObserver and removed with
 * unregisterDataSetObserver. The wheel takes getItemsCount real items from getItem by index.
 * Visible slots that have no item, such as those before the start of the data, are filled by
 * getEmptyItem, which may return null to leave blank space. Implementations must keep the indices
 * passed to getItem within the count they report.
 */
package com.day.likecrm.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	/** Register an observer that is called when changes happen to the data used by this adapter. */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Get a View that displays the next data at the specified position in the
	 * data set.
	 *
	 * @param index
	 *            position of the item whose data we want within the adapter's
	 *            data set.
	 * @param cachedView
	 *            A view that can be reused
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Get a View that displays no data. This is intended to fill out the
	 * WheelView visible area, even when there are no view to display, often
	 * when near the beginning of the dataset
	 *
	 * @param cachedView
	 *            A view that can be reused
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return A View with no data in it. May return null, which just results in
	 *         blank space.
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/** @return The number of items owned by the Adapter. */
	int getItemsCount();
}
