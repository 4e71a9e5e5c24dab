/*
 * Pairs the home page's weather bar with its presenter: the presenter queries weather by home id
 * or resets it, and the view shows the weather, says there is no location or no weather, or hides
 * the bar.
 */
package com.aliyun.iot.ilop.page.device.home.weather;

import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;

/**
 * The home page's weather bar: the presenter asks the cloud for the home's weather, the view shows
 * it, or that the home has no place or no weather.
 */
public interface HomeWeatherContract {

    interface Presenter {
        void homeWeatherQuery(String homeId);

        /**
         * Resets the presenter's weather state for the bar, separate from querying a new home.
         */
        void homeWeatherReset();

        /**
         * A presenter-side entry, so callers outside the presenter can trigger the view's "no
         * weather" state through it.
         */
        void showLocationNotWeather();

        void detachView();
    }

    interface View {
        void showHomeNoLocation();

        void showLocationNotWeather();

        void showOrUpDataHomeWeather(GetHomeWeaterResponse weaterResponse);

        void hideHomeWeather();
    }
}
