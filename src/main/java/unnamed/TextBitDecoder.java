/*
 * Decodes text from a bit stream by moving a cursor through three modes, each reading
 * variable-width codes and appending characters to a shared buffer. decodeAll repeats decodeFrom,
 * which resets the buffer, seeds it with the previous subcode and lets decodeSymbol dispatch on
 * the cursor's mode. Mode methods advance the cursor and switch modes on zero-bit or 00100
 * patterns. Finished results come back as CodedError values holding position, text and an optional
 * subcode. text and cursor are shared by every call, so calls on one instance must not overlap.
 */
package unnamed;

public final class TextBitDecoder {
    public final BitSource bits;
    public final StringBuilder text = new StringBuilder();
    public final EncodingState cursor = new EncodingState();

    public TextBitDecoder(BitSource source) {
        this.bits = source;
    }

    /**
     * Each round's message goes through SegmentTable.lookup, and any text that yields is appended
     * to leftover. A subcode becomes the next round's starting text. Rounds stop when a decode
     * ends where it began, and the result includes whatever leftover held on entry.
     */
    public String decodeAll(StringBuilder leftover, int start) {
        String previous = null;
        while (true) {
            CodedError buf = decodeFrom(start, previous);
            String ex = SegmentTable.lookup(buf.getMessage());
            if (ex != null) leftover.append(ex);
            previous = buf.hasSubcode() ? String.valueOf(buf.getSubcode()) : null;
            if (start == buf.getPosition()) {
                return leftover.toString();
            }
            start = buf.getPosition();
        }
    }

    /**
     * Re-runs the current mode's method until one reports finished or a pass leaves the position
     * unchanged, so a mode switch inside a pass selects another method next time. The last result
     * is returned even when unfinished, which is why decodeFrom tolerates null.
     */
    public final CodedError decodeSymbol() {
        int lastValue;
        DecodeState result;
        boolean finished;

        do {
            lastValue = cursor.getValue();
            if (cursor.isAlpha()) {
                result = decodeAlphanumericMode();
                finished = result.isFinished();
            } else if (cursor.isIso646()) {
                result = decodeNumericMode();
                finished = result.isFinished();
            } else {
                result = decodeIsoMode();
                finished = result.isFinished();
            }
        } while (lastValue != cursor.getValue() && !finished);

        return result.getResult();
    }


    /**
     * With 7 bits available, the value minus 8 is split by 11 and the next position is pos + 7;
     * bits 1100100 give 100 - 8 = 92, so 8 and 4. With fewer than 7 bits, only 4 are read and the
     * header ends at the stream end: 0 gives 10 and 10, otherwise the value minus 1 and 10.
     */
    public final BlockHeader readBlockHeader(int pos) {
        int remaining = pos + 7;
        if (remaining > bits.length()) {
            int buf = readBits(pos, 4);
            if (buf == 0) {
                return new BlockHeader(bits.length(), 10, 10);
            }
            return new BlockHeader(bits.length(), --buf, 10);
        }

        int bitVal = readBits(pos, 7) - 8;
        int block1 = bitVal / 11;
        int block2 = bitVal % 11;
        return new BlockHeader(remaining, block1, block2);
    }

    public final DecodeState decodeIsoMode() {
        while (hasMoreData(cursor.getValue())) {
            BlockHeader buf = readBlockHeader(cursor.getValue());
            cursor.setValue(buf.getNextPosition());

            // isEnd finishes with the text so far, attaching the second value as subcode unless
            // isLatch is also set; isLatch alone finishes after only the first value.
            if (buf.isEnd()) {
                CodedError errorBuf = buf.isLatch()
                        ? new CodedError(cursor.getValue(), text.toString())
                        : new CodedError(cursor.getValue(), text.toString(), buf.getSecondChars());
                return new DecodeState(errorBuf, true);
            }

            text.append(buf.getFirstChars());
            if (buf.isLatch()) {
                CodedError errorBuf = new CodedError(cursor.getValue(), text.toString());
                return new DecodeState(errorBuf, true);
            }

            text.append(buf.getSecondChars());
        }

        // Four zero bits, or an all-zero shorter tail, are skipped and switch to alpha; otherwise
        // the mode stays and the state is unfinished.
        if (isPaddingAt(cursor.getValue())) {
            cursor.switchToAlpha();
            cursor.addValue(4);
        }

        return new DecodeState(false);
    }

