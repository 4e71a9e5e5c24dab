/*
 * Interpolates between a start and an end value at a given fraction.
 */
package unnamed;

public interface ValueEvaluator<T> {

    public T evaluate(float fraction, T startValue, T endValue);

}
