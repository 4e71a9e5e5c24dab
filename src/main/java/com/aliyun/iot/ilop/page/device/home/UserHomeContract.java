/*
 * Ties together the home header's presenter and view. The presenter holds the account's home list,
 * the current home and the edit flag, and pushes them to the view through showHome, showTabs,
 * showNoHomeList and showChengeHomeView. Weather and scene presenters are attached to it and
 * report their loads back through upDataWeatherLoadStatus and upDataSceneLoadStatus. These
 * reports, together with the home query, decide canRefresh. After a switch through userHomeChenge,
 * the view's homeChenge makes every tab reload.
 */
package com.aliyun.iot.ilop.page.device.home;

import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.scene.HomeSceneContract;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherContract;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

import java.util.List;

/**
 * The home page header: which home is shown, the account's homes, switching homes, the home's
 * place, and whether the page is in edit mode.
 */
public interface UserHomeContract {

    interface Presenter extends IBasePresenter<View> {
        void addWeatherPresenter(HomeWeatherContract.Presenter weatherPresenter);

        void addScenePresenter(HomeSceneContract.Presenter scenePresenter);

        /**
         * Loads the account's homes and shows the current one with its tabs, weather and scenes.
         */
        void selectHomeQuery();

        /**
         * Makes another home current in the cloud, then shows it.
         */
        void userHomeChenge(HomeData homeData);

        HomeData homeselectGet();

        List<HomeData> homeListGet();

        boolean hasUserHomeSelect();

        /**
         * True when no home query, weather or scene load is still running.
         */
        boolean canRefresh();

        boolean editStateGet();

        void upDataEditState(boolean isEdit);

        void upDataWeatherLoadStatus(boolean isLoaded);

        void upDataSceneLoadStatus(boolean isLoaded);

        void userHomeSceneListQuery(String homeId);

        void executeScene(String sceneId, int position);

        void updateHomeLocation(String homeId, String locationId, String country, String province, String city,
                                String district, String address);

        void homeUpDataForName(String homeId, String homeName);

        void homeUpDataForLocation(String homeId, String locationId);

        void homeUpDataForAdd(String homeId, String homeName);

        void homeUpDataForDel(String homeId);
    }

    interface View extends IBaseView {
        void showHome(HomeData homeData);

        void showTabs();

        void showNoHomeList();

        void showChengeHomeView(List<HomeData> homeList, String checkHomeID);

        /**
         * The current home changed: every tab reloads for it.
         */
        void homeChenge();

        void refreshRedDot(boolean show);

        void goToHomeLocationSetting();

        void stopRefreshing();

        void viewDataReset();
    }
}
