// Stand-in for the sign-in SDK's call result: the server's code (SUCCESS or an error code), message and data.
package com.alibaba.sdk.android.openaccount.model;

public class Result<T> {
    public static final int SUCCESS = 1;
    /** The user left a sign-in page without finishing it. */
    public static final int USER_CANCEL = 10003;

    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
