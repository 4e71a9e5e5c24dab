/*
 * One string field, null until parsing sets it.
 */
package com.aliyun.iot.modules.api.home.response;

import unnamed.EmptySerializable;

/**
 * Answer of creating a home: the new home's id (the cloud sends the id itself as the data).
 */
public class AddHomeResponse extends EmptySerializable {
    public String homeId;

    public String getHomeId() {
        return homeId;
    }
}
