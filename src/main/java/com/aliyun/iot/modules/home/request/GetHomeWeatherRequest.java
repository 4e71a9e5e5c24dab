/*
 * The constructor stores the home id and selects the weather API, so the request needs nothing
 * more once built; the id is not checked.
 */
package com.aliyun.iot.modules.home.request;

/**
 * Current weather at a home's location.
 */
public class GetHomeWeatherRequest extends HomeBaseRequest {
    public static final String HOME_WEATHER = "/living/home/weather/get";
    public static final String HOME_WEATHER_VERSION = "1.0.0";
    public String homeId;

    public GetHomeWeatherRequest(String homeId) {
        this.homeId = homeId;
        API_PATH = HOME_WEATHER;
        API_VERSION = HOME_WEATHER_VERSION;
    }
}
