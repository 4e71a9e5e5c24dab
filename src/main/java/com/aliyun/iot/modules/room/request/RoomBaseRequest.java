/*
 * Base for room requests: POST by default, with empty endpoint strings that subclasses such as
 * UpdateDeviceHomeAndRoomRequest overwrite in their constructors.
 */
package com.aliyun.iot.modules.room.request;

import unnamed.SerializableMappable;

public abstract class RoomBaseRequest extends SerializableMappable {
    public String REQUEST_METHOD = "POST";
    public String MTOP_API_NAME = "";
    public String MTOP_VERSION = "";
    public boolean MTOP_NEED_ECODE = false;
    public boolean MTOP_NEED_SESSION = false;
    public String API_HOST = "";
    public String API_PATH = "";
    public String API_VERSION = "";
}
