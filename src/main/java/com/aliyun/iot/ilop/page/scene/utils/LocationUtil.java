/*
 * Process-wide singleton that gets a location from the "network" provider and fans system updates
 * out to registered OnLocationChangeListener objects. requestLocation answers at once from the
 * last known location when there is one. Otherwise it registers the caller, starts live updates
 * and starts a 30-second countdown. A real fix clears the timeout flag, so the countdown reports
 * onTimeOut only when no fix came in time. Removing the last listener stops the system updates.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.ilop.ILog;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

public class LocationUtil {

    /**
     * 30 * 1000 = 30000 ms, the delay for mCountDownRunnable.
     */
    public static final int LOCATING_TIME_OUT_DURATION = 30 * 1000;   //定位的超时时间
    public static final String TAG = "LocationUtil";
    public Handler mHandler;                                                //处理超时的Handler
    /**
     * Set to true when a countdown starts. A fix or the end of the countdown sets it back to
     * false.
     */
    public boolean mIsTimeOut;                                                 //判断是否超时
    public List<OnLocationChangeListener> mLocationListeners = new ArrayList<>();

    private LocationUtil() {

    }

    public static class SingletonHolder {
        public static final LocationUtil Instance = new LocationUtil();
    }

    public static LocationUtil getInstance() {
        return SingletonHolder.Instance;
    }

    public Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 30 s after the last call to startTimeOutCountDown. Listeners get onTimeOut only
            // if no location arrived in that time.
            if (mIsTimeOut) {
                // The loop runs over a copy, so a listener can remove itself during its callback
                // without a ConcurrentModificationException.
                for (OnLocationChangeListener listener : new ArrayList<OnLocationChangeListener>(mLocationListeners)) {
                    listener.onTimeOut();
                }
            }
            mIsTimeOut = false;
        }
    };

    /**
     * 监听系统返回的定位信息
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mIsTimeOut = false;
            // OnLocationChangeListener is used here as a LocationListener, so each registered
            // listener receives the system callback directly.
            for (LocationListener listener : new ArrayList<OnLocationChangeListener>(mLocationListeners))
                listener.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            for (LocationListener listener : new ArrayList<OnLocationChangeListener>(mLocationListeners))
                listener.onProviderDisabled(provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            for (LocationListener listener : new ArrayList<OnLocationChangeListener>(mLocationListeners))
                listener.onProviderEnabled(provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            for (LocationListener listener : new ArrayList<OnLocationChangeListener>(mLocationListeners))
                listener.onStatusChanged(provider, status, extras);
        }
    };

    /**
     * 开始超时计算
     * 设定30秒超时
     */
    private void startTimeOutCountDown() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // If a countdown is already pending it is removed first, so a new request restarts the
        // full 30 s.
        mIsTimeOut = true;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.postDelayed(mCountDownRunnable, LOCATING_TIME_OUT_DURATION);
    }

    public void cancelLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            //停止监听
            locationManager.removeUpdates(locationListener);
        }
    }

    public boolean hasLocationPermission(Context context) {
        int ret1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int ret2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        ILog.d(TAG, "ACCESS_FINE_LOCATION:" + ret1 + "  ACCESS_COARSE_LOCATION:" + ret2);

        // True if either the fine or the coarse permission is granted.
        return (PackageManager.PERMISSION_GRANTED == ret1 || PackageManager.PERMISSION_GRANTED == ret2);
    }

    public boolean isLocationPermissionDenied(Context context) {
        // True if either permission is denied, so with fine granted and coarse denied both this
        // and hasLocationPermission return true.
        return (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    public boolean isLocationServiceEnable(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (null == locationManager) {
            return false;
        }
        // GPS alone is enough for this to return true, but requestLocation only uses the network
        // provider and reports null when that provider is off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /*移除地理位置监听*/
    public void removeLocationListener(LocationListener listener) {
        mLocationListeners.remove(listener);
        ILog.d(TAG, "listener count:" + mLocationListeners.size());
        // When the last listener is removed, system updates are stopped through the application
        // context.
        if (mLocationListeners.isEmpty()) {
            cancelLocation(Util.getApplication());
        }
    }

    /**
     * 获取地理位置
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(Context context, OnLocationChangeListener listener) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            Location lastKnownLocation = null;
            /*
            ProviderName	值	描述
            NETWORK_PROVIDER	network	增强GPS速度
            GPS_PROVIDER	gps	标准,使用GPS芯片
            PASSIVE_PROVIDER	passive	被动，权限都不能用到的情况下使用（根据其它应用查询坐标，也不耗电。）
            */
            List<String> providers = locationManager.getProviders(true);
            // Only the enabled "network" provider is used. The GPS and passive providers are never
            // queried.
            if (providers.contains("network")) {
                lastKnownLocation = locationManager.getLastKnownLocation("network");
                if (lastKnownLocation != null) {
                    // A cached fix is delivered at once. The listener is not registered and no
                    // countdown starts.
                    listener.onLocationChanged(lastKnownLocation);
                } else {
                    mLocationListeners.add(listener);
                    // Asks for updates every 1 ms or 1 m of movement. Results go to
                    // locationListener, which passes them to every registered listener until
                    // removeLocationListener empties the list.
                    locationManager.requestLocationUpdates("network", 1, 1, locationListener);
                    //开启超时
                    startTimeOutCountDown();
                }
            } else {
                ILog.d(TAG, "no location provider");
                // Without an enabled network provider, the caller gets an immediate null location
                // instead of a timeout.
                listener.onLocationChanged((Location) null);
            }
        } else {
            // With no LocationManager, the listener gets no callback at all.
            ILog.d(TAG, "requestLocation failed");
        }
    }

}
