/*
 * The fields are public so JSON reading can fill them; total stays 0 when the answer has no such
 * field.
 */
package com.aliyun.iot.ilop.page.scene.network;

/**
 * A page of a list answer: its items and how many there are in all.
 */
public class Response<T> {
    public T data;
    public int total;

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
