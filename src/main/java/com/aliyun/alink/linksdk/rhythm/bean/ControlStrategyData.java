/*
 * Plain holder of a control type and its Data; single() builds the one-device form.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

/**
 * Which lights a rhythm session drives: type "singleDevice" with data.iotId, or "groupDevice"
 * with data.groupId and data.controlMode ("all", "random" or "sequence").
 */
public class ControlStrategyData {
    public String controlStrategyType;
    public Data data;

    public static class Data {
        public String iotId;
        public String groupId;
        public String controlMode;
    }

    /**
     * Leaves groupId and controlMode null, since they belong only to the group type.
     */
    public static ControlStrategyData single(String iotId) {
        ControlStrategyData strategy = new ControlStrategyData();
        strategy.controlStrategyType = "singleDevice";
        strategy.data = new Data();
        strategy.data.iotId = iotId;
        return strategy;
    }
}
