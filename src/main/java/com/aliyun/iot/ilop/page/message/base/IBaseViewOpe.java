/*
 * Four view callbacks a page business calls around a cloud request: loading shown and hidden, an
 * empty result, and an error text.
 */
package com.aliyun.iot.ilop.page.message.base;

/**
 * What every page of the message centre shows for a request: loading, empty, error.
 */
public interface IBaseViewOpe {
    void showLoadingView(String loadingText);

    void hideLoading();

    void onPageDataIsEmpty();

    void showLoadError(String msg);
}
