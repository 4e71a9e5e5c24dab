/*
 * Three validation modes, declared in the order STRICT, SMART, LENIENT, which fixes their
 * ordinals.
 */
package unnamed;

public enum ValidationMode
{
    STRICT,

    SMART,

    LENIENT
}
