/*
 * Marker type with no fields or methods, usable wherever a Serializable is needed.
 */
package unnamed;

import java.io.Serializable;

public class EmptySerializable implements Serializable {
}
