package com.aliyun.iot.data.find;

/**
 * A device row of the letter-indexed device lists; sortLetters is its index letter ("#" and "@" are special).
 */
public class DeviceData {
    public String sortLetters;
}
