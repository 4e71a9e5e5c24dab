/*
 * Holds four formatting characters (zero digit, positive and negative sign, decimal separator) as
 * an immutable value with field-by-field equality. It can also shift a string into the style's
 * digit range by offsetting from its zero digit. STANDARD holds the plain ASCII set.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class DecimalStyle {
    public static final DecimalStyle STANDARD = new DecimalStyle('0', '+', '-', '.');
    public static final ConcurrentMap<Locale, DecimalStyle> STYLE_CACHE = new ConcurrentHashMap<>(16, 0.75f, 2);
    public final char zeroDigit;
    public final char positiveSign;
    public final char negativeSign;
    public final char decimalSeparator;

    public DecimalStyle(char zeroDigit, char positiveSign, char negativeSign, char decimalSeparator) {
        super();
        this.zeroDigit = zeroDigit;
        this.positiveSign = positiveSign;
        this.negativeSign = negativeSign;
        this.decimalSeparator = decimalSeparator;
    }

    public char getDecimalSeparator() {
        return this.decimalSeparator;
    }

    public char getNegativeSign() {
        return this.negativeSign;
    }

    public char getPositiveSign() {
        return this.positiveSign;
    }

    public char getZeroDigit() {
        return this.zeroDigit;
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = true;
        if (this == object) {
            return true;
        }
        if (!(object instanceof DecimalStyle)) {
            return false;
        }
        DecimalStyle other = (DecimalStyle) object;
        // The local equals is always true here, so the ternary returns false on any mismatch of
        // the four characters and true only when all match.
        return (this.zeroDigit != other.zeroDigit || this.positiveSign != other.positiveSign
                || this.negativeSign != other.negativeSign || this.decimalSeparator != other.decimalSeparator) ? false : equals;

    }

    @Override
    public int hashCode() {
        // Sums the four char codes, so styles that differ only by swapped characters share a hash,
        // and equals tells them apart; STANDARD gives 48 + 43 + 45 + 46 = 182.
        return this.zeroDigit + this.positiveSign + this.negativeSign + this.decimalSeparator;
    }

    @Override
    public String toString() {
        return "DecimalStyle[" + this.zeroDigit + this.positiveSign + this.negativeSign
                + this.decimalSeparator + "]";
    }

    public String convertToLocalized(String value) {
        char zeroDigit = this.zeroDigit;
        // An ASCII '0' zero digit means an offset of zero, so the input comes back unchanged.
        if (zeroDigit == '0') {
            return value;
        }
        int diff = zeroDigit - '0';
        char[] chars = value.toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] + diff);
            ++i;
        }
        return new String(chars);
    }
}
