/*
 * Interpolates linearly between two Integers; 10 to 15 at fraction 0.5 gives 12.5, which the cast
 * truncates to 12.
 */
package unnamed;

public class IntegerInterpolator implements ValueEvaluator<Integer> {
    public IntegerInterpolator() {
    }

    @Override
    public Integer evaluate(float fraction, Integer start, Integer end) {
        int startInt = start;
        return (int) (startInt + (fraction * (end - startInt)));
    }
}
