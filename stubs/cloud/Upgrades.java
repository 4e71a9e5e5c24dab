// In-process cloud: the app's newest release as the operator publishes it (release: version name, FORCE_UPGRADE or
// OPTIONAL_UPGRADE, the prompt's title and text). /living/client/upgrade/config/get answers it to an app whose
// currentVersion is older, NO_UPGRADE otherwise.
package cloud;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Upgrades {
    private static String versionName;
    private static String upgradeType;
    private static String remindTitle;
    private static String remindBody;

    private Upgrades() {
    }

    static void install() {
        Cloud.on("/living/client/upgrade/config/get", Upgrades::config);
    }

    /** Publishes a release; upgradeType FORCE_UPGRADE or OPTIONAL_UPGRADE. */
    public static void release(String version, String type, String title, String body) {
        synchronized (Cloud.class) {
            versionName = version;
            upgradeType = type;
            remindTitle = title;
            remindBody = body;
        }
    }

    static void reset() {
        versionName = null;
        upgradeType = null;
        remindTitle = null;
        remindBody = null;
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"); a bad part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** currentVersion: the rule for that app version. */
    private static Object config(Cloud.Call call) throws Cloud.Fault {
        String current = String.valueOf(call.require("currentVersion"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (versionName == null || compare(versionName, current) <= 0) {
            answer.put("upgradeType", "NO_UPGRADE");
        } else {
            answer.put("upgradeType", upgradeType);
            answer.put("remindTitle", remindTitle);
            answer.put("remindBody", remindBody);
        }
        return answer;
    }
}
