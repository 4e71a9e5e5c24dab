package com.aliyun.iot.utils;

/**
 * Marks a RecyclerView row holder whose row gets a divider line under it from {@link InsetDividerDecoration}.
 */
public interface Divided {
}
