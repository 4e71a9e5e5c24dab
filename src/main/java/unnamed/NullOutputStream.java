package unnamed;

import java.io.OutputStream;

/**
 * Every byte written is dropped and nothing is ever kept.
 */
public final class NullOutputStream extends OutputStream {

	/**
	 * Discards a single byte.
	 * @param b byte
	 */
	@Override
	public void write(int b) {
	}

}
