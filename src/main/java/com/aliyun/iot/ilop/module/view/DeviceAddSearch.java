/*
 * A search box that works in one of two modes, chosen by which setDeviceAddSearch overload is
 * called. In one mode the field is read-only and a tap hands off to a separate search screen. In
 * the other it is a live input field that reports its text after every edit. Both modes act on the
 * single EditText looked up in initView.
 */
package com.aliyun.iot.ilop.module.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aliyun.iot.ilop.page.device.add.R;

public class DeviceAddSearch extends LinearLayout {

    public EditText etName;




    public  boolean isEdit;


    public interface DeviceAddToUrlListener {

         void onToSearchUrl();
    }

    public interface DeviceSearchInputListener {

        void onSearchInput(String input);
    }


    public DeviceAddSearch(Context context) {
        super(context);
        initView(context);
    }

    public DeviceAddSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceAddSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }




    private void initView(Context context){
        // Inflating with this as root attaches the layout to this LinearLayout, so the lookup
        // below searches its children.
        View view=LinearLayout.inflate(context,R.layout.deviceadd_device_search,this);
        etName=(EditText)view.findViewById(R.id.et_name);

    }



    /***
     * 跳到search界面
     * @param listener
     */

    public void setDeviceAddSearch(final DeviceAddToUrlListener listener){
        // With focus disabled, a tap never opens the keyboard and instead fires the click listener
        // below.
        etName.setCursorVisible(false);
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);
        etName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToSearchUrl();
            }
        });
    }


    public void setDeviceAddSearch(final DeviceSearchInputListener listener){
        etName.setFocusable(true);
        etName.setCursorVisible(true);
        etName.setFocusableInTouchMode(true);
        // Focus is requested so the field is ready for typing at once.
        etName.requestFocus();

        // Watchers are added, not replaced, so each call registers one more listener.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is reported, including an empty string when the field is
                // cleared.
                String input=s.toString();
                listener.onSearchInput(input);
            }
        });

    }


}
