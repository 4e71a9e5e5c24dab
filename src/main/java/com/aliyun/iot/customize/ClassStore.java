/*
 * Write side of the registry: a type and a short name map to a class path.
 */
package com.aliyun.iot.customize;

/**
 * Registers a class name under a type ("fragment", "activity", ...) and a short name.
 */
public interface ClassStore {
    void registerClass(String type, String name, String path);
}
