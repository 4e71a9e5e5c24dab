/*
 * Checks scene-part conversions without opening any page. TcaJson turns actions and conditions
 * into fastjson arrays and back. Util turns cron strings, comparison signs and temperature units
 * into display text.
 */
package com.aliyun.iot.ilop.page.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TcaJson;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules scene parts travel and show by. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    @Test
    public void aSceneActionSwitchesAnAutomationInAManualSceneAndRunsASceneInAnAutomation() {
        SceneAction action = new SceneAction();
        action.setSceneId("scene7");
        // The same action list is serialized twice: with false for a manual scene, giving the
        // automation-switch uri, and with true for an automation, giving the scene-trigger uri.
        action.setSwtichType(0);
        List<SceneAction> parts = Collections.singletonList(action);
        JSONArray inScene = TcaJson.actionsToJson(parts, false);
        JSONArray inAutomation = TcaJson.actionsToJson(parts, true);
        assertEquals("action/automation/setSwitch", inScene.getJSONObject(0).getString("uri"));
        assertEquals("action/scene/trigger", inAutomation.getJSONObject(0).getString("uri"));
        // Reading back the manual-scene form yields an action equal to the original, with switch
        // type 0 kept.
        List<TCA> back = TcaJson.fromJson(inScene);
        assertEquals(action, back.get(0));
        assertEquals(0, ((SceneAction) back.get(0)).getSwtichType());
    }

    @Test
    public void cronTimesAndCompareSignsReadAsText() {
        // "30 7 * * 1,2" reads as minute 30, hour 7, on days 1 and 2, giving "07:30 Mon Tue"; the
        // ranges "0-30 22-6" span midnight, giving "22:00 - 06:30", and the "*" day field gives
        // "Every day".
        assertEquals("07:30 Mon Tue", Util.timeCronToString("30 7 * * 1,2"));
        assertEquals("22:00 - 06:30 Every day", Util.timeCronToString("0-30 22-6 * * *"));
        assertEquals("greater than", Util.compareSymbolToString(">"));
        assertEquals("°F", Util.TempUnitTypeToString("F"));
        TimePeriodAction period = new TimePeriodAction();
        period.setCron("0-30 22-6 * * 7");
        // A time period condition with day 7 comes back from its JSON form as a TimePeriodAction.
        assertTrue(TcaJson.fromJson(TcaJson.conditionsToJson(Arrays.asList(period))).get(0) instanceof TimePeriodAction);
    }
}
