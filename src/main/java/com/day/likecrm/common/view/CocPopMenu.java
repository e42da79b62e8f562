/*
 * An empty public class with no fields or methods.
 */
package com.day.likecrm.common.view;

public class CocPopMenu {

}
