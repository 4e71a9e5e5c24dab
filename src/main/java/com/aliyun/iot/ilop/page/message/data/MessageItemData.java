/*
 * Message row parsed from JSON, plus two display fields that the list business fills in.
 */
package com.aliyun.iot.ilop.page.message.data;

/**
 * A device message (event or alarm of a device) or a notification, as the message centre lists
 * them. gmtCreate is the time in ms.
 */
public class MessageItemData extends BaseMessageItemData {
    public String id;
    public String gmtCreate;
    public String title;
    public String body;
    public String iotId;
    public int isRead;

    /**
     * Display-only fields set in handleData: isNeedTopDivide is false for a message directly under
     * a new day header, and footerDate is its formatted time.
     */
    public transient boolean isNeedTopDivide;
    public transient String footerDate;

    @Override
    public int getItemType() {
        return ITEM_TYPE_MESSAGE;
    }
}
