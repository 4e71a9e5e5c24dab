/*
 * Shows a text box for the value, the thing model's min, max and unit as a hint, and a
 * single-choice list of comparisons built from SYMBOLS. In flow 2 the comparison list is hidden
 * and fixed to ==; in other flows greater-than starts checked. An edited part refills the text,
 * its comparison and its delay. Save parses and range-checks the text, then builds a device action
 * typed as int or double by the property's data type.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A number property (int, float, double): the value within the thing model's range; as a trigger
 * or condition also how it compares. Save hands the part back.
 */
public class SelectPropertyNumberValueFragment extends SelectPropertyValueFragment {
    /**
     * Adapter positions index this array both when preselecting and when saving, so its order must
     * match the names built from it.
     */
    public static final String[] SYMBOLS = {">", "<", "=="};
    public EditText mValueEt;
    public TextWithChoiceRvAdapter<String> mCompareAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_value;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTopBar.setTitle(mProperty.getName());
        mValueEt = view.findViewById(R.id.select_property_value_et);
        mValueEt.setVisibility(View.VISIBLE);
        Map<String, Object> specs = mProperty.getDataType().getSpecs();
        TextView range = view.findViewById(R.id.select_property_value_range_tv);
        range.setText(getString(R.string.scene_value_range, Util.stringValueOf(specs.get("min")),
                Util.stringValueOf(specs.get("max")), Util.stringValueOf(specs.get("unit"))));
        RecyclerView compareRv = view.findViewById(R.id.select_property_compare_rv);
        List<String> names = new ArrayList<>();
        for (String symbol : SYMBOLS) {
            names.add(Util.compareSymbolToString(symbol));
        }
        mCompareAdapter = new TextWithChoiceRvAdapter<String>(names) {
            @Override
            public void convert(String item, TextView titleTextView, ImageView tipIv) {
                titleTextView.setText(item);
            }
        };
        mCompareAdapter.bindToRecyclerView(compareRv);
        mCompareAdapter.setOnItemClickListener(null);
        // Flow 2 hides the list and checks == (index 2); every other flow shows it with > (index
        // 0) checked.
        compareRv.setVisibility(flowType == 2 ? View.GONE : View.VISIBLE);
        mCompareAdapter.setChecked(flowType == 2 ? 2 : 0, true);
        PropertyValuePage.initDelay(this, view);
        DevicePropertyAction saved = getTransferredTcaData(DevicePropertyAction.class);
        if (saved != null) {
            mValueEt.setText(saved.getValue());
            // A saved symbol outside SYMBOLS keeps the default checked above.
            int symbol = Arrays.asList(SYMBOLS).indexOf(saved.getCompareSymbol());
            if (symbol >= 0) {
                mCompareAdapter.setChecked(symbol, true);
            }
            if (hasDelay()) {
                initDelayData(saved.getDelayedExecutionSeconds());
            }
        }
        mTopBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                save(specs);
            }
        }));
    }

    private void save(Map<String, Object> specs) {
        double value;
        try {
            // Empty or non-numeric text ends here and gets the same out-of-range toast as a value
            // outside the bounds.
            value = Double.parseDouble(mValueEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            showToast(getString(R.string.scene_value_out_of_range));
            return;
        }
        // Each bound is checked only when specs has it, and both ends are inclusive; e.g. min 0
        // and max 100 accept 0 and 100 and reject 100.5.
        if ((specs.get("min") != null && value < Double.parseDouble(String.valueOf(specs.get("min"))))
                || (specs.get("max") != null && value > Double.parseDouble(String.valueOf(specs.get("max"))))) {
            showToast(getString(R.string.scene_value_out_of_range));
            return;
        }
        DevicePropertyAction action = generateBaseDeviceAction();
        boolean whole = "int".equals(mProperty.getDataType().getType());
        // For int properties the double is cast, dropping the fraction, e.g. 21.7 becomes 21;
        // other kinds keep the double, so 21 is written as "21.0".
        Object typed = whole ? (Object) (int) value : (Object) value;
        action.setTypedValue(typed);
        action.setValue(String.valueOf(typed));
        // Description is the typed value followed by the unit text, e.g. 45 with unit "%" gives
        // "45%".
        action.setValueDescription(String.valueOf(typed) + Util.stringValueOf(specs.get("unit")));
        // Math.max maps -1, nothing checked, to index 0, which is >.
        action.setCompareSymbol(SYMBOLS[Math.max(0, mCompareAdapter.getCheckedItemPosition())]);
        action.setStatus("1");
        delayedTimeBuild(action);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TCA_DATA_KEY", action);
        feedback(bundle);
    }
}
