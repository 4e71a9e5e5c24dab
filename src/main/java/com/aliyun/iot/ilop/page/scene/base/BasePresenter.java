/*
 * Gives scene presenters one lifecycle call, die, which BasePresenterImpl records as a flag.
 */
package com.aliyun.iot.ilop.page.scene.base;

/**
 * A scene page's presenter; die() is called when its page goes away.
 */
public interface BasePresenter {
    void die();
}
