/*
 * Callback taking the PopMenuTwo involved and an int item index on click.
 */
package com.day.likecrm.main.animation;

public interface PopMenuItemListenerTwo {

    public void onItemClick(PopMenuTwo menuView, int index);

}
