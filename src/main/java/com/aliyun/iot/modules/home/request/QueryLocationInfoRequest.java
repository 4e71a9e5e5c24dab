/*
 * The constructor stores the search text and selects the location query API. The text is kept as
 * given, with no trimming or empty check.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Places whose name, area or country contains the search text; the answer is a JSON array.
 */
public class QueryLocationInfoRequest extends HomeBaseRequest {
    public static final String LOCATION_QUERY = "/living/location/query";
    public static final String LOCATION_QUERY_VERSION = "1.0.0";
    public String queryPattern;

    public QueryLocationInfoRequest(String queryPattern) {
        this.queryPattern = queryPattern;
        API_PATH = LOCATION_QUERY;
        API_VERSION = LOCATION_QUERY_VERSION;
    }
}
