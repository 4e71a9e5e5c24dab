/*
 * Callback receiving a string tag and a JSON object result.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonCallback {
    public void onResult(String enum_,JSONObject object);
}
