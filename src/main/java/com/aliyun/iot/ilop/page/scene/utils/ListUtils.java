/*
 * Static helpers for lists: a deep copy made by writing the list through Java serialization and
 * reading it back, and a null-or-empty check.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 列表工具类
 */

public class ListUtils {

    /**
     * 深拷贝
     */
    public static <T> List<T> deepCopy(List<T> src) {
        if (src == null) {
            return null;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out;
        try {
            out = new ObjectOutputStream(byteOut);
            // The list and every element must be Serializable. If not, writeObject throws an
            // IOException that is only printed, and the read below then fails on incomplete bytes.
            out.writeObject(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream inStream;
        try {
            inStream = new ObjectInputStream(byteIn);
            @SuppressWarnings("unchecked")
            List<T> dest = (List<T>) inStream.readObject();
            return dest;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached after any read failure, so null means either a null source or a failed copy.
        return null;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

}
