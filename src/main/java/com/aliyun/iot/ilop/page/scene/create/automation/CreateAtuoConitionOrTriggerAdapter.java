/*
 * Binds a list of automation trigger and condition entries, each a TCA subtype, to RecyclerView
 * rows. getItemViewType picks one of two row layouts by entry type, and onCreateViewHolder
 * inflates that layout. onBindViewHolder passes the position to the holder, whose own
 * onBindViewHolder fills the icon, title and description by instanceof checks on the entry. The
 * holder then dims or enables the row from the entry's status and sends taps and long presses,
 * with the bound position, to the adapter's optional listeners. The list is kept by reference, so
 * the caller's changes to it need a matching RecyclerView notify call on this adapter.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class CreateAtuoConitionOrTriggerAdapter extends RecyclerView.Adapter<CreateAtuoConitionOrTriggerAdapter.ViewHolder>{

    /**
     * Stored as passed, not copied; getItemCount and every bind read it directly, so it must be
     * non-null.
     */
    public List<TCA> deviceActions = null;

    /**
     * Optional, and read when the row is tapped rather than when it is bound, so setting it after
     * binding still takes effect; while it is null, taps do nothing.
     */
    public SceneRecyclerViewItemClickListener recyclerViewItemClickListener;
    public SceneRecyclerViewItemLongClickListener recyclerViewItemLongClickListener;

    public CreateAtuoConitionOrTriggerAdapter(List<TCA> deviceActions) {

        this.deviceActions = deviceActions;
    }

    @Override
    public int getItemCount() {

        return this.deviceActions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.onBindViewHolder(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType: 1 selects the device row layout, and any other
        // value selects the scene-data layout; both layouts must contain the four view ids the
        // holder looks up.
        if(viewType == 1){
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_recyle_item_tca_data_layout, parent, false));
        }else{
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_recyle_item_tca_scene_data_layout, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only device property and device message entries return 1; time, sun, temperature,
        // humidity and any other entries return 2.
        if(deviceActions.get(position) instanceof DevicePropertyAction
                || deviceActions.get(position) instanceof DeviceMessageAction){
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
     * Looks up the four row views once at creation; RecyclerView reuses a holder for many
     * positions, so each bind must overwrite every view it relies on.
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
         * Fills the row for the entry at position and records a status; only the device property
         * and device message branches take it from the entry, the final else sets "1", and the
         * time and weather branches leave it empty, which counts as available below.
         */
        public void onBindViewHolder(final int position){


            TCA tca = deviceActions.get(position);

            String status = "";

            if(tca instanceof DevicePropertyAction){

                DevicePropertyAction devicePropertyAction = (DevicePropertyAction)tca;
                // The default icon shows while the image loads and stays there if the load fails.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default);
                Glide.with(itemView.getContext()).load(devicePropertyAction.getImageUrl()).apply(options).into(deviceIconIV);



                // The nickname is shown when it is non-empty; otherwise the device name is used.
                if(!TextUtils.isEmpty(devicePropertyAction.getNickName())){

                    deviceNameTV.setText(devicePropertyAction.getNickName());
                }else{
                    deviceNameTV.setText(devicePropertyAction.getDeviceName());
                }

                // Example: identifier "Power", symbol "==" and value description "On" give "Power
                // - On"; with an empty description and value 1 they give "Power - 1"; with ">" and
                // value 30 they give "Power", the text from Util.compareSymbolToString, then " -
                // 30"; with no symbol only the value description follows the dash.
                if(!TextUtils.isEmpty(devicePropertyAction.getIdentifierName())){
                    if(!TextUtils.isEmpty(devicePropertyAction.getCompareSymbol())){
                        if(!TextUtils.isEmpty(devicePropertyAction.getValueDescription()) && "==".equals(devicePropertyAction.getCompareSymbol())){
                            conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription());
                        }else if("==".equals(devicePropertyAction.getCompareSymbol())){
                            conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValue());
                        }else{
                            String sysbol = Util.compareSymbolToString(devicePropertyAction.getCompareSymbol());
                            conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " " + sysbol + " - " + devicePropertyAction.getValue());
                        }
                    }else{
                        conditionDescribeTV.setText(devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription());
                    }

                }else{
                    // Cleared explicitly, because a reused holder would otherwise keep an earlier
                    // entry's text.
                    conditionDescribeTV.setText("");
                }

                status = devicePropertyAction.getStatus();

            }else if(tca instanceof TimePeriodAction){
                final TimePeriodAction action = (TimePeriodAction)tca;

                deviceIconIV.setImageResource(R.drawable.scene_calandar);
                deviceNameTV.setText(itemView.getContext().getResources().getString(R.string.scene_time_period));
                // Util.timeCronToString turns the entry's cron string into the displayed text.
                conditionDescribeTV.setText(Util.timeCronToString(action.getCron()));

            }else if(tca instanceof TimeAction){
                final TimeAction timeAction = (TimeAction)tca;

                deviceIconIV.setImageResource(R.drawable.scene_time_alarm);
                deviceNameTV.setText(itemView.getContext().getResources().getString(R.string.scene_set_time_point));
                conditionDescribeTV.setText(Util.timeCronToString(timeAction.getCron()));

            }else if(tca instanceof AtmosphereSunAction){
                final AtmosphereSunAction action = (AtmosphereSunAction)tca;

                deviceIconIV.setImageResource(R.drawable.scene_atmosphere_quality);
                deviceNameTV.setText(R.string.scene_sunrise_and_sunset);
                // Any sun status that does not end in "SUNRISE" is shown as sunset.
                if(action.getSunStatus().endsWith("SUNRISE")){
                    conditionDescribeTV.setText(R.string.scene_at_sunrise);
                }else{
                    conditionDescribeTV.setText(R.string.scene_at_sunset);
                }

            }else if(tca instanceof AtmosphereTemperatureAction){

                final AtmosphereTemperatureAction action = (AtmosphereTemperatureAction)tca;

                deviceIconIV.setImageResource(R.drawable.scene_temperature);
                deviceNameTV.setText(R.string.scene_outdoor_temprature);
                String describeStr = "";
                // With a compare type the text is symbol text, space, value and unit, e.g. ">"
                // with "25" gives the symbol text + " 25" + unit text; with only a value it is
                // value plus unit; with neither it stays empty, which clears old text.
                if(!TextUtils.isEmpty(action.getCompareType())){

                    String sysbol = Util.compareSymbolToString(action.getCompareType());
                    String unit = Util.TempUnitTypeToString(action.getUnitType());
                    describeStr = sysbol + " " + action.getCompareValue() + unit;
                }else if(!TextUtils.isEmpty(action.getCompareValue())){
                    String unit = Util.TempUnitTypeToString(action.getUnitType());
                    describeStr = action.getCompareValue() + unit;
                }
                conditionDescribeTV.setText(describeStr);

            }else if(tca instanceof AtmosphereHumidityAction){

                final AtmosphereHumidityAction action = (AtmosphereHumidityAction)tca;

                deviceIconIV.setImageResource(R.drawable.scene_humidity);
                deviceNameTV.setText(R.string.scene_outdoor_humidity);
                String describeStr = "";
                // These are the same rules as temperature, but the unit is always "%": value 60
                // with no compare type reads "60%".
                if(!TextUtils.isEmpty(action.getCompareType())){

                    String sysbol = Util.compareSymbolToString(action.getCompareType());
                    describeStr = sysbol + " " + action.getCompareValue() + "%";
                }else if(!TextUtils.isEmpty(action.getCompareValue())){

                    describeStr = action.getCompareValue() + "%";
                }
                conditionDescribeTV.setText(describeStr);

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
            }else {

                // Unmatched entry types count as available, and their row views are left as they
                // were.
                status = "1";
            }

            // Status "2" or "0" marks an unavailable item: dimmed and not clickable
            if("2".equals(status) || "0".equals(status)){

                // Alpha is set in both branches, because a reused holder keeps the alpha of
                // whatever entry it showed before.
                itemView.setAlpha(0.5f);
                tcaRootView.setOnClickListener(null);
            }else{

                itemView.setAlpha(1);

                // A new listener is made on each bind to capture this bind's position; it is not
                // updated if items move without a rebind.
                tcaRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(recyclerViewItemClickListener != null){

                            recyclerViewItemClickListener.onItemClick(position);
                        }
                    }
                });
            }

            // Set whatever the status is, so dimmed rows can still be long-pressed; with no
            // listener the callback returns false and leaves the event unconsumed.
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
