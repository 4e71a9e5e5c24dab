/*
 * Keeps its own list of AFragment instances beside the support FragmentManager back stack so that
 * going back can hand data to whichever fragment becomes the top. Every add puts a transaction on
 * the back stack and appends to mFragmentStack. Every pop calls popBackStack on the manager and
 * removes the last list entry. Both stacks stay aligned only while all pushes and pops go through
 * this class. Back stack change events from the FragmentManager are passed on to the registered
 * OnBackStackChangedListener callbacks.
 */
package com.aliyun.iot.ilop.page.scene.pagemanage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.scene.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理AFragment
 * 规范使用方式、方便Fragment入栈出栈、传参和设置动画
 */

public class AFManager {

    public static final String TAG = "AFManager";
    public static final String RESULT_CODE_KEY = "RESULT_CODE_KEY";
    public static final String REQUEST_CODE_KEY = "REQUEST_CODE_KEY";
    public static final String REQUEST_FLAG_KEY = "REQUEST_FLAG_KEY";
    public final int mFragmentContainerId;
    public final BaseActivity mHostActivity;
    public FragmentManager mFragmentManager;
    public int mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim;
    /**
     * Mirror of the back stack, with the bottom entry first and the top entry last. A pop removes
     * the last element.
     */
    public List<AFragment> mFragmentStack = new ArrayList<>();
    public List<OnBackStackChangedListener> mBackStackChangedListeners = new ArrayList<>();

    public AFManager(BaseActivity activity, int containerId) {
        this(activity, containerId, false);
    }

