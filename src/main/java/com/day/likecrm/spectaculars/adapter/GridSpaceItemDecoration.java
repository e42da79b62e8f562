/*
 * Sets each child's offsets from one fixed space, with no top offset and no check of column or
 * position.
 */
package com.day.likecrm.spectaculars.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: half the space on each side of a cell and the whole
 * space below it.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public GridSpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Integer halving drops an odd pixel: space 5 gives 2 on each side, so neighbours sit 4
		// apart.
		outRect.left = space / 2;
		outRect.right = space / 2;
		outRect.bottom = space;
	}
}
