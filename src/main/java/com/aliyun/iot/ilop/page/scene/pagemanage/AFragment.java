/*
 * Base fragment for the scene pages handled by AFManager. It reads the request flag and request
 * code from its arguments whenever they are set, and it offers empty hooks for new data and for
 * results that AFManager calls during pops. The lifecycle overrides only log, all under the same
 * "AFragment" tag.
 */
package com.aliyun.iot.ilop.page.scene.pagemanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.BaseFragment;

/**
 * 场景Fragment的基类
 */

public class AFragment extends BaseFragment {

    public boolean requestFlag = false;
    /**
     * Stays 0 unless the arguments carry a true request flag. AFManager.popBackStackResult passes
     * this value back to the fragment below.
     */
    public int requestCode = 0;

    public static final String TAG = "AFragment";

    /**
     * 接收新的Intent，模仿的是Activity的生命周期
     * @param data 包内的数据
     */
    public void onNewIntent(Bundle data) {

    }

    public int getRequestCode() {
        return requestCode;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ALog.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ALog.d(TAG, "onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        ALog.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ALog.d(TAG, "onViewCreated()");
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            this.requestFlag = args.getBoolean(AFManager.REQUEST_FLAG_KEY, false);
            // A request code without the flag is ignored, so addFragmentForResult must set both
            // keys.
            if (requestFlag) {
                this.requestCode = args.getInt(AFManager.REQUEST_CODE_KEY);
            }
        }
    }
}
