/*
 * The paging fields are boxed Integers, so they are null until set, and unboxing one then throws
 * NullPointerException.
 */
package com.aliyun.iot.modules.api.intelligence;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.List;

/**
 * A page of one home's scenes as the home page keeps it in the local cache.
 */
public class LocalIntelligenceList extends NewDataReponse {
    public Integer total;
    public Integer pageNo;
    public Integer pageSize;
    public List<Intelligence> scenes;

    public List<Intelligence> getScenes() {
        return scenes;
    }
}
