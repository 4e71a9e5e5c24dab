/*
 * Five fields filled by parsing. The two temperatures arrive as separate floats, so no conversion
 * happens here.
 */
package com.aliyun.iot.modules.api.home.response;

import unnamed.EmptySerializable;

/**
 * Current weather at a home's location.
 */
public class GetHomeWeaterResponse extends EmptySerializable {
    public String weatherText;
    public String weatherType;
    /**
     * Primitive floats read 0.0 when the reply omits them, which a caller cannot tell from a real
     * 0.0 degrees.
     */
    public float centigradeTemperature;
    public float fahrenheitTemperature;
    public String airQuality;

    public String getWeatherText() {
        return weatherText;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public float getCentigradeTemperature() {
        return centigradeTemperature;
    }

    public float getFahrenheitTemperature() {
        return fahrenheitTemperature;
    }

    public String getAirQuality() {
        return airQuality;
    }
}
