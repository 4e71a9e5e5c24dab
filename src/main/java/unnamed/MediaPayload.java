/*
 * Holds media data: a primary and a secondary Uri, plus a list of items that each carry a name,
 * mime type, uri and description.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class MediaPayload {

  public static class Item {
    public final String description;
    public final Uri uri;
    public final String name;
    public final String mimeType;

    /**
     * The parameter order (name, type, uri, description) differs from the field order.
     */
    public Item(String name, String type, Uri uri, String description) {
      this.name = name;
      this.mimeType = type;
      this.uri = uri;
      this.description = description;
    }
  }

  public List<Item> items;
  public Uri primaryUri;
  public Uri secondaryUri;

  public MediaPayload(Uri primaryUri, List<Item> items, Uri secondaryUri) {
    this.primaryUri = primaryUri;
    // A null list becomes an immutable empty list, so items is non-null after construction, and
    // adding to that list throws.
    this.items = items == null ? Collections.<Item>emptyList() : items;
    this.secondaryUri = secondaryUri;

  }

}
