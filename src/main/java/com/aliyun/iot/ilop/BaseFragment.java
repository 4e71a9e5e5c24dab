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
        activity = getActivity();
    }
}
