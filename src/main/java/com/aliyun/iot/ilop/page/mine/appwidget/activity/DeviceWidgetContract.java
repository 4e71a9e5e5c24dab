/*
 * Ties the device widget editor screen to its presenter. Each presenter call is answered by a
 * fixed set of view calls. loadData ends in showData or showLoadingError. getProperty starts with
 * propertiesUpdating and ends in propertiesUpdated or propertiesUpdateError. uploadDeviceWidgets
 * starts with setDeviceUploadingIndicator and ends in devicesUploaded or devicesUploadError.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.PropertyBean;
import com.aliyun.iot.ilop.page.mine.base.BasePresenter;
import com.aliyun.iot.ilop.page.mine.base.BaseView;

import java.util.List;

public interface DeviceWidgetContract {

    interface Presenter extends BasePresenter {

        /** A page of the account's devices that can go on the widget. */
        void loadData(int page, int size);

        /** The boolean properties (switches) of one device. */
        void getProperty(String productKey, String iotId);

        /** Saves the widget's devices and switches in the cloud. */
        void uploadDeviceWidgets(List<AppWidgetDevice> devices);
    }

    interface View extends BaseView<Presenter> {

        void showData(List<AppWidgetDevice> data);

        void showNoData();

        void showLoadingError(String message);

        void setLoadingIndicator(boolean active);

        void propertiesUpdating(boolean isLoading);

        /**
         * productKey and iotId repeat the values of the getProperty call, so the view can match
         * the list to the device it asked about.
         */
        void propertiesUpdated(String productKey, String iotId, List<PropertyBean> properties);

        /**
         * The message may be null when the cloud reply carried none.
         */
        void propertiesUpdateError(String message);

        void devicesUploaded();

        void devicesUploadError(String message);

        void setDeviceUploadingIndicator(boolean isLoading);
    }
}
