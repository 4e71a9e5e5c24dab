/*
 * A main-thread Handler between the home fragment and its business classes. Both business objects
 * are built with this handler, and handleMessage turns incoming messages, by their what code, into
 * calls on the fragment interface. The fragment calls getCache once after creation, refreshData on
 * each resume and destroy on teardown. After destroy, any message that still arrives is ignored.
 */
package com.aliyun.iot.ilop.page.mine.home;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.bean.UpgradeVersionInfo;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.base.MineBaseFragment;
import com.aliyun.iot.ilop.page.mine.home.bean.MineMessageCounter;
import com.aliyun.iot.ilop.page.mine.home.business.MineHomePageFragmentBusiness;
import com.aliyun.iot.ilop.page.mine.home.interfaces.IMineHomePageFragment;
import com.aliyun.iot.ilop.page.mine.user.business.AvatarBusiness;
import com.aliyun.iot.utils.EditionUtil;

import java.util.Objects;

/**
 * 主页面Handler
 */
public class MineHomePageFragmentHanlder extends Handler {
    public static final String TAG = "MineHomePageFragmentHanlder";
    public IMineHomePageFragment mIFragment;
    public MineHomePageFragmentBusiness mBusiness;
    public AvatarBusiness avatarBusiness;

    /**
     * Bound to the main looper so handleMessage runs on the UI thread. The interface must be
     * implemented by a MineBaseFragment, because it is cast to one to reach its context.
     */
    public MineHomePageFragmentHanlder(IMineHomePageFragment interfaces) {
        super(Looper.getMainLooper());
        this.mIFragment = interfaces;

        mBusiness = new MineHomePageFragmentBusiness(this);
        avatarBusiness = new AvatarBusiness(this);
        Fragment fragment = (MineBaseFragment) mIFragment;
        // The avatar folder is the app's external cache directory. If the context or that
        // directory is null, requireNonNull throws and the exception is swallowed, so the path
        // stays unset.
        try {

            avatarBusiness.setAvatarPath(Objects.requireNonNull(Objects.requireNonNull(fragment.getContext()).getApplicationContext().getExternalCacheDir()).getAbsolutePath());
        } catch (NullPointerException e) {
        }
    }

    /**
     * Removes the listed pending codes; any other queued codes are dropped by the null check in
     * handleMessage. With mBusiness null, later refreshData calls do nothing.
     */
    public void destroy() {
        ILog.d(TAG, "destroy");
        removeMessages(65537);
        removeMessages(131073);
        removeMessages(65538);
        removeMessages(131074);
        removeMessages(65539);
        removeMessages(131075);
        removeMessages(65542);
        mBusiness = null;
        mIFragment = null;
    }

    /**
     * Shows the avatar cached for the logged-in user's URL, or nothing when there is no user info.
     * It uses mIFragment directly, so it must run before destroy.
     */
    public void getCache() {
        UserInfo userInfo = LoginBusiness.getUserInfo();
        if (null != userInfo) {
            Uri avatarUri = avatarBusiness.getCache(userInfo.userAvatarUrl);
            mIFragment.shwoAvatar(avatarUri);
        }

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (mIFragment == null) {

            return;
        }

        switch (msg.what) {
            case 1: {
                mIFragment.showError(null);
                break;
            }
            // 消息中心
            case 65537: {

                MineMessageCounter mineMessageCounter = (MineMessageCounter) msg.obj;
                // A positive unread count lights the message center badge, and a positive firmware
                // count lights the settings badge; zero clears each one.
                if (0 < mineMessageCounter.unreadMsgCount) {
                    mIFragment.showMessageCenterNotify(true);
                } else {
                    mIFragment.showMessageCenterNotify(false);
                }

                if (0 < mineMessageCounter.firmwareCount) {
                    mIFragment.showSettingsNotify(true);
                } else {
                    mIFragment.showSettingsNotify(false);
                }
                break;
            }
            // 反馈
            case 65541: {
                mIFragment.showFeedBackNotify((Boolean) msg.obj);
                break;
            }
            // 版本升级信息
            case 65538: {
                // Any object other than upgrade info clears the about badge. With upgrade info,
                // the badge is only ever turned on: installed versionCode 10 against a remote 12
                // shows it, while an equal or higher installed code leaves it unchanged.
                if (!(msg.obj instanceof UpgradeVersionInfo)) {
                    mIFragment.showAboutNotify(false);
                    return;
                }
                UpgradeVersionInfo upgradeVersionInfo = (UpgradeVersionInfo) msg.obj;
                PackageManager packageManager = AApplication.getInstance().getPackageManager();
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(AApplication.getInstance().getPackageName(), 0);
                    if (packageInfo.versionCode < upgradeVersionInfo.versionCode) {
                        mIFragment.showAboutNotify(true);
                    }
                } catch (PackageManager.NameNotFoundException e) {

                    e.printStackTrace();
                }

                break;
            }
            // 个人信息
            case 65539: {
                if (!(msg.obj instanceof UserInfo)) {

                    return;
                }
                UserInfo userInfo = (UserInfo) msg.obj;
                // The cached avatar is queued as a 65542 message, so it is shown after this
                // message finishes; getAvatar then starts a fresh fetch for the same URL.
                Message cacheMsgAvatar = Message.obtain(this, 65542, avatarBusiness.getCache(userInfo.userAvatarUrl));
                cacheMsgAvatar.sendToTarget();
                avatarBusiness.getAvatar(userInfo.userAvatarUrl);
                mIFragment.showPersonInfo(userInfo);
                break;
            }
            case 131073: {

                if (msg.obj != null) {
                    mIFragment.showError(msg.obj.toString());
                }
                break;
            }
            case 131077: {

                if (msg.obj != null) {
                    mIFragment.showError(msg.obj.toString());
                }
                break;
            }
            // 缓存头像
            case 65542: {
                mIFragment.shwoAvatar((Uri) msg.obj);
            }

        }
    }

    public void refreshData() {
        ILog.d(TAG, "refreshData");
        if (null == mBusiness) {

            return;
        }
        mBusiness.requestPersonInfo();
        mBusiness.requestNotify();
        // Upgrade info is skipped when the edition is "publishGoogle", in any letter case.
        if(!EditionUtil.getEditionDetermine().equalsIgnoreCase("publishGoogle")) {
            mBusiness.requestUpgradeInfo();
        }

    }
}
