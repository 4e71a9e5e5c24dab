/*
 * Describes one cloud API call: the parameter bean plus the scheme, host, path, API version and
 * auth type that OtaApiClient copies into its request builder.
 */
package com.aliyun.iot.link.ota.offline.utils;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.io.Serializable;
import java.util.Map;

public class OtaRequest<V extends OtaBaseRequest> implements Serializable {
    public V data;
    /**
     * Defaults are the HTTPS scheme and API version 1.0.4. The empty host and authType make
     * OtaApiClient skip setHost and use iotAuth.
     */
    public Scheme scheme = Scheme.HTTPS;
    public String path;
    public String host = "";
    public String apiVersion = "1.0.4";
    public String authType = "";

    public OtaRequest() {
    }

    /**
     * Keeps the default scheme, host and authType; apiVersion is replaced with whatever is passed,
     * including null.
     */
    public OtaRequest(V data, String path, String apiVersion) {
        this.data = data;
        this.path = path;
        this.apiVersion = apiVersion;
    }

    public OtaRequest(V data, String host,String path, String apiVersion ,String authType ) {
        this.data = data;
        this.path = path;
        this.apiVersion = apiVersion;
        this.host = host;
        this.authType = authType;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAuthType() {
        return authType;
    }

    public V getData() {
        return data;
    }

    public String getHost() {
        return host;
    }

    /**
     * Returns null when no data is set, which OtaApiClient treats the same as empty parameters.
     */
    public Map<String, Object> getParams() {
        return getData() == null ? null : getData().getParams();
    }

    public String getPath() {
        return path;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setData(V data) {
        this.data = data;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }
}
