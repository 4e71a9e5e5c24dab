/*
 * Renders a scene's action list as RecyclerView rows. Device property and device message actions
 * use one layout, and every other action uses a second layout. The adapter reads the list it was
 * given directly, so the owner changes that list and then calls notifyDataSetChanged. Each row
 * fills its icon, name and description from the concrete action type. The action's status then
 * dims the row and disables taps, while long presses stay wired for every status.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.utils.SceneIconLoadUtils;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

/**
 * 设备CA数据信息 适配器
 */

public class CreateSceneActionAdapter extends RecyclerView.Adapter<CreateSceneActionAdapter.ViewHolder> {
    /**
     * Holds the same list instance the constructor received; changes made by the owner show up
     * after a notify call.
     */
    public List<TCA> deviceActions;

    public CreateSceneActionAdapter(List<TCA> deviceActions) {
        this.deviceActions = deviceActions;
    }

    @Override
    public int getItemCount() {
        return deviceActions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for property and message actions and 2 for service actions, scene actions and
        // any other TCA; onCreateViewHolder gives every type except 1 the scene layout.
        if (deviceActions.get(position) instanceof DevicePropertyAction || deviceActions.get(position) instanceof DeviceMessageAction) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Read inside each click handler when the click happens, so it can be set after rows are
     * bound; when it is null, taps do nothing.
     */
    public SceneRecyclerViewItemClickListener recyclerViewItemClickListener;

    public void setRecyclerViewItemClickListener(SceneRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * When this is null, a long press returns false, which reports the event as not handled.
     */
    public SceneRecyclerViewItemLongClickListener recyclerViewItemLongClickListener;

    public void setRecyclerViewItemLongClickListener(SceneRecyclerViewItemLongClickListener recyclerViewItemLongClickListener) {
        this.recyclerViewItemLongClickListener = recyclerViewItemLongClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public CreateSceneActionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View iv = null;
        if (viewType == 1) {
            iv = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scene_recyle_item_tca_data_layout, parent, false);
        } else {
            iv = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scene_recyle_item_tca_scene_data_layout, parent, false);
        }
        return new CreateSceneActionAdapter.ViewHolder(iv);
    }

