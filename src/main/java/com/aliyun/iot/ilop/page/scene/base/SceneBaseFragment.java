/*
 * Base page fragment for the scene module, run on the AFManager stack. onAttach captures the host
 * activity and creates a BaseViewImpl delegate. onCreateView then inflates getLayoutId, wires the
 * top bar's back action, runs the doSomeDefaultSetting hook and the subclass initView, and paints
 * a white status bar. BaseView calls go to the delegate, and onDetach dismisses loading and calls
 * die on the presenter if one was set.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.utils.StatusBarUtil;

import android.support.v4.content.ContextCompat;

/**
 * @desc 页面级别基类,不适用类级别的BaseView,BasePresenter的子类调用
 */
public abstract class SceneBaseFragment<T extends BasePresenter> extends AFragment implements BaseView<T>, ResourceProvider {
    public String TAG;

    public BaseView mBaseView;
    public T mPresenter;

    /**
     * 根Activity
     */
    public Activity mActivity;
    public View mView;
    /**
     * 顶部导航栏
     */
    public UINavigationBar mTopBar;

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

    public Activity getMActivity() {
        return mActivity;
    }

    /**
     * The top bar is optional: a layout without an R.id.top_bar view gets no back action. Back
     * pops the AFManager stack, and the framework fragment manager is popped only when that
     * manager is null.
     */
    public void $initTopBar() {
        mTopBar = (UINavigationBar) mView.findViewById(R.id.top_bar);
        if (mTopBar != null) {
            mTopBar.setNavigationBackAction(new UIBarItem.Action() {
                @Override
                public void invoke(View item) {
                    if(null != getAFManager()) {
                        getAFManager().popBackStack();
                    } else {
                        getFragmentManager().popBackStack();
                    }

                }
            });
        }
    }

    public void doSomeDefaultSetting() {

    }

    /** 获取layoutId
     * @return 布局资源id
     */
    public abstract int getLayoutId();

    public abstract void initView(View view) ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity must be set here, before onCreateView, because getColor, the status-bar calls
        // and getAFManager all read it.
        mActivity = getActivity();
        mBaseView = new BaseViewImpl(mActivity);
    }

    public void setBaseView(BaseView view){
        this.mBaseView = view ;
    }
    @Override
    public Context getContext() {
        // Returns the delegate's activity rather than the fragment's own context, so it depends on
        // onAttach having run.
        return mBaseView.getContext();
    }
    @Override
    public void setPresenter(T presenter) {
        this.mPresenter = presenter ;
    }

    @Override
    public void showLoading(String msg) {
        mBaseView.showLoading(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = this.getClass().getSimpleName() ;
        // The layout is inflated with a null parent, so no container is used to resolve the root's
        // layout params.
        mView = inflater.inflate(getLayoutId(), null);
        $initTopBar();
        doSomeDefaultSetting();
        initView(mView);
        // A clickable root consumes taps, so they do not fall through to the views of pages
        // stacked beneath this one.
        mView.setClickable(true);
        setAppBarColorWhite();

        return mView;
    }

    @Override
    public void onDetach() {
        mBaseView.dismissLoading();
        if (mPresenter != null) {
            mPresenter.die();
        }
        super.onDetach();
    }

    /**
     * 设置状态栏颜色
     *
     * @param color {@link android.graphics.Color}
     */
    @Override
    public void setAppBarColor(int color) {
        StatusBarUtil.setStatusBarColor(getMActivity(), color);
    }

    /**
     * 设置白色背景状态栏
     */
    @Override
    public void setAppBarColorWhite() {
        StatusBarUtil.setStatusBarColor(getMActivity(),
                ContextCompat.getColor(getMActivity(), com.aliyun.iot.ilop.component.R.color.color_white));
        // If dark status-bar icons cannot be set, the bar is recolored to the translucent value
        // 0x55000000 instead of staying plain white.
        if (!StatusBarUtil.setStatusBarDarkTheme(getMActivity(), true)) {
            StatusBarUtil.setStatusBarColor(getMActivity(), 0x55000000);
        }
    }

    public UINavigationBar getTopBar() {
        return mTopBar;
    }

    @Override
    public View getView() {
        // Returns the root stored in mView by onCreateView.
        return mView;
    }

    @Override
    public int getColor(int color) {
        return ContextCompat.getColor(mActivity, color);
    }

    public AFManager getAFManager(){
        // Only a SceneBaseActivity host carries an AFManager. Any other host makes this throw a
        // RuntimeException, and that includes calls from the top-bar back action.
        if (mActivity instanceof SceneBaseActivity) return ((SceneBaseActivity)mActivity).mAFragmentManager;
        throw new RuntimeException("root not instance of SceneBaseActivity") ;
    }

}
