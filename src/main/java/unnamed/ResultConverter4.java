/*
 * Converts an Element by delegating to ParsedResult.from.
 */
package unnamed;

public class ResultConverter4 implements Converter<ParsedResult> {

    @Override
    public ParsedResult convert(Element element) {
        return ParsedResult.from(element);
    }

}
