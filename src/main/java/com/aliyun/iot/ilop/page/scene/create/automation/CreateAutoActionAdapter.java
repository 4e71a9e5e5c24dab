/*
 * Binds the list of automation actions, each a TCA subtype, to RecyclerView rows. Device property
 * and device message entries get view type 1 and the device row layout, and every other entry gets
 * the scene-data layout. The holder fills the icon, name and description with instanceof checks,
 * and for device property actions it may wrap the description in a delay text built from a string
 * resource. The entry's status then decides whether the row is dimmed with taps disabled. Taps and
 * long presses go to the optional adapter listeners with the bound position.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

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
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.utils.SceneIconLoadUtils;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class CreateAutoActionAdapter extends RecyclerView.Adapter<CreateAutoActionAdapter.ViewHolder>{

    /**
     * Stored as passed, not copied; counts and binds read it directly, so it must be non-null, and
     * changes made by the caller need a notify call.
     */
    public List<TCA> tcaActions = null;
    /**
     * Token searched for in the formatted delay_hours text; the description appears in that text
     * only if the resource contains this token.
     */
    public static final String DES_ACTION_ST = "ACTION";

    /**
     * Read when the row is tapped, not when it is bound, so it can be set or changed after
     * binding; while it is null, taps are ignored.
     */
    public SceneRecyclerViewItemClickListener recyclerViewItemClickListener;
    public SceneRecyclerViewItemLongClickListener recyclerViewItemLongClickListener;

    public CreateAutoActionAdapter(List<TCA> tcaActions) {

        this.tcaActions = tcaActions;
    }

    @Override
    public int getItemCount() {

        return tcaActions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.onBindViewHolder(position);
    }

    @Override
    public CreateAutoActionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 1 comes from getItemViewType for device property and device message actions; any other
        // value inflates the scene-data layout, and both layouts must hold the four ids looked up
        // below.
        if(viewType == 1){
            return new CreateAutoActionAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_recyle_item_tca_data_layout, parent, false));
        }else{
            return new CreateAutoActionAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_recyle_item_tca_scene_data_layout, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {

        if(tcaActions.get(position) instanceof DevicePropertyAction
                || tcaActions.get(position) instanceof DeviceMessageAction){
            return 1;
        }
        return 2;
    }


    public void setRecyclerViewItemClickListener(SceneRecyclerViewItemClickListener recyclerViewItemClickListener) {

        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void setRecyclerViewItemLongClickListener(SceneRecyclerViewItemLongClickListener recyclerViewItemLongClickListener) {

        this.recyclerViewItemLongClickListener = recyclerViewItemLongClickListener;
    }

    /**
     * Caches the four row views; because holders are reused across positions, each bind has to
     * reset the icon, texts, alpha and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public View tcaRootView = null;
        public ImageView deviceIconIV = null;
        public TextView deviceNameTV = null;
        public TextView conditionDescribeTV = null;

        public ViewHolder(View itemView) {

            super(itemView);

            tcaRootView = itemView.findViewById(R.id.tcaRootView);
            deviceIconIV = itemView.findViewById(R.id.deviceIconIV);
            deviceNameTV = itemView.findViewById(R.id.deviceNameTV);
            conditionDescribeTV = itemView.findViewById(R.id.conditionDescribeTV);
        }

        /**
         * Status is taken from the entry for service, property, scene and device message actions;
         * SMS actions and unmatched types get "1" and are always tappable.
         */
        public void onBindViewHolder(final int position){


            TCA tca = tcaActions.get(position);
            String status = "";

            if(tca instanceof DeviceServiceAction) {

                DeviceServiceAction serviceAction = (DeviceServiceAction)tca;

                RequestOptions options = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
                Glide.with(itemView.getContext()).load(serviceAction.getImageUrl()).apply(options).into(deviceIconIV);

                // The nickname is shown when it is non-empty; otherwise the device name is used.
                if(!TextUtils.isEmpty(serviceAction.getNickName())){

                    deviceNameTV.setText(serviceAction.getNickName());
                }else{

                    deviceNameTV.setText(serviceAction.getDeviceName());
                }

                // Only the service's identifier name is shown as the description.
                conditionDescribeTV.setText(serviceAction.getIdentifierName());

                status = serviceAction.getStatus();

            }else if(tca instanceof DevicePropertyAction){
                DevicePropertyAction devicePropertyAction = (DevicePropertyAction)tca;

                RequestOptions options = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
                Glide.with(itemView.getContext()).load(devicePropertyAction.getImageUrl()).apply(options).into(deviceIconIV);

                if(!TextUtils.isEmpty(devicePropertyAction.getNickName())){

                    deviceNameTV.setText(devicePropertyAction.getNickName());
                }else{
                    deviceNameTV.setText(devicePropertyAction.getDeviceName());
                }


                // Starts empty, so an empty identifier name gives no description unless a delay is
                // added below.
                String describeStr = "";
                // Example: "Power", "==" and description "On" give "Power - On"; "==" with no
                // description and value 1 gives "Power - 1"; ">" with 30 gives the name, the
                // symbol text and " - 30"; with no symbol only the description follows the dash.
                if(!TextUtils.isEmpty(devicePropertyAction.getIdentifierName())){
                    if(!TextUtils.isEmpty(devicePropertyAction.getCompareSymbol())){
                        if(!TextUtils.isEmpty(devicePropertyAction.getValueDescription()) && "==".equals(devicePropertyAction.getCompareSymbol())){
                            describeStr = devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription();
                        }else if("==".equals(devicePropertyAction.getCompareSymbol())){
                            describeStr = devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValue();
                        }else{
                            String sysbol = Util.compareSymbolToString(devicePropertyAction.getCompareSymbol());
                            describeStr = devicePropertyAction.getIdentifierName() + " " + sysbol + " - " + devicePropertyAction.getValue();
                        }
                    }else{
                        describeStr = devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription();
                    }

                }
                // A zero or negative delay leaves the description unchanged.
                if(devicePropertyAction.getDelayedExecutionSeconds() > 0){
                    int delayedExecutionSeconds = devicePropertyAction.getDelayedExecutionSeconds();

                    // Example: 3725 seconds gives hour 1 and min 62 % 60 = 2; the remaining 5
                    // seconds are dropped, so any delay under 60 seconds shows as 0 hours and 0
                    // minutes.
                    int hour = delayedExecutionSeconds / 3600;
                    int min = (delayedExecutionSeconds / 60) % 60;

                    // The delay template holds a placeholder that is replaced by the action description
                    describeStr = String.format(AApplication.getInstance().getString(R.string.delay_hours), hour, min).replace(DES_ACTION_ST, describeStr);
                }
                conditionDescribeTV.setText(describeStr);

                status = devicePropertyAction.getStatus();

            }else if(tca instanceof SceneAction){
                SceneAction sceneAction = (SceneAction) tca;

                // Scene rows draw their icon and color through SceneIconLoadUtils rather than
                // Glide.
                SceneIconLoadUtils.loadSceneIcon(itemView.getContext(), deviceIconIV, sceneAction.getIcon(), sceneAction.getColor());
                deviceNameTV.setText(sceneAction.getName());
                conditionDescribeTV.setText(itemView.getContext().getResources().getString(R.string.scene_list_scene_execute));

                status = sceneAction.getStatus();

            }else if(tca instanceof SmsAction){
                SmsAction smsAction = (SmsAction) tca;

                deviceNameTV.setText(itemView.getContext().getResources().getString(R.string.scene_send_custom_message));
                conditionDescribeTV.setText(smsAction.getSmsContent());
                deviceIconIV.setImageResource(R.drawable.scene_create_auto_sms_action_img);
                // SMS actions have no status here and are always shown as available.
                status = "1";

            }else if(tca instanceof DeviceMessageAction){

                DeviceMessageAction deviceMessageAction = (DeviceMessageAction)tca;

                if(!TextUtils.isEmpty(deviceMessageAction.getNickName())){

                    deviceNameTV.setText(deviceMessageAction.getNickName());
                }else
                    deviceNameTV.setText(deviceMessageAction.getDeviceName());

                RequestOptions options = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
                Glide.with(itemView.getContext()).load(deviceMessageAction.getImage()).apply(options).into(deviceIconIV);

                conditionDescribeTV.setText(itemView.getContext().getResources().getString(R.string.scene_send_device_message));

                status = deviceMessageAction.getStatus();
            }else{

                // Unmatched action types count as available, and their row views are left
                // unchanged.
                status = "1";
            }

            // Status "2" or "0" marks an unavailable item: dimmed and not clickable
            if("2".equals(status) || "0".equals(status)){

                // Alpha is reset in both branches, because a reused holder keeps its previous
                // entry's alpha.
                itemView.setAlpha(0.5f);
                tcaRootView.setOnClickListener(null);
            }else{

                itemView.setAlpha(1);

                // A new listener is made on each bind and captures this bind's position.
                tcaRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(recyclerViewItemClickListener != null){

                            recyclerViewItemClickListener.onItemClick(position);
                        }
                    }
                });
            }

            // Set whatever the status is, so dimmed rows can still be long-pressed; without a
            // listener the callback returns false and does not consume the event.
            tcaRootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if(recyclerViewItemLongClickListener != null){

                        return recyclerViewItemLongClickListener.onItemLongClick(position);
                    }
                    return false;
                }
            });
        }
    }
}
