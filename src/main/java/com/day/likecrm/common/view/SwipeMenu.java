package com.day.likecrm.common.view;

/**
 * The menu that a SwipeMenuCreator fills. Nothing in the app builds or reads one, so it holds no
 * members.
 */
public class SwipeMenu {

}
