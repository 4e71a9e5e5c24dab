/*
 * Lists the two fence choices, leaving and arriving somewhere, as arrow rows in a RecyclerView.
 * initView builds the adapter over mDataList, binds it, and then calls initData, which fills the
 * shared list and notifies the adapter.
 */
package com.aliyun.iot.ilop.page.scene.condition.fence;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电子围栏类型页面
 */
public class FenceTypeFragment extends SceneBaseFragment{

    public RecyclerView mRecyclerView;

    public TextWithArrowRvAdapter<String> mAdapter;
    /**
     * Shared by reference with mAdapter, so adding to it and calling notifyDataSetChanged is what
     * updates the rows.
     */
    public List<String> mDataList = new ArrayList<>();

    private void initData() {

        // Appends rather than replaces, so each call adds two more rows; it must run after
        // initView has created mAdapter.
        mDataList.addAll(Arrays.asList(getString(R.string.leave_somewhere),getString(R.string.arrive_somewhere)));

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_fence_type;
    }

    @Override
    public void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.fragment_geographical_fence_rv);

        mAdapter = new TextWithArrowRvAdapter<String>(mDataList) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, String string, TextView textView, ImageView imageView) {
                textView.setText(string);
            }
        };

        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showToast("todo");
            }
        });

        initData();
    }


}
