/*
 * Compound view that groups the Wi-Fi credential inputs. A caller fills the name with
 * setSsidToWifi, attaches its own handler to the button returned by getmNextStep, reads both
 * fields back when it is tapped, and changes the header texts through the returned TextViews.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.add.qrcode.R;

/**
 * Wi-Fi name and password input with a title, a description and the next-step button. The name is the network the
 * phone is on.
 */
public class WiFiInputView extends LinearLayout {
    private final TextView mTvTitle;
    private final TextView mTvDesc;
    private final EditText mSsid;
    private final EditText mPassword;
    private final Button mNextStep;

    public WiFiInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.deviceadd_qrcode_wifi_input, this, true);
        mTvTitle = findViewById(R.id.wifi_input_title);
        mTvDesc = findViewById(R.id.wifi_input_desc);
        mSsid = findViewById(R.id.wifi_input_ssid);
        mPassword = findViewById(R.id.wifi_input_password);
        mNextStep = findViewById(R.id.wifi_input_next);
    }

    /**
     * Reads the field afresh on each call, so an empty field gives an empty string; nothing here
     * trims or checks the value.
     */
    public String getSsid() {
        return mSsid.getText().toString();
    }

    public String getPassword() {
        return mPassword.getText().toString();
    }

    public void setSsidToWifi(String ssid) {
        mSsid.setText(ssid);
    }

    public void setPassword(String password) {
        mPassword.setText(password);
    }

    /**
     * This view sets no click listener of its own, so the owner must attach one for next step to
     * do anything.
     */
    public Button getmNextStep() {
        return mNextStep;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvDesc() {
        return mTvDesc;
    }
}
