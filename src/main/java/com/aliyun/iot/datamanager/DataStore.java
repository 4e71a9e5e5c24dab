/*
 * Static cache whose put, getNew and clear share the class lock; clear drops every entry at once.
 * getNew gives null for an unknown key and returns the stored response typed as Object, so callers
 * must cast it.
 */
package com.aliyun.iot.datamanager;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of remote responses, keyed by their request's MD5 key (NewDataReponse.dataStoreKey).
 */
public class DataStore {
    public static final Map<String, NewDataReponse> store = new HashMap<>();

    /**
     * A response without a key is not cached. A later response for the same request replaces the earlier one.
     */
    public static synchronized void put(NewDataReponse reponse) {
        if (reponse == null || reponse.getDataStoreKey() == null || reponse.getDataStoreKey().isEmpty()) {
            return;
        }
        store.put(reponse.getDataStoreKey(), reponse);
    }

    public static synchronized Object getNew(String key) {
        return store.get(key);
    }

    public static synchronized void clear() {
        store.clear();
    }
}
