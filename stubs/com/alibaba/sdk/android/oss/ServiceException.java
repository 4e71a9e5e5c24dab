// Stand-in for the object-storage server-side error; there is no server here, so it is never raised.
package com.alibaba.sdk.android.oss;

/**
 * Declares no fields or constructors, unlike the OSS SDK's ServiceException, which carries the
 * HTTP status code, error code and request id of a failed server reply.
 */
public class ServiceException extends Exception {
}
