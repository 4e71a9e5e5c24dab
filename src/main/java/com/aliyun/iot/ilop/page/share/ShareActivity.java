/*
 * Two-page screen listing the devices the user owns (page 0) and devices shared with them (page
 * 1), with text tabs and a navigation bar whose single right-hand item switches between a "choose"
 * button and a "next step" button. Tapping choose runs multiSelectionAction, which sets
 * isShowClean, shows a cancel button and puts the owned-device page into multi-select. Back, a
 * swipe to page 1, or the fragment's removeSelections end that mode; removeSelections reports a
 * null selection to onSelectionChanged, which restores the choose button and clears the flag. Tab
 * styling and the bar item follow either tab taps or the pager settling, and shownMenuTab stops
 * the bar item from being re-added for the tab already shown.
 */
package com.aliyun.iot.ilop.page.share;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.share.owner.MyDeviceFragment;
import com.aliyun.iot.ilop.page.share.owner.MyDeviceViewHolder;
import com.aliyun.iot.ilop.page.share.owner.OwnerDeviceData;
import com.aliyun.iot.ilop.page.share.share.SharedDeviceFragment;
import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import android.support.v4.content.ContextCompat;

public class ShareActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        MyDeviceFragment.OnChangedListener {
    /**
     * 标记是否处于多选状态
     */
    public AtomicBoolean isShowClean = new AtomicBoolean();

    public SharedDeviceFragment sharedDeviceFragment;
    public MyDeviceFragment myDeviceFragment;

    public TextView btMyDevice;
    public TextView btSharedDevice;
    public UINavigationBar navigationBar;
    public ViewPager viewPager;
    public FragmentPagerAdapter adapter;

    /**
     * One bar item reused for both roles: its title, action and enabled state are swapped, but it
     * keeps the resource id it was built with, so every updateItem call passes
     * R.string.share_main_title_choice even while it reads "next step".
     */
    public UINavigationBar.UIBarButtonItem selectOrNextStep;

