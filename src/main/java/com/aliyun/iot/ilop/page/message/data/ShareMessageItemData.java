/*
 * Share record row; status holds one of the three STATUS constants.
 */
package com.aliyun.iot.ilop.page.message.data;

/**
 * A share invitation: who shares which device (targetId is its iotId) and its state (0 waiting
 * for an answer, 1 accepted, 2 declined). gmtCreate is the time in ms.
 */
public class ShareMessageItemData extends BaseMessageItemData {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_DECLINED = 2;

    public String recordId;
    public String gmtCreate;
    public String targetId;
    public String deviceName;
    public String initiatorAlias;
    public int status;

    /**
     * Display-only fields, filled like those of MessageItemData: no top divider directly under a
     * new day header, and a formatted time.
     */
    public transient boolean isNeedTopDivide;
    public transient String footerDate;

    @Override
    public int getItemType() {
        return ITEM_TYPE_SHARE;
    }
}
