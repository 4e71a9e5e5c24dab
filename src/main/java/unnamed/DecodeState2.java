/*
 * Mutable holder of decoding position fields and a list of DecodeNode entries, read through plain
 * getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DecodeState2 {
	public DecodeNode currentNode;
	public int width;
	public int bitIndex;
	public int bitsLeft;
	public int lastIndex;

	public boolean done;
	public int byteIndex;
	public int mark;
	public int sizeBits;

	public int[] data = null;
	public int offsetY = 0;
	public int offsetX = 0;

	public final List<DecodeNode> nodes;

	public DecodeState2() {
		this.nodes = new ArrayList<>();
		// A lastIndex of -1 means no index has been recorded yet.
		this.lastIndex = -1;
	}

	public int getWidth() {
		return this.width;
	}

	public int getOffsetY() {
		return this.offsetY;
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	/**
	 * Reports sizeBits, the field that backs getSize.
	 */
	public int getSize() {
		return this.sizeBits;
	}

}
