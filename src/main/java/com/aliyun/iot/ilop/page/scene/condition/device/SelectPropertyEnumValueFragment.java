/*
 * Splits the property's specs map into two parallel lists, raw values and display names, in the
 * map's iteration order, and shows the names as a single-choice list. An edited part preselects
 * the row whose raw value matches and restores its delay. Save requires a checked row, then builds
 * a device action from that index: raw value, the value as an int, name as description, and == as
 * comparison.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An enum or bool property: one of the values the thing model names (for example 0 "Off", 1 "On").
 * Save hands the part back.
 */
public class SelectPropertyEnumValueFragment extends SelectPropertyValueFragment {
    /**
     * mValues and mNames share indexes: entry i of each comes from the same spec, and the
     * adapter's checked position indexes both.
     */
    public final List<String> mValues = new ArrayList<>();
    public final List<String> mNames = new ArrayList<>();
    public TextWithChoiceRvAdapter<String> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_value;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTopBar.setTitle(mProperty.getName());
        for (Map.Entry<String, Object> spec : mProperty.getDataType().getSpecs().entrySet()) {
            mValues.add(spec.getKey());
            mNames.add(Util.stringValueOf(spec.getValue()));
        }
        RecyclerView valueRv = view.findViewById(R.id.select_property_value_rv);
        valueRv.setVisibility(View.VISIBLE);
        mAdapter = new TextWithChoiceRvAdapter<String>(mNames) {
            @Override
            public void convert(String item, TextView titleTextView, ImageView tipIv) {
                titleTextView.setText(item);
            }
        };
        mAdapter.bindToRecyclerView(valueRv);
        // Passing null still installs the adapter's wrapper, so a tap checks its row without any
        // listener of the page's own.
        mAdapter.setOnItemClickListener(null);
        PropertyValuePage.initDelay(this, view);
        DevicePropertyAction saved = getTransferredTcaData(DevicePropertyAction.class);
        if (saved != null) {
            // Matches on raw values; a saved value not among the specs leaves every row unchecked.
            int index = mValues.indexOf(saved.getValue());
            if (index >= 0) {
                mAdapter.setChecked(index, true);
            }
            // The saved delay is restored only when hasDelay holds for this page.
            if (hasDelay()) {
                initDelayData(saved.getDelayedExecutionSeconds());
            }
        }
        mTopBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                int index = mAdapter.getCheckedItemPosition();
                // -1 means no row is checked; the page shows a toast and stays open.
                if (index < 0) {
                    showToast(getString(R.string.scene_choose_value_tips));
                    return;
                }
                DevicePropertyAction action = generateBaseDeviceAction();
                action.setValue(mValues.get(index));
                // The raw key is parsed as an int for the typed value, e.g. key "1" gives 1, while
                // setValue keeps the key text as-is.
                action.setTypedValue(Integer.parseInt(mValues.get(index)));
                action.setValueDescription(mNames.get(index));
                action.setCompareSymbol("==");
                action.setStatus("1");
                delayedTimeBuild(action);
                Bundle bundle = new Bundle();
                bundle.putParcelable("TCA_DATA_KEY", action);
                feedback(bundle);
            }
        }));
    }
}
