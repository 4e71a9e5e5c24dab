package unnamed;

import java.io.IOException;

public final class BooleanTypeAdapter extends JsonValueAdapter<Boolean> {

	@Override
	public Boolean read(JsonInput in) {
		JsonInputToken peek = in.peek();
		if (peek == JsonInputToken.NULL) {
			in.nextNull();
			return null;
		}
		// Quoted booleans are accepted: only "true", in any case, gives true; any other string
		// gives false.
		if (peek == JsonInputToken.STRING) {
			return Boolean.parseBoolean(in.nextString());
		}
		return in.nextBoolean();
	}

	@Override
	public void write(JsonOutput out, Boolean value) throws IOException {
		out.value(value);
	}
}
