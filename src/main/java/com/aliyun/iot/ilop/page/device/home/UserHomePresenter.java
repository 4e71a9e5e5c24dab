/*
 * Loads the account's homes, picks one to show, and keeps the header view, the weather presenter
 * and the scene presenter in step with that choice. selectHomeQuery fetches the list, and
 * showHomes chooses the selection and publishes its id to UserHomeCachHelper.homeID. showHomes
 * then updates the view and starts the weather and scene loads. Each of those loads clears its
 * loaded flag and gets it back through upDataWeatherLoadStatus or upDataSceneLoadStatus, and
 * canRefresh waits for all of them. The view and both sub-presenters are set by setters and may be
 * null, so every use checks them first.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.ilop.page.device.home.scene.HomeSceneContract;
import com.aliyun.iot.ilop.page.device.home.weather.HomeWeatherContract;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.model.HomeModel;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

/**
 * The home page header's presenter. It keeps the account's homes and the selected one (also in
 * UserHomeCachHelper, where the tabs read it), and drives the weather and scene presenters.
 */
public class UserHomePresenter implements UserHomeContract.Presenter {
    public static final String TAG = "UserHomePresenter";

    /**
     * Null before attachView and after detachView; the remote callbacks check it before touching
     * the page.
     */
    public UserHomeContract.View view;
    public HomeWeatherContract.Presenter weatherPresenter;
    public HomeSceneContract.Presenter scenePresenter;

    /**
     * Replaced as a whole on every successful list query, never merged; findHome and the name and
     * location updates search this list.
     */
    public List<HomeData> homeList = new ArrayList<>();
    /**
     * After showHomes this is an element of homeList, or null when the account has no homes;
     * homeUpDataForName and homeUpDataForLocation compare it by identity.
     */
    public HomeData homeSelect;
    public boolean isEdit = false;
    /**
     * True from selectHomeQuery until either of its callbacks runs; it blocks canRefresh
     * meanwhile.
     */
    public boolean isHomeQuerying = false;
    /**
     * Both start true so the first refresh is allowed; a load that starts sets its flag false
     * until the sub-presenter reports back.
     */
    public boolean weatherLoaded = true;
    public boolean sceneLoaded = true;
    /** The scene whose offline check has been asked for; running it next fires it. */
    public String checkedSceneId;

    @Override
    public void initPresenter() {
    }

    @Override
    public void uninitPresenter() {
    }

