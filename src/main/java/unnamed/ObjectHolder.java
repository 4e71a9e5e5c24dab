/*
 * Mutable, serializable box for a single object reference kept in its public value field.
 */
package unnamed;

import java.io.Serializable;

public class ObjectHolder implements Serializable {

    public Object value;
}
