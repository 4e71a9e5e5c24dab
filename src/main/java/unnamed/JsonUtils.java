/*
 * Holds one shared Gson instance for parsing JSON into a given Type and for writing a Map as JSON.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonIOException;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtils {

    public static Gson serializer = new Gson();

    public static <T> T parseObject(String json, Type type){
        try {

            return serializer.fromJson(json, type);

        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (JsonIOException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from parsing is printed and then null is returned, so callers get null on
        // failure rather than an exception.
        return null;
    }

    public static String toJsonString(Map map){
        return serializer.toJson(map);
    }
}
