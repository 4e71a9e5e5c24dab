/*
 * Picks the Intent an app widget should start, based on whether this process is in the foreground
 * or visible, whether the user is logged in, and whether the package is installed and has a
 * process running. applicationStarter runs these checks in that order, then calls one of two
 * static builders. Each builder loads an activity class by name and sets task flags on the Intent.
 * A null result means nothing should be launched. The single shared instance holds no mutable
 * state.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.provider;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * AppWidget flow:
 * 1)If User has Logged-in
 *    a)if Living is  running, bring it to top
 *    b)if Living is not running, start Living and bring it to top
 *
 * 2)If User has not Logged-in
 *    a)if Living is  running, bring it to top
 *    b)if Living is not running, start Living and bring it to top
 *
 */

public class AppWidgetStarter {

    public static final String REC_TAG = "AppWidgetStarter";
    public static final String PACKAGE_NAME = "com.example.smarthome";
    public final static String PAGE_HOME = "com.aliyun.iot.ilop.page.home.HomeActivity";
    public static final String PAGE_WELCOME = "com.aliyun.iot.ilop.startpage.list.main.loginwelcome.LoginWelcomeActivity";


    /**
     * Eagerly created shared instance returned by getInstance; the class has no instance fields,
     * so every caller sees the same behaviour.
     */
    public static final AppWidgetStarter ourInstance = new AppWidgetStarter();

    public static AppWidgetStarter getInstance() {
        return ourInstance;
    }

    /**
     * launchPage is used only when the user is logged in and the app is either foregrounded or
     * running; the other paths use fixed pages. Example: app in background, installed, running,
     * user logged out gives a PAGE_WELCOME intent whatever launchPage is. Null is returned when
     * the app is foregrounded without a login, or when the package is missing, so callers must
     * check before starting.
     */
    @SuppressLint("NewApi")
    public Intent applicationStarter(Context context, String launchPage) {
        if (foregrounded()) { //app is in the foreground
            if (LoginBusiness.isLogin()) { //user has logged in without doubt
                Log.d(REC_TAG, "applicationStarter:  user has logged in and app is foregrounded");
                return clearTopIntent(context, launchPage);
            } else {
                Log.w(REC_TAG, "applicationStarter:  user has not logged in but app is foregrounded");
                return null;
            }
        } else {
            if (isAppInstalled(context)) {
                if (isAppRunning(context, PACKAGE_NAME)) { //Living is running in the background
                    if (LoginBusiness.isLogin()) {
                        Log.d(REC_TAG, "applicationStarter:  user has logged in and app is running");
                        return clearTopIntent(context, launchPage);
                    } else {
                        Log.d(REC_TAG, "applicationStarter:  user has not logged in but app is running");
                        return bringToForegroundIntent(context, PAGE_WELCOME);
                    }
                }
                else { //Living is not running, it needs to be started
                    if (LoginBusiness.isLogin()) {
                        Log.d(REC_TAG, "applicationStarter:  user logged in but app is not running");
                        return bringToForegroundIntent(context, PAGE_HOME);
                    } else {
                        Log.d(REC_TAG, "applicationStarter: neither user has logged in nor app is running");
                        return bringToForegroundIntent(context, PAGE_WELCOME);
                    }
                }
            } else {   //Living is not installed
                Log.w(REC_TAG, "applicationStarter: app is not installed");
                return null;
            }
        }
    }


    /**
     * CLEAR_TOP finishes any activities above an existing instance of the target in its task.
     * NEW_TASK is needed when starting from a non-activity context such as a widget. Returns null
     * if the class name cannot be loaded.
     */
    public static Intent clearTopIntent(Context context, String targetClazz) {
        Intent intent = null;
        try {
            Class<?> cls = Class.forName(targetClazz);
            intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (ClassNotFoundException e) {
            Log.e(REC_TAG, "clearTopIntent: ", e);
        }
        return intent;
    }

    /**
     * NEW_TASK plus RESET_TASK_IF_NEEDED brings the app's task forward the way a launcher start
     * does. Returns null when the class is not found.
     */
    public static Intent bringToForegroundIntent(Context context, String targetClazz) {
        Intent intent = null;
        try {
            Class<?> cls = Class.forName(targetClazz);
            intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        } catch (ClassNotFoundException e) {
            Log.e(REC_TAG, "bringToForegroundIntent: ", e);
        }
        return intent;
    }


    /**
     * Existence test only: getPackageInfo throws NameNotFoundException for an absent package, and
     * the returned info is discarded.
     */
    @SuppressLint("NewApi")
    private boolean isAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(REC_TAG, "isAppInstalled()", e);
            return false;
        }
    }

    /**
     * getMyMemoryState reports on the calling process, so this reflects this app's own state, not
     * PACKAGE_NAME; a visible process counts as foreground too.
     */
    @SuppressLint("NewApi")
    private boolean foregrounded() {

        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                || (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);

    }

    /**
     * Process names must match pkgName exactly, so secondary processes named like pkg:service do
     * not count. If no ActivityManager is returned, the list stays empty and the result is false.
     */
    @SuppressLint("NewApi")
    public static boolean isAppRunning(Context ctx, String pkgName) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = new ArrayList<>();
        if (activityManager != null){
            appProcesses.addAll(activityManager.getRunningAppProcesses());
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
