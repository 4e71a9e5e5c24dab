package com.aliyun.iot.ilop.page.message.pagecontrol;

/**
 * The device message tab as its business sees it.
 */
public interface IMessageDeviceFragmentOpe extends IMessageListFragmentOpe {
}
