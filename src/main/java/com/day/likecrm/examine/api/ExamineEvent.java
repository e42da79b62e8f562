package com.day.likecrm.examine.api;

/**
 * 审批事件
 *
 */
public class ExamineEvent {
}
