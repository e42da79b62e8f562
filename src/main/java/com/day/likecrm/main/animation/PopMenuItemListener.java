/*
 * Callback taking the PopMenu involved and an int item index on click.
 */
package com.day.likecrm.main.animation;

public interface PopMenuItemListener {

    public void onItemClick(PopMenu menuView, int index);

}
