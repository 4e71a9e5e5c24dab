/*
 * Base class for the home page's tab fragments: it inflates the tab's layout only once and reuses
 * that view each later time onCreateView runs. It also keeps the current home id, and it gives the
 * tabs shared status-bar, loading and toast helpers. Subclasses supply the title, the layout and
 * initFragment, and override the refresh, edit and home-change hooks, which do nothing here.
 */
package com.aliyun.iot.ilop.page.device.home.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.utils.StatusBarUtil;

/**
 * Base of the home page's tab pages (all devices, rooms, groups). The page's view is inflated once
 * from fragmentLayoutIDGet and kept; the home id comes from the HOME_ID_KEY argument.
 */
public abstract class UserHomeTabFragment extends BaseFragment {
    public static final String TAG = "UserHomeTabFragment";

    /**
     * Read from the arguments on the first creation only; after that homeChenge is the only code
     * here that updates it.
     */
    public String homeID;
    /**
     * Kept across view recreation; if it is non-null, onCreateView takes the reuse branch and
     * skips inflation.
     */
    public View rootView;
    /**
     * Set while the home page is pulling to refresh; pages do not load more or start drags then.
     */
    public boolean isUserHomeRefresh = false;

    public abstract String getTabTitle();

    public abstract int fragmentLayoutIDGet();

    public abstract void initFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation: homeID is set before inflation and initFragment runs after it, so
        // initFragment can use both rootView and homeID.
        if (rootView == null) {
            if (getArguments() != null) {
                // With no arguments, homeID stays null until homeChenge sets it.
                homeID = getArguments().getString(UserHomeFragment.HOME_ID_KEY);
            }
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            rootView = inflater.inflate(fragmentLayoutIDGet(), container, false);
            initFragment();
        } else {
            // The kept view comes back: it leaves its old parent first.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // On reuse, initFragment is not run again; fragmentReLoad is the hook that subclasses
            // get instead.
            fragmentReLoad();
        }
        return rootView;
    }

    /**
     * The page's kept view is shown again.
     */
    public void fragmentReLoad() {
        ALog.d(TAG, "fragmentReLoad " + getTabTitle());
    }

    /**
     * Reload the page for this home.
     */
    public void onRefresh(String homeId) {
    }

    /**
     * The current home changed.
     */
    public void homeChenge(String newHomeId) {
        // Only the stored id changes here; subclasses that show home data must override this
        // method to reload it.
        homeID = newHomeId;
    }

    public void moveToTop() {
    }

    public void onSelectAll() {
    }

    public void onEditFinish() {
    }

    public void setUserHomeRefresh(boolean isRefresh) {
        isUserHomeRefresh = isRefresh;
    }

    /**
     * Edit mode paints the bar white; leaving it gives the bar back its colour.
     */
    public void setAppBarColorWhite() {
        if (activity != null) {
            // activity comes from BaseFragment, so every helper that uses it does nothing while it
            // is null.
            StatusBarUtil.setStatusBarColor(activity, 0xFFFFFFFF);
            // If the status bar cannot switch to dark icons, the white bar is replaced by the
            // partly transparent black ARGB colour 0x55000000, so the bar is not left plain white.
            if (!StatusBarUtil.setStatusBarDarkTheme(activity, true)) {
                StatusBarUtil.setStatusBarColor(activity, 0x55000000);
            }
        }
    }

    public void setAppBarColor(int color) {
        if (activity != null) {
            StatusBarUtil.setStatusBarColor(activity, color);
        }
    }

    /** The tabs' loading, error and toast, for the tabs that show no others of their own. */
    public void showLoading() {
        if (activity != null) {
            // The spinner is tinted with the app's color_custom_action colour.
            LoadingCompact.showLoading(activity, AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        }
    }

    public void hideLoading() {
        if (activity != null) {
            LoadingCompact.dismissLoading(activity, true);
        }
    }

    public void showErrorView() {
        // Tabs that have no error layout of their own show the load error as a toast.
        showToast(AApplication.getInstance().getString(R.string.component_load_error));
    }

    public void showToast(String message) {
        // Uses the application context, so the toast still shows when the fragment's activity is
        // null.
        LinkToast.makeText(AApplication.getInstance().getApplicationContext(), message).show();
    }
}
