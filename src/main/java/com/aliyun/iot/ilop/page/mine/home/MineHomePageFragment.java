/*
 * Builds the home screen of the personal area: a header with avatar and name, and a column of
 * entry rows that each open another page through the router, a plugin or an activity. The base
 * class drives setup. initView finds the rows, initData titles them, initEvent wires the clicks
 * and hides rows that customization turns off, and initHandler creates the handler and shows any
 * cached avatar. On each resume, a logged-in user triggers the handler's refresh. Its results
 * return through the interface methods at the end, which set badges, profile text, the avatar and
 * error toasts.
 */
package com.aliyun.iot.ilop.page.mine.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.activity.AppWidgetActivity;
import com.aliyun.iot.ilop.page.mine.base.MineBaseFragment;
import com.aliyun.iot.ilop.page.mine.home.interfaces.IMineHomePageFragment;
import com.aliyun.iot.ilop.page.mine.utils.MobileUtil;
import com.aliyun.iot.ilop.page.mine.view.MineNotifyItem;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.StatusBarUtil;

/**
 * 主页面fragment
 */
public class MineHomePageFragment extends MineBaseFragment implements IMineHomePageFragment, View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two accepted clicks; see onClick.
     */
    public static final long CLICKINTERVAL = 300L;
    /**
     * Time of the last accepted click. It starts at 0, so the first click always passes.
     */
    public long lastClickTime;
    /**
     * Typed handler used by the rest of this class. It is set in initHandler and is null until
     * then, which the null checks in onDestroy and onFragmentResume allow for.
     */
    public MineHomePageFragmentHanlder mHandler;
    public ImageView mUser;//头像
    public TextView mNickNameTv;//个人信息
    public TextView mTvEditInfo;
    public MineNotifyItem mMessageCenter;//消息中心
    public MineNotifyItem mShare;//分享列表
    public MineNotifyItem mTp;//第三方平台
    public MineNotifyItem mSetting;//设置
    public MineNotifyItem mFeedback;//反馈
    public MineNotifyItem mAbout;//关于
    public MineNotifyItem mSceneLogcat; //场景log
    public MineNotifyItem mSmallComponent;//小组件
    public View mSmallComponentDivider;
    public LinearLayout mine_home_title;

    /**
     * Sets titles only; icons are set in initView, which the base class calls first, so every row
     * field is already assigned here. The about, widget and third-party rows have their underline
     * turned off.
     */
    @Override
    public void initData() {

        mMessageCenter.setTitle(getString(R.string.message_page_title));
        mShare.setTitle(getString(R.string.mine_share));
        mTp.setTitle(getString(R.string.thirdparty_access));
        mSetting.setTitle(getString(R.string.message_page_right_text));
        mFeedback.setTitle(getString(R.string.feedback_user_feedback));
        mAbout.setTitle(getString(R.string.mine_about));
        mSmallComponent.setTitle(getString(R.string.appExtension_home));
        mSceneLogcat.setTitle(getString(R.string.mine_scene_logcat));
        mAbout.showUnderLine(false);
        mSmallComponent.showUnderLine(false);
        mTp.showUnderLine(false);

    }

    /**
     * Registers this fragment as the single click listener for all rows and the title bar, then
     * applies customization.
     */
    @Override
    public void initEvent() {

        mMessageCenter.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mNickNameTv.setOnClickListener(this);
        mTp.setOnClickListener(this);
        mSmallComponent.setOnClickListener(this);
        mSceneLogcat.setOnClickListener(this);
        mine_home_title.setOnClickListener(this);

        // When the app is customized, each key reported as not visible removes its row; the widget
        // row takes its divider with it. Hiding more-services also turns off the share row's
        // underline, and hiding about turns off the setting row's underline.
        if (Customize.getInstance().isCustomized()) {
            if (!Customize.getInstance().isVisible("small_component")) {
                mSmallComponent.setVisibility(View.GONE);
                mSmallComponentDivider.setVisibility(View.GONE);
            }
            if (!Customize.getInstance().isVisible("feedback")) {
                mFeedback.setVisibility(View.GONE);
            }
            if (!Customize.getInstance().isVisible("intelligence_log")) {
                mSceneLogcat.setVisibility(View.GONE);
            }
            if (!Customize.getInstance().isVisible("more_services")) {
                mTp.setVisibility(View.GONE);
                mShare.showUnderLine(false);
            }
            if (!Customize.getInstance().isVisible("settings")) {
                mSetting.setVisibility(View.GONE);
            }
            if (!Customize.getInstance().isVisible("about")) {
                mAbout.setVisibility(View.GONE);
                mSetting.showUnderLine(false);
            }
        }
    }

    /**
     * Runs after initView because getCache immediately pushes the cached avatar into mUser through
     * shwoAvatar.
     */
    @Override
    public void initHandler() {

        mHandler = new MineHomePageFragmentHanlder(this);
        mHandler.getCache();
    }

    /**
     * Looks up every view once; with no view it returns and leaves the fields null. The title
     * bar's top padding becomes the status bar height plus its own top padding, and its left and
     * right padding are set to 0.
     */
    @Override
    public void initView() {

        if (null == getView()) {
            return;
        }
        mSceneLogcat = getView().findViewById(R.id.mine_home_scene_logcat);
        mSceneLogcat.setIcon(R.drawable.ic_scene_logcat);
        mNickNameTv = getView().findViewById(R.id.mine_home_nickname_textview);
        mUser = getView().findViewById(R.id.mine_home_avatar_imageview);
        mMessageCenter = getView().findViewById(R.id.mine_home_message_center_minenotifyitem);
        mMessageCenter.setIcon(R.drawable.ilop_mine_entry_message);
        mShare = getView().findViewById(R.id.mine_home_share_minenotifyitem);
        mShare.setIcon(R.drawable.ilop_mine_entry_device_share);
        mTp = getView().findViewById(R.id.mine_home_tripartite_platform_minenotifyitem);
        mTp.setIcon(R.drawable.ilop_mine_entry_more);
        mSetting = getView().findViewById(R.id.mine_home_setting_minenotifyitem);
        mSetting.setIcon(R.drawable.ilop_mine_entry_settings);
        mFeedback = getView().findViewById(R.id.mine_home_feedback_minenotifyitem);
        mFeedback.setIcon(R.drawable.ilop_mine_entry_feedback);
        mAbout = getView().findViewById(R.id.mine_home_about_minenotifyitem);
        mAbout.setIcon(R.drawable.ilop_mine_entry_about);
        mSmallComponent = getView().findViewById(R.id.mine_home_small_component);
        mSmallComponent.setIcon(R.drawable.ilop_mine_entry_widget);
        mSmallComponentDivider = getView().findViewById(R.id.mine_home_small_component_divider);
        mTvEditInfo = getView().findViewById(R.id.tv_edit_info);
        mine_home_title = getView().findViewById(R.id.mine_home_title);
        // 给标题栏设置statusbar的距离
        mine_home_title.setPadding(0,StatusBarUtil.getStatusBarHeight(getContext())+mine_home_title.getPaddingTop(),0, mine_home_title.getPaddingBottom());

    }

    /**
     * Ignores clicks once the fragment has no context or is detached, then drops rapid repeats.
     */
    @Override
    public void onClick(View v) {
        if (null == getContext()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // 300毫秒内的重复点击无效
        long currentTime = System.currentTimeMillis();
        // A click counts only if at least CLICKINTERVAL ms have passed since the last accepted
        // one, whatever row it hits, and rejected clicks leave lastClickTime unchanged. For
        // example, after an accept at 1000, a click at 1200 (gap 200) is dropped, while one at
        // 1350 (gap 350) is accepted and becomes the new mark.
        if (currentTime - lastClickTime < CLICKINTERVAL) {
            return;
        } else {
            lastClickTime = currentTime;
        }

        // Each view id maps to one destination; the router receives the application context rather
        // than the fragment.
        int id = v.getId();
        if (R.id.mine_home_scene_logcat==id){
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/scene/log");
        }else if (R.id.mine_home_message_center_minenotifyitem == id) {
            // The badge is cleared locally before leaving, without waiting for the next refresh.
            mMessageCenter.showNotify(false);
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/message");
        } else if (R.id.mine_home_share_minenotifyitem == id) {
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/share");
        } else if (R.id.mine_home_setting_minenotifyitem == id) {
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/me/settings");
        } else if (R.id.mine_home_about_minenotifyitem == id) {
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/me/about");
        } else if (R.id.mine_home_tripartite_platform_minenotifyitem == id) {
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/me/tp");
        } else if (R.id.mine_home_feedback_minenotifyitem == id) {
            // Passes device model, OS release and app version name to the feedback plugin. The
            // clicked view's context is cast to Activity to open it, so the row must live in a
            // view whose context is an Activity.
            Bundle bundle = new Bundle();
            bundle.putString("mobileModel", Build.MODEL);
            bundle.putString("mobileSystem", Build.VERSION.RELEASE);
            bundle.putString("appVersion", String.valueOf(MobileUtil.getPackageInfo(getContext()).versionName));
            PluginUnitUtils.OpenPluginUnit((Activity) v.getContext(), "link://router/feedback",bundle);
        } else if (R.id.mine_home_title == id) {
            // The title bar and the nickname both open the account settings page.
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/me/settings/account");
        } else if (R.id.mine_home_nickname_textview == id) {
            Router.getInstance().toUrl(getContext().getApplicationContext(), "https://com.aliyun.iot.ilop/page/me/settings/account");
        } else if (R.id.mine_home_small_component == id) {
            // The widget page is started as a plain activity rather than through the router.
            startActivity(new Intent(getContext(), AppWidgetActivity.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ilop_mine_home_fragment, container, false);
    }

    @Override
    public void onDestroy() {

        // Tears the handler down before super, so its pending messages are removed and it stops
        // calling into this fragment. The handler is null if the view was never created.
        if (null != mHandler) {
            mHandler.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentResume() {
        // Without a login, only a toast is shown and no refresh runs, so badges and profile keep
        // their last values.
        if (!LoginBusiness.isLogin()) {
            if (getContext() != null) {
                LinkToast.makeText(getContext(), getString(R.string.mine_account_invalidate)).setGravity(Gravity.CENTER).show();
            }
            return;
        }
        if (null != mHandler) {
            mHandler.refreshData();
        }
    }

    /**
     * These callbacks come from handler messages that can arrive after the fragment is detached;
     * each one returns early in that case, before touching views.
     */
    @Override
    public void showAboutNotify(boolean isShow) {
        if (!isAdded()) {
            return;
        }
        mAbout.showNotify(isShow);
    }

    @Override
    public void showError(String message) {
        if (!isAdded()) {
            return;
        }
        if (null == getContext()) {
            return;
        }
        // A null message falls back to the generic network error string.
        if (null != message) {
            LinkToast.makeText(getContext(), message).setGravity(Gravity.CENTER).show();
        } else {
            LinkToast.makeText(getContext(), R.string.mine_network_error).setGravity(Gravity.CENTER).show();
        }
    }

    @Override
    public void showFeedBackNotify(boolean isShow) {
        if (!isAdded()) {
            return;
        }
        mFeedback.showNotify(isShow);
    }

    @Override
    public void showMessageCenterNotify(boolean isShow) {
        if (!isAdded()) {
            return;
        }
        mMessageCenter.showNotify(isShow);
    }

    /**
     * Picks a title and subtitle by priority. A nickname that is non-empty and not the text "null"
     * (in any case) becomes the title, with the phone, else the email, else the edit-profile
     * prompt as subtitle. Without such a nickname, the phone, else the email, else the
     * unknown-user string becomes the title, and the subtitle is the prompt. For example, an empty
     * nickname and phone with an email set gives the email as title and the prompt below it.
     */
    @Override
    public void showPersonInfo(UserInfo userInfo) {
        if (!isAdded()) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.userNick) && !"null".equalsIgnoreCase(userInfo.userNick)) {
            mNickNameTv.setText(userInfo.userNick);
            if (!TextUtils.isEmpty(userInfo.userPhone)) {
                mTvEditInfo.setText(userInfo.userPhone);
            } else if (!TextUtils.isEmpty(userInfo.userEmail)) {
                mTvEditInfo.setText(userInfo.userEmail);
            } else {
                mTvEditInfo.setText(AApplication.getInstance().getString(R.string.mine_edit_view_data));
            }

        } else if (!TextUtils.isEmpty(userInfo.userPhone)) {
            mNickNameTv.setText(userInfo.userPhone);
            mTvEditInfo.setText(AApplication.getInstance().getString(R.string.mine_edit_view_data));

        } else if (!TextUtils.isEmpty(userInfo.userEmail)) {
            mNickNameTv.setText(userInfo.userEmail);
            mTvEditInfo.setText(AApplication.getInstance().getString(R.string.mine_edit_view_data));
        } else {

            mNickNameTv.setText(getString(R.string.mine_account_unknow_username));
            mTvEditInfo.setText(AApplication.getInstance().getString(R.string.mine_edit_view_data));
        }
    }

    @Override
    public void showSettingsNotify(boolean isShow) {
        if (!isAdded()) {
            return;
        }
        mSetting.showNotify(isShow);
    }

    @Override
    public void shwoAvatar(Uri avatar) {
        if (!isAdded()) {
            return;
        }
        // A null Uri keeps the current image.
        if (null == avatar) {
            return;
        }
        // If the file at the Uri's path cannot be decoded, BitmapFactory returns null and the
        // image view is cleared.
        mUser.setImageBitmap(BitmapFactory.decodeFile(avatar.getPath()));
    }
}
