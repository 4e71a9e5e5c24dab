/*
 * An error with a code, a message and an optional subcode; hasSubcode tells a subcode of 0 apart
 * from no subcode.
 */
package unnamed;

public final class CodedError extends ErrorBase {

    public final String message;
    public final int subcode;
    public final boolean hasSubcode;

    public CodedError(int code, String message) {
        super(code);
        this.message = message;
        this.hasSubcode = false;
        // Without a subcode, getSubcode returns 0 and hasSubcode returns false.
        this.subcode = 0;
    }

    public String getMessage() {
        return this.message;
    }

    public int getSubcode() {
        return this.subcode;
    }

    public boolean hasSubcode() {
        return this.hasSubcode;
    }

    public CodedError(int code, String message, int subcode) {
        super(code);
        this.hasSubcode = true;
        this.subcode = subcode;
        this.message = message;
    }
}
