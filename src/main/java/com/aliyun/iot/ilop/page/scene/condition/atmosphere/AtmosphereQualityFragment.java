/*
 * initView reads atmosphereType from the arguments, builds the matching picker, fills it from a
 * condition passed in for editing, and keeps it in qualityView. Save calls buildCondition, which
 * chooses the condition class by the picker's runtime type. It hands the result back through
 * feedback under TCA_DATA_KEY. COMPARE turns a picker's comparison index into the stored symbol,
 * so pickers and this array must share one order.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.AtmosphereQualityView;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.HumiditySelectView;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.SingleChoiceView;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.TemperatureView;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A weather condition at the home's place (atmosphereType 0 sunrise or sunset, 1 outdoor
 * temperature, 2 outdoor humidity): its picker, and Save hands the condition back.
 */
public class AtmosphereQualityFragment extends SceneBaseTcaFragment {
    /**
     * Index 0 is greater-than and 1 is less-than; it is used to write compareType and, for
     * humidity, matches how the saved type is read back.
     */
    public static final String[] COMPARE = {">", "<"};
    public int atmosphereType;
    public AtmosphereQualityView qualityView;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_atmosphere_quality;
    }

    @Override
    public void initView(View view) {
        // Missing arguments fall back to type 0, and any type other than 0 or 1 takes the humidity
        // branch.
        atmosphereType = getArguments() == null ? 0 : getArguments().getInt("atmosphereType");
        FrameLayout container = view.findViewById(R.id.scene_atmosphere_container);
        if (atmosphereType == 0) {
            mTopBar.setTitle(getString(R.string.scene_sunrise_and_sunset));
            SingleChoiceView sun = new SingleChoiceView();
            sun.setDataList(new ArrayList<>(Arrays.asList(getString(R.string.scene_sunrise), getString(R.string.scene_sunset))));
            AtmosphereSunAction saved = getTransferredTcaData(AtmosphereSunAction.class);
            // Only a saved status ending in SUNSET moves the choice to the second entry; anything
            // else, including a null status, leaves the picker's own default.
            if (saved != null && saved.getSunStatus() != null && saved.getSunStatus().endsWith("SUNSET")) {
                sun.setDefaultCheckIndex(1);
            }
            qualityView = sun;
        } else if (atmosphereType == 1) {
            mTopBar.setTitle(getString(R.string.scene_outdoor_temprature));
            TemperatureView temperature = new TemperatureView();
            temperature.initWithAction(getTransferredTcaData(AtmosphereTemperatureAction.class));
            qualityView = temperature;
        } else {
            mTopBar.setTitle(getString(R.string.scene_outdoor_humidity));
            HumiditySelectView humidity = new HumiditySelectView();
            List<Integer> values = new ArrayList<>();
            // Offers every whole percentage from 0 to 100 inclusive, 101 values in all.
            for (int i = 0; i <= 100; i++) {
                values.add(i);
            }
            humidity.setData(values);
            humidity.setSuffix("%");
            // A new condition starts at 50 percent; a saved value overrides it just below.
            humidity.setSelection(50);
            AtmosphereHumidityAction saved = getTransferredTcaData(AtmosphereHumidityAction.class);
            if (saved != null && saved.getCompareValue() != null) {
                // The saved value is read as a whole number, e.g. "60" selects 60. A saved "<"
                // selects comparison index 1, and any other type selects index 0.
                humidity.setSelection(Integer.parseInt(saved.getCompareValue()));
                humidity.setCompareSelection("<".equals(saved.getCompareType()) ? 1 : 0);
            }
            qualityView = humidity;
        }
        // The picker's view is built only after the picker has been filled, then placed in the
        // layout's container.
        container.addView(qualityView.createView(getContext()));
        mTopBar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // buildCondition runs at tap time, so it reads the picker's current selection, not
                // the one shown when the page opened.
                bundle.putParcelable("TCA_DATA_KEY", buildCondition());
                feedback(bundle);
            }
        }));
    }

    private TCA buildCondition() {
        // The picker's runtime type decides which condition is built, not atmosphereType; anything
        // that is neither temperature nor humidity is treated as the sun choice.
        if (qualityView instanceof TemperatureView) {
            TemperatureView temperature = (TemperatureView) qualityView;
            AtmosphereTemperatureAction action = new AtmosphereTemperatureAction();
            // getCompareType is an index into COMPARE, e.g. 1 gives "<".
            action.setCompareType(COMPARE[temperature.getCompareType()]);
            action.setCompareValue(String.valueOf(temperature.getSelectValue()));
            // Stores the unit the temperature picker is showing, "C" for centigrade and "F"
            // otherwise.
            action.setUnitType(temperature.isCentigradeType() ? "C" : "F");
            return action;
        } else if (qualityView instanceof HumiditySelectView) {
            HumiditySelectView humidity = (HumiditySelectView) qualityView;
            AtmosphereHumidityAction action = new AtmosphereHumidityAction();
            action.setCompareType(COMPARE[humidity.getCompareType()]);
            action.setCompareValue(String.valueOf(humidity.getSelectValue()));
            return action;
        }
        AtmosphereSunAction action = new AtmosphereSunAction();
        // Selected index 1 (sunset) gives SUNSET, and every other index gives SUNRISE.
        action.setSunStatus(((SingleChoiceView) qualityView).getSelectedIndex() == 1 ? "SUNSET" : "SUNRISE");
        return action;
    }
}
