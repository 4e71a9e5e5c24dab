/*
 * Base for the pages of the scene create/edit flow, with helpers for the argument bundle passed
 * between pages. Pages read an incoming TCA from TCA_DATA_KEY through getTransferredTcaData and
 * add keys to the shared bundle through getOrCreateArguments. When a page finishes, it calls
 * feedback to pop back to the page that opened the flow, which feedback picks from those same
 * arguments.
 */
package com.aliyun.iot.ilop.page.scene.condition;

import android.os.Bundle;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyChildFragment;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.edit.automation.EditAutomationFragment;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneFragment;

/**
 * @desc 情景模式创建/编辑流程中的Fragment基类
 */

public abstract class SceneBaseTcaFragment extends SceneBaseFragment {

    /**
     * 页面间的数据反馈(feedback)
     * 根据参数pop到对应的Fragment, 并传递bundle
     *
     * @param bundle 页面返回时携带的值
     */
    public void feedback(Bundle bundle) {

        // Without arguments there is no route to pick, so feedback does nothing. The bundle must
        // be non-null, because toString is called on it next.
        if (getArguments() == null) return;
        ILog.d(TAG, bundle.toString());

        // Multi-select flows return to SelectPropertyChildFragment, which must already be on the
        // stack. All other flows are routed by CREATE_TYPE_KEY below.
        if (getArguments().getBoolean("SELECT_TYPE_ACTION_MULTI")) {
            //pop到指定的Fragment(必须在上游Add过这个Fragment),在popFragment的同时传递一个bundle过去
            getAFManager().popToFragment(SelectPropertyChildFragment.class, bundle);
        } else {

            // 1 returns to create scene, 2 to create automation, 3 to edit scene and 4 to edit
            // automation. Any other value, including the default 0 for a missing key, pops
            // nothing.
            int createType = getArguments().getInt("CREATE_TYPE_KEY");


            if (createType == 1) {
                getAFManager().popToFragment(CreateSceneFragment.class, bundle);
            } else if (createType == 2) {
                getAFManager().popToFragment(CreateAutomationFragment.class, bundle);
            } else if (createType == 3) {
                getAFManager().popToFragment(EditSceneFragment.class, bundle);
            } else if (createType == 4) {
                getAFManager().popToFragment(EditAutomationFragment.class, bundle);
            }
        }

    }


    /**
     * 这个是从上一个界面传递进来的bundle,若没有则新建
     */
    public Bundle getOrCreateArguments() {
        Bundle bundle = null;
        if (getArguments() == null) {
            // This new Bundle is not attached to the fragment, so keys put into it reach only
            // whoever receives the returned object.
            bundle = new Bundle();
        } else {
            bundle = getArguments();
        }
        return bundle;
    }

    /**
     * 获取传递的Tca对象
     *
     * @param tcaType 将操作为哪个类型的Tca对象
     * @return 若没有获取到tca对象,或者该tca对象类型不是tcaType, 则返回null
     */
    public <T extends TCA> T getTransferredTcaData(Class<? extends TCA> tcaType) {


        if (getArguments() == null) return null;

        ILog.d(TAG, "获取前面页面传递的tca数据  类型：" + tcaType.getSimpleName() + "  " + getArguments().toString());


        TCA transfer = (TCA) getArguments().getParcelable("TCA_DATA_KEY");

        // A TCA whose class is not tcaType yields null, just like a missing one. The result is an
        // unchecked cast, so the caller's T must match tcaType.
        if (transfer == null || !tcaType.isInstance(transfer)) return null;

        ILog.d(TAG, transfer.toString());

        return (T) transfer;


    }


}
