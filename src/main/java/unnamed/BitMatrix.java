/*
 * A grid of byte cells stored row by row, so every accessor takes (x, y) but indexes bits[y][x];
 * toString renders each cell as 0, 1 or blank.
 */
package unnamed;

import java.util.Arrays;

public final class BitMatrix {
    public final int width;
    public final int height;
    public final byte[][] bits;

    public BitMatrix(int width, int height) {
        // The outer array holds the rows: set(5, 2, ...) writes bits[2][5].
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return this.bits[y][x];
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // The capacity is only an estimate; the newline after each row may push past it, and the
        // builder then grows.
        StringBuilder result = new StringBuilder(this.height * this.width * 2 + 2);
        for (int y = 0; y < this.height; ++y) {
            byte[] tmp = this.bits[y];

            for (int x = 0; x < this.width; ++x) {
                switch (tmp[x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    // Any value other than 0 or 1, for example -1 after fill((byte) -1), prints as
                    // two spaces, so a 2x2 grid 0,1 / -1,0 yields " 0 1\n   0\n".
                    default:
                        result.append("  ");
                }
            }

            result.append('\n');
        }

        return result.toString();
    }

    /**
     * Returns the live array, so writes through it change this matrix.
     */
    public byte[][] getBits() {
        return bits;
    }

    public void set(int x, int y, int value) {
        // The narrowing cast keeps only the low 8 bits, so 257 is stored as 1.
        bits[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        bits[y][x] = (byte) (value ? 1 : 0);
    }

    public void fill(byte value) {
        for (byte[] aBit : bits) {
            Arrays.fill(aBit, value);
        }
    }
}
