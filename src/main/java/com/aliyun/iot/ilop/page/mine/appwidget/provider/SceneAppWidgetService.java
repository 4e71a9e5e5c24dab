/*
 * Background work for a home-screen scene widget: onHandleWork reads the widget ID from the
 * incoming intent, then either fires one scene (a FIRING action with an "id" extra) or fetches the
 * widget's scene list. Both paths send one HTTPS request through the IoT API client, block the
 * worker thread on a one-count latch until the callback runs, and answer SceneAppWidgetProvider
 * with a broadcast carrying the widget ID. The shared isProcessing flag makes a fire or update
 * that arrives while another is in flight return without sending a request. mAppWidgetId and
 * mCurrentScene are set by onHandleWork before the call that reads them.
 */
package com.aliyun.iot.ilop.page.mine.appwidget.provider;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.mine.R;
import com.aliyun.iot.ilop.page.mine.appwidget.HackyUtils;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.AppWidgetScene;
import com.aliyun.iot.ilop.page.mine.appwidget.bean.JSONConverter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class SceneAppWidgetService extends JobIntentService {
    public final static String TAG = "UpdateService";

    /**
     * Widget the current work item is for; it is overwritten by each onHandleWork and copied into
     * every outgoing broadcast.
     */
    public int mAppWidgetId = 0;
    /**
     * Scene ID to fire; it is set only on the FIRING path and cleared to null after either fire
     * callback broadcasts, and fire sends nothing while it is null.
     */
    public String mCurrentScene = null;

    /**
     * Compared against response.getCode() in fire: 200 puts the scene id in the result, 429 adds
     * neither id nor message, and any other code adds the server's message.
     */
    public final static int CODE_OK = 200;
    public final static int CODE_TOO_MANY_REQUESTS = 429;
    public final static int CODE_AUTOMATION_RULE_NOT_EXIST = 10360;

    /**
     * Enqueues a plain intent with no action, which onHandleWork treats as a scene-list update.
     */
    public static void enqueueWork(Context context) {
        enqueueWork(context, new Intent(context, SceneAppWidgetService.class));
    }

    private void update() {
        // getAndSet claims the flag atomically so only one request runs at a time; every exit
        // after this point must reset it to false, as the early return and both callbacks do.
        if (!isProcessing.getAndSet(true)) {
            Log.d(TAG, "update()");
            final IoTAPIClientFactory ioTAPIClientFactory = new IoTAPIClientFactory();
            if (HackyUtils.checkNull(ioTAPIClientFactory.getClient())) {
                Log.d(TAG, "update: getClient is null");
                isProcessing.set(false);
                return;
            }

            // The client callback may run on another thread; waiting on this latch keeps
            // onHandleWork from returning, and so the job from ending, before the result is
            // broadcast.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            IoTRequest request = new IoTRequestBuilder()//
                    .setPath("/living/appwidget/list")//
                    .setApiVersion("1.0.0")//
                    .setScheme(Scheme.HTTPS)//
                    .setAuthType("iotAuth")//
                    .build();

            ioTAPIClientFactory.getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "onFailure: ", e);
                    try {
                        // A failed request still refreshes the widget, with an empty list rather
                        // than no list, so the receiver gets the collection extra holding zero
                        // scenes.
                        sendBroadcast(new ArrayList<>());
                    } catch (Exception ex) {
                        ILog.e(TAG, ex.getMessage());
                    }
                    isProcessing.set(false);
                    countDownLatch.countDown();
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                    // Stays null when the response has no data, and sendBroadcast then leaves the
                    // collection extra out altogether.
                    ArrayList<AppWidgetScene> data = null;
                    if (response.getData() != null) {
                        data = JSONConverter.getAppWidgetScene(response.getData().toString());
                    }

                    try {
                        sendBroadcast(data);
                    } catch (Exception ex) {
                        ILog.e(TAG, ex.getMessage());
                    }
                    isProcessing.set(false);
                    countDownLatch.countDown();
                }
            });

            try {
                // If the wait is interrupted, the method returns while the request may still be
                // pending, and isProcessing stays true until its callback resets it.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "last API query is processing, skip");
        }
    }

    public AtomicBoolean isProcessing = new AtomicBoolean(false);

    private void fire() {
        // Built before the guard so that both callbacks fill in code, msg and id on this same
        // intent.
        final Intent resultIntent = new Intent(getApplicationContext(), SceneAppWidgetProvider.class);
        resultIntent.setAction(getApplicationContext().getString(R.string.ACTION_SCENE_WIDGET_FIRED));
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

        if (!isProcessing.getAndSet(true)) {
            Log.d(TAG, "fire()");
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            IoTAPIClientFactory ioTAPIClientFactory = new IoTAPIClientFactory();

            if (HackyUtils.checkNull(ioTAPIClientFactory.getClient())) {
                Log.d(TAG, "fire: getClient is null");
                isProcessing.set(false);
                return;
            }

            // The credential manager supplies identityId below; without it, or without a scene ID,
            // the flag is released and nothing is broadcast, so the widget receives no fired
            // result.
            if (null == IoTCredentialManageImpl.getInstance(getApplication())) {
                Log.w(TAG, "IoTCredentialManageImpl return null");
                isProcessing.set(false);
                return;
            }

            if (null == mCurrentScene) {
                isProcessing.set(false);
                return;
            }

            // LinkedHashMap keeps the parameters in insertion order: sceneId, identityId, type.
            Map<String, Object> mParams = new LinkedHashMap<>();
            mParams.put("sceneId", mCurrentScene);
            mParams.put("identityId", IoTCredentialManageImpl.getInstance(getApplication()).getIoTIdentity());
            mParams.put("type", "ilop");

            IoTRequest request = new IoTRequestBuilder()//
                    .setPath("/scene/fire")//
                    .setApiVersion("1.0.2")//
                    .setAuthType("iotAuth")//
                    .setParams(mParams)//
                    .setScheme(Scheme.HTTPS)//
                    .build();

            ioTAPIClientFactory.getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                        resultIntent.putExtra("msg", e.getLocalizedMessage());
                    }
                    // Code 100 marks a transport failure; a response is reported below as 200 when
                    // the server ran the scene, else 101.
                    resultIntent.putExtra("code", 100);
                    try {
                        sendBroadcast(resultIntent);
                    } catch (Exception ex) {
                        ILog.e(TAG, ex.getMessage());
                    }
                    mCurrentScene = null;
                    isProcessing.set(false);
                    countDownLatch.countDown();
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                    // Here the flag is released before the broadcast, whereas onFailure releases
                    // it after.
                    isProcessing.set(false);
                    switch (response.getCode()) {
                        case CODE_OK: {
                            resultIntent.putExtra("id", mCurrentScene);
                            break;
                        }
                        case CODE_TOO_MANY_REQUESTS: {
                            break;
                        }
                        default: {
                            resultIntent.putExtra("msg", response.getLocalizedMsg());
                            break;
                        }
                    }
                    // Only a response code of 200 maps to 200; for example, a 429 response yields
                    // code 101 with neither a msg nor an id extra.
                    resultIntent.putExtra("code", CODE_OK == response.getCode() ? 200 : 101);
                    try {
                        sendBroadcast(resultIntent);
                    } catch (Exception ex) {
                        ILog.e(TAG, ex.getMessage());
                    }
                    mCurrentScene = null;
                    countDownLatch.countDown();
                }
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "last API query is processing, skip");
        }
    }


    /**
     * Builds the widget UPDATE broadcast; it catches any exception from building or sending the
     * intent and only logs it, so callers never see the failure.
     */
    private void sendBroadcast(ArrayList<AppWidgetScene> data) {
        try {
            final Intent intent = new Intent(getApplicationContext(), SceneAppWidgetProvider.class);
            intent.setAction(getApplicationContext().getString(R.string.ACTION_SCENE_WIDGET_UPDATE));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            if (null != data) {
                intent.putParcelableArrayListExtra(getApplicationContext().getString(R.string.ARGS_SCENE_COLLECTION), data);
            }
            // Resolves to Context.sendBroadcast(Intent), not to this method, because the argument
            // is an Intent.
            sendBroadcast(intent);
        } catch (Exception ex) {
            ILog.e(TAG, ex.getMessage());
        }
    }

    /**
     * Fires the requested scene for a FIRING action, otherwise reloads the widget's scene list.
     */
    @Override
    public void onHandleWork(Intent intent) {
        Log.d(TAG, "onHandleWork(): " + intent.getAction());
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget ID, as with an
        // intent from enqueueWork(Context).
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // The action is compared against a literal string here, while the broadcasts sent by fire
        // and update take their actions from string resources.
        if ("com.aliyun.iot.ilop.appwidget.scene.action.FIRING".equals(intent.getAction())) {
            mCurrentScene = intent.getStringExtra("id");
            fire();
        } else {
            update();
        }
    }


    /**
     * JobIntentService expects the same job ID on every enqueue for this service class, so both
     * enqueueWork overloads route through this call with one fixed ID.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(
                context,
                SceneAppWidgetService.class,
                1589006968,
                work
        );
    }
}
