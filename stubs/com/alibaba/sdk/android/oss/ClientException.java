// Stand-in for the object-storage client-side error: a request the client refused (e.g. no data).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
