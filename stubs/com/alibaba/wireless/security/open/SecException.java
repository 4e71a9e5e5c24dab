// Stand-in for the security guard's error: thrown when data cannot be encrypted or decrypted.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message, Throwable cause) {
        super(message, cause);
    }
}
