/*
 * Adds a time, a success flag and a list of its own type to SceneLogDetail; nothing here sets
 * details, so it can be null.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import java.util.List;

/**
 * A delayed action's execution: when it ran and whether it succeeded. The page of a run's delayed
 * actions is read into this type too, so it carries that page's details.
 */
public class SceneLogDelayedDetail extends SceneLogDetail {
    public long time;
    public boolean success;
    public List<SceneLogDelayedDetail> details;
}
