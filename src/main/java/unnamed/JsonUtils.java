package unnamed;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtils {

    public static JsonMapper serializer = new JsonMapper();

    /**
     * Every failure prints a stack trace and returns null, so callers must check for null.
     */
    public static <T> T parseObject(String json, Type type){
        try {

            return serializer.fromJson(json, type);

        }catch (MalformedJsonException e){
            e.printStackTrace();
        }catch (JsonReadException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJsonString(Map map){
        return serializer.toJson(map);
    }
}
