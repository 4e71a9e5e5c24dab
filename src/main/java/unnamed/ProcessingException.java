/*
 * Unchecked exception carrying only a message, with a fixed serialVersionUID for serialization
 * compatibility.
 */
package unnamed;

public class ProcessingException extends RuntimeException {
    public static final long serialVersionUID = -2912559384646531479L;

    public ProcessingException(final String message) {
        super(message);
    }
}
