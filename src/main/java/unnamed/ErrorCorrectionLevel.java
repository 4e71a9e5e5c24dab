/*
 * Error correction levels, each paired with a two-bit value, with forBits mapping a value back to
 * its level.
 */
package unnamed;

public enum ErrorCorrectionLevel {
    L(1), M(0), Q(3), H(2);
    
    /**
     * Ordered by bits value: index 0 is M, 1 is L, 2 is H, 3 is Q, so it inverts the bits field.
     */
    public static final ErrorCorrectionLevel[] FOR_BITS = new ErrorCorrectionLevel[]{M, L, H, Q};
    public final int bits;

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return this.bits;
    }

    public static ErrorCorrectionLevel forBits(int bits) {
        // For example forBits(3) returns Q, while -1 or 4 throws.
        if (bits >= 0 && bits < FOR_BITS.length) {
            return FOR_BITS[bits];
        }
        throw new IllegalArgumentException();
    }
}
