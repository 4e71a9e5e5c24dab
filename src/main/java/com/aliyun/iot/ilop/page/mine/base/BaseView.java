/*
 * Binds a page to its presenter type P through setPresenter.
 */
package com.aliyun.iot.ilop.page.mine.base;

/**
 * View of a mine page, handed its presenter.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
