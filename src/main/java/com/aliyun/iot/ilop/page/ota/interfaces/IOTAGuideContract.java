/*
 * Pairs the guide page with its presenter. The page calls getGuideInfo, and the presenter answers
 * with showLoading, then hideLoad followed by either showGuide or showError.
 */
package com.aliyun.iot.ilop.page.ota.interfaces;

import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.data.find.AwssInfo;

/**
 * Guide page: how to connect the phone to the device for its update.
 */
public interface IOTAGuideContract {

    interface view {
        void showGuide(AwssInfo info);

        void showError();

        void showLoading();

        void hideLoad();
    }

    interface present {
        void getGuideInfo(OTADeviceSimpleInfo info);
    }
}
