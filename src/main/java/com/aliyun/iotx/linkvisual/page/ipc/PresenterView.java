/*
 * Connects a presenter to a list screen: the presenter sets or appends items and reads the current
 * list, and the view reports retries after empty or error states.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import java.util.List;

/**
 * A list screen driven by a presenter: shows the items it is given.
 */
public interface PresenterView<P extends BasePresenter2, M> {
    void setPresenter(P presenter);

    void setData(List<M> data);

    void appendData(List<M> data);

    List<M> getDataList();

    int getItemCount();

    void releaseRefresh();

    void onEmptyRetry();

    void onErrorRetry();
}
