/*
 * Lets the user pick a bound device and drive RhythmBusiness on it, counting the service calls
 * that RhythmBusiness reports. onCreate builds the RhythmView picker and starts loadDevices, whose
 * result becomes both mDevices and the picker's rows; tapping a row sets mDevice. start resets the
 * counters and registers a ServiceCallBack that bumps them. It then caches the device's product
 * key, sets a single-device control strategy and starts rhythm; stop asks RhythmBusiness to stop.
 * Results from the API client and RhythmBusiness reach the views only through
 * ThreadTools.runOnUiThread.
 */
package com.aliyun.iot.aep.page.debug.rhythm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.alink.linksdk.rhythm.bean.BoneStartData;
import com.aliyun.alink.linksdk.rhythm.bean.ControlStrategyData;
import com.aliyun.alink.linksdk.rhythm.listener.IRhythmCallback;
import com.aliyun.alink.linksdk.rhythm.listener.ServiceCallBack;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.page.debug.performance.DeviceData;
import com.aliyun.iot.aep.page.debug.rhythm.view.OnItemClickListener;
import com.aliyun.iot.aep.page.debug.rhythm.view.RhythmView;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.ilop.BaseActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * Rhythm stress test: picks a bound light, runs music rhythm on it and counts the light service
 * calls sent, succeeded and failed.
 */
public class RhythmActivity extends BaseActivity implements View.OnClickListener {
    public RhythmView mRhythmView;
    public TextView mDeviceTv;
    public TextView mStateTv;
    public TextView mCountTv;
    /**
     * Null until a row is picked; onClick ignores start while it is null.
     */
    public DeviceData mDevice;
    /**
     * Counters of one run: total counts serviceTotal calls, while success and fail count
     * serviceCallBack outcomes; start resets all three.
     */
    public int total;
    public int success;
    public int fail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rhythm);
        mDeviceTv = (TextView) findViewById(R.id.rhythm_device_tv);
        mStateTv = (TextView) findViewById(R.id.rhythm_state_tv);
        mCountTv = (TextView) findViewById(R.id.rhythm_count_tv);
        mDeviceTv.setOnClickListener(this);
        findViewById(R.id.rhythm_start_btn).setOnClickListener(this);
        findViewById(R.id.rhythm_stop_btn).setOnClickListener(this);
        mRhythmView = new RhythmView(this, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String iotId, String text) {
                // position indexes mDevices, which is the same list handed to the picker through
                // addList, so a row and its device line up.
                mDevice = mDevices.get(position);
                mRhythmView.setPosition(position);
                mDeviceTv.setText(text);
                mRhythmView.dismissPopupWindow();
            }
        });
        loadDevices();
    }

    /**
     * Assigned on the UI thread when the device query answers; null before that.
     */
    public List<DeviceData> mDevices;

    /** The account's bound devices, first page. */
    private void loadDevices() {
        // Asks only for page 1 with at most 50 devices; no further pages are requested.
        IoTRequest request = new IoTRequestBuilder().setScheme(Scheme.HTTPS).setAuthType("iotAuth")
                .setPath("/living/devicegroup/devices/query").setApiVersion("1.0.1")
                .addParam("pageNo", 1).addParam("pageSize", 50).build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                showState(e.getMessage());
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                // A non-200 code or missing data shows the code and message in the state line and
                // leaves the picker as it was.
                if (response.getCode() != 200 || response.getData() == null) {
                    showState(response.getCode() + " " + response.getMessage());
                    return;
                }
                // The data is cast to an org.json JSONObject, and its deviceList array is turned
                // back into text so fastjson can parse it into DeviceData rows.
                final List<DeviceData> devices = JSON.parseArray(
                        ((JSONObject) response.getData()).optJSONArray("deviceList").toString(), DeviceData.class);
                // mDevices and the picker rows are changed together on the UI thread, so a row tap
                // always indexes the list it was built from.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDevices = devices;
                        mRhythmView.addList(devices);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rhythm_device_tv) {
            mRhythmView.showPopupWindow(v);
        } else if (id == R.id.rhythm_start_btn && mDevice != null) {
            start();
        } else if (id == R.id.rhythm_stop_btn) {
            // Stop needs no picked device and reports through the same state line as start.
            RhythmBusiness.getInstance(getApplicationContext()).stop(result());
        }
    }

    private void start() {
        // The counters are zeroed and shown before the new callback is registered, so counts of an
        // earlier run don't carry over.
        total = 0;
        success = 0;
        fail = 0;
        showCounts();
        RhythmBusiness rhythm = RhythmBusiness.getInstance(getApplicationContext());
        rhythm.serviceBack(new ServiceCallBack() {
            @Override
            public void serviceCallBack(boolean ok, Object data) {
                if (ok) {
                    success++;
                } else {
                    fail++;
                }
                showCounts();
            }

            @Override
            public void serviceTotal() {
                total++;
                showCounts();
            }
        });
        // The product key is stored under the iotId in RhythmBusiness's shared CACHED_PKs map
        // before the strategy and start calls.
        RhythmBusiness.CACHED_PKs.put(mDevice.iotId, mDevice.productKey);
        rhythm.setControlStrategy(ControlStrategyData.single(mDevice.iotId), result());
        BoneStartData start = new BoneStartData();
        start.setIotId(mDevice.iotId);
        // The start values are fixed here; the page has no inputs for them.
        start.setFrequencyNumber(60);
        start.setChannelStrategy(1);
        start.setFrequencyNotifyInterval(100);
        rhythm.start(start, result());
    }

    /**
     * A new callback on each call: success shows the JSON's result field and failure shows the
     * message, both in the state line.
     */
    private IRhythmCallback result() {
        return new IRhythmCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                showState(data.optString("result"));
            }

            @Override
            public void onFailure(String msg) {
                showState(msg);
            }
        };
    }

    /**
     * Posts to the UI thread, so it can be called from the network and SDK callbacks.
     */
    private void showState(final String text) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateTv.setText(text);
            }
        });
    }

    private void showCounts() {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fields are read when the runnable runs, so several quick posts all show the
                // latest counts.
                mCountTv.setText(getString(R.string.rhythm_counts, total, success, fail));
            }
        });
    }
}
