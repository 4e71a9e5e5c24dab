/*
 * String error codes for bind failure reports. The bind flow sets ERROR_BIND_API_FAILURE,
 * ERROR_DEVICE_TOKEN_FAIL and ERROR_BREEZE_LOGIN itself, while API response codes reach the same
 * mErrorCode field as plain strings beside these constants. Callers compare codes as strings, and
 * the listener adapter in BindDeviceBusines turns all-digit codes into ints.
 */
package com.aliyun.iot.component.bind;

public class ErrorCodes {

    public static final String ERROR_APP_TIMEOUT = "999304";
    public static final String ERROR_TOKEN_NOT_FOUND = "999102";
    public static final String ERROR_BIND_API = "999103";
    /**
     * Concatenated as "999103+2064", not a bare number, so the listener adapter turns it into -1
     * and needAgainCheck's exact "2064" test does not match it.
     */
    public static final String ERROR_BIND_BY_OTHER_USER = ERROR_BIND_API + "+2064";
    public static final String ERROR_SUB_CODE_60101 = "60101";
    public static final String ERROR_SUB_CODE_60102 = "60102";
    public static final String ERROR_SUB_CODE_60103 = "60103";
    public static final String ERROR_SUB_CODE_60104 = "60104";
    public static final String ERROR_SUB_CODE_61601 = "61601";
    public static final String ERROR_SUB_CODE_61602 = "61602";
    public static final String ERROR_SUB_CODE_61605 = "61605";
    public static final String ERROR_SUB_CODE_61701 = "61701";
    public static final String ERROR_SUB_CODE_61702 = "61702";
    public static final String ERROR_SUB_CODE_61703 = "61703";
    public static final String ERROR_SUB_CODE_61704 = "61704";
    public static final String ERROR_SUB_CODE_61705 = "61705";

    public static final String ERROR_SUB_CODE_50400 = "50400";
    public static final String ERROR_SUB_CODE_50401 = "50401";
    public static final String ERROR_SUB_CODE_50402 = "50402";
    public static final String ERROR_SUB_CODE_50403 = "50403";
    public static final String ERROR_SUB_CODE_50404 = "50404";

    public static final String ERROR_SUB_CODE_50432 = "50432";
    public static final String ERROR_SUB_CODE_50433 = "50433";
    public static final String ERROR_SUB_CODE_50434 = "50434";
    public static final String ERROR_SUB_CODE_50435 = "50435";
    public static final String ERROR_SUB_CODE_50436 = "50436";
    public static final String ERROR_SUB_CODE_50437 = "50437";
    public static final String ERROR_SUB_CODE_50438 = "50438";
    public static final String ERROR_SUB_CODE_50439 = "50439";
    public static final String ERROR_SUB_CODE_50440 = "50440";
    public static final String ERROR_SUB_CODE_50441 = "50441";
    public static final String ERROR_SUB_CODE_50442 = "50442";
    public static final String ERROR_SUB_CODE_50443 = "50443";

    public static final String ERROR_SUB_CODE_50176 = "50176";
    public static final String ERROR_SUB_CODE_50208 = "50208";
    public static final String ERROR_SUB_CODE_50272 = "50272";
    public static final String ERROR_SUB_CODE_50273 = "50273";
    public static final String ERROR_SUB_CODE_50274 = "50274";
    public static final String ERROR_SUB_CODE_50275 = "50275";
    public static final String ERROR_SUB_CODE_50276 = "50276";
    public static final String ERROR_SUB_CODE_50277 = "50277";
    public static final String ERROR_SUB_CODE_50278 = "50278";
    /**
     * Set on transport failure of the bind request; unless DNS-related, it is retried through the
     * missing-iotId rule up to MAX_BIND_COUNT times.
     */
    public static final String ERROR_BIND_API_FAILURE = "999305";
    public static final String ERROR_BIND_STATUS_DOING = "999306";
    /**
     * Shares "999306" with ERROR_BIND_STATUS_DOING, so a string comparison cannot tell the two
     * apart; used for Bluetooth login failures, bad input and timeouts.
     */
    public static final String ERROR_BREEZE_LOGIN = "999306";
    public static final String ERROR_DEVICE_HAS_NULL = "999307";
    /**
     * needAgainCheck never retries this code, leaving any new attempt to the user.
     */
    public static final String ERROR_DEVICE_TOKEN_FAIL = "999308";
    public static final String ERROR_QUERY_DEVICE_INFO = "999309";
    public static final String ERROR_PIDRETURNTOPK_FAIL = "999310";

    public static final String ERROR_CODE_101600 = "101600";
    public static final String ERROR_CODE_101601 = "101601";
    public static final String ERROR_CODE_101603 = "101603";
    public static final String ERROR_CODE_101604 = "101604";
    public static final String ERROR_CODE_101606 = "101606";
    public static final String ERROR_CODE_101607 = "101607";
    public static final String ERROR_CODE_101609 = "101609";
    public static final String ERROR_CODE_101610 = "101610";
    public static final String ERROR_CODE_101616 = "101616";
    public static final String ERROR_CODE_101617 = "101617";
    public static final String ERROR_CODE_101618 = "101618";

    /**
     * Built from an int, giving "102001", and compared as a string like the rest.
     */
    public static final String ERROR_FAIL_CODE = String.valueOf(102001);

}