    public AFManager(BaseActivity activity, int containerId, boolean hasAnim) {
        this.mFragmentContainerId = containerId;
        this.mHostActivity = activity;
        mFragmentManager = activity.getSupportFragmentManager();
        // Seeds the mirror with any AFragment the manager already holds, such as fragments
        // restored with the activity, so a later pop has an entry to remove.
        for (Fragment fragment : mFragmentManager.getFragments()) {
            if (fragment instanceof AFragment) {
                mFragmentStack.add((AFragment) fragment);
            }
        }

        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                ALog.d(TAG, "backStack changed");
                for (OnBackStackChangedListener callback : mBackStackChangedListeners) {
                    ALog.d(TAG, "fragment backStackChangeCallback");
                    callback.backStackChanged();
                }
            }
        });

        // The animations are stored here but applied only in addFragment, once the stack is not
        // empty.
        if (hasAnim) {
            //默认动画
            setTransactionAnimation(R.anim.scene_slide_right_in, R.anim.scene_slide_left_out,
                    R.anim.scene_slide_left_in, R.anim.scene_slide_right_out);
        }
    }

    /**
     * 添加回栈变化监听
     *
     * @param listener 回调
     */
    public void addBackStackChangeListener(OnBackStackChangedListener listener) {
        mBackStackChangedListeners.add(listener);
    }

    /**
     * 跳转到指定Fragment
     *
     * @param fragmentClass Fragment类
     */
    public void addFragment(Class<? extends AFragment> fragmentClass, Bundle args) {
        // Goes through the AFragment override of setArguments, which reads the request flag and
        // request code from args.
        AFragment fragment = (AFragment) Fragment.instantiate(mHostActivity, fragmentClass.getName(), args);
        if (fragment != null) {
            fragment.setArguments(args);
        }
        addFragment(fragment);
    }

    /**
     * 跳转到指定的Fragment并希望获得另一个Fragment的数据
     *
     * @param fragmentClass 要添加FragmentClass
     * @param args          参数
     * @param requestCode   请求码
     */
    public void addFragmentForResult(Class<? extends AFragment> fragmentClass, Bundle args, int requestCode) {
        if (args == null) {
            args = new Bundle();
        }
        // The request flag makes AFragment.setArguments read the request code. Without it the code
        // stays 0.
        args.putInt(REQUEST_CODE_KEY, requestCode);
        args.putBoolean(REQUEST_FLAG_KEY, true);
        AFragment fragment = (AFragment) Fragment.instantiate(mHostActivity, fragmentClass.getName(), args);
        if (fragment != null) {
            fragment.setArguments(args);
        }
        addFragment(fragment);
    }

    /**
     * 获取Fragment堆栈
     *
     * @return 堆栈
     */
    public List<AFragment> getFragmentStack() {
        // Returns the live list itself, so a caller that changes it also changes what the pop
        // methods see.
        return mFragmentStack;
    }

    /**
     * Fragment退栈
     */
    public boolean popBackStack() {
        return popBackStack(null);
    }

    public boolean popBackStackResult(Bundle data, int resultCode) {
        // Needs at least two entries, so there is still a fragment left to receive the result.
        // With a single entry this returns false and nothing is popped.
        if (mFragmentStack.size() <= 1) {
            return false;
        }
        // The request code is read before the pop because it belongs to the fragment being
        // removed. The new top then gets it in onFragmentResult.
        int requestCode = mFragmentStack.get(mFragmentStack.size() - 1).getRequestCode();
        mFragmentManager.popBackStack();
        mFragmentStack.remove(mFragmentStack.size() - 1);
        //finish in last Activity
        if (mFragmentStack.size() == 0) {
            ALog.d(TAG, "there is no fragment to handle data");
            mHostActivity.finish();
        } else {
            AFragment fragment = mFragmentStack.get(mFragmentStack.size() - 1);
            fragment.onBack();
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
        return true;
    }

    public boolean popBackStack(Bundle data) {
        // Empty stack: nothing is popped and false is returned.
        if (mFragmentStack.size() < 1) {
            return false;
        }
        // Root fragment: the host activity finishes instead, and the list keeps its single entry.
        if (mFragmentStack.size() == 1) {
            mHostActivity.finish();
            return true;
        }
        mFragmentManager.popBackStack();
        mFragmentStack.remove(mFragmentStack.size() - 1);
        // When data is given, the new top gets onNewIntent(data) before onBack.
        if (data != null) {
            mFragmentStack.get(mFragmentStack.size() - 1).onNewIntent(data);
        }
        mFragmentStack.get(mFragmentStack.size() - 1).onBack();
        return true;
    }

    public boolean popToFragment(Class<AFragment> fragmentClass) {
        return popToFragment(fragmentClass, null);
    }

    public boolean popToFragment(Class<? extends AFragment> fragmentClass, Bundle data) {
        // Fragments are matched by simple class name. This first pass makes sure the target
        // exists, so nothing is popped when it is missing.
        boolean isExist = false;
        for (AFragment fragment : mFragmentStack) {
            if (fragment.getClass().getSimpleName().equals(fragmentClass.getSimpleName())) {
                isExist = true;
                break;
            }
        }
        if (isExist) {
            // Pops from the top down until the match is reached, then gives it onNewIntent(data),
            // where data may be null. Example: for the stack [A, B, C] and target A, C is popped,
            // then B, then A gets onNewIntent and the method returns true.
            for (int i = mFragmentStack.size() - 1; i >= 0; i--) {
                if (mFragmentStack.get(i).getClass().getSimpleName().equals(fragmentClass.getSimpleName())) {
                    mFragmentStack.get(i).onNewIntent(data);
                    return true;
                }
                ALog.d(TAG, "pop " + mFragmentStack.get(i).getClass().getSimpleName());
                popBackStack();
            }
        } else {
            ALog.e(TAG, "No corresponding fragment was found.");
        }
        return false;
    }

    /*移除回退栈变化监听*/
    public void removeBackStackChangeListener(OnBackStackChangedListener listener) {
        mBackStackChangedListeners.remove(listener);
    }

    /**
     * 在进行页面跳转和退出时的动画
     *
     * @param enterAnim    进入时的动画
     * @param exitAnim     退出时的动画
     * @param popEnterAnim 出栈进入时动画
     * @param popExitAnim  出栈时的动画
     */
    public void setTransactionAnimation(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this.mEnterAnim = enterAnim;
        this.mExitAnim = exitAnim;
        this.mPopEnterAnim = popEnterAnim;
        this.mPopExitAnim = popExitAnim;
    }

    public void addFragment(AFragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The first fragment added goes in without animation. Later adds use the animations set in
        // setTransactionAnimation, which default to 0.
        if (!mFragmentStack.isEmpty()) {
            fragmentTransaction.setCustomAnimations(mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim);
        }
        // The simple class name is both the fragment tag and the back stack entry name.
        // commitAllowingStateLoss does not throw when the activity state has already been saved.
        fragmentTransaction.add(mFragmentContainerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        mFragmentStack.add(fragment);
    }

    public void addFragmentForResult(AFragment fragment, int requestCode) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(REQUEST_CODE_KEY, requestCode);
        args.putBoolean(REQUEST_FLAG_KEY, true);
        fragment.setArguments(args);
        // Unlike addFragment, this uses commit(), which throws IllegalStateException if the host's
        // state has already been saved.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (!mFragmentStack.isEmpty()) {
            fragmentTransaction.setCustomAnimations(mEnterAnim, mExitAnim, mPopEnterAnim, mPopExitAnim);
        }
        fragmentTransaction.add(mFragmentContainerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
        mFragmentStack.add(fragment);
    }

    public interface OnBackStackChangedListener {
        void backStackChanged();
    }

}
