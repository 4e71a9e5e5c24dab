// One account's data in the in-process cloud stand-in: each area keeps its own store class here, made on first use.
package cloud;

import java.util.HashMap;
import java.util.Map;

public class Account {
    private final Map<Class<?>, Object> stores = new HashMap<>();

    Account() {
    }

    /** The account's store of the given type (a class with a no-argument constructor). */
    public synchronized <T> T store(Class<T> type) {
        Object store = stores.get(type);
        if (store == null) {
            try {
                store = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make store " + type.getName(), e);
            }
            stores.put(type, store);
        }
        return type.cast(store);
    }
}
