/*
 * Tracks which swipe items are open: open or close by position, close all or all but one layout,
 * list open positions and layouts, and switch between Single and Multiple mode.
 */
package com.day.likecrm.memo.view.swipe;

import java.util.List;

public interface SwipeItemMangerInterface {

	public void openItem(int position);

	public void closeItem(int position);

	public void closeAllExcept(SwipeLayout layout);

	public void closeAllItems();

	public List<Integer> getOpenItems();

	public List<SwipeLayout> getOpenLayouts();

	public void removeShownLayouts(SwipeLayout layout);

	public boolean isOpen(int position);

	public Attributes.Mode getMode();

	public void setMode(Attributes.Mode mode);
}
