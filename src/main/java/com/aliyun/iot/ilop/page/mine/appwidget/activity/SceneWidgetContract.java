/*
 * Defines the scene-widget screen's contract: a presenter that pages candidate scenes and uploads
 * the chosen ones, and a view that shows pages, loading state and upload results. Also contains
 * PresenterMock, which feeds the view fixed data on the main thread after short delays. The mock
 * holds the view weakly, so callbacks after onCleared find no view and return.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.activity;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.appwidget.MockUtils;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.page.mine.base.BasePresenter;
import com.aliyun.iot.ilop.page.mine.base.BaseView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public interface SceneWidgetContract {

    interface Presenter extends BasePresenter {

        /**
         * addedScenes lets the presenter leave already-added scenes out of the candidates it
         * returns.
         */
        void loadData(int page, int size, List<AppWidgetScene> addedScenes);

        /**
         * Expected to answer through View.scenesUploaded or View.scenesUploadError.
         */
        void uploadSceneWidgets(List<AppWidgetScene> addedScenes);
    }


    interface View extends BaseView<Presenter> {

        /**
         * page and size come from the view's own state, so results are not tagged with their page
         * number.
         */
        void showData(List<AppWidgetScene> data);

        @Deprecated
        void showNoData();

        void showLoadingError(String errorMsg);

        void setLoadingIndicator(boolean active);

        void setSceneUploadingIndicator(boolean active);

        void scenesUploaded();

        void scenesUploadError(String errorMessage);
    }


    /**
     * for test only
     */
    public class PresenterMock implements SceneWidgetContract.Presenter {

        /**
         * Weak, so a pending Runnable does not keep a destroyed activity alive.
         */
        public final WeakReference<View> viewRef;

        public PresenterMock(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void loadData(int page, int size, final List<AppWidgetScene> addedScenes) {
            ILog.d("Mock", "loadData();");
            // Only the first page shows the loading dialog, matching the view, which dismisses it
            // only on page 1.
            if (null != viewRef.get() && 1 == page) {
                viewRef.get().setLoadingIndicator(true);
            }
            // Posted with a 500 ms delay to simulate network time; a cleared view makes the
            // Runnable return.
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null == viewRef.get()) return;
                    // Produces 8 scenes, fewer than the view's page size of 30, so the view treats
                    // this as the last page and offers no load-more.
                    List<AppWidgetScene> mockScenes = MockUtils.mockScenes(8);
                    // drop the scenes that are already added
                    Iterator<AppWidgetScene> iterator = mockScenes.iterator();
                    while (iterator.hasNext()) {
                        AppWidgetScene mockScene = iterator.next();
                        for (AppWidgetScene addedScene : addedScenes) {
                            // Iterator.remove is used so items can be removed while looping over
                            // the list. The break stops after the first match, because a scene
                            // only needs removing once.
                            if (mockScene.equals(addedScene)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    viewRef.get().showData(mockScenes);
                }
            }, 500);
        }

        @Override
        public void onCleared() {
            viewRef.clear();
        }

        @Override
        public void uploadSceneWidgets(List<AppWidgetScene> addedScenes) {
            // Ignores addedScenes and reports success after one second.
            viewRef.get().setSceneUploadingIndicator(true);
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (null == viewRef.get()) return;
                    viewRef.get().scenesUploaded();
                }
            }, 1000);
        }

    }
}
