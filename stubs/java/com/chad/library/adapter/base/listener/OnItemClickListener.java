// Stand-in for BaseRecyclerViewAdapterHelper 2.x listener.OnItemClickListener (not served): added to
// a RecyclerView as an item touch listener, it reports a tap on a row of a BaseQuickAdapter.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Reports only single taps on a row, at the adapter position the RecyclerView gives, and only when
 * that position is within the adapter's data; the library's OnItemClickListener also has
 * long-press and child-view click callbacks.
 */
public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetector mDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mDetector == null || mRecyclerView != rv) {
            mRecyclerView = rv;
            mDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = mRecyclerView.findChildViewUnder(event.getX(), event.getY());
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    if (child == null || !(adapter instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    int position = mRecyclerView.getChildAdapterPosition(child);
                    BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
                    if (position != RecyclerView.NO_POSITION && position < quickAdapter.getData().size()) {
                        onSimpleItemClick(quickAdapter, child, position);
                    }
                    return false;
                }
            });
        }
        mDetector.onTouchEvent(e);
        return false;
    }
}
