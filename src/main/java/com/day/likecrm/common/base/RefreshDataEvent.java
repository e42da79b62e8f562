package com.day.likecrm.common.base;

/**
 * 刷新数据事件
 */
public class RefreshDataEvent {
}
