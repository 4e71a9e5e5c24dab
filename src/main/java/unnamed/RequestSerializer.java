/*
 * Builds a stable text for a request: its mapped fields sorted by key in a TreeMap, plus API_PATH
 * and API_VERSION, written as JSON by Gson. A null request gives "".
 */
package unnamed;

import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a request into one JSON text (path, version and parameters, keys sorted), so equal
 * requests give equal texts; NewDataApiClient hashes it into the cache key.
 */
public class RequestSerializer {
    public String serialize(SerializableMappable request) {
        if (request == null) {
            return "";
        }
        Map<String, Object> all = new TreeMap<>(request.objectToMap());
        // The two config keys overwrite any entry of the same name that came from objectToMap.
        all.put("API_PATH", RequestDispatcher.configValue(request, "API_PATH"));
        all.put("API_VERSION", RequestDispatcher.configValue(request, "API_VERSION"));
        return new Gson().toJson(all);
    }
}
