package unnamed;

public class ResultConverter2 implements Converter<Ticker> {
    /**
     * Delegates entirely to Ticker.of and does no checking of element here.
     */
    @Override public Ticker convert(Element element) {
        return Ticker.of(element
        );
    }
}