    @Override
    public void attachView(UserHomeContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void addWeatherPresenter(HomeWeatherContract.Presenter weatherPresenter) {
        this.weatherPresenter = weatherPresenter;
    }

    @Override
    public void addScenePresenter(HomeSceneContract.Presenter scenePresenter) {
        this.scenePresenter = scenePresenter;
    }

    @Override
    public void selectHomeQuery() {
        isHomeQuerying = true;
        // On failure homeList and homeSelect are left as they were, so the page keeps showing the
        // last home.
        HomeManagerModel.getInstance().getHomeListData2(new ApiCallback<HomeListQueryResponse>() {
            @Override
            public void onSuccess(HomeListQueryResponse result) {
                isHomeQuerying = false;
                List<HomeData> homes = new ArrayList<>();
                // A null result or null data becomes an empty list, which showHomes treats as an
                // account with no homes.
                if (result != null && result.getData() != null) {
                    for (HomeModel model : result.getData()) {
                        homes.add(new HomeData(model));
                    }
                }
                showHomes(homes);
            }

            @Override
            public void onFail(int code, String msg) {
                isHomeQuerying = false;
                ALog.d(TAG, "home list query fail code=" + code + " msg=" + msg);
                if (view != null) {
                    view.showToast(msg);
                    view.stopRefreshing();
                }
            }
        }, 1);
    }

    /**
     * The cloud's current home is shown; without one the one shown before, else the first.
     */
    private void showHomes(List<HomeData> homes) {
        homeList = homes;
        HomeData select = null;
        // First choice: the home the cloud marks as current.
        for (HomeData home : homes) {
            if (home.isCurrentHome()) {
                select = home;
                break;
            }
        }
        // Second choice: the previously selected home, matched by id; there is no break, so with
        // duplicate ids the last match wins.
        if (select == null && homeSelect != null) {
            for (HomeData home : homes) {
                if (home.getHomeId().equals(homeSelect.getHomeId())) {
                    select = home;
                }
            }
        }
        // Last choice: the first home. For example, homes [A, B], none current, and the old
        // selection C was deleted, so A is picked.
        if (select == null && !homes.isEmpty()) {
            select = homes.get(0);
        }
        // A first load (homeSelect still null) does not count as a change, so the view gets
        // showTabs; going from A to B gives homeChenge instead.
        boolean changed = select != null && homeSelect != null && !select.getHomeId().equals(homeSelect.getHomeId());
        homeSelect = select;
        // Written before the view check so the tabs see the new id even while no view is attached;
        // it is an empty string when there is no home.
        UserHomeCachHelper.homeID = select == null ? "" : select.getHomeId();
        if (view == null) {
            return;
        }
        // With no home, no weather or scene load starts, so both loaded flags keep their values.
        if (select == null) {
            view.showNoHomeList();
            view.stopRefreshing();
            return;
        }
        view.showHome(select);
        if (changed) {
            view.homeChenge();
        } else {
            view.showTabs();
        }
        loadWeatherAndScenes(select.getHomeId());
        view.stopRefreshing();
    }

    private void loadWeatherAndScenes(String homeId) {
        // Weather loads only when the temperature setting is visible; otherwise weatherLoaded is
        // not touched.
        if (weatherPresenter != null && Customize.getInstance().isVisible("setting_temperature")) {
            weatherLoaded = false;
            weatherPresenter.homeWeatherQuery(homeId);
        }
        userHomeSceneListQuery(homeId);
    }

    @Override
    public void userHomeChenge(final HomeData homeData) {
        // The choice is saved remotely first; only on success is the local current flag moved, so
        // a failed save leaves the old home shown.
        HomeManagerModel.getInstance().userProfileUpdate(homeData.getHomeId(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // Matched by id, so homeData does not need to be an element of homeList; exactly
                // one home ends up current, and showHomes then reports it through homeChenge.
                for (HomeData home : homeList) {
                    home.setCurrentHome(home.getHomeId().equals(homeData.getHomeId()));
                }
                showHomes(homeList);
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.showToast(msg);
                    view.stopRefreshing();
                }
            }
        });
    }

    @Override
    public HomeData homeselectGet() {
        return homeSelect;
    }

    @Override
    public List<HomeData> homeListGet() {
        return homeList;
    }

    @Override
    public boolean hasUserHomeSelect() {
        // A selection with an empty id counts as no selection.
        return homeSelect != null && !TextUtils.isEmpty(homeSelect.getHomeId());
    }

    @Override
    public boolean canRefresh() {
        // Refresh is allowed only when the home list, weather and scenes have all finished
        // loading.
        return !isHomeQuerying && weatherLoaded && sceneLoaded;
    }

    @Override
    public boolean editStateGet() {
        return isEdit;
    }

    @Override
    public void upDataEditState(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public void upDataWeatherLoadStatus(boolean isLoaded) {
        weatherLoaded = isLoaded;
    }

    @Override
    public void upDataSceneLoadStatus(boolean isLoaded) {
        sceneLoaded = isLoaded;
    }

    @Override
    public void userHomeSceneListQuery(String homeId) {
        // Without a scene presenter sceneLoaded keeps its value, so canRefresh is not blocked.
        if (scenePresenter != null) {
            sceneLoaded = false;
            scenePresenter.homeSceneQuery(homeId);
        }
    }

    /**
     * A tapped scene is first checked for offline devices; the view runs it once the check passed or the user
     * confirmed, which comes back here and fires it.
     */
    @Override
    public void executeScene(String sceneId, int position) {
        if (scenePresenter == null) {
            return;
        }
        // The first call with an id runs the offline check; a second call with the same id runs
        // the scene and clears the pending id. Tapping a different scene in between replaces the
        // pending id, and a null id always goes to the check.
        if (sceneId != null && sceneId.equals(checkedSceneId)) {
            checkedSceneId = null;
            scenePresenter.executeScene(sceneId, position);
        } else {
            checkedSceneId = sceneId;
            scenePresenter.checkSceneOffOnine(sceneId, position);
        }
    }

    @Override
    public void updateHomeLocation(final String homeId, final String locationId, String country, String province,
                                   String city, String district, String address) {
        HomeManagerModel.getInstance().updateHomeLocation(homeId, locationId, country, province, city, district, address, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The local copy and the weather for the selected home are refreshed only after
                // the cloud accepted the new location.
                homeUpDataForLocation(homeId, locationId);
                if (view != null) {
                    view.stopRefreshing();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.showToast(msg);
                    view.stopRefreshing();
                }
            }
        });
    }

    @Override
    public void homeUpDataForName(String homeId, String homeName) {
        HomeData home = findHome(homeId);
        if (home != null) {
            home.setName(homeName);
            // Identity comparison works because both come from homeList.
            if (home == homeSelect && view != null) {
                view.showHome(home);
            }
        }
    }

    @Override
    public void homeUpDataForLocation(String homeId, String locationId) {
        HomeData home = findHome(homeId);
        if (home != null) {
            home.setLocationId(locationId);
            // Only the selected home's weather is reloaded; a change to another home's location
            // updates just its data.
            if (home == homeSelect && weatherPresenter != null && Customize.getInstance().isVisible("setting_temperature")) {
                weatherLoaded = false;
                weatherPresenter.homeWeatherQuery(homeId);
            }
        }
    }

    @Override
    public void homeUpDataForAdd(String homeId, String homeName) {
        // The whole list is queried again, and showHomes picks the selection anew.
        selectHomeQuery();
    }

    @Override
    public void homeUpDataForDel(String homeId) {
        // If the deleted home was selected, the requery falls back to the cloud's current home or
        // the first one.
        selectHomeQuery();
    }

    private HomeData findHome(String homeId) {
        for (HomeData home : homeList) {
            // Homes with a null id are skipped; an unknown or null homeId gives null.
            if (home.getHomeId() != null && home.getHomeId().equals(homeId)) {
                return home;
            }
        }
        return null;
    }
}
