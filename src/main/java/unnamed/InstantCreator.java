package unnamed;

/**
 * Converter that builds an Instant from each Element it is given.
 */
public class InstantCreator implements Converter<Instant> {

    public InstantCreator() {}

    @Override
    public Instant create(Element value) {
        return Instant.from(value);
    }
}
