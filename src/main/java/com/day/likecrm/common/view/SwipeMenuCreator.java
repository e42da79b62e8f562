/*
 * A single-method callback interface whose create method receives a SwipeMenu.
 */
package com.day.likecrm.common.view;

/**
 * SwipeMenu Creator.
 *
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
