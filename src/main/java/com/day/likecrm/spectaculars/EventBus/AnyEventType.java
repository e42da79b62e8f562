package com.day.likecrm.spectaculars.EventBus;

/**
 *
 *退出界面，通知主界面刷新
 *
 *
 */

public class AnyEventType {
}
