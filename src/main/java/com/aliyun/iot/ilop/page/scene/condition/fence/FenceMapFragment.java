/*
 * Shows the fence map screen from scene_fragment_fence, binding its text field and list in
 * initView.
 */
package com.aliyun.iot.ilop.page.scene.condition.fence;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.scene.R;

/**
 * 电子围栏地图页面
 */
public class FenceMapFragment extends SceneBaseFragment {

    public EditText mEditText;
    public RecyclerView mRecyclerView;

    public TextWithArrowRvAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_fence;
    }

    @Override
    public void initView(View rootView) {
        // Both ids must exist in that layout; otherwise findViewById returns null and the listener
        // call below throws.
        mEditText = rootView.findViewById(R.id.scene_fence_et);
        mRecyclerView = rootView.findViewById(R.id.rv);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
