/*
 * The short id is just an index into REGIONS, so reordering the list or inserting entries changes
 * the ids sent to devices.
 */
package com.aliyun.iot.component.find.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Short region ids sent to a device during provisioning, so that it connects to the same cloud
 * region as the app.
 */
public class RegionUtils {

    /**
     * Regions in short-id order: the short id is the position in this list.
     */
    public static final List<String> REGIONS = Arrays.asList(
            "cn-shanghai", "ap-southeast-1", "us-west-1", "us-east-1", "eu-central-1", "ap-northeast-1",
            "ap-south-1", "eu-west-1");

    /**
     * Returns the short id of regionId (case ignored), or -1 for an unknown region, which tells the
     * device that no region is set.
     */
    public static int getShortRegionIdByRegionId(String regionId) {
        if (regionId == null) {
            return -1;
        }
        // The id is trimmed and lower-cased first: " US-West-1 " becomes "us-west-1" and gives 2,
        // while an unlisted "cn-beijing" gives -1 from indexOf.
        return REGIONS.indexOf(regionId.trim().toLowerCase());
    }
}
