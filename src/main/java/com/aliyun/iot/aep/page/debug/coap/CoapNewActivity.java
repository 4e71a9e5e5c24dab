/*
 * Page of the CoAP stress test that wires buttons and fields to CoapBusiness and shows its
 * results. onCreate creates CoapBusiness with this page as its ICoapBusiness and asks it for the
 * bound devices, which arrive in allBindDevice and fill the spinner. Find, connect and send each
 * have a start and a stop button. Every start reads its interval and total through number(), and
 * connect and send also need the device selected in the spinner. onDestroy calls allStop before
 * the activity is torn down.
 */
package com.aliyun.iot.aep.page.debug.coap;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.page.debug.coap.data.DeviceBindData;
import com.aliyun.iot.ilop.BaseActivity;

import java.util.List;

/**
 * Local-control (CoAP) stress test: finds nearby devices of up to two products, connects to and
 * sets properties on a bound device at an interval for some minutes, and shows each run's counts.
 */
public class CoapNewActivity extends BaseActivity implements ICoapBusiness, View.OnClickListener {
    public CoapBusiness mCoapBusiness;
    public Spinner mDevices;
    public TextView mFindResult;
    public TextView mConnectResult;
    public TextView mSendResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coap_new);
        mDevices = (Spinner) findViewById(R.id.coap_device_sp);
        mFindResult = (TextView) findViewById(R.id.coap_find_result_tv);
        mConnectResult = (TextView) findViewById(R.id.coap_connect_result_tv);
        mSendResult = (TextView) findViewById(R.id.coap_send_result_tv);
        // One listener serves all six buttons; onClick tells them apart by view id.
        for (int id : new int[]{R.id.coap_find_btn, R.id.coap_find_stop_btn, R.id.coap_connect_btn,
                R.id.coap_connect_stop_btn, R.id.coap_send_btn, R.id.coap_send_stop_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        // The page passes itself for both arguments, since it implements ICoapBusiness, whose
        // methods below show the results.
        mCoapBusiness = new CoapBusiness(this, this);
        mCoapBusiness.getAllBindDevice();
    }

    @Override
    public void onDestroy() {
        mCoapBusiness.allStop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.coap_find_btn) {
            // Find needs no device: it takes its own interval and total plus the two product-key
            // fields, trimmed, possibly empty.
            mCoapBusiness.startFind(number(R.id.coap_find_interval_et), number(R.id.coap_find_total_et),
                    text(R.id.coap_pk1_et), text(R.id.coap_pk2_et));
        } else if (id == R.id.coap_find_stop_btn) {
            mCoapBusiness.stopFind();
        } else if (id == R.id.coap_connect_btn || id == R.id.coap_send_btn) {
            // getSelectedItem is null while the spinner has no adapter or an empty list, for
            // example before the device query has answered.
            DeviceBindData device = (DeviceBindData) mDevices.getSelectedItem();
            if (device == null) {
                Toast.makeText(this, R.string.coap_no_device, Toast.LENGTH_SHORT).show();
                return;
            }
            if (id == R.id.coap_connect_btn) {
                // Connect and send share the same interval and total fields; only find has its own
                // pair.
                mCoapBusiness.startConnect(device.iotId, number(R.id.coap_interval_et), number(R.id.coap_total_et));
            } else {
                mCoapBusiness.startSend(device.iotId, number(R.id.coap_interval_et), number(R.id.coap_total_et));
            }
        } else if (id == R.id.coap_connect_stop_btn) {
            mCoapBusiness.stopConnect();
        } else if (id == R.id.coap_send_stop_btn) {
            mCoapBusiness.stopSend();
        }
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** A typed number; an empty or bad field counts as 1. */
    private long number(int id) {
        try {
            // Example: "30" gives 30; "0" or "-5" give 1 through max; "" or "abc" throw and give
            // 1.
            return Math.max(1, Long.parseLong(text(id)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public void allBindDevice(List<DeviceBindData> data) {
        // ArrayAdapter labels each row with DeviceBindData.toString.
        mDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data));
    }

    @Override
    public void findResult(int total, int success, int fail, String percent) {
        // All three result views use one format string, with total, success, fail and percent in
        // that order.
        mFindResult.setText(getString(R.string.coap_result, total, success, fail, percent));
    }

    @Override
    public void connectResult(int total, int success, int fail, String percent) {
        mConnectResult.setText(getString(R.string.coap_result, total, success, fail, percent));
    }

    @Override
    public void sendResult(int total, int success, int fail, String percent) {
        mSendResult.setText(getString(R.string.coap_result, total, success, fail, percent));
    }
}
