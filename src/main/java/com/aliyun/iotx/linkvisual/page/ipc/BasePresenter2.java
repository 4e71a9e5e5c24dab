/*
 * Presenter contract for paged lists; canLoadMore defaults to false, so paging is off.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

/**
 * Loads a list screen's items, page by page.
 */
public abstract class BasePresenter2 {
    public abstract void refreshData();

    public abstract void loadMoreData();

    public boolean canLoadMore() {
        return false;
    }
}
