/*
 * Builds an AI 392 string from the bit source. It appends the compressed GTIN, then "(392" plus
 * the 2-bit number at bit 48 and ")", then the field decoded from bit 50. For example, a value of
 * 3 gives "(3923)" before that field.
 */
package unnamed;

public final class Gs1Ai392Builder extends GtinFieldDecoder {
	public Gs1Ai392Builder(BitSource bitSource) {
		super(bitSource);
	}

	@Override
	public String decode() {
		try {
			// Fewer than 48 bits means no barcode, and a BarcodeNotFoundException is thrown.
			if (getBits().size() < 48) {
				throw BarcodeNotFoundException.getInstance();
			}
			StringBuilder sb = new StringBuilder();
			appendCompressedGtin(sb, 8);
			int lastDigit = getFieldDecoder().extractNumber(48, 2);
			sb.append("(392");
			sb.append(lastDigit);
			sb.append(')');
			DecodedField field = getFieldDecoder().decodeField(50, null);
			sb.append(field.getText());
			return sb.toString();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked decoder exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
