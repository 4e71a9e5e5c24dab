/*
 * Fragment base that logs its lifecycle callbacks, marks isCreated once its view exists, and keeps
 * the bundle passed to setPageArguments. onBack returns false, and onFragmentResume and
 * onFragmentRefresh only log. Subclasses that need real behaviour there must override them.
 */
package com.aliyun.iot.ilop.page.message.base.pagemanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.ILog;

public class AFragment extends BaseFragment{
    public static final String TAG="AFragment";
    public boolean isCreated=false;

    public Bundle mPageArguments;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set after super.onViewCreated and never reset in this class, so it stays true after the
        // view is destroyed.
        isCreated = true;

        ILog.d(TAG,"onViewCreated()");


    }




    @Override
    public void onResume() {
        ILog.d(TAG,"onResume()");
        super.onResume();

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ILog.d(TAG,"onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ILog.d(TAG,"onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }




    @Override
    public boolean onBack() {
        ILog.d(TAG,"onBack:"+getClass().getName());
        return false;
    }


    @Override
    public void onFragmentResume() {
        // Logs isVisible and isHidden to record the fragment's visibility state at the moment it
        // resumes.
        ILog.d(TAG,"onFragmentResume:"+getClass().getName()+"state-v:"+isVisible()+",state-hidden:"+isHidden());
    }

    @Override
    public void onFragmentRefresh() {
        ILog.d(TAG,"onFragmentRefresh:"+getClass().getName());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void setPageArguments(Bundle bundle) {
        // Null until this is called; each call replaces the previous bundle.
        this.mPageArguments = bundle;
    }

    public void AFragmnet() {}

}
