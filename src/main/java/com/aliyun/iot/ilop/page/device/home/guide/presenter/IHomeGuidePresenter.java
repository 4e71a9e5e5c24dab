/*
 * Abstract base for the home setup guide presenter. It has no detach, so mPresenterView stays set
 * from attachView until the presenter is dropped. Subclasses implement the three requests.
 */
package com.aliyun.iot.ilop.page.device.home.guide.presenter;

import com.aliyun.iot.ilop.page.device.home.guide.view.IHomeGuideView;

/**
 * Base of the home setup guide presenter. The view is held from attachView on; results that arrive
 * while it is null are dropped.
 */
public abstract class IHomeGuidePresenter {

    /**
     * Null until attachView; subclasses check it before reporting a result.
     */
    public IHomeGuideView mPresenterView;

    public void attachView(IHomeGuideView view) {
        mPresenterView = view;
    }

    /** Loads the account's homes; creates the default home when there is none. */
    public abstract void getHomeNum();

    /**
     * Creates a home with the given name for the account.
     */
    public abstract void addHomeInfo(String homeName);

    /**
     * Renames an existing home by its id.
     */
    public abstract void updateHomeName(String homeId, String homeName);
}
