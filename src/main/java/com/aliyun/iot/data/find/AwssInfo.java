/*
 * A field-only Serializable holder, so it can travel inside DistributionData between pages.
 * Nothing here parses or checks a field or supplies a default for it, so readers must cope with
 * whatever the cloud sent, including absent values.
 */
package com.aliyun.iot.data.find;

import java.io.Serializable;

/**
 * One provisioning method of a product, as listed in DistributionData.awssList, carried as it comes from the
 * cloud. The firmware update guide reads its texts and pictures: the guide's title, text, picture (a gif first)
 * and button, and the help page's title, text and picture.
 */
public class AwssInfo implements Serializable {
    public String strategy;
    public String dnGuideTitle;
    public String dnGuideCopyWriting;
    public String dnCopywriting;
    public String dnGuideGifIcon;
    public String dnGuideIcon;
    public String buttonCopywriting;
    public String helpTitle;
    public String helpCopywriting;
    public String helpIcon;
    /** When set, help opens as a full-screen dialog. */
    public String AlertMessage;
}
