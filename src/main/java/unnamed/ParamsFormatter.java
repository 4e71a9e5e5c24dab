/*
 * Renders output params as "{name=value, ...}" in the map's iteration order; for example, a=1 and
 * b with no wrapper give "{a=1, b=null}", and null params give "null".
 */
package unnamed;

import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.Map;

/**
 * Formats the named values of a thing-model call or discovery for a log line: name=value pairs.
 */
public class ParamsFormatter {
    public String format(OutputParams params) {
        if (params == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, ValueWrapper> entry : params.entrySet()) {
            // A length above 1 means an entry already follows the opening brace, so the separator
            // is only added between entries.
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? null : entry.getValue().getValue());
        }
        return text.append('}').toString();
    }
}
