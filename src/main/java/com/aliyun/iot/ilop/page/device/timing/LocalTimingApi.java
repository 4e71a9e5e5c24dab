/*
 * Keeps the local timers of one device in process-wide state and turns them into display text or
 * device writes. init resets that state and opens a PanelDevice; its callbacks then load the timer
 * list and keep it current from pushed events. Create, edit, delete and toggle change copies of
 * the timer slots and send the whole list through saveTimer. The copies replace the live slots in
 * localTimerData only when the device or group accepts them. The convert methods build the texts
 * shown for a timer: its time, its repeat days and its property values.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.device.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import java.time.Instant;
import java.time.ZoneId;

public class LocalTimingApi {

    public static final String TAG = "LocalTimingApi";

    public boolean tslResult;

    /**
     * Set by LocalTimerDataCallback: true only when the load succeeded and left timer data behind.
     */
    public boolean localTimerResult;

    public String iotId;

    public PanelDevice panelDevice;

    public PanelGroup panelGroup = null;

    public LocalTimerData localTimerData;

    public PropertiesData propertiesData;

    /**
     * Maps a property identifier to its description; convertProperty skips identifiers that are
     * not in this map, and init clears it.
     */
    public Map<String, PropertiesData.Property> identifierProperty = new HashMap<>();

    public PropertyUpdateListener propertyUpdateListener;

    /**
     * Holder idiom: INSTANCE is created when getInstance first runs, and every caller shares that
     * one object and all its state.
     */
    public static class SingletonHolder {
        public static final LocalTimingApi INSTANCE = new LocalTimingApi();
    }

    public static LocalTimingApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LocalTimingApi() {
    }

    /**
     * Call this before the other methods. It replaces the timer and property data with empty
     * objects, clears both result flags and the identifier map, and creates a new PanelDevice for
     * iotId. Loading continues asynchronously in InitPanelCallback, which is handed callback.
     */
    public void init(String iotId, final InitCallback callback) {
        propertiesData = new PropertiesData();
        localTimerData = new LocalTimerData();
        localTimerResult = false;
        tslResult = false;
        identifierProperty.clear();

        this.iotId = iotId;

        this.panelDevice = new PanelDevice(iotId);
        panelDevice.init(null, new InitPanelCallback(this, callback, iotId));
    }

    /**
     * 处理本地定时，并填充默认项
     */
    final void handleLocalTimer() {
        // Pads the list with disabled, invalid slots up to propertiesData.size; e.g. two loaded
        // timers and a size of 5 gain three empty slots. A list already that long or longer is
        // left as is.
        while (localTimerData.items.size() < propertiesData.size) {
            LocalTimerData.LocalTimer localTimer = new LocalTimerData.LocalTimer();
            localTimer.enable = 0;
            localTimer.valid = 0;
            localTimerData.items.add(localTimer);
        }

        for (int i = 0; i < localTimerData.items.size(); i++) {
            LocalTimerData.LocalTimer localTimer = localTimerData.items.get(i);
            // When targets is set, the property map keeps only listed identifiers that have
            // non-null values; e.g. targets a,b with values for a and c keeps only a. A null map
            // becomes an empty one.
            if (!TextUtils.isEmpty(localTimer.targets)) {
                String[] targets = localTimer.targets.split(",");
                Map<String, Object> temp = new HashMap<>();
                for (String fo : targets) {
                    if (localTimer.property == null) {
                        continue;
                    }
                    Object sw = localTimer.property.get(fo);
                    if (sw != null) {
                        temp.put(fo, localTimer.property.get(fo));
                    }
                }
                localTimer.property = temp;
            }
        }

        // Valid timers move ahead of invalid ones. Collections.sort is stable, so each group keeps
        // its earlier order and the free slots end up after all used ones.
        Collections.sort(localTimerData.items, new Comparator<LocalTimerData.LocalTimer>() {
            @Override
            public int compare(LocalTimerData.LocalTimer lhs, LocalTimerData.LocalTimer rhs) {
                if (lhs.valid > rhs.valid) {
                    return -1;
                } else if (lhs.valid < rhs.valid) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Booleans and enums are looked up in specs by the value's text, giving null when there is no
     * entry. Numbers get the specs unit appended, and any other type gives an empty string.
     */
    private String convertPropertyValue(PropertiesData.Property property, Object value) {
        String result = "";
        if (property.type.equals("bool") || property.type.equals("enum")) {
            result = property.specs.get(String.valueOf(value));
        } else if (property.type.equalsIgnoreCase("int") || property.type.equalsIgnoreCase("float") || property.type.equalsIgnoreCase("double")) {
            String unit = property.specs.get("unit");
            if (unit == null) {
                unit = "";
            }
            // Decimal values are rounded to two places with half-up rounding (mode 4); e.g. 23.456
            // with unit C gives 23.46C. Integer values are printed unchanged, e.g. 5 gives 5C.
            if (value instanceof BigDecimal) {
                value = (((BigDecimal) value).setScale(2, 4));
            } else if (value instanceof Float) {
                value = (BigDecimal.valueOf(((Float) value).doubleValue()).setScale(2, 4));
            } else if (value instanceof Double) {
                value = (BigDecimal.valueOf(((Double) value)).setScale(2, 4));
            }
            result = value + unit;
        }
        return result;
    }

    /**
     * Joins each property as its name, a space and its value text, separating entries with a comma
     * and a space, in the map's iteration order. Identifiers without a description are skipped and
     * the trailing separator is cut, so an empty map yields an empty string.
     */
    public String convertProperty(LocalTimerData.LocalTimer localTimer) {
        StringBuilder pro = new StringBuilder();

        Set<Map.Entry<String, Object>> entrys = localTimer.property.entrySet();

        for (Map.Entry<String, Object> entry : entrys) {
            PropertiesData.Property property = getIdentifierProperty(entry.getKey());
            if (property == null) {
                continue;
            }

            pro.append(property.name);
            pro.append(" ");
            pro.append(convertPropertyValue(property, entry.getValue()));
            pro.append(", ");
        }

        if (pro.toString().endsWith(", ")) {
            pro = new StringBuilder(pro.substring(0, pro.length() - 2));
        }

        ALog.d(TAG, String.format("convertProperty: %s", pro.toString()));

        return pro.toString();
    }

    @SuppressLint("DefaultLocale")
    public String convertTime(String cron) {
        // Reads the first two space-separated fields as minute, then hour; e.g. 30 8 * * 1 gives
        // 08:30. A null or one-field string gives an empty string, and non-numeric fields make
        // parseInt throw.
        if (cron == null) {
            return "";
        }

        String[] times = cron.split(" ");
        if (times.length < 2) {
            return "";
        }

        int hour = Integer.parseInt(times[1]);
        int min = Integer.parseInt(times[0]);

        return String.format("%02d:%02d", hour, min);
    }

    public String convert2Cron(String hourStr, String minStr, String repeatStr) {
        // Output has five fields, minute first as convertTime reads it, with the repeat list last,
        // which is the field convertCron2Repeat reads.
        return TextUtils.join(" ", new String[]{minStr, hourStr, "*", "*", repeatStr});
    }

    /**
     * 输出重复周期 eg: 表达式为 "* * * * *" 重复周期输出"执行一次"
     */
    public TimingCreateMode.NameValueItem convertCron2Repeat(Context context, String cron) {
        // Only a five-field expression yields a repeat. Empty input or any other field count gives
        // the execute-once name with value *. E.g. 30 8 * * 1,2,3,4,5 gives the workday name and
        // the value 1,2,3,4,5.
        String executeOnce = context.getString(R.string.scene_execute_once);

        TimingCreateMode.NameValueItem item = new TimingCreateMode.NameValueItem();

        if (TextUtils.isEmpty(cron)) {
            item.name = executeOnce;
            item.value = "*";
            return item;
        }

        String[] crons = cron.split(" ");

        String result = executeOnce;
        item.value = "*";
        if (crons.length == 5) {
            String repeatValue = crons[4];
            result = convertRepeatValue2Name(context, repeatValue);
            item.value = repeatValue;
        }

        item.name = result;

        return item;
    }

    /**
     * Only exact strings match the everyday, workday and weekend names, so 5,4,3,2,1 falls through
     * to the per-day names. That branch appends each day's name followed by a space; e.g. 1,3
     * gives the Monday and Wednesday names, each trailed by a space. Unknown numbers add only the
     * space.
     */
    public String convertRepeatValue2Name(Context context, String repeatValue) {

        String executeOnce = context.getString(R.string.scene_execute_once);

        if (TextUtils.isEmpty(repeatValue)) {
            return executeOnce;
        }

        String everyDay = context.getString(R.string.scene_everyday);
        String workday = context.getString(R.string.scene_workday);
        String weekend = context.getString(R.string.scene_weekend);

        StringBuilder result = new StringBuilder();

        if ("*".equals(repeatValue)) {
            result = new StringBuilder(executeOnce);
        } else if ("1,2,3,4,5,6,7".equals(repeatValue)) {
            result = new StringBuilder(everyDay);
        } else if ("1,2,3,4,5".equals(repeatValue)) {
            result = new StringBuilder(workday);
        } else if ("6,7".equals(repeatValue)) {
            result = new StringBuilder(weekend);
        } else {
            String[] repeats = repeatValue.split(",");

            for (String repeat : repeats) {
                if ("1".equals(repeat)) {
                    result.append(context.getString(R.string.scene_week_monday));
                } else if ("2".equals(repeat)) {
                    result.append(context.getString(R.string.scene_week_tuesday));
                } else if ("3".equals(repeat)) {
                    result.append(context.getString(R.string.scene_week_wednesday));
                } else if ("4".equals(repeat)) {
                    result.append(context.getString(R.string.scene_week_thursday));
                } else if ("5".equals(repeat)) {
                    result.append(context.getString(R.string.scene_week_friday));
                } else if ("6".equals(repeat)) {
                    result.append(context.getString(R.string.scene_week_saturday));
                } else if ("7".equals(repeat)) {
                    result.append(context.getString(R.string.scene_week_sunday));
                }
                result.append(" ");
            }
        }
        return result.toString();
    }

    public PropertiesData.Property getIdentifierProperty(String identifier) {
        return identifierProperty.get(identifier);
    }

    /**
     * With hasTarget set, every timer passes. Otherwise each property in propertiesData.list needs
     * a non-null value in the timer, and an empty list passes.
     */
    public boolean checkSaveData(LocalTimerData.LocalTimer localTimer) {
        if (propertiesData.hasTarget) {
            return true;
        }
        boolean result = true;
        for (PropertiesData.Property p : propertiesData.list) {
            if (localTimer.property.get(p.identifier) == null) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Fills the first slot whose valid is 0 and saves the whole list; once handleLocalTimer has
     * sorted the list, that is the first slot after the used ones. When every slot is used it
     * returns false and sends nothing, so the callback never runs. A null value in the map makes
     * requireNonNull throw.
     */
    public boolean createLocalTimer(String controlGroupId, Map<String, Object> value, String timeCorn, IPanelCallback callback) {
        final LocalTimerData tmpLocalTimerData = new LocalTimerData();
        tmpLocalTimerData.items = copyItems();

        for (LocalTimerData.LocalTimer locTimer : tmpLocalTimerData.items) {
            if (locTimer.valid == 0) {
                locTimer.valid = 1;
                locTimer.enable = 1;
                locTimer.timer = timeCorn;
                locTimer.timezoneOffset = timezoneOffset();
                // The slot's old values are cleared first so that identifiers left by a previous
                // timer do not carry over.
                locTimer.property.clear();
                for (String identifier : value.keySet()) {
                    locTimer.property.put(identifier, Objects.requireNonNull(value.get(identifier)));
                }
                saveTimer(controlGroupId, tmpLocalTimerData, callback);
                return true;
            }
        }
        return false;
    }

    /**
     * position indexes localTimerData.items directly; that slot is marked valid and enabled and
     * its values are replaced, as in createLocalTimer.
     */
    public void editLocalTimer(String controlGroupId, int position, Map<String, Object> value, String timeCorn, IPanelCallback callback) {
        final LocalTimerData tmpLocalTimerData = new LocalTimerData();
        tmpLocalTimerData.items = copyItems();

        LocalTimerData.LocalTimer locTimer = tmpLocalTimerData.items.get(position);
        locTimer.valid = 1;
        locTimer.enable = 1;
        locTimer.timer = timeCorn;
        locTimer.timezoneOffset = timezoneOffset();
        locTimer.property.clear();
        for (String identifier : value.keySet()) {
            locTimer.property.put(identifier, Objects.requireNonNull(value.get(identifier)));
        }
        saveTimer(controlGroupId, tmpLocalTimerData, callback);
    }

    public void delLocalTimer(String controlGroupId, int position, IPanelCallback callback) {
        if (localTimerData == null) {
            return;
        }
        final LocalTimerData tmpLocalTimerData = new LocalTimerData();
        tmpLocalTimerData.items = copyItems();

        LocalTimerData.LocalTimer locTimer = tmpLocalTimerData.items.get(position);
        // Deleting only marks the slot invalid and disabled; it stays in the list, so neither the
        // positions nor the list length change.
        locTimer.enable = 0;
        locTimer.valid = 0;

        saveTimer(controlGroupId, tmpLocalTimerData, callback);
    }

    public void triggerLocalTimer(String controlGroupId, int position, IPanelCallback callback) {
        if (localTimerData == null) {
            return;
        }
        final LocalTimerData tmpLocalTimerData = new LocalTimerData();
        tmpLocalTimerData.items = copyItems();

        LocalTimerData.LocalTimer locTimer = tmpLocalTimerData.items.get(position);
        // Flips enable between 0 and 1; any value other than 1 becomes 1.
        locTimer.enable = locTimer.enable == 1 ? 0 : 1;

        saveTimer(controlGroupId, tmpLocalTimerData, callback);
    }

    /** Copies of the timers, so an edit reaches the live timers only once the device has taken it. */
    private java.util.List<LocalTimerData.LocalTimer> copyItems() {
        java.util.List<LocalTimerData.LocalTimer> items = new ArrayList<>();
        for (LocalTimerData.LocalTimer timer : localTimerData.items) {
            LocalTimerData.LocalTimer copy = new LocalTimerData.LocalTimer();
            copy.timer = timer.timer;
            copy.enable = timer.enable;
            copy.valid = timer.valid;
            copy.timezoneOffset = timer.timezoneOffset;
            copy.targets = timer.targets;
            // The property map is copied as well, so clearing or filling a copy's map leaves the
            // live timer untouched.
            copy.property = new HashMap<>(timer.property);
            items.add(copy);
        }
        return items;
    }

    /**
     * A non-empty group id other than the text null sends the list to that group as JSON with
     * controlGroupId and items; otherwise it goes to this device through LocalTimerData.toJSON. On
     * success either path copies the new slots over the live list by index, which needs the live
     * list to be at least as long. The caller's callback is then posted to the main thread.
     */
    private void saveTimer(final String controlGroupId, final LocalTimerData tmpLocalTimerData, final IPanelCallback callback) {
        if (controlGroupId != null && controlGroupId.length() != 0 && !"null".equals(controlGroupId)) {
            try {
                // A single PanelGroup is kept and only pointed at each later group id.
                if (null == panelGroup) { // 已经创建了，则更新groupId
                    panelGroup = new PanelGroup(controlGroupId);
                } else {
                    panelGroup.setGroupId(controlGroupId);
                }

                Map<String, Object> setItems = new HashMap<>();
                setItems.put("controlGroupId", controlGroupId);
                Object items = LocalTimerData.parseLocalTimer(tmpLocalTimerData);
                setItems.put("items", items);

                panelGroup.setGroupProperties(JSON.toJSONString(setItems), new IPanelCallback() {
                    @Override
                    public void onComplete(boolean b, Object o) {
                        if (b) {
                            Collections.copy(localTimerData.items, tmpLocalTimerData.items);
                        }
                        if (callback != null) {
                            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete(b, o);
                                }
                            });
                        }
                    }
                }, null);
            } catch (Exception e) {
                // An exception while building or sending the group request is reported at once on
                // the calling thread, with the exception's message as the result.
                callback.onComplete(false, e.getLocalizedMessage());
            }
        } else {
            panelDevice.setProperties(LocalTimerData.toJSON(iotId, tmpLocalTimerData), new IPanelCallback() {
                @Override
                public void onComplete(boolean b, Object o) {
                    if (b) {
                        Collections.copy(localTimerData.items, tmpLocalTimerData.items);
                    }
                    if (callback != null) {
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(b, o);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The default time zone's offset east of UTC, in seconds, at this instant, so daylight saving
     * is included; e.g. a UTC+8 zone gives 28800. Any failure gives 0.
     */
    private int timezoneOffset() {
        try {
            Instant now = Instant.now();
            TimeZone tz = new GregorianCalendar().getTimeZone();
            int zoneOffsetSeconds = now.atZone(ZoneId.of(tz.getID())).getOffset().getTotalSeconds();
            ALog.d(TAG, "timezoneOffset(): ZoneId:" + tz.getID() + ", getTotalSeconds: " + zoneOffsetSeconds);

            return zoneOffsetSeconds;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Counts used slots only; padded or deleted slots have valid 0 and are not counted.
     */
    public int getLocalTimerSize() {
        if (localTimerData == null) {
            return 0;
        }

        int count = 0;
        for (LocalTimerData.LocalTimer localTimer : localTimerData.items) {
            if (localTimer.valid == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Slot capacity, the same size that handleLocalTimer pads the list to.
     */
    public int getLocalTimerMaxSize() {
        if (propertiesData == null) {
            return 0;
        }
        return propertiesData.size;
    }

    public LocalTimerData getLocalTimerData() {
        // Creates empty data when none exists, so callers never receive null.
        if (localTimerData == null) {
            localTimerData = new LocalTimerData();
        }
        return localTimerData;
    }

    public PropertiesData getPropertiesData() {
        if (propertiesData == null) {
            propertiesData = new PropertiesData();
        }

        return propertiesData;
    }

    public void setPropertyUpdateListener(PropertyUpdateListener propertyUpdateListener) {
        this.propertyUpdateListener = propertyUpdateListener;
    }

    public interface InitCallback {
        void initStatus(boolean isSucess);
    }

    public interface PropertyUpdateListener {
        void onPropertyUpdate();
    }
}
