/*
 * Two scene pages kept together as one cache entry. Either may be null if that page was never
 * filled.
 */
package com.aliyun.iot.modules.api.intelligence;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;

/**
 * The scenes tab's data, kept in the local cache: a page of the home's manual scenes and a page of
 * its automations.
 */
public class LocalIntelligenceCollection extends NewDataReponse {
    public IntelligenceList manual;
    public IntelligenceList automatic;
}