    /**
     * Starts null, so the first updateNavigationMenu call always installs the bar item; afterwards
     * it blocks repeated setItem and removeItemAt calls for the same tab.
     */
    private TabEnum shownMenuTab;

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setDisplayDividerEnable(false);
        navigationBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View item) {
                // getAndSet reads and clears the flag in one step: in multi-select, back only
                // cancels selection; otherwise it closes the screen.
                if (isShowClean.getAndSet(false)) {
                    showBackButton();
                    // getItem(0) returns the myDeviceFragment field, which instantiateItem keeps
                    // pointing at the fragment actually attached.
                    if (adapter.getItem(0) instanceof MyDeviceFragment) {
                        MyDeviceFragment fragment = (MyDeviceFragment) adapter.getItem(0);
                        fragment.removeSelections();
                    }
                } else {
                    finish();
                }
            }
        });
        // Created disabled; onDataChanged enables it once the owned-device list has at least one
        // entry.
        selectOrNextStep = new UINavigationBar.UIBarButtonItem(R.string.share_main_title_choice, getString(R.string.share_main_title_choice), false, multiSelectionAction);
        btMyDevice = (TextView) findViewById(R.id.share_main_activity_my_device_button);
        btSharedDevice = (TextView) findViewById(R.id.share_main_activity_shared_device_button);
        btMyDevice.setOnClickListener(this);
        btSharedDevice.setOnClickListener(this);
    }

    /**
     * 使用新的后退样式
     */
    private void showBackButton() {
        View back = navigationBar.findViewById(R.id.ui_nav_bar_nav_back);
        if (back != null) {
            back.setAlpha(1f);
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_back);
        navigationBar.setNavigationIcon(drawable);
        navigationBar.setNavigationText(null);
    }

    /**
     * 使用新的取消多选样式
     */
    private void showCancelButton() {
        View back = navigationBar.findViewById(R.id.ui_nav_bar_nav_back);
        if (back != null) {
            back.setAlpha(1f);
        }
        // Cancel style is text in the action color with no icon, the inverse of showBackButton.
        navigationBar.getNavigationBack().setTextColor(ContextCompat.getColor(this, R.color.color_custom_action));
        navigationBar.setNavigationIcon(null);
        navigationBar.setNavigationText(getString(R.string.component_cancel));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Tab styling and bar items follow a swipe only once the pager settles. Pages other than 0
     * and 1 are ignored.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (viewPager.getCurrentItem() == 0) {
                updateTabText(TabEnum.MY_DEVICE);
                updateNavigationMenu(TabEnum.MY_DEVICE);
            } else if (viewPager.getCurrentItem() == 1) {
                // Settling on page 1 while multi-select is active cancels it, because the bar item
                // is removed on that page.
                if (isShowClean.getAndSet(false) && adapter.getItem(0) instanceof MyDeviceFragment) {
                    ((MyDeviceFragment) adapter.getItem(0)).removeSelections();
                }
                updateTabText(TabEnum.SHARED_DEVICE);
                updateNavigationMenu(TabEnum.SHARED_DEVICE);
            }
        }
    }

    public enum TabEnum {
        MY_DEVICE,
        SHARED_DEVICE
    }

    private void updateTabText(TabEnum tab) {
        switch (tab) {
            case MY_DEVICE:
                btMyDevice.setTypeface(null, Typeface.BOLD);
                btSharedDevice.setTypeface(null, Typeface.NORMAL);
                btMyDevice.setTextColor(ContextCompat.getColor(this, R.color.color_custom_action));
                btSharedDevice.setTextColor(ContextCompat.getColor(this, R.color.textSecondary));
                break;
            case SHARED_DEVICE:
                btMyDevice.setTypeface(null, Typeface.NORMAL);
                btSharedDevice.setTypeface(null, Typeface.BOLD);
                btMyDevice.setTextColor(ContextCompat.getColor(this, R.color.textSecondary));
                btSharedDevice.setTextColor(ContextCompat.getColor(this, R.color.color_custom_action));
                break;
            default:
                break;
        }
    }

    private void updateNavigationMenu(TabEnum tab) {
        // Without this guard, each idle scroll state would call setItem again for an item already
        // in place.
        if (tab == shownMenuTab) {
            return;
        }
        shownMenuTab = tab;
        switch (tab) {
            case MY_DEVICE:
                // Index 0 is the slot removed for SHARED_DEVICE, so switching tabs adds and
                // removes the same item.
                navigationBar.setItem(selectOrNextStep, 0);
                // Returning to page 0 keeps the cancel button if multi-select is still on, so the
                // nav icon matches the mode.
                if (isShowClean.get()) {
                    showCancelButton();
                } else {
                    showBackButton();
                }
                break;
            case SHARED_DEVICE:
                navigationBar.removeItemAt(0);
                showBackButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps are ignored during multi-select; swipes are handled in onPageScrollStateChanged
        // instead.
        if (isShowClean.get()) {
            return;
        }
        if (v.getId() == R.id.share_main_activity_my_device_button ) {
            if (viewPager.getCurrentItem() != 0) {
                updateTabText(TabEnum.MY_DEVICE);
                updateNavigationMenu(TabEnum.MY_DEVICE);
                // Styling is applied before the jump, and smoothScroll is false, so the tab and
                // bar change with no animated scroll.
                viewPager.setCurrentItem(0, false);
            }
        }
        if (v.getId() == R.id.share_main_activity_shared_device_button ) {
            if (viewPager.getCurrentItem() != 1) {
                updateTabText(TabEnum.SHARED_DEVICE);
                updateNavigationMenu(TabEnum.SHARED_DEVICE);
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    /**
     * Enters multi-select: sets the flag, swaps to the cancel button, turns the bar item into an
     * enabled "next step" that runs submitSelectionAction, and switches the owned-device list to
     * MULTI choice.
     */
    public final UIBarItem.Action multiSelectionAction = new UIBarItem.Action() {
        @Override
        public void invoke(View item) {
            isShowClean.set(true);
            showCancelButton();
            selectOrNextStep.setTitle(getString(R.string.ali_sdk_openaccount_text_next_step));
            selectOrNextStep.setEnable(true);
            selectOrNextStep.setAction(submitSelectionAction);
            // Pushes the changed title, enabled state and action of selectOrNextStep to the bar.
            navigationBar.updateItem(R.string.share_main_title_choice);
            if(null != adapter && adapter.getItem(0) instanceof MyDeviceFragment){
                ((MyDeviceFragment)adapter.getItem(0)).setChoiceType(MyDeviceViewHolder.ChoiceType.MULTI);
            }
        }
    };

    /**
     * Hands the selected devices to the owned-device fragment, which shows a toast when none are
     * chosen or opens the add-user screen.
     */
    public final UIBarItem.Action submitSelectionAction = new UIBarItem.Action() {
        @Override
        public void invoke(View item) {
            if (adapter != null && (adapter.getItem(0) instanceof MyDeviceFragment)) {
                ((MyDeviceFragment) adapter.getItem(0)).shareSelectedDevices();
            }
        }
    };

    public void onPageSelected(int position) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_main_activity);
        setAppBarColorWhite();

        sharedDeviceFragment = new SharedDeviceFragment();
        myDeviceFragment = new MyDeviceFragment();

        // getItem returns the held instances; instantiateItem then replaces the fields with the
        // fragment the manager really attaches, which can be one restored from saved state instead
        // of the one created just above.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = myDeviceFragment;
                } else if (position == 1) {
                    fragment = sharedDeviceFragment;
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0 && fragment instanceof MyDeviceFragment) {
                    myDeviceFragment = (MyDeviceFragment) fragment;
                } else if (position == 1 && fragment instanceof SharedDeviceFragment) {
                    sharedDeviceFragment = (SharedDeviceFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Exactly two pages; getItem returns null for any other position.
                return 2;
            }
        };
        // initView must run first: it assigns viewPager and creates selectOrNextStep, both used by
        // the following calls.
        initView();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0, false);
        // Applied directly because the pager is already on page 0, so no scroll-state callback can
        // be relied on to style the first tab.
        updateTabText(TabEnum.MY_DEVICE);
        updateNavigationMenu(TabEnum.MY_DEVICE);
    }

    @Override
    public void onDataChanged(List<OwnerDeviceData> devicesList) {
        // Null or empty disables the bar item; the bar is refreshed only when the enabled state
        // really changes.
        boolean hasDevice = devicesList != null && !devicesList.isEmpty();
        if (hasDevice != selectOrNextStep.isEnable()) {
            selectOrNextStep.setEnable(hasDevice);
            navigationBar.updateItem(R.string.share_main_title_choice);
        }
    }

    @Override
    public void onSelectionChanged(List<OwnerDeviceData> shareList) {
        // Only a null list, sent by removeSelections, resets the bar to "choose"; non-null
        // selection updates leave the "next step" button as is.
        if(shareList==null){
            showBackButton();
            selectOrNextStep.setTitle(getString(R.string.share_main_title_choice));
            selectOrNextStep.setAction(multiSelectionAction);
            selectOrNextStep.setEnable(true);
            navigationBar.updateItem(R.string.share_main_title_choice);
            isShowClean.set(false);
        }
    }
}
