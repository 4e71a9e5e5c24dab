/*
 * Declares what the icon page's presenter supplies: initColorAndIconList fills the icon and colour
 * lists that the two getters return, and the view adds nothing beyond BaseView.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;

import java.util.List;

/**
 * The icon page: the icons and colours a scene can take.
 */
public interface ChoiceIconContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void initColorAndIconList();

        List<ChoiceIconImgBean> getChoiceIconList();

        List<ChoiceIconColorBean> getChoiceColorList();
    }
}
