package com.aliyun.iot.network;

import java.io.Serializable;

/**
 * Base of the app's API requests: its fields are the request's parameters.
 */
public class BaseRequest implements Serializable {
}
