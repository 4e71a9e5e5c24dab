package com.aliyun.iot.ilop.page.message.pagecontrol;

/**
 * The notification tab as its business sees it.
 */
public interface IMessageNotifyFragmentOpe extends IMessageListFragmentOpe {
}
