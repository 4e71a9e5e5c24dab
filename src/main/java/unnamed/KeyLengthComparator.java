/*
 * Orders map entries by key length, longest first; equal lengths compare as equal.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public class KeyLengthComparator implements Comparator<Map.Entry<String, Long>> {

    @Override
    public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
        return o2.getKey().length() - o1.getKey().length();
    }

}
