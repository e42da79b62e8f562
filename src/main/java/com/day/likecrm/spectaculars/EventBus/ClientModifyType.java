package com.day.likecrm.spectaculars.EventBus;

/**
 *
 *  客户信息修改后，通知列表刷新
 *
 *
 */

public class ClientModifyType {
}
