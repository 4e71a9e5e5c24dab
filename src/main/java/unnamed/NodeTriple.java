/*
 * Holds the first three finder patterns of an array in index order. An array shorter than three
 * throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
 */
package unnamed;

import com.google.zxing.qrcode.detector.FinderPattern;

public final class NodeTriple {
    public final FinderPattern first;
    public final FinderPattern second;
    public final FinderPattern third;

    public NodeTriple(FinderPattern[] nodes) {
        this.first = nodes[0];
        this.second = nodes[1];
        this.third = nodes[2];
    }

    public FinderPattern getFirst() {
        return first;
    }

    public FinderPattern getSecond() {
        return second;
    }

    public FinderPattern getThird() {
        return third;
    }
}
