/*
 * Declares callbacks for status updates, a successful JSONObject result, or a failure carrying two
 * codes, a message and detail.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onStatus(String status, String message);
    void success(JSONObject result);
    void failed(String code, String message, String code2, JSONObject detail);
}