    /**
     * Bits past the stream end are not checked, so a two-bit tail 0 0 matches; a position at or
     * past the end never matches.
     */
    public final boolean isTerminatorAt(int pos) {
        if (pos + 1 > bits.length()) return false;
        // Pattern 00100: only the third bit is set
        for (int offset = 0; offset < 5; offset++) {
            int idx = pos + offset;
            if (idx >= bits.length()) break;
            if (offset == 2) {
                if (!bits.bitAt(pos + 2)) return false;
            } else if (bits.bitAt(idx)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when up to four bits from index are zero; a shorter all-zero tail counts, an empty tail
     * does not.
     */
    public final boolean isPaddingAt(int index) {
        // Sanity check
        if (index + 1 > bits.length()) return false;

        int counter2 = 0;
        while (counter2 < 4) {
            int pos = index + counter2;
            if (pos >= bits.length()) break;
            if (bits.bitAt(pos)) return false;
            counter2++;
        }
        return true;
    }


    /**
     * Accepts exactly the codes decodeAlphanumericChar handles; the 6-bit test in effect adds 32
     * to 62, because 16 to 31 start with 5-bit values 8 to 15 that are already accepted.
     */
    public final boolean isAlphanumericLatchAt(int start) {
        // Not enough bits for a latch
        if (start + 5 > bits.length()) {
            return false;
        }

        // Short latch: values 5–15 map directly
        int short5 = readBits(start, 5);
        if (short5 >= 5 && short5 < 16) {
            return true;
        }

        // Need 6 bits for long latch
        if (start + 6 > bits.length()) {
            return false;
        }

        int long6 = readBits(start, 6);
        return long6 >= 16 && long6 < 63;
    }

    /**
     * Ranges mirror decodeMixedChar, each width tried only when that many bits remain, so
     * decodeMixedChar reads no width beyond what was checked here.
     */
    public final boolean isNumericLatchAt(int start) {
        // Not enough bits - definitely no latch
        if (start + 5 > bits.length()) {
            return false;
        }

        int buffer = readBits(start, 5);
        if (buffer >= 5 && buffer < 16) {
            return true;
        }

        // 7-bit sequence
        if (start + 7 > bits.length()) {
            return false; // out of sequences
        }

        int val7 = readBits(start, 7);
        if (val7 >= 64 && val7 < 116) {
            return true;
        }

        // 8-bit sequence
        if (start + 8 > bits.length()) {
            return false; // hit the end
        }

        int val8 = readBits(start, 8);
        return val8 >= 232 && val8 < 253;
    }

    /**
     * With fewer than 7 bits left, it only needs 4. Otherwise it is false only when the 4 bits at
     * pos are 0000, for example 0001 is true.
     */
    public final boolean hasMoreData(int pos) {
        if (pos + 7 > bits.length()) return pos + 4 <= bits.length();
        int buf = pos;
        do {
            boolean continueCheck = buf < pos + 3;
            if (!continueCheck) break;
            if (bits.bitAt(buf)) return true;
            buf++;
        } while (true);
        return bits.bitAt(pos + 3);
    }


    public int readBits(int pos, int length) {
        return readBitsFrom(this.bits, pos, length);
    }

    public final DecodeState decodeNumericMode() {
        while (isNumericLatchAt(cursor.getValue())) {
            DecodedChar bitStream = decodeMixedChar(cursor.getValue());
            cursor.setValue(bitStream.getNextPosition());

            if (bitStream.isTerminator()) {
                CodedError result = new CodedError(cursor.getValue(), text.toString());
                return new DecodeState(result, true);
            }

            text.append(bitStream.getValue());
        }

        // Three zero bits are skipped and switch via switchToNumeric. A 00100 pattern is skipped
        // and switches to alpha, with the cursor clamped to the stream end. With neither pattern,
        // the cursor and mode stay as they are.
        if (isPaddingAtOrTerminator(cursor.getValue())) {
            cursor.addValue(3);
            cursor.switchToNumeric();
        } else {
            if (isTerminatorAt(cursor.getValue())) {
                if (cursor.getValue() + 5 < bits.length()) {

                    cursor.addValue(5);
                } else {
                    cursor.setValue(bits.length());
                }
                cursor.switchToAlpha();
            }
        }

        return new DecodeState(false);
    }

    /**
     * Builds the value most significant bit first, so bits 1,0,1 give 4 + 0 + 1 = 5; it checks no
     * bounds, so callers confirm the width first.
     */
    public static int readBitsFrom(BitSource bitSource, int position, int length) {
        int value = 0;
        int shiftIndex = 0;

        while (shiftIndex < length) {
            int bit = ((bitSource.bitAt(position + shiftIndex)) ? 1 : 0);
            value |= bit << (length - shiftIndex - 1);
            shiftIndex++;
        }
        return value;
    }


    /**
     * Always returns a fresh CodedError with the final cursor position and full text, keeping only
     * the subcode from decodeSymbol's result.
     */
    public CodedError decodeFrom(int addr, String token) {
        text.setLength(0);
        if (null != token) {
            text.append(token);
        }

        cursor.setValue(addr);
        CodedError payload = decodeSymbol();
        return (payload != null && payload.hasSubcode()) ?
                new CodedError(cursor.getValue(), text.toString(), payload.getSubcode()) :
                new CodedError(cursor.getValue(), text.toString());
    }


    /**
     * Re-reads 5, 7, then 8 bits from idx, so longer codes apply only when the shorter prefix is
     * out of range: 5-bit 12 gives '7', 7-bit 64 gives 'A' (65), 7-bit 90 gives 'a' (97).
     */
    public final DecodedChar decodeMixedChar(int idx) {
        // Try 5-bit short codes
        int code = readBits(idx, 5);
        if (code == 15) {
            return new DecodedChar(idx + 5, '$');
        }
        if (code >= 5 && code < 15) {
            char numeric = (char) ('0' + (code - 5));
            return new DecodedChar(idx + 5, numeric);
        }

        // Try 7-bit medium codes
        code = readBits(idx, 7);
        if (code >= 64 && code < 90) {
            return new DecodedChar(idx + 7, (char) (code + 1));   // 'A'-'Z'
        }
        if (code >= 90 && code < 116) {
            return new DecodedChar(idx + 7, (char) (code + 7));   // 'a'-'z'
        }

        // Try 8-bit special symbols
        code = readBits(idx, 8);
        switch (code) {
            case 232: return new DecodedChar(idx + 8, '!');
            case 233: return new DecodedChar(idx + 8, '"');
            case 234: return new DecodedChar(idx + 8, '%');
            case 235: return new DecodedChar(idx + 8, '&');
            case 236: return new DecodedChar(idx + 8, '\'');
            case 237: return new DecodedChar(idx + 8, '(');
            case 238: return new DecodedChar(idx + 8, ')');
            case 239: return new DecodedChar(idx + 8, '*');
            case 240: return new DecodedChar(idx + 8, '+');
            case 241: return new DecodedChar(idx + 8, ',');
            case 242: return new DecodedChar(idx + 8, '-');
            case 243: return new DecodedChar(idx + 8, '.');
            case 244: return new DecodedChar(idx + 8, '/');
            case 245: return new DecodedChar(idx + 8, ':');
            case 246: return new DecodedChar(idx + 8, ';');
            case 247: return new DecodedChar(idx + 8, '<');
            case 248: return new DecodedChar(idx + 8, '=');
            case 249: return new DecodedChar(idx + 8, '>');
            case 250: return new DecodedChar(idx + 8, '?');
            case 251: return new DecodedChar(idx + 8, '_');
            case 252: return new DecodedChar(idx + 8, ' ');
            default:
                // sneakyThrow throws itself, so the outer throw is never reached and only ends the
                // switch without a return.
                throw sneakyThrow(DecodeExceptions.create());
        }
    }

    /**
     * Same shape as decodeNumericMode; a 00100 pattern here switches via switchToIso646 instead of
     * to alpha.
     */
    public final DecodeState decodeAlphanumericMode() {
        while (isAlphanumericLatchAt(cursor.getValue())) {
            DecodedChar lastDecodedChar = decodeAlphanumericChar(cursor.getValue());
            cursor.setValue(lastDecodedChar.getNextPosition());
            if (!lastDecodedChar.isTerminator()) {
                text.append(lastDecodedChar.getValue());
            } else {
                CodedError payload = new CodedError(cursor.getValue(), text.toString());
                return new DecodeState(payload, true);
            }
        }

        if (isPaddingAtOrTerminator(cursor.getValue())) {
            cursor.addValue(3);
            cursor.switchToNumeric();
        } else {
            if (isTerminatorAt(cursor.getValue())) {
                if (cursor.getValue() + 5 < bits.length()) {
                    cursor.addValue(5);
                } else {
                    cursor.setValue(bits.length());
                }
                cursor.switchToIso646();
            }
        }

        return new DecodeState(false);
    }

    /**
     * Unlike isPaddingAt, a tail shorter than 3 bits returns false; true only for three zero bits.
     */
    public final boolean isPaddingAtOrTerminator(int startPos) {
        int byteEnd = startPos + 3;
        if (byteEnd > this.bits.length())
            return false;
        int index = startPos;
        do {
            if (index >= byteEnd) break;
            boolean canQuit = this.bits.bitAt(index);
            if (canQuit) return false;

        } while (++index < byteEnd);
        return true;
    }

    /**
     * 6-bit codes 32 to 57 add 33, giving 'A' (65) to 'Z' (90), and 58 to 62 map to punctuation;
     * isAlphanumericLatchAt keeps decodeAlphanumericMode from reaching the throw.
     */
    public final DecodedChar decodeAlphanumericChar(int sn) {
        int code = readBits(sn, 5);
        if (code == 15) {
            return new DecodedChar(sn + 5, '$');
        } else if (code >= 5 && code < 15) {
            return new DecodedChar(sn + 5, (char) ('0' + (code - 5)));
        } else {
            code = readBits(sn, 6);
            if (code >= 32 && code < 58) {
                return new DecodedChar(sn + 6, (char) (code + 33));
            } else {
                switch (code) {
                    case 58:
                        return new DecodedChar(sn + 6, '*');
                    case 59:
                        return new DecodedChar(sn + 6, ',');
                    case 60:
                        return new DecodedChar(sn + 6, '-');
                    case 61:
                        return new DecodedChar(sn + 6, '.');
                    case 62:
                        return new DecodedChar(sn + 6, '/');
                    default:
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + code);
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the given
        // Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
