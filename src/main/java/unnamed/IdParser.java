/*
 * Reads the "id" string from JSON object text and returns null for null or empty input without
 * parsing.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class IdParser {
    public static String parseId(String IdRaw) {
        if (TextUtils.isEmpty(IdRaw)) {
            return null;
        }
        return JSON.parseObject(IdRaw).getString("id");
    }
}
