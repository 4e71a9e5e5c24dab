/*
 * Decodes an EAN-13 row. It reads six digits against the L and G patterns and records which of
 * them used G patterns as a 6-bit mask. determineFirstDigit turns that mask into the leading digit
 * and prepends it. It then skips the middle guard and reads six more digits against the L patterns
 * only, returning the row offset just past the last digit.
 */
package unnamed;

public final class Ean13Reader extends UpcEanReader {
    /**
     * Indexed by leading digit: determineFirstDigit prepends the index whose entry equals the
     * 6-bit G-pattern mask, where bit 5 stands for the first of the six digits.
     */
    public static final int[] firstDigitParity = new int[]{0, 11, 13, 14, 19, 25, 28, 21, 22, 26};
    public final int[] counters = new int[4];

    @Override
    public int decodeRow(BitSource row, int[] startGuardRange, StringBuilder resultString) throws BarcodeNotFoundException {
        int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startGuardRange[1];
        int lgPatternFound = 0;

        int x;
        int bestMatch;
        for(x = 0; x < 6 && rowOffset < end; ++x) {
            bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_AND_G_PATTERNS);
            // Matches of 10 or more are G patterns; % 10 recovers the digit, and + 48 turns it
            // into the character '0'–'9'.
            resultString.append((char)(bestMatch % 10 + 48));

            // counters hold the widths of the four bars and spaces just decoded, so adding them
            // moves the offset past that digit.
            for (int counter : counters) {
                rowOffset += counter;
            }

            // digits read with the G patterns set one parity bit each
            if (bestMatch >= 10) {
                // The shift is 5 - x, so a G pattern at the first digit (x = 0) sets 32 and one at
                // the sixth digit (x = 5) sets 1.
                lgPatternFound |= 1 << 5 - x;
            }
        }

        determineFirstDigit(resultString, lgPatternFound);
        int[] middleRange = UpcEanReader.findGuardPattern(row, rowOffset, true, UpcEanReader.MIDDLE_PATTERN);
        rowOffset = middleRange[1];

        for(x = 0; x < 6 && rowOffset < end; ++x) {
            bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_PATTERNS);
            resultString.append((char)(bestMatch + 48));

            for (int counter : counters) {
                rowOffset += counter;
            }
        }

        return rowOffset;
    }

    @Override
    public BarcodeType getBarcodeFormat() {
        return BarcodeType.EAN_13;
    }

    public static void determineFirstDigit(StringBuilder resultString, int lgPatternFound) throws BarcodeNotFoundException {
        for(int d = 0; d < 10; ++d) {
            if (lgPatternFound == firstDigitParity[d]) {
                resultString.insert(0, (char)(d + 48));
                return;
            }
        }

        // No leading digit has this mask, so the row is rejected.
        throw BarcodeNotFoundException.getInstance();
    }
}
