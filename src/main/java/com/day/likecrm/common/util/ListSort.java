package com.day.likecrm.common.util;

/**
 * List sorter held by the customer lists; they create it but call none of its members.
 */
public class ListSort<E> {
}
