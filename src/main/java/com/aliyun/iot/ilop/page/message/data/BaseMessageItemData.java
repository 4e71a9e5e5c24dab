/*
 * Base of list rows; each subclass returns one of the three type constants so that an adapter can
 * choose a layout for each row.
 */
package com.aliyun.iot.ilop.page.message.data;

/**
 * A row of a message list: a date header or a message. The type picks the row layout.
 */
public abstract class BaseMessageItemData {
    public static final int ITEM_TYPE_DATE = 1;
    public static final int ITEM_TYPE_MESSAGE = 2;
    public static final int ITEM_TYPE_SHARE = 3;

    public abstract int getItemType();
}
