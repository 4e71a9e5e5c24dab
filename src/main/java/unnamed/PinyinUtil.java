/*
 * Maps one character to its index letter: 'a' gives "a" and '7' gives "7", while a space or any
 * non-ASCII character gives "#".
 */
package unnamed;

/**
 * Index letters for names in the letter-indexed lists. A Latin letter or digit is its own spelling; other characters
 * (no transliteration table is kept here) spell as "#", which the lists file under the "#" section.
 */
public class PinyinUtil {
    public static String toPinyin(char c) {
        if (c < 128 && Character.isLetterOrDigit(c)) {
            return String.valueOf(c);
        }
        return "#";
    }
}
