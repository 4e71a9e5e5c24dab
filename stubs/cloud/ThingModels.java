// In-process cloud: the thing model (TSL: properties, services, events) of each product, from thing_models.json (a
// data file next to this class on the class path), which the thing-model stand-in hands to the app.
package cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ThingModels {
    private static JSONObject models;

    private ThingModels() {
    }

    /** The product's thing model with its productKey, or null for a product without one. */
    public static synchronized JSONObject of(String productKey) {
        if (models == null) {
            try (InputStream in = ThingModels.class.getResourceAsStream("thing_models.json")) {
                if (in == null) {
                    throw new IllegalStateException("cloud/thing_models.json is not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                models = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read cloud/thing_models.json", e);
            }
        }
        JSONObject model = models.optJSONObject(productKey);
        if (model == null) {
            return null;
        }
        try {
            return new JSONObject(model.toString()).put("productKey", productKey);
        } catch (JSONException e) {
            return null;
        }
    }
}
