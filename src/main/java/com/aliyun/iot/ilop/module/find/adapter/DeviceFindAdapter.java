/*
 * Shows found devices as BaseQuickAdapter rows, each row a DeviceFindGroup drawn from its first
 * device. A full refresh goes through convert, which picks the action text from that device's bind
 * and Wi-Fi flags. A refresh carrying a payload goes through convertPayloads, which sets the text
 * and updates the same flags, so a later full refresh starts from the new state. Taps on the
 * action button and on the count are registered as child clicks for the page to handle.
 */
package com.aliyun.iot.ilop.module.find.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.module.find.batch.DeviceFindGroup;
import com.aliyun.iot.ilop.page.device.add.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of found devices: the product's image and name, the count of a grouped row (tap it for the batch bind) and an
 * action button whose text follows the bind state. The pages update one row with a payload naming its new state.
 * The product search page ("flag" constructor) lists every found device as its own row.
 */
public class DeviceFindAdapter extends BaseQuickAdapter<DeviceFindGroup, BaseViewHolder> {

    /**
     * True only for the one-argument constructor; it hides the group count on every row.
     */
    private final boolean single;

    public DeviceFindAdapter() {
        super(R.layout.deviceadd_item_device_find, new ArrayList<DeviceFindGroup>());
        single = false;
    }

    public DeviceFindAdapter(String flag) {
        super(R.layout.deviceadd_item_device_find, new ArrayList<DeviceFindGroup>());
        single = true;
    }

    public void addDeviceGroups(List<DeviceFindGroup> groups) {
        addData(groups);
    }

    /** Adds each device not listed yet as its own row. */
    public void addDeviceFind(List<DeviceFindData> list) {
        // New devices are checked only against rows already shown, so a device listed twice in one
        // call gets two rows.
        List<DeviceFindGroup> rows = new ArrayList<>();
        for (DeviceFindData data : list) {
            boolean known = false;
            for (DeviceFindGroup group : getData()) {
                // Only each row's first device is compared, using dataEquals, so a device held
                // deeper in a grouped row counts as unknown.
                known |= group.first() != null && group.first().dataEquals(data);
            }
            if (!known) {
                List<DeviceFindData> one = new ArrayList<>();
                one.add(data);
                rows.add(new DeviceFindGroup(one));
            }
        }
        addData(rows);
    }

    public void clear() {
        // Empties the adapter's own list in place, then redraws every row.
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceFindGroup item) {
        DeviceFindData first = item.first();
        if (first == null) {
            return;
        }
        // Falls back to the device name when the product name is empty.
        String name = TextUtils.isEmpty(first.getProductName()) ? first.getDeviceName() : first.getProductName();
        helper.setText(R.id.device_add_find_item_name, name);
        int count = item.dataList.size();
        // The count is visible only for grouped rows outside single mode: a group of 3 shows the
        // count text built with 3, while a lone device hides it.
        helper.setGone(R.id.device_add_batch_count, !single && count > 1);
        helper.setText(R.id.device_add_batch_count, mContext.getString(R.string.deviceadd_batch_count, count));
        ImageView icon = helper.getView(R.id.device_add_find_item_icon);
        if (!TextUtils.isEmpty(first.getImage())) {
            // Glide loads with the default icon as placeholder; the else branch sets the default
            // icon so a reused row does not keep another device's image.
            Glide.with(icon).load(first.getImage()).apply(new RequestOptions().placeholder(R.drawable.deviceadd_device_icon_default)).into(icon);
        } else {
            icon.setImageResource(R.drawable.deviceadd_device_icon_default);
        }
        // The needs-Wi-Fi text requires four things: the device is bound, its Wi-Fi is not set,
        // the row is not group type 1, and its discovery type equals COMBO_SUBTYPE_0X03_DEVICE's.
        // Any other bound device shows bound, and an unbound one shows add.
        if (first.isBindSuccess() && !first.isWiFiSuccess() && item.getGropType() != 1 && isCombo03(first)) {
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_need_wifi);
        } else if (first.isBindSuccess()) {
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_bound);
        } else {
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_add);
        }
        helper.addOnClickListener(R.id.device_add_find_item_action);
        helper.addOnClickListener(R.id.device_add_batch_count);
    }

    private static boolean isCombo03(DeviceFindData data) {
        return data.getType() == com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType();
    }

    /** A payload names the row's new state: binding, bound, failed, Wi-Fi being set. */
    @Override
    protected void convertPayloads(BaseViewHolder helper, DeviceFindGroup item, List<Object> payloads) {
        // Only the newest payload counts when several were queued for the row before it redrew.
        Object payload = payloads.get(payloads.size() - 1);
        DeviceFindData first = item.first();
        if ("PAY_LOADS_TYPE_BLE_BIND".equals(payload) || "PAY_LOADS_TYPE_DO_BIND".equals(payload)) {
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_binding);
        } else if ("PAY_LOADS_TYPE_DO_BIND_SUCCESS".equals(payload) || "PAY_LOADS_TYPE_NEED_WIFI".equals(payload)) {
            // The flags are also stored on the device, so a later convert of this row starts from
            // the new bind state.
            if (first != null) {
                first.setBindSuccess(true);
            }
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_need_wifi);
        } else if ("PAY_LOADS_TYPE_DO_BIND_SUCCESS_AND_OPEN".equals(payload)) {
            if (first != null) {
                first.setBindSuccess(true);
                first.setWiFiSuccess(true);
            }
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_bound);
        } else if ("PAY_LOADS_TYPE_DO_WIFI_SETTING".equals(payload)) {
            if (first != null) {
                first.setWiFiSuccess(true);
            }
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_bound);
        } else if ("PAY_LOADS_TYPE_DO_BIND_NO".equals(payload) || "PAY_LOADS_TYPE_BIND_FAIL".equals(payload)) {
            // Bind declined or failed: the text goes back to add, and the flags are left
            // untouched.
            helper.setText(R.id.device_add_find_item_action, R.string.deviceadd_find_add);
        } else {
            // An unknown payload redraws the whole row.
            convert(helper, item);
        }
    }
}
