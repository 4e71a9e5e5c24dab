package com.aliyun.iot.network;

import java.io.Serializable;

/**
 * Base of the beans the app's API answers are parsed into.
 */
public class BaseResponse implements Serializable {
}
