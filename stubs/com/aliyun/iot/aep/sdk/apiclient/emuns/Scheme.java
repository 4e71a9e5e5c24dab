// Stand-in for the SDK API client's URL scheme choice; the in-process cloud ignores it.
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTP, HTTPS
}
