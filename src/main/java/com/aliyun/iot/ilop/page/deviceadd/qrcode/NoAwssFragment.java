/*
 * A static screen telling the user the device cannot be added this way; the note passed to
 * newInstance is the top bar's subtitle.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;

public class NoAwssFragment extends BaseFragment {

    public static final String KEY_TEXT = "KEY_TEXT";
    public String mText;

    /**
     * Must be used to create the fragment: onCreate reads the arguments without a null check.
     */
    public static NoAwssFragment newInstance(final String note) {
        NoAwssFragment f = new NoAwssFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, note);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mText = bundle.getString(KEY_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deviceadd_qrcode_no_awss, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getString(R.string.deviceadd_title_no_awss);
        // mTopBar comes from the base class; the title is fixed and the subtitle is the stored
        // note.
        mTopBar.setTopBar(getActivity(), title, mText);
    }
}
