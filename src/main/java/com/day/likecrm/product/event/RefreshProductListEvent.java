package com.day.likecrm.product.event;

/**
 * 刷新产品列表
 */
public class RefreshProductListEvent {
}
