package com.aliyun.iot.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import unnamed.ColorResolver;
import unnamed.PermissionOpChecker;

public class PermissionUtils {

    /**
     * True only if every permission is both granted and passes the op check; stops at the first
     * failure. A null or empty array counts as granted.
     */
    public static boolean checkBreezePer(Context context , String[] permissions){
        if(permissions==null || permissions.length==0){
            return true;
        }

        for (String permission : permissions) {
            int res = ColorResolver.checkSelfPermission(context,permission);
            if(res!= PackageManager.PERMISSION_GRANTED){
                return false;
            }

            if(PermissionOpChecker.checkOp(context,permission)!=PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }

        return true;
    }
}
