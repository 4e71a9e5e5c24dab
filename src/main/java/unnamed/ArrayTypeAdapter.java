/*
 * Converts between JSON arrays and Java arrays of componentType, handing each element to
 * componentAdapter. JSON null maps to a null array and back.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ArrayTypeAdapter<E> extends JsonValueAdapter<Object> {
	public static final JsonAdapterFactory FACTORY = new ArrayAdapterFactory();

	public final Class<E> componentType;
	public final JsonValueAdapter<E> componentAdapter;

	public ArrayTypeAdapter(JsonMapper context, JsonValueAdapter<E> componentAdapter, Class<E> componentType) {
		// Elements go through a ContextualTypeAdapter built from the mapper context, not straight
		// through the given adapter.
		this.componentAdapter = new ContextualTypeAdapter<E>(context, componentAdapter, componentType);
		this.componentType = componentType;
	}

	@Override
	public Object read(JsonInput in) {
		if (in.peek() == JsonInputToken.NULL) {
			in.nextNull();
			return null;
		}

		// Elements are buffered in a list because the array length is only known once endArray is
		// reached.
		List<E> list = new ArrayList<E>();
		in.beginArray();
		while (in.hasNext()) {
			E instance = componentAdapter.read(in);
			list.add(instance);
		}
		in.endArray();

		// The array is built by reflection from componentType. For example, three parsed elements
		// give an array of length 3, filled in read order.
		Object array = Array.newInstance(componentType, list.size());
		for (int i = 0; i < list.size(); i++) {
			Array.set(array, i, list.get(i));
		}
		return array;
	}

	@Override
	public void write(JsonOutput out, Object array) throws IOException {
		if (array == null) {
			out.nullValue();
			return;
		}

		out.beginArray();
		int length = Array.getLength(array);
		for (int i = 0; i < length; i++) {
			Object value = Array.get(array, i);
			componentAdapter.write(out, (E) value);
		}
		out.endArray();
	}
}
