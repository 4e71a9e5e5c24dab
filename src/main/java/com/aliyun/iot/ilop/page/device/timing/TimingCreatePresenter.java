/*
 * Drives the timer create and edit screen: it opens the repeat picker and saves a timer through
 * the LocalTimingApi singleton. save calls createLocalTimer for a new timer or editLocalTimer for
 * an existing position, passing the group id given at construction. On success the response JSON
 * decides between closing the screen with RESULT_OK and showing its localized message. On failure
 * a save-failed toast is shown. The view is cast to Context and Activity, so it has to be an
 * Activity.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkToast;

import java.util.Map;

public class TimingCreatePresenter implements TimingCreatContract.Presenter {

    public static final int REPEAT_REQ_CODE = 1;

    public TimingCreatContract.View view;

    public final String groupId;

    public TimingCreatePresenter(TimingCreatContract.View view, String groupId) {
        this.view = view;
        this.groupId = groupId;
    }

    @Override
    public void initData() {

    }

    @Override
    public void changeRepeat(Activity context, String repeat) {
        // The picker gets the current repeat list in the week query parameter, and its answer
        // returns to the activity under REPEAT_REQ_CODE.
        String url = "ilop://repeat?week="+ repeat;
        Router.getInstance().toUrlForResult(context, url, REPEAT_REQ_CODE);
    }

    @Override
    public void save(boolean isAdd, int position, Map<String, Object> value, final String timeCorn, final TimingCreatContract.OnSaveCompleteListener listener) {
        if (isAdd) {
            // The boolean result is not checked: when no slot is free no request is made, so
            // neither this callback nor the listener runs.
            LocalTimingApi.getInstance().createLocalTimer(groupId, value, timeCorn, new IPanelCallback() {
                @Override
                public void onComplete(boolean b, Object o) {
                    if (b) {
                        handleSuccess(o.toString());
                    } else {
                        showSaveErr();
                    }
                    // The listener runs after either outcome, once the toast or finish has
                    // happened.
                    if (listener != null) {
                        listener.onSaveComplete();
                    }
                }
            });
        } else {
            LocalTimingApi.getInstance().editLocalTimer(groupId, position, value, timeCorn, new IPanelCallback() {
                @Override
                public void onComplete(boolean b, Object o) {
                    if (b) {
                        handleSuccess(o.toString());
                    } else {
                        showSaveErr();
                    }
                    if (listener != null) {
                        listener.onSaveComplete();
                    }
                }
            });
        }
    }

    private void handleSuccess(String result) {
        // Expects a JSON object with an integer code; only 200 closes the screen, and any other
        // code shows localizedMsg as a toast.
        JSONObject json = JSON.parseObject(result);
        int code = json.getInteger("code");
        if (200 == code) {
            finish();
        } else {
            String locMsg = json.getString("localizedMsg");
            LinkToast.makeText((Context) view, locMsg).show();
        }
    }

    private void showSaveErr() {
        Context context = (Context) view;
        String cantSave = context.getResources().getString(R.string.home_save_fail);
        LinkToast.makeText((Context) view, cantSave).show();
    }

    private void finish() {
        Activity activity = (Activity) view;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
