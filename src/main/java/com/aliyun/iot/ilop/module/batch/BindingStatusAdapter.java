/*
 * Feeds BindingStatus rows into a quick adapter, binding each through BindingStatusViewHolder and
 * running one shared rotate animation on rows whose status is 1.
 */
package com.aliyun.iot.ilop.module.batch;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.aliyun.iot.ilop.page.device.add.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BindingStatusAdapter extends BaseQuickAdapter<BindingStatus, BindingStatusViewHolder> {

    public Animation animation;

    public BindingStatusAdapter(Context context, List<BindingStatus> data) {
        super(R.layout.batch_binding_list_item, data);
        animation = AnimationUtils.loadAnimation(context, R.anim.deviceadd_add_rotate);
    }

    @Override
    public void convert(BindingStatusViewHolder helper, BindingStatus item) {
        helper.addOnClickListener(R.id.tv_retry);
        helper.bind(item);
        // Every row uses the same animation object, so startLoading resets it before each start.
        if (item.status.get() == 1) {
            helper.startLoading(animation);
        } else {
            helper.stopLoading();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BindingStatusViewHolder holder) {
        // A detached row stops spinning; onViewAttachedToWindow restarts it if it is still
        // binding.
        super.onViewDetachedFromWindow(holder);
        holder.stopLoading();
    }

    @Override
    public void onViewAttachedToWindow(BindingStatusViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The null check covers a holder whose position no longer maps to an item.
        BindingStatus status = getItem(holder.getAdapterPosition());
        if (status != null && status.status.get() == 1) {
            holder.startLoading(animation);
        }
    }

}
