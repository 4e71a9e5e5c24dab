package unnamed;

public class DsaVisitor implements Converter<DateAdjuster> {

    @Override
    public DateAdjuster convert(RequestData result) {
        // Passes itself to result.query, so the result decides which DateAdjuster is returned.
        return result.query(this);
    }

}
