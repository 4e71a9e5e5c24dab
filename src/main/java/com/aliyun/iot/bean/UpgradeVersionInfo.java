/*
 * A field-only holder for the parsed upgrade config; nothing here fills, checks or compares its
 * values.
 */
package com.aliyun.iot.bean;

import java.util.Map;

/**
 * The newest app version as the upgrade config file describes it; desc maps a language
 * ("zh-CN", "en-US", ...) to the version's description.
 */
public class UpgradeVersionInfo {
    public int versionCode;
    public String versionName;
    public Map<String, Object> desc;
    public String apkUrl;
}
