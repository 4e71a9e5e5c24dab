/*
 * Base class for control-group requests: it holds transport settings, with POST as the method and
 * an empty API path and version that each subclass constructor shown here overwrites.
 */
package com.aliyun.iot.modules.controlgroup.request;

import unnamed.SerializableMappable;

public class ControlGroupBaseRequest extends SerializableMappable {
    public String REQUEST_METHOD = "POST";
    public String MTOP_API_NAME = "";
    public String MTOP_VERSION = "";

    public boolean MTOP_NEED_ECODE = false;

    public boolean MTOP_NEED_SESSION = false;


    public String API_HOST= "";
    public String API_PATH = "";
    public String API_VERSION = "";

}
