package com.aliyun.iot.ilop.page.mine.home.interfaces;

import android.net.Uri;

import com.aliyun.iot.aep.sdk.login.data.UserInfo;

/**
 * Describes what the home page view must display: user details, avatar, per-entry notification
 * markers and error text.
 */
public interface IMineHomePageFragment {

    void showPersonInfo(UserInfo userInfo);

    void shwoAvatar(Uri url);

    void showSettingsNotify(boolean show);

    void showFeedBackNotify(boolean show);

    void showMessageCenterNotify(boolean show);

    void showAboutNotify(boolean show);

    void showError(String message);
}
