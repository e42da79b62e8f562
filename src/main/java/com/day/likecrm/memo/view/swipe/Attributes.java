/*
 * Holds the Mode enum, Single or Multiple, used by SwipeItemMangerInterface.
 */
package com.day.likecrm.memo.view.swipe;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
