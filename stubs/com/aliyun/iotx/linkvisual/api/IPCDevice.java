// Stand-in for one camera of the camera SDK: its alarm pictures (id, URL, time "yyyy-MM-dd HH:mm:ss") and alarm
// plans. A test puts pictures on it with addPicture; the app deletes them, asks which days of a month have
// pictures, and saves plans. Bad requests answer 400, an unknown picture 404.
package com.aliyun.iotx.linkvisual.api;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IPCDevice {
    public final String iotId;
    /** Picture id -> {url, time}. */
    private final Map<String, String[]> pictures = new LinkedHashMap<>();
    private final List<JSONObject> plans = new ArrayList<>();

    IPCDevice(String iotId) {
        this.iotId = iotId;
    }

    public synchronized void addPicture(String pictureId, String url, String time) {
        pictures.put(pictureId, new String[]{url, time});
    }

    public synchronized List<String> pictureIds() {
        return new ArrayList<>(pictures.keySet());
    }

    public synchronized List<JSONObject> plans() {
        return new ArrayList<>(plans);
    }

    public void deleteDevPictureFile(final String pictureId, IoTCallback callback) {
        answer("deleteDevPictureFile", callback, () -> {
            synchronized (this) {
                if (pictures.remove(pictureId) == null) {
                    return new IoTResponse(404, "no picture " + pictureId, null);
                }
            }
            return new IoTResponse(200, null, new JSONArray().put(pictureId));
        });
    }

    /** One char per day of the month "yyyy-MM": '1' when a picture was taken that day, else '0'. */
    public void queryPictureDays(final String yearMonth, IoTCallback callback) {
        answer("queryPictureDays", callback, () -> {
            if (yearMonth == null || !yearMonth.matches("\\d{4}-\\d{2}")) {
                return new IoTResponse(400, "bad month " + yearMonth, null);
            }
            char[] days = "0000000000000000000000000000000".toCharArray();
            synchronized (this) {
                for (String[] picture : pictures.values()) {
                    if (picture[1].startsWith(yearMonth + "-")) {
                        days[Integer.parseInt(picture[1].substring(8, 10)) - 1] = '1';
                    }
                }
            }
            return new IoTResponse(200, null, new String(days));
        });
    }

    /**
     * Saves an alarm plan: a name and either allDay (every day, all day, no items) or items
     * {week 0..6, startTime, endTime in seconds of the day, start before end}.
     */
    public void createAlarmPlan(final String name, final boolean allDay, final JSONArray items, IoTCallback callback) {
        answer("createAlarmPlan", callback, () -> {
            if (name == null || name.trim().isEmpty() || items == null || allDay == (items.length() > 0)) {
                return new IoTResponse(400, "bad plan", null);
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                int week = item.getInt("week");
                int start = item.getInt("startTime");
                int end = item.getInt("endTime");
                if (week < 0 || week > 6 || start < 0 || end >= 24 * 3600 || start >= end) {
                    return new IoTResponse(400, "bad time range " + item, null);
                }
            }
            JSONObject plan = new JSONObject().put("name", name).put("allDay", allDay).put("items", items);
            synchronized (this) {
                plan.put("planId", iotId + "-plan-" + (plans.size() + 1));
                plans.add(plan);
            }
            return new IoTResponse(200, null, plan.getString("planId"));
        });
    }

    private interface Answer {
        IoTResponse get() throws JSONException;
    }

    private void answer(final String api, final IoTCallback callback, final Answer answer) {
        final IoTRequest request = new IoTRequestBuilder().setPath(api).build();
        IPCManager.EXECUTOR.execute(() -> {
            try {
                callback.onResponse(request, answer.get());
            } catch (JSONException e) {
                callback.onFailure(request, e);
            }
        });
    }
}
