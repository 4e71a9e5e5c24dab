/*
 * Day header row; date holds the title text that handleData formats.
 */
package com.aliyun.iot.ilop.page.message.data;

/**
 * Header row above the messages of one day.
 */
public class DateItemData extends BaseMessageItemData {
    public String date;

    @Override
    public int getItemType() {
        return ITEM_TYPE_DATE;
    }
}
