package unnamed;

/**
 * Calls back into the visitor with this instance, so the visitor's own logic decides the returned
 * amount.
 */
public abstract class AbstractAmount extends BaseAmount implements Amount {

    @Override
    public Amount accept(AmountVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public Amount minus(long amount, DateAdjuster dateadjust) {
        // -Long.MIN_VALUE overflows, so it is added in two steps
        return amount == Long.MIN_VALUE
                ? plus(Long.MAX_VALUE, dateadjust).plus(1, dateadjust)
                : plus(-amount, dateadjust);
    }
}
