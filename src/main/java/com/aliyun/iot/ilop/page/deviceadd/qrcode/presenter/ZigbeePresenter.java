/*
 * Drives Zigbee sub-device provisioning through a gateway. start shows either a no-awss fragment
 * or the guide; once the guide is confirmed, onGuideOk shows progress, starts the timer and calls
 * startMonitor. startMonitor sends the gateway permit request and builds two listeners. The
 * downstream listener waits for a topo-add status message naming a sub-device of the expected
 * product key, then stops monitoring and binds that device. Timeout, retry, destroy and
 * stopProvision each end monitoring through stopMonitor. zigbeeUTBuilder is shared by every
 * callback and gathers the timings and results that go out as one tracking event.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.ilop.page.bind.LinkUTBindingCallBack;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;
import com.aliyun.iot.ilop.page.deviceadd.network.ThingGatewayPermit;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.GuideFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.HelpFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.NoAwssFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.entity.ZigbeeBindResult;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.model.SimpleModel;
import com.aliyun.iot.ilop.page.ut.ZigbeeLinkUserTrack;
import com.aliyun.iot.network.BaseApiClient;
import com.aliyun.iot.ut.UserTrackUtils;

import unnamed.Ns;
import unnamed.Ps;
import unnamed.Qs;
import unnamed.tr;

public class ZigbeePresenter extends Presenter {

    public final static String TAG = "provision-ZigbeePresenter";
    /**
     * Used when subscribing and unsubscribing, and matched by substring in shouldHandle, so a
     * longer topic that contains this text is handled too.
     */
    public static final String TOPIC = "thing/topo/add/status";
    /**
     * Set in start only when a current awss entry exists.
     */
    public GuideFragment guideFragment;
    /**
     * Both listener fields get new instances on each startMonitor; stopMonitor passes whichever
     * instances they hold at that moment.
     */
    public Ps mSubListener;
    public Ns mDlListener;

    public ZigbeePresenter(ProvisionActivity activity) {
        super(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        stopProvision();
    }

    @Override
    public void onGuideOk(String type) {
        super.onGuideOk(type);
        this.jumpType = type;
        addProgressFragment(true, type);
        // The timer starts before monitoring; if it fires, onTimeout shows the fail fragment and
        // ends monitoring.
        startTimer();
        startMonitor();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        stopTimer();
        stopMonitor();
        // With exactly one gateway the user goes back to the guide to try again; with zero or
        // several, the whole flow ends as failed.
        if (mModel.zigbeeGetWaySize == 1) {
            mActivity.popBackStackImmediateToEntryWith(GuideFragment.class.getSimpleName());
        } else {
            mActivity.finishFailed();
        }
    }

    @Override
    public void onShowHelp() {
        mActivity.addFragment(new HelpFragment());
    }

    @Override
    public void onTimeout(int timeoutS) {
        super.onTimeout(timeoutS);
        // The timeout error has a fixed code and an empty message.
        mErrorCode = "999304";
        mErrorMsg = "";
        mActivity.addFailFragment(mErrorCode, mErrorMsg);
        stopMonitor();
    }

    @Override
    public void start() {
        // Without a current awss entry there is nothing to guide through, so a no-awss fragment
        // with an explanatory string is shown instead.
        if (null == SimpleModel.getInstance().getCurrentAwss()) {
            NoAwssFragment noAwssFragment = NoAwssFragment.newInstance(mActivity.getString(R.string.deviceadd_desc_no_awss_list));
            mActivity.addFragment(noAwssFragment, false);
        } else {
            guideFragment = new GuideFragment();
            mActivity.addFragment(guideFragment, false);
        }

    }

    /**
     * Callbacks read this field when they run, so a later startMonitor replaces the builder that
     * earlier pending callbacks write into.
     */
    public ZigbeeLinkUserTrack.Builder zigbeeUTBuilder;

    private void startMonitor() {
        // Reset so onCommand accepts messages again after an earlier stop.
        mProvisionStopped = false;
        ALog.d(TAG, "+--> send /thing/gateway/permit pk:" + mModel.productKey + " iotid:" + mModel.iotId);
        ALog.d(TAG, "+--> send /thing/gateway/permit pk:" + mModel.productKey + " iotid:" + mModel.iotId);
        zigbeeUTBuilder = new ZigbeeLinkUserTrack.Builder();
        // The binding start time is recorded before the permit request, so the tracked span covers
        // permit, status wait and bind.
        zigbeeUTBuilder.startTimeBinding(UserTrackUtils.getUTCTimeToString()).eventName("p-zigbeeBind").sdkVersion("1.0.0").netType("NET_ZIGBEE")
                .pk(mModel.productKey);
        zigbeeUTBuilder.startTimePermit(UserTrackUtils.getUTCTimeToString());

        // The request carries the iotId from the SimpleModel singleton, the model's product key
        // and mTimeoutS.
        BaseApiClient.send("/thing/gateway/permit", "1.0.2", new ThingGatewayPermit.Request(SimpleModel.getInstance().iotId, mModel.productKey, mTimeoutS), new ApiDataCallBack<ThingGatewayPermit.Response>() {
            @Override
            public void onFail(int i, String s) {
                ALog.w(TAG, "+<--send onFail code:" + i + " msg:" + s);
                // The timer stops so a later timeout does not add a second fail fragment; a
                // failure code i of 2 gives the error code "999103+2".
                stopTimer();
                mErrorCode = "999103+" + i;
                mErrorMsg = mActivity.getString(R.string.deviceadd_error_system_fail);
                zigbeeUTBuilder.endTimePermit(UserTrackUtils.getUTCTimeToString());
                zigbeeUTBuilder.pResult("0").errorCode(mErrorCode).endTimeBinding(UserTrackUtils.getUTCTimeToString());
                zigbeeUTBuilder.build().sendUT();
                mActivity.addFailFragment(mErrorCode, mErrorMsg);
            }

            @Override
            public void onSuccess(ThingGatewayPermit.Response response) {
                // Success here only records the permit end time; the flow completes when a
                // matching status message arrives.
                zigbeeUTBuilder.endTimePermit(UserTrackUtils.getUTCTimeToString());
                ALog.d(TAG, "+<-- send onSuccess");
            }
        });


        mSubListener = new Ps() {
            @Override
            public void onSuccess(String s) {
                ALog.d(TAG, "+<-- IMobileSubscrbieListener onSuccess ");

            }

            @Override
            public void onFailed(String s, tr error) {
                ALog.w(TAG, "+<-- IMobileSubscrbieListener onFailed ");
            }

            @Override
            public boolean needUISafety() {
                return true;
            }
        };

        mDlListener = new Ns() {
            @Override
            public void onCommand(String topic, String payload) {

                ALog.d(TAG, "+<-- registerDownstreamListener onCommand s:" + topic + " s1:" + payload);
                // Messages that arrive after provisioning has stopped are dropped.
                if (mProvisionStopped) {
                    ALog.d(TAG, "provision has stopped, ignore");
                    return;
                }

                if (!TextUtils.isEmpty(payload)) {
                    ZigbeeBindResult result = JSON.parseObject(payload, ZigbeeBindResult.class);
                    if (0 == result.status) {
                        // Only a status of 0 with a non-empty sub-device name and a sub-product
                        // key equal to the model's, ignoring case, leads to binding.
                        if (!TextUtils.isEmpty(result.subDeviceName) && mModel.productKey.equalsIgnoreCase(result.subProductKey)) {
                            zigbeeUTBuilder.topoAddStatus(UserTrackUtils.getUTCTimeToString());
                            // Monitoring ends before binding starts; from then on the tracking
                            // event is sent by the bind callbacks, once on failure and once on
                            // success.
                            stopMonitor();
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.productKey = mModel.productKey;
                            deviceInfo.deviceName = result.subDeviceName;
                            bindDevice(deviceInfo, new LinkUTBindingCallBack() {
                                @Override
                                public void doBinding() {
                                    zigbeeUTBuilder.startTimeBind(UserTrackUtils.getUTCTimeToString());
                                }

                                @Override
                                public void enBinding() {
                                    zigbeeUTBuilder.endTimeBind(UserTrackUtils.getUTCTimeToString());
                                }

                                @Override
                                public void onFailed(String errorCode, String subCode) {
                                    // A failed bind records pResult "0" plus both codes before
                                    // sending.
                                    zigbeeUTBuilder.pResult("0").endTimeBinding(UserTrackUtils.getUTCTimeToString());
                                    zigbeeUTBuilder.errorCode(errorCode);
                                    zigbeeUTBuilder.subErrorCode(subCode);
                                    zigbeeUTBuilder.build().sendUT();
                                }

                                @Override
                                public void onSuccess() {
                                    zigbeeUTBuilder.pResult("1").endTimeBinding(UserTrackUtils.getUTCTimeToString());
                                    zigbeeUTBuilder.build().sendUT();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public boolean shouldHandle(String topic) {
                // Substring match: any topic containing TOPIC is handled.
                boolean ret = topic.contains(TOPIC);
                ALog.d(TAG, "+<-- handle:" + ret + " for topic:" + topic);
                return ret;
            }
        };
        ALog.d(TAG, "+<--subscrbie mSubListener:" + mSubListener);
        //订阅
        Qs.b().b(TOPIC, mSubListener);
        ALog.d(TAG, "+<--registerDownstreamListener mDlListener:" + mDlListener);
        //注册下行监听。
        Qs.b().a(true, mDlListener);
    }

    /**
     * Reached from onRetry, onTimeout, a matching status message and stopProvision (which destroy
     * also calls), so it can run more than once for one start.
     */
    public void stopMonitor() {
        ALog.d(TAG, "+<--unSubscrbie mSubListener:" + mSubListener);
        //取消订阅
        Qs.b().a(TOPIC, mSubListener);
        ALog.d(TAG, "+<--unRegisterDownstreamListener mDlListener:" + mDlListener);
        //注销下行监听。
        Qs.b().a(mDlListener);

    }

    @Override
    public void stopProvision() {
        super.stopProvision();
        stopMonitor();
    }
}
