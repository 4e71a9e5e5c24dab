/*
 * Three-valued mode flag: SOURCE, TRANSFORMED or NONE, with no attached data.
 */
package unnamed;

/**
 * 变换模式
 *
 */
public enum TransformMode {
    SOURCE,
    TRANSFORMED,
    NONE
}
