/*
 * Gives subclasses a kept activity reference, a liveness check and empty hooks (back, resume,
 * refresh, page arguments) that hosts call and subclasses override. onBack returns false unless a
 * subclass overrides it.
 */
package com.aliyun.iot.ilop;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragments (ModuleClassManager creates registered fragments as this type).
 */
public class BaseFragment extends Fragment {

    /**
     * The activity this fragment was last attached to. It is kept after detach, so late animation
     * callbacks can still finish it.
     */
    public FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is already set when super.onAttach returns, so the field is filled from it
        // rather than from the context.
        activity = getActivity();
    }

    /**
     * Back was pressed while this fragment is shown; true when it handled it.
     */
    public boolean onBack() {
        return false;
    }

    /**
     * True when the fragment is no longer on a live activity (late callbacks then do nothing).
     */
    public boolean isFragmentGone() {
        // Any one condition is enough: for example, a fragment still added to an activity that is
        // finishing counts as gone.
        return !isAdded() || isDetached() || getActivity() == null || getActivity().isFinishing();
    }

    /** Called when the fragment becomes visible to the user (resumed and not hidden). */
    public void onFragmentResume() {
    }

    /** Asked to load its data again (e.g. after its host cleared it). */
    public void onFragmentRefresh() {
    }

    /** Arguments its host hands over when it shows the fragment. */
    public void setPageArguments(android.os.Bundle bundle) {
    }
}
