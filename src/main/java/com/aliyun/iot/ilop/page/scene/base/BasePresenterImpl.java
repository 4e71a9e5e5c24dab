/*
 * Keeps one flag that die sets and isDestroyed reads; nothing resets it.
 */
package com.aliyun.iot.ilop.page.scene.base;

/**
 * Presenter base that remembers whether its page has gone, so late cloud answers can be dropped.
 */
public class BasePresenterImpl implements BasePresenter {
    /**
     * Volatile, so a callback on another thread sees a die made on the main thread.
     */
    private volatile boolean destroyed;

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void die() {
        destroyed = true;
    }
}
