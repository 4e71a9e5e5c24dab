/*
 * Presents bytes held across several buffer segments as one ByteString without copying them at
 * construction. Random access and range comparison map a logical index to a segment through the
 * directory. Most text and digest operations first join all segments into a contiguous ByteString
 * and delegate to it. writeTo hands the same arrays back to a buffer as new segments, and
 * serialization replaces the object with a plain joined ByteString.
 */
package unnamed;

import java.util.Arrays;

/**
 * An immutable byte string composed of segments of byte arrays.
 * It is implemented as an array of segments, plus a directory in two
 * halves that describe how the segments compose this byte string.
 *
 * <p>The first half of the directory is the cumulative byte count of the
 * corresponding segment. The segment starting at {@code
 * directory[i - 1]} and ending at {@code directory[i]}
 * (exclusive) contributes {@code segments[i]} to this byte string.
 *
 * <p>The second half of the directory is the offset of each segment within
 * its backing byte array. {@code directory[segments.length + i]} is the
 * position in {@code segments[i]} where its bytes begin.
 */
public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;  // Length is directory.length / 2.
    public final transient int[] directory;    // Length is segments.length * 2.

    /**
     * Reads byteCount bytes starting at the buffer head; the buffer's head and size are left as
     * they were, and only its segments are captured.
     */
    public SegmentedByteString(Buffer2 buffer, int byteCount) {
        super(null);
        ByteUtils.checkOffsetAndCount(buffer.size, 0, byteCount);

        // The first pass only counts how many segments are needed to reach byteCount, so both
        // arrays can be sized exactly.
        int byteTotal = 0;
        int segmentCount = 0;
        for (Segment s = buffer.head; byteTotal < byteCount; s = s.next) {
            if (s.limit == s.pos) throw new AssertionError("s.limit == s.pos"); // Empty segment.
            byteTotal += s.limit - s.pos;
            segmentCount++;
        }
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];

        int offset = 0;
        int segmentPos = 0;
        // The second pass fills the directory; for example, segments of 3 and 5 bytes with
        // byteCount 6 give the directory [3, 6, pos0, pos1].
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentPos] = s.data;
            offset += s.limit - s.pos;
            // Despite sharing more bytes, only report having up to byteCount.
            directory[segmentPos] = Math.min(offset, byteCount);
            directory[segments.length + segmentPos] = s.pos;
            // Marks the captured segment as shared, since its data array is now also referenced by
            // this byte string.
            s.shared = true;
            segmentPos++;
        }
    }

    /**
     * Each delegating call like this joins all segments into a fresh array first, which costs a
     * full copy per call.
     */
    @Override public String utf8() {
        return asByteString().utf8();
    }

    @Override public String base64() {
        return asByteString().base64();
    }

    @Override public byte[] toByteArray() {
        return joinSegments();
    }

    @Override public ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        // Any ByteString with the same size and bytes is equal, whether it is segmented or not.
        return o instanceof ByteString
                && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    @Override public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed, so a content hash that is really 0 is recomputed on every
        // call.
        if (result != 0) return result;

        // Uses the same 31-based formula as Arrays.hashCode over the joined bytes, walked segment
        // by segment so that array is never built.
        result = 1;
        for (int s = 0, segmentOffset = 0, segmentsSize = segments.length; s < segmentsSize; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentsSize + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;
            int segmentLimit = segmentPos + segmentSize;
            for (int i = segmentPos; i < segmentLimit; i++) {
                result = 31 * result + segment[i];
            }
            segmentOffset = nextSegmentOffset;
        }
        hashCode = result;
        return result;
    }

    @Override public ByteString toAsciiUppercase() {
        return asByteString().toAsciiUppercase();
    }

    @Override public ByteString md5() {
        return asByteString().md5();
    }

    @Override public int size() {
        // The last cumulative count is the total length.
        return directory[segments.length - 1];
    }

    @Override public ByteString sha1() {
        return asByteString().sha1();
    }

    @Override public byte[] joinSegments() {
        byte[] result = new byte[directory[segments.length - 1]];
        int resultPos = 0;
        for (int s = 0, segmentOffset = 0, segmentsSize = segments.length; s < segmentsSize; s++) {
            int segmentPos = directory[segmentsSize + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;
            System.arraycopy(segments[s], segmentPos, result, resultPos, segmentSize);
            resultPos += segmentSize;
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override public String hex() {
        return asByteString().hex();
    }

    public final ByteString asByteString() {
        return new ByteString(joinSegments());
    }

    @Override public String toString() {
        return asByteString().toString();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return asByteString().substring(beginIndex, endIndex);
    }

    /**
     * Returns the index of the segment that contains the byte at {@code pos}.
     */
    public final int segmentIndex(int pos) {
        // Searches the cumulative counts for pos + 1; with directory [3, 6], pos 2 finds 3 at
        // index 0, while pos 3 misses and ~i recovers the insertion point 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override public byte getByte(int pos) {
        ByteUtils.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        // Example: with directory [3, 6], pos 4 falls in segment 1, whose offset is 3, so the read
        // is at index 1 past that segment's start position.
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][(pos - segmentOffset) + segmentPos];
    }

    @Override public void writeTo(Buffer2 buffer) {
        int segmentOffset = 0;
        for (int s = 0, segmentsSize = segments.length; s < segmentsSize; s++) {
            int segmentPos = directory[segmentsSize + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;

            // The new segments wrap the same arrays rather than copies, each limited to the bytes
            // this string reports for it.
            Segment segment = new Segment(segments[s],
                                          segmentPos, segmentPos + segmentSize, true, false);
            // The buffer keeps a circular list: an empty buffer gets a self-linked head, and
            // otherwise the segment is pushed after the tail, head.prev.
            if (buffer.head == null) {
                segment.prev = segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            segmentOffset = nextSegmentOffset;
        }
        // After the loop, segmentOffset equals the last cumulative count, which is the total
        // number of bytes appended.
        buffer.size += segmentOffset;
    }

    @Override public boolean rangeEquals(
            int offset, ByteString other, int otherOffset, int byteCount) {
        // Out-of-range requests return false instead of throwing.
        if (offset < 0 || offset > size() - byteCount) return false;

        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
            int segmentSize = directory[segment] - segmentOffset;

            // Each step compares at most the bytes left in the current segment, then moves on to
            // the next segment from its start.
            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + segment];
            int segmentStartInArray = segmentPos + (offset - segmentOffset);
            if (!other.rangeEquals(otherOffset, segments[segment], segmentStartInArray, stepSize)) {
                return false;
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            segment++;
        }
        return true;
    }

    @Override public boolean rangeEquals(
            int offset, byte[] other, int otherOffset, int byteCount) {
        // Both ranges must fit inside their owners; otherwise the answer is false.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
            int segmentSize = directory[segment] - segmentOffset;

            int stepSize = Math.min(byteCount, segmentSize - (offset - segmentOffset));
            int segmentPos = directory[segments.length + segment];
            int segmentStartInArray = segmentPos + (offset - segmentOffset);
            if (!ByteUtils.rangeEquals(segments[segment], segmentStartInArray, other, otherOffset,
                                       stepSize)) {
                return false;
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            segment++;
        }
        return true;
    }

    /**
     * Java serialization writes a plain ByteString in place of this object, whose segment fields
     * are transient.
     */
    private Object writeReplace() {
        return asByteString();
    }
}
