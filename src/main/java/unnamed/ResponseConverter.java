package unnamed;

public class ResponseConverter implements Converter<ParsedResponse> {
    @Override
    public ParsedResponse convert(Element value) {
        // Parsing is left wholly to ParsedResponse.parse; nothing is caught here.
        return ParsedResponse.parse(value);
    }
}
