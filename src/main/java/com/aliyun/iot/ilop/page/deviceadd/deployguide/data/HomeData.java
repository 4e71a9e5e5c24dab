/*
 * Plain holder for one home in the chooser, filled by copying id, name and the current-home flag
 * from a HomeModel; the empty constructor leaves them null, null and false.
 */
package com.aliyun.iot.ilop.page.deviceadd.deployguide.data;

import com.aliyun.iot.modules.api.model.HomeModel;

/**
 * A home as the deploy guide shows it in its chooser.
 */
public class HomeData {
    public String homeId;
    public String name;
    public boolean currentHome;

    public HomeData() {
    }

    public HomeData(HomeModel home) {
        this.homeId = home.getHomeId();
        this.name = home.getName();
        this.currentHome = home.isCurrentHome();
    }

    public String getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrentHome() {
        return currentHome;
    }
}
