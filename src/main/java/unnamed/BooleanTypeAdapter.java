/*
 * Gson adapter for Boolean that accepts JSON booleans, strings or null, and writes the value back
 * as a boolean or null.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class BooleanTypeAdapter extends TypeAdapter<Boolean> {

	@Override
	public Boolean read(JsonReader in) throws IOException {
		JsonToken peek = in.peek();
		if (peek == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		if (peek == JsonToken.STRING) {
			// parseBoolean is true only for "true" in any letter case. "yes" or "1" read as false.
			return Boolean.parseBoolean(in.nextString());
		}
		return in.nextBoolean();
	}

	@Override
	public void write(JsonWriter out, Boolean value) throws IOException {
		out.value(value);
	}
}
