/*
 * Converts an Element to a ConvertResult by delegating to ConvertResult.from.
 */
package unnamed;

public class ResultConverter3 implements Converter<ConvertResult> {

    @Override
    public ConvertResult convert(Element element) {
        return ConvertResult.from(element);
    }
}
