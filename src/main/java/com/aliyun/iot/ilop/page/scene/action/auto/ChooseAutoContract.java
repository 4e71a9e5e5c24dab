/*
 * Pairs the automation picker with its presenter. The view side receives a whole list, appended
 * lists, an end-of-list signal and errors. The presenter side is asked for the list or for more,
 * and inherits die from BasePresenter.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.List;

/**
 * Choosing an automation of the home to switch on or off as a scene's action.
 */
public interface ChooseAutoContract {

    interface View {
        void showAutoList(List<Intelligence> list);

        void appendAutoList(List<Intelligence> list);

        void allLoaded();

        void getAutoListError(Exception e);
    }

    interface Presenter extends BasePresenter {
        void getAutoList();

        void loadMore();
    }
}
