/*
 * Settings screen with three alert switches for vibration, ringtone and do-not-disturb, each built
 * from an item layout that holds a title and a SwitchButton. initview finds the three items.
 * initItemView chooses the title text and the switch field from the item's view id and installs a
 * listener that keeps do-not-disturb exclusive of the other two alerts. Switch changes are logged,
 * and this class keeps their state only in the views.
 */
package com.aliyun.iot.ilop.page.message;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.message.base.viewcomponent.switchbutton.SwitchButton;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG="MessageSettingActivity";
    public View mVibrationAlertItem;
    public View mRingtoneAlertItem;
    public View mNodisturbItem;

    public SwitchButton mVibrationAlertSwitch;
    public SwitchButton mRingtoneAlertSwitch;
    public SwitchButton mNodisturbSwitch;

    public TextView mClearMsgBtn;

    /**
     * All item layouts reuse the same child ids for title and switch, so the item's own id decides
     * which field the switch is stored in; an id that matches none of the three leaves the switch
     * unassigned and without a listener.
     */
    private void initItemView(View itemView){
        int id=itemView.getId();
        SwitchButton switchButton;
        TextView titleView=(TextView)itemView.findViewById(R.id.messagesetting_itemview_title);
        switchButton=(SwitchButton)itemView.findViewById(R.id.messagesetting_itemview_switchbutton);
        if(id==R.id.messagesetting_page_vibrationalalert_switchitem){
            titleView.setText(R.string.message_setting_page_vibrationalalert_text);
            mVibrationAlertSwitch=switchButton;
            mVibrationAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                    ILog.d(TAG,"ischeck="+ischeck);
                    if(ischeck){
                        // Turning vibration on turns do-not-disturb off; the do-not-disturb
                        // listener then receives false and changes nothing, so the switches do not
                        // bounce back and forth.
                        if (mNodisturbSwitch.isChecked()){
                            mNodisturbSwitch.setChecked(false);
                        }
                    }
                }
            });

        }else if(id==R.id.messagesetting_page_ringtonealert_switchitem){
            mRingtoneAlertSwitch=switchButton;
            titleView.setText(R.string.message_setting_page_ringtonealert_text);
            mRingtoneAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                    ILog.d(TAG,"ischeck="+ischeck);
                    // Same rule as vibration: switching ringtone on forces do-not-disturb off.
                    if(ischeck){
                        if (mNodisturbSwitch.isChecked()){
                            mNodisturbSwitch.setChecked(false);
                        }
                    }
                }
            });
        }else if(id==R.id.messagesetting_page_nodisturb_switchitem){
            mNodisturbSwitch=switchButton;
            titleView.setText(R.string.message_setting_page_nodisturb_text);
            mNodisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
                    ILog.d(TAG,"ischeck="+ischeck);
                    // Switching do-not-disturb on turns both alerts off; their listeners then
                    // receive false and leave do-not-disturb alone.
                    if(ischeck){
                        mRingtoneAlertSwitch.setChecked(false);
                        mVibrationAlertSwitch.setChecked(false);
                    }
                }
            });
        }
    }

    private void initview(){
        mVibrationAlertItem=findViewById(R.id.messagesetting_page_vibrationalalert_switchitem);
        mRingtoneAlertItem=findViewById(R.id.messagesetting_page_ringtonealert_switchitem);
        mNodisturbItem=findViewById(R.id.messagesetting_page_nodisturb_switchitem);

        // All three items are set up here in onCreate before any listener can fire, so each
        // listener finds the other switch fields it reads already assigned.
        initItemView(mVibrationAlertItem);
        initItemView(mRingtoneAlertItem);
        initItemView(mNodisturbItem);

        // The activity itself is the click handler for the clear-messages text.
        mClearMsgBtn=(TextView)findViewById(R.id.messagesetting_page_clearmsg);
        mClearMsgBtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview looks views up by id, so it must run after setContentView.
        setContentView(R.layout.ilop_messagesetting_activity);

        initview();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
}
