/*
 * Forwards home weather results to a view held through a weak reference, so the presenter does not
 * keep the view alive. An empty home id goes straight to the no-location state without a network
 * call. Otherwise HomeManagerModel fetches the current weather asynchronously, and its callback
 * shows either the weather or, on failure, the no-weather state. Every view call first checks that
 * the reference is set and not yet cleared.
 */
package com.aliyun.iot.ilop.page.device.home.weather;

import android.text.TextUtils;

import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;

import java.lang.ref.WeakReference;

import unnamed.ApiCallback;

public class HomeWeatherPresenter implements HomeWeatherContract.Presenter {

    public WeakReference<HomeWeatherContract.View> view ;

    public HomeWeatherPresenter(HomeWeatherContract.View homeWeatherView){
        this.view = new WeakReference<>(homeWeatherView);
    }

    @Override
    public void detachView(){
        if (view != null && view.get() != null){
            view.clear();
        }
    }

    @Override
    public void homeWeatherQuery(String homeId){
        if (TextUtils.isEmpty(homeId)){
            if (view != null && view.get() != null){
                view.get().showHomeNoLocation();
            }
        }else {
            HomeManagerModel.getInstance().userhomeWeatherCurrentGet(homeId, new ApiCallback<GetHomeWeaterResponse>() {
                @Override
                public void onFail(int i, String s) {
                    if (view != null && view.get() != null){
                        view.get().showLocationNotWeather();
                    }
                }

                @Override
                public void onSuccess(GetHomeWeaterResponse getHomeWeaterResponse) {
                    if (getHomeWeaterResponse != null){
                        if (view != null && view.get() != null){
                            view.get().showOrUpDataHomeWeather(getHomeWeaterResponse);
                        }
                    }else {
                        // A null response is handled as a failure, so the view shows the
                        // no-weather state.
                        onFail(0,"");
                    }
                }
            });
        }
    }

    @Override
    public void homeWeatherReset(){
        if (view != null && view.get() != null){
            view.get().hideHomeWeather();
        }
    }

    @Override
    public void showLocationNotWeather(){
        if (view != null && view.get() != null){
            view.get().showLocationNotWeather();
        }
    }

}
