/*
 * Plain holder that pairs a strategy type string with a nested Data, whose two fields belong to
 * the two types.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

/**
 * Algorithm strategy of a rhythm session. Type "deviceEffect" uses data.deviceEffectValue,
 * type "silenceThreshold" uses data.silenceThresholdValue.
 */
public class AlgorithmStrategyData {
    public String algorithmStrategyType;
    public Data data;

    public static class Data {
        public int deviceEffectValue;
        public float silenceThresholdValue;
    }
}
