/*
 * Holds per-request endpoint settings, defaulting to POST and empty strings. The shown subclasses
 * overwrite API_PATH and API_VERSION in their constructors.
 */
package com.aliyun.iot.modules.home.request;

import unnamed.SerializableMappable;

public abstract class HomeBaseRequest extends SerializableMappable {
    public String REQUEST_METHOD = "POST";
    public String MTOP_API_NAME = "";
    public String MTOP_VERSION = "";
    public boolean MTOP_NEED_ECODE = false;
    public boolean MTOP_NEED_SESSION = false;
    public String API_HOST = "";
    public String API_PATH = "";
    public String API_VERSION = "";
}
