/*
 * Binds a list of shared-device models to rows built from one item layout, and passes each row to
 * SharedDeviceViewHolder to fill.
 */
package com.aliyun.iot.ilop.page.share.share;

import com.aliyun.iot.ilop.share.R;
import com.aliyun.iot.modules.api.model.ShareDeviceModue;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ShareDevcieAdapter extends BaseQuickAdapter<ShareDeviceModue, SharedDeviceViewHolder> {
    public ShareDevcieAdapter(List<ShareDeviceModue> data) {
        super(R.layout.share_shared_device_list_recycle_item, data);
    }

    @Override
    public void convert(SharedDeviceViewHolder helper, ShareDeviceModue item) {
        // The holder does all the binding, so changes to a row's look go in its convert method.
        helper.convert(item);
    }
}
