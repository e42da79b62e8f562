package com.day.likecrm.spectaculars.EventBus;

/**
 * desc:    录音类型
 */


public class AudioEventType {
}
