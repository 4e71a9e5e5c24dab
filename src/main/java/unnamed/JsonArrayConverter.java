/*
 * Copies a JSONArray into an Object array of the same length, turning JSONObject.NULL entries into
 * Java null; an empty input gives a new empty array.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayConverter {

    public static Object[] toObjectArray(JSONArray array) {
        int length = array.length();
        if (length == 0) {
            return new Object[0];
        }

        Object[] result = new Object[length];
        for (int i = 0; i < length; i++) {
            result[i] = array.opt(i);

            if (result[i] == JSONObject.NULL) {
                result[i] = null;
            }
        }

        return result;
    }
}
