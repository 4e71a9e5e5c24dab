package unnamed;

public class TemporalQueryDispatcher implements Converter<Ticker> {
    @Override
    public Ticker convert(final Element from) {
        // Double dispatch: the element picks the visit method, which yields the Ticker.
        return from.accept(this);
    }
}
