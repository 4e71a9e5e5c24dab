/*
 * Answers build-edition questions from a fixed edition string and the Customize flag.
 * getEditionDetermine always returns release, which none of the checks match. As a result
 * isDebugEdtion and isPublishDevelop are always false, and the other four checks return exactly
 * Customize.isCustomized().
 */
package com.aliyun.iot.utils;

import android.util.Log;

import com.aliyun.iot.customize.Customize;

public class EditionUtil {


    public static String getEditionDetermine() {

        String type = "release";
        // Logged at error level on every call, and isPublish can call this up to three times.
        Log.e("tag", "BuildConfig.BUILD_TYPE:"+type);
        return type;
    }
    /**
     * 是否为debug版本
     */
    public static boolean isDebugEdtion() {
        if ("debug".equalsIgnoreCase(getEditionDetermine())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为google版本
     */
     public static boolean isPublicGoogleEdition() {
         // A customized build counts as this edition no matter what the edition string says.
         if (Customize.getInstance().isCustomized()) {
             return true;
         }
        if ("publishGoogle".equalsIgnoreCase(getEditionDetermine())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为public版本
     */
     public static boolean isPublicEdition() {
         if (Customize.getInstance().isCustomized()) {
             return true;
         }
        if ("publish".equalsIgnoreCase(getEditionDetermine()) || "publishGoogle".equalsIgnoreCase(getEditionDetermine())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为public、google以及publishDevelop版本（不包括debug版本）
     */
    public static boolean isPublish() {
        if (Customize.getInstance().isCustomized()) {
            return true;
        }
        return
                "publish".equalsIgnoreCase(getEditionDetermine())
                        || "publishGoogle".equalsIgnoreCase(getEditionDetermine())
                        || "publishDevelop".equalsIgnoreCase(getEditionDetermine());
    }


    /**
     * 是否为publishDevelop版本（不包括debug版本）
     */
    public static boolean isPublishDevelop() {
        // Here customization forces false, the opposite of the other checks.
        if (Customize.getInstance().isCustomized()) {
            return false;
        }
        return "publishDevelop".equalsIgnoreCase(getEditionDetermine());
    }

    /**
     * 是否为publishCustomize版本
     */
    public static boolean ispublishCustomizeEdition() {
        if (Customize.getInstance().isCustomized()) {
            return true;
        }
        if ("publishCustomize".equalsIgnoreCase(getEditionDetermine())) {
            return true;
         } else {
            return false;
        }
    }

}
