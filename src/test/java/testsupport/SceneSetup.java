/*
 * Builds scene requests and sends them through IntelligenceRepository, then waits with
 * HomePages.settle and checks the one result the shared callback stored. set makes an action for
 * scene, the id scene returns feeds fire, and runs reads the log that fire adds to. set needs the
 * device to be known to Nearby by its iotId.
 */
package testsupport;

import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TcaJson;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

import java.util.Arrays;

/** Makes and runs scenes through the app's scene data layer, as another phone of the account would. */
public final class SceneSetup {
    private SceneSetup() {
    }

    /** A device action that sets a property. */
    public static DevicePropertyAction set(String iotId, String identifier, int value) {
        DevicePropertyAction action = new DevicePropertyAction();
        action.setIotId(iotId);
        // byIotId must find the device, or this throws.
        action.setDeviceName(devices.Nearby.byIotId(iotId).deviceName);
        action.setIdentifier(identifier);
        action.setIdentifierName(identifier);
        // The value goes in both as text and as a typed number, so both fields carry the same
        // number.
        action.setValue(String.valueOf(value));
        action.setTypedValue(value);
        action.setCompareSymbol("==");
        return action;
    }

    /** Makes a manual scene (no conditions) or an automation (with conditions) in the home; returns its id. */
    public static String scene(String homeId, String name, TCA[] conditions, TCA... actions) throws Exception {
        IntelligenceInfo info = new IntelligenceInfo();
        info.enable = true;
        info.name = name;
        // A null conditions array is the only switch: an empty array still counts as an
        // automation, just with no conditions.
        info.catalogId = conditions == null ? "0" : "1";
        // The second argument tells the JSON builder whether the actions belong to an automation.
        info.actions = TcaJson.actionsToJson(Arrays.asList(actions), conditions != null);
        if (conditions != null) {
            info.caConditions = TcaJson.conditionsToJson(Arrays.asList(conditions));
            info.sceneType = "CA";
            info.mode = "all";
        }
        final Object[] id = new Object[1];
        IntelligenceRepository.getInstance().createScene(info, homeId, callback(id));
        HomePages.settle();
        assertNotNull("scene " + name + " made", id[0]);
        // The returned data is parsed as JSON and turned back into text, so an id sent as a JSON
        // string comes back without its quotes.
        return String.valueOf(JSON.parse(String.valueOf(id[0])));
    }

    /** Runs a scene as the home page or a widget would. */
    public static void fire(String sceneId) throws Exception {
        final Object[] done = new Object[1];
        IntelligenceRepository.getInstance().fireScene(sceneId, callback(done));
        HomePages.settle();
        assertNotNull("scene " + sceneId + " run", done[0]);
    }

    /** The account's scene runs in the cloud's log, newest first. */
    public static java.util.List<com.aliyun.iot.modules.api.intelligence.response.SceneLog> runs() throws Exception {
        final Object[] page = new Object[1];
        // Page 1 with up to 50 entries, logged up to now; runs beyond the first 50 are not
        // returned.
        IntelligenceRepository.getInstance().getSceneLogList(1, 50, System.currentTimeMillis(), callback(page));
        HomePages.settle();
        return JSON.parseObject(String.valueOf(page[0]), com.aliyun.iot.modules.api.intelligence.response.SceneLogList.class).logs;
    }

    /**
     * Stores response.data in slot 0 of the caller's array. Callers assert that slot is non-null
     * after settle, so a callback that never ran fails there; onFail throws with the exception's
     * message.
     */
    private static IIntelligenceCallback callback(final Object[] result) {
        return new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel response) {
                result[0] = response.data;
            }

            @Override
            public void onFail(Exception e) {
                throw new AssertionError(e.getMessage());
            }
        };
    }
}
