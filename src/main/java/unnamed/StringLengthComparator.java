/*
 * Orders strings by length, shorter first, and breaks ties lexicographically; "b" sorts before
 * "aa", which sorts before "ab".
 */
package unnamed;

import java.util.Comparator;

public class StringLengthComparator implements Comparator<String> {
  @Override
  public int compare(String a, String b) {
    if (a.length() == b.length()) {
      return a.compareTo(b);
    } else {
      return a.length() - b.length();
    }
  }
}
