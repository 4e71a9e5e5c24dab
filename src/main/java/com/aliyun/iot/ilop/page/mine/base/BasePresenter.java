/*
 * A page calls onCleared on its presenter when it is torn down.
 */
package com.aliyun.iot.ilop.page.mine.base;

/**
 * Presenter of a mine page: onCleared drops the view when the page goes away.
 */
public interface BasePresenter {
    void onCleared();
}
