/*
 * A horizontal React Native view that shows up to three wheel pickers, each built from one map
 * with a source list, key, starting index and optional unit. setData clears the view and calls
 * addWheel per map. addWheel parses the map, attaches an adapter and a selection listener, and
 * tags the inflated child with a WheelHolder. updateWheels, setCurrentItems and getCurrentData
 * later walk the children through these holders and match wheels by key. Selections go to the
 * registered listener as a key and an index.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.sdk.rn.external.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

public class WheelPickerView extends LinearLayout {

    /**
     * Map keys parseWheelConfig reads; the starting index is under "idx", not "index".
     */
    public final String sourceLabel = "source";
    public final String keyLabel = "key";
    public final String indexLabel = "idx";
    public final String unitLabel = "unit";

    public ThemedReactContext reactContext;
    public LayoutInflater inflater;

    /**
     * Stays null until setOnWheelChangedLister; selections made before then are not reported.
     */
    public OnWheelChangedListener changeListener;

    public interface OnWheelChangedListener {
        /**
         * 监听选项的变化
         *
         * @param wheelproperty 属性
         * @param newValue      选中Wheel下标
         */
        void onWheelChanged(String wheelproperty, int newValue);
    }

    /**
     * Parsed settings for one wheel; fields absent from the map stay null, or 0 for index.
     */
    class WheelConfig {
        public String key;
        public ReadableArray source;
        public int index;
        public String unit;

        public ReadableArray getSource() {
            return source;
        }

        public String getKey() {
            return key;
        }

        public int getIndex() {
            return index;
        }

        public String getUnit() {
            return unit;
        }

        public void setSource(ReadableArray source) {
            this.source = source;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public WheelPickerView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        init();
    }

    public final void init() {
        inflater = LayoutInflater.from(reactContext);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Horizontal padding is DisplayUtils.dpToPx of 24 on both sides, with no vertical padding.
        setPadding((int) DisplayUtils.dpToPx(getContext(), 24),
                0, (int) DisplayUtils.dpToPx(getContext(), 24), 0);
    }

    public final void addWheel(ReadableMap data) {
        // Zero-sized weight 1 on each wheel makes them share the row's spare width equally, e.g. a
        // third each for three wheels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // Inflated with no parent, so the root's layout attributes are dropped; the params are set
        // explicitly below.
        View view = inflater.inflate(R.layout.item_react_wheelview, null);

        WheelHolder holder = new WheelHolder();
        WheelConfig config = parseWheelConfig(data);
        holder.key = config.getKey();
        holder.unitView = (TextView) view.findViewById(R.id.item_react_wheelview_unit_tv);
        holder.wheelView = (com.aliyun.alink.auikit.wheelview.lib.WheelView) view.findViewById(R.id.item_react_wheelview_wheelview);

        WheelItemAdapter adapter = new WheelItemAdapter(config.getSource());
        holder.wheelView.setAdapter(adapter);
        // Starts at the "idx" value, or index 0 if the map had none.
        holder.wheelView.setCurrentItem(config.getIndex());
        // The listener keeps the key so a change report says which wheel moved.
        holder.wheelView.setOnItemSelectedListener(new ItemSelectedListener(config.getKey(), config.getSource()));

        // A null or empty unit hides the unit label.
        if (!TextUtils.isEmpty(config.getUnit())) {
            holder.unitView.setText(config.getUnit());
            holder.unitView.setVisibility(View.VISIBLE);
        } else {
            holder.unitView.setVisibility(View.GONE);
        }

        // The later loops cast every child's tag to WheelHolder, so every child must be added
        // through addWheel.
        view.setTag(holder);

        view.setLayoutParams(lp);
        addView(view);
    }

    /**
     * A null map is ignored. Each matching wheel's update is posted to the main looper, so it runs
     * later, not within this call.
     */
    public void updateWheels(ReadableMap datas) {
        if (null == datas) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            WheelHolder holder = (WheelHolder) (getChildAt(i).getTag());
            if (datas.hasKey(holder.key)) {
                new Handler(Looper.getMainLooper()).post(new WheelUpdateRunnable(this, datas, holder));
            }
        }
    }

    /**
     * Unlike updateWheels, this needs a non-null map and applies at once; e.g. {"hour": 3} moves
     * the wheel keyed "hour" to index 3, and unlisted wheels stay put.
     */
    public void setCurrentItems(ReadableMap datas) {
        for (int i = 0; i < getChildCount(); i++) {
            WheelHolder holder = (WheelHolder) (getChildAt(i).getTag());
            if (datas.hasKey(holder.key)) {
                holder.wheelView.setCurrentItem(datas.getInt(holder.key));
            }
        }
    }

    /**
     * Maps each wheel's key to its selected index; if two wheels share a key, the later child's
     * value wins.
     */
    public WritableMap getCurrentData() {
        WritableMap data = Arguments.createMap();
        for (int i = 0; i < getChildCount(); i++) {
            WheelHolder holder = (WheelHolder) (getChildAt(i).getTag());
            data.putInt(holder.key, holder.wheelView.getCurrentItem());
        }
        return data;
    }

    public ThemedReactContext getmContext() {
        return reactContext;
    }

    class WheelHolder {
        public String key;
        public com.aliyun.alink.auikit.wheelview.lib.WheelView wheelView;
        public TextView unitView;
    }

    /**
     * Serves the wheel's entries as strings from the React array; a null array counts as zero
     * items.
     */
    class WheelItemAdapter implements WheelDataAdapter {
        public ReadableArray items;

        public WheelItemAdapter(ReadableArray items) {
            this.items = items;
        }

        public String getItemText(int index) {
            return items.getString(index);
        }

        @Override
        public Object getItem(int index) {
            return getItemText(index);
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int indexOf(Object o) {
            String str = (String) o;
            return indexOfItem(str);
        }

        /**
         * Linear scan returning the first equal entry's index, or -1 if none matches.
         */
        public int indexOfItem(String str) {
            for (int i = 0; i < items.size(); i++) {
                if (items.getString(i).equals(str)) {
                    return i;
                }
            }
            return -1;
        }
    }

    class ItemSelectedListener implements OnWheelItemSelectedListener {
        public String key;
        public ReadableArray items;

        public ItemSelectedListener(String key, ReadableArray items) {
            this.key = key;
            this.items = items;

        }

        /**
         * Reports the selected index, not the item's text.
         */
        @Override
        public void onItemSelected(int index) {
            if (null != changeListener) {
                changeListener.onWheelChanged(key, index);
            }
        }
    }

    /**
     * Replaces all wheels and uses at most the first three maps; e.g. five maps give three wheels,
     * two give two.
     */
    public void setData(ReadableArray content) {
        removeAllViews();
        int count = 3;
        if (content.size() < 3) {
            count = content.size();
        }
        for (int i = 0; i < count; i++) {
            addWheel(content.getMap(i));
        }
    }

    public void setOnWheelChangedLister(OnWheelChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Returns null for a null map; otherwise every key is optional and falls back to null, or 0
     * for the index.
     */
    public final WheelConfig parseWheelConfig(ReadableMap readableMap) {
        WheelConfig config = new WheelConfig();
        ReadableArray source = null;
        String key = null;
        String unit = null;
        int index = 0;
        if (null == readableMap) {
            return null;
        }
        if (readableMap.hasKey(sourceLabel)) {
            source = readableMap.getArray(sourceLabel);
        }
        if (readableMap.hasKey(keyLabel)) {
            key = readableMap.getString(keyLabel);
        }
        if (readableMap.hasKey(indexLabel)) {
            index = readableMap.getInt(indexLabel);
        }
        if (readableMap.hasKey(unitLabel)) {
            unit = readableMap.getString(unitLabel);
        }


        config.setIndex(index);
        config.setSource(source);
        config.setKey(key);
        config.setUnit(unit);

        return config;
    }
}
