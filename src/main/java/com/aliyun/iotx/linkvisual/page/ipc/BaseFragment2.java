/*
 * Base fragment that inflates its view once and keeps it for the fragment's lifetime. onCreate
 * stores the tag, self reference, host activity and arguments, then calls initArguments.
 * onCreateView runs bindViews, restoreState, initView, initListeners and onViewReady only on the
 * first inflate; later calls reuse the cached rootView. Toasts are shown locally, while loading
 * dialogs are delegated to a host activity that implements LoadingHost.
 */
package com.aliyun.iotx.linkvisual.page.ipc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment2 extends Fragment {

    public String tag;

    public View rootView;
    public LayoutInflater inflater;

    public Toast toast;

    public Fragment self;
    public Context context;
    public FragmentActivity hostActivity;

    public Bundle arguments;

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        // Held until onDetach clears it.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = getClass().getSimpleName();
        self = this;
        hostActivity = getActivity();
        arguments = getArguments();

        initArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to its old container; a View can have only one
        // parent, so it is detached before being returned for reuse.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            this.inflater = inflater;

            bindViews(rootView);

            // Saved state is applied after views are bound and before initView uses them.
            if (savedInstanceState != null) {
                restoreState(savedInstanceState);
            }

            initView(rootView);

            initListeners();

            onViewReady();
        }
        return rootView;
    }

    public void onViewReady() {
    }

    public void initArguments(Bundle arguments) {
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void bindViews(View rootView) {
    }

    public void initView(View rootView) {
    }

    public void initListeners() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // References are released here; context stays until onDetach.
        arguments = null;
        self = null;
        hostActivity = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (toast != null) {
            toast = null;
        }
    }

    /**
     * Starts true; when the activity exists and is not finishing, hostActivity and self are set
     * and the fragment is added, it becomes activity.isDestroyed() above API 16, else false.
     */
    public boolean isAlive() {

        boolean alive = true;

        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && hostActivity != null && self != null && self.isAdded()) {
            if (Build.VERSION.SDK_INT > 16) {
                alive = activity.isDestroyed();
            } else {
                alive = false;
            }
        }

        return alive;
    }

    /**
     * Does nothing unless the host activity implements LoadingHost.
     */
    public void hideHostLoading() {
        FragmentActivity a = getActivity();
        if (a instanceof LoadingHost) {
            ((LoadingHost) a).dismissProgressDialog();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void showToast(final String content) {

        // Returns early whenever isAlive reports true.
        if (isAlive()) {
            return;
        }

        // A thread with no Looper reposts to the UI thread; with no activity the call instead
        // falls through and shows the toast on the current thread.
        if (Looper.myLooper() == null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(content);
                }
            });
            return;
        }
        // The previous toast is cancelled so only the newest one shows.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(final int resId) {

        if (isAlive()) {
            return;
        }

        // Same reposting rule as the String overload.
        if (Looper.myLooper() == null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(resId);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Valid only after onCreateView has set rootView.
     */
    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Despite its name, this shows the host's dialog via showProgressDialog; it returns null when
     * the host is not a LoadingHost.
     */
    public ProgressDialog getLoadingDialog(int title) {

        FragmentActivity a = getActivity();

        if (a instanceof LoadingHost) {
            return ((LoadingHost) a).showProgressDialog(title);
        }

        return null;
    }

}
