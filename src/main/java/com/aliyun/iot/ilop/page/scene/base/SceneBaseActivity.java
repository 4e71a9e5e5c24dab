/*
 * Base activity for the scene screens that forwards BaseView calls to a replaceable delegate, a
 * BaseViewImpl built in onCreate. It routes the back key through the AFManager fragment stack, and
 * fragments reach that manager through the public mAFragmentManager field. Subclasses must assign
 * the field before a back press or a fragment's getAFManager call.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;

/**
 * @desc 情景模式基类
 */
@SuppressLint("Registered")
public class SceneBaseActivity extends BaseActivity implements BaseView, ResourceProvider {

    public final String TAG = getClass().getSimpleName();

    //框架内部所有fragment的管理对象
    public AFManager mAFragmentManager;

    public BaseView mBaseView;


    public void setBaseView(BaseView view){
        this.mBaseView = view ;
    }

    @Override
    public void showToast(String msg) {
        mBaseView.showToast(msg);
    }

    @Override
    public void showLoading() {
        mBaseView.showLoading();
    }

    @Override
    public void dismissLoading() {
        mBaseView.dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // A true result means the in-app fragment stack consumed the back press, so the activity
        // stays open. Only an empty stack falls through to the framework's default.
        if ( mAFragmentManager.popBackStack()) return ;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseView = new BaseViewImpl(this) ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any spinner still showing from this screen is dismissed. The delegate only does this
        // while the activity is not finishing.
        mBaseView.dismissLoading();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void showLoading(String msg) {
        mBaseView.showLoading(msg);
    }
}
