/*
 * Returns true only when every permission given passes both ContextCompat's and
 * PermissionChecker's self-permission check; a null or empty array counts as granted.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {

    public static boolean checkBreezePer(Context context , String[] permissions){
        if(permissions==null || permissions.length==0){
            return true;
        }

        for (String permission : permissions) {
            int res = ContextCompat.checkSelfPermission(context,permission);
            if(res!= PackageManager.PERMISSION_GRANTED){
                return false;
            }

            // PermissionChecker also takes app-op denials into account, which the plain check
            // above does not, so both must pass.
            if(PermissionChecker.checkSelfPermission(context,permission)!=PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }

        return true;
    }
}