    /**
     * Inner class so that binding can read deviceActions and the adapter's current listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View      tcaRootView;
        public ImageView deviceIconIV;
        public TextView  deviceNameTV;
        public TextView  conditionDescribeTV;

        /**
         * Both layouts are searched for the same four ids; an id that a layout lacks leaves its
         * field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tcaRootView = itemView.findViewById(R.id.tcaRootView);
            deviceIconIV = itemView.findViewById(R.id.deviceIconIV);
            deviceNameTV = itemView.findViewById(R.id.deviceNameTV);
            conditionDescribeTV = itemView.findViewById(R.id.conditionDescribeTV);

        }

        /**
         * statusCode starts at "1", so an action type matched by no branch is shown at full
         * opacity and stays clickable. Device branches prefer the nickname and fall back to the
         * device name, and Glide shows the default device icon while loading and on error.
         */
        public void onBindViewHolder(final int position) {
            TCA tcaItem = deviceActions.get(position);
            String statusCode = "1";
            if (tcaItem instanceof DeviceServiceAction) {
                DeviceServiceAction dsAction = (DeviceServiceAction) tcaItem;
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
                Glide.with(itemView.getContext()).load(dsAction.getImageUrl()).apply(requestOptions).into(deviceIconIV);
                if (!TextUtils.isEmpty(dsAction.getNickName())) {
                    deviceNameTV.setText(dsAction.getNickName());
                } else {
                    deviceNameTV.setText(dsAction.getDeviceName());
                }
                conditionDescribeTV.setText(dsAction.getIdentifierName());
                statusCode = dsAction.getStatus();
            } else if (tcaItem instanceof DevicePropertyAction) {
                DevicePropertyAction dpAction = (DevicePropertyAction) tcaItem;
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
                Glide.with(itemView.getContext()).load(dpAction.getImageUrl()).apply(requestOptions).into(deviceIconIV);
                if (!TextUtils.isEmpty(dpAction.getNickName())) {
                    deviceNameTV.setText(dpAction.getNickName());
                } else {
                    deviceNameTV.setText(dpAction.getDeviceName());
                }
                // Description examples: name "Power" with "==" and description "On" shows "Power -
                // On". With "==" and no description but value 1, it shows "Power - 1". Any other
                // symbol shows the name, the text from Util.compareSymbolToString, then " - " and
                // the value. Without a symbol it shows the name and the value description.
                if (!TextUtils.isEmpty(dpAction.getIdentifierName())) {
                    if (!TextUtils.isEmpty(dpAction.getCompareSymbol())) {
                        if (!TextUtils.isEmpty(dpAction.getValueDescription()) && "==".equals(dpAction.getCompareSymbol())) {
                            conditionDescribeTV.setText(dpAction.getIdentifierName() + " - " + dpAction.getValueDescription());
                        }else if ("==".equals(dpAction.getCompareSymbol())) {
                            conditionDescribeTV.setText(dpAction.getIdentifierName() + " - " + dpAction.getValue());
                        } else {
                            String s = Util.compareSymbolToString(dpAction.getCompareSymbol());
                            conditionDescribeTV.setText(dpAction.getIdentifierName() + " " + s + " - " + dpAction.getValue());
                        }
                    } else {
                        conditionDescribeTV.setText(dpAction.getIdentifierName() + " - " + dpAction.getValueDescription());
                    }

                } else {
                    // Cleared explicitly because recycled rows would otherwise keep a previous
                    // description.
                    conditionDescribeTV.setText("");
                }
                statusCode = dpAction.getStatus();
            } else if (tcaItem instanceof SceneAction) {
                SceneAction sceneAction = (SceneAction) tcaItem;
                SceneIconLoadUtils.loadSceneIcon(itemView.getContext(), deviceIconIV, sceneAction.getIcon(), sceneAction.getColor());
                deviceNameTV.setText(sceneAction.getName());
                // swtichType 1 shows the open status string; any other value shows the close
                // status string.
                conditionDescribeTV.setText((sceneAction.getSwtichType() == 1) ? AApplication.getInstance().getString(R.string.device_open_status) : AApplication.getInstance().getString(R.string.device_close_status));
                statusCode = sceneAction.getStatus();
            } else if (tcaItem instanceof DeviceMessageAction) {
                DeviceMessageAction dmAction = (DeviceMessageAction) tcaItem;
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
                Glide.with(itemView.getContext()).load(dmAction.getImage()).apply(requestOptions).into(deviceIconIV);
                if (!TextUtils.isEmpty(dmAction.getNickName())) {
                    deviceNameTV.setText(dmAction.getNickName());
                } else {
                    deviceNameTV.setText(dmAction.getDeviceName());
                }
                conditionDescribeTV.setText(itemView.getContext().getString(R.string.scene_send_device_message));
                statusCode = dmAction.getStatus();
            }

            // Alpha is set in both branches because rows are recycled. Status "2" or "0" dims the
            // row and removes its click listener.
            if ("2".equals(statusCode) || "0".equals(statusCode)) {
                itemView.setAlpha(0.5f);
                tcaRootView.setOnClickListener(null);
            } else {
                itemView.setAlpha(1.0f);
                tcaRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recyclerViewItemClickListener != null) {
                            // position is captured at bind time and stays fixed until the row is
                            // bound again.
                            recyclerViewItemClickListener.onItemClick(position);
                        }
                    }
                });

            }

            // Set for every status, so dimmed rows still report long presses to the listener.
            tcaRootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (recyclerViewItemLongClickListener != null) {
                        return recyclerViewItemLongClickListener.onItemLongClick(position);
                    }
                    return false;
                }
            });

        }
    }
}
