/*
 * Contract an adapter implements to report data changes and per-position swipe layout ids.
 */
package com.day.likecrm.memo.view.swipe;

public interface SwipeAdapterInterface {
    void notifyDatasetChanged();

    public int getSwipeLayoutResourceId(int position);
}
