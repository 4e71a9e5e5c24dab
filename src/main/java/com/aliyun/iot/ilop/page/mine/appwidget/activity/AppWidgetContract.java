/*
 * Defines the contract between the desktop-card screen and its presenter. The presenter loads
 * device and scene cards by page. Each view side gets three calls: one to flag loading, one to
 * show the list and one to report an error message. PresenterMock flags loading at once, then
 * posts to the main-thread handler and after 3000 ms delivers the lists MockUtils builds from
 * pageSize. It holds its views only through weak references, which onCleared empties.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import android.annotation.SuppressLint;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.mine.appwidget.MockUtils;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetDevice;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.page.mine.base.BasePresenter;
import com.aliyun.iot.ilop.page.mine.base.BaseView;

import java.lang.ref.WeakReference;
import java.util.List;

public interface AppWidgetContract {

    public interface Presenter extends BasePresenter {

        /**
         * 加载已经添加至桌面的设备卡片
         */
        void loadDeviceWidgets(int toPage, int pageSize);

        /**
         * 加载已经添加至桌面的场景卡片
         */
        void loadSceneWidgets(int toPage, int pageSize);
    }

    public interface DeviceWidgetCollectionUsecase extends BaseView<Presenter> {
        void loadingDeviceWidgets(boolean isActive);

        void showDeviceWidgets(List<AppWidgetDevice> list);

        void showDeviceWidgetsLoadingResult(String message);
    }

    public interface SceneWidgetCollectionUsecase extends BaseView<Presenter> {
        void loadingSceneWidgets(boolean isActive);

        void showSceneWidgets(List<AppWidgetScene> list);

        void showSceneWidgetsLoadingResult(String message);
    }

    public static class PresenterMock implements Presenter {

        /**
         * Weak references let a pending delayed post run without keeping a destroyed view
         * reachable.
         */
        public final WeakReference<SceneWidgetCollectionUsecase> sceneCollectionRef;
        public final WeakReference<DeviceWidgetCollectionUsecase> deviceCollectionRef;

        public PresenterMock(SceneWidgetCollectionUsecase sceneCollection, DeviceWidgetCollectionUsecase deviceCollection) {
            sceneCollectionRef = new WeakReference<>(sceneCollection);
            deviceCollectionRef = new WeakReference<>(deviceCollection);
        }

        @Override
        public void loadDeviceWidgets(int toPage, int pageSize) {
            DeviceWidgetCollectionUsecase deviceWidgetCollectionUsecase = deviceCollectionRef.get();
            // Loading is flagged synchronously, before the delayed post is queued.
            deviceWidgetCollectionUsecase.loadingDeviceWidgets(true);
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // The reference is read again when the post runs. After onCleared or garbage
                    // collection it is null, and the result is dropped.
                    if (deviceCollectionRef.get() == null) {
                        return;
                    }
                    deviceCollectionRef.get().showDeviceWidgets(MockUtils.mockDevices(pageSize));
                }
            }, 3000L);
        }

        @Override
        public void loadSceneWidgets(int toPage, int pageSize) {
            SceneWidgetCollectionUsecase sceneWidgetCollectionUsecase = sceneCollectionRef.get();
            // Mirrors the device path: flag loading now and deliver the scene list after the same
            // delay.
            sceneWidgetCollectionUsecase.loadingSceneWidgets(true);

            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (sceneCollectionRef.get() == null) {
                        return;
                    }
                    sceneCollectionRef.get().showSceneWidgets(MockUtils.mockScenes(pageSize));
                }
            }, 3000L);
        }

        @Override
        public void onCleared() {
            // Clearing both references makes every delayed post still queued return without
            // calling the view.
            deviceCollectionRef.clear();
            sceneCollectionRef.clear();
        }
    }
}
