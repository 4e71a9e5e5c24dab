// In-process cloud: the provisioning methods of each product with their guide texts (provision_guides.json next to this
// class), in the order the wizard tries them; the product lookup answers them as "awss". A product not listed has none.
package cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the bundled guides once per process and answers them from memory, where the real cloud
 * serves each product's provisioning guides from its own records.
 */
final class ProvisionGuides {
    private static JSONObject guides;

    private ProvisionGuides() {
    }

    /** The product's methods (strategy and guide texts), or null when it lists none. */
    static synchronized List<Object> of(String productKey) {
        if (guides == null) {
            try (InputStream in = ProvisionGuides.class.getResourceAsStream("provision_guides.json")) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                guides = new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("cloud/provision_guides.json", e);
            }
        }
        JSONArray list = guides.optJSONArray(productKey);
        if (list == null) {
            return null;
        }
        List<Object> strategies = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            strategies.add(list.optJSONObject(i));
        }
        return strategies;
    }
}
