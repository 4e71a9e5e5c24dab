package unnamed;

import java.io.Serializable;
import java.util.Map;

public class SerializableMappable
implements Serializable {
   /**
    * Delegates to RequestDispatcher.toMap, passing this instance.
    */
   public Map<String, Object> objectToMap() {
      return RequestDispatcher.toMap(this);
   }
}
