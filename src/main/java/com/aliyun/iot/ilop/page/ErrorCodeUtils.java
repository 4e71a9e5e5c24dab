/*
 * Turns device-provisioning error codes into localized, user-facing message strings read from the
 * application's resources through AApplication.getInstance(). diagnosticErrorCodeToMessage maps a
 * bare code and, for recognized codes, appends a labelled line that shows the code itself.
 * errorCodeToMessage accepts a main code optionally followed by "+" and a sub-code, picks a
 * message by the main code and refines it by the sub-code. Its 101618 branch reuses the sub-code
 * table of diagnosticErrorCodeToMessage but adds no code suffix. Both methods are static and keep
 * no state between calls.
 */
package com.aliyun.iot.ilop.page;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.bind.ErrorCodes;
import com.aliyun.iot.ilop.page.device.add.qrcode.R;

/**
 * 错误码转换工具类
 */
public class ErrorCodeUtils {
    /**
     * Log tag that errorCodeToMessage passes to ALog.d, both for the incoming code and for the
     * resolved message.
     */
    public static final String TAG = "ErrorCode";

    /**
     * Maps a diagnostic code by exact, case-sensitive string match. errorCode must be non-null,
     * because the first comparison calls equals on it and a null throws NullPointerException. A
     * recognized code gets its message plus a line showing the code; anything else, including an
     * empty string, yields only the after-sales contact text. For example, "50402" returns the
     * Wi-Fi password message, a newline, the error-code label and "50402".
     */
    public static final String diagnosticErrorCodeToMessage(String errorCode) {
        // Default message, kept when no branch below matches.
        String errorMsg = AApplication.getInstance().getString(R.string.deviceadd_contact_aftersales);
        if (errorCode.equals("50272") || errorCode.equals("50176") || errorCode.equals("50208")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_add_fail);
        } else if (errorCode.equals("50273")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_conn_phone_timeout);
        } else if (errorCode.equals("50274")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_conn_wifi_timeout);
        } else if (errorCode.equals("50276") || errorCode.equals("50277") || errorCode.equals("50435") || errorCode.equals("50275")
                || errorCode.equals("50438") || errorCode.equals("50441") || errorCode.equals("50442") || errorCode.equals("50443")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_work_error);
        } else if (errorCode.equals("50278")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_switch_fail);
        } else if (errorCode.equals("50400")) {
            // 50400 and 50401 join several hint strings with newlines, so the result spans several
            // lines.
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_wifi) + "\n" + AApplication.getInstance().getString(R.string.deviceadd_error_signal_error) + "\n"
                    + AApplication.getInstance().getString(R.string.deviceadd_error_router_device_far) + "\n"
                    + AApplication.getInstance().getString(R.string.deviceadd_error_wifi_currect);
        } else if (errorCode.equals("50401")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_fail_problem) + "\n" + AApplication.getInstance().getString(R.string.deviceadd_error_signal_error) + "\n"
                    + AApplication.getInstance().getString(R.string.deviceadd_error_router_device_far);
        } else if (errorCode.equals("50403")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_router_setting);
        } else if (errorCode.equals("50404")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_worke_error);
        } else if (errorCode.equals("50439") || errorCode.equals("50432") || errorCode.equals("50436")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_initializate_fail);
        } else if (errorCode.equals("50433")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_domain_error);
        } else if (errorCode.equals("50434") || errorCode.equals("50437") || errorCode.equals("50440")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_error);
        } else if (errorCode.equals("50402")) {
            errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_password_error);
        } else {
            // Overwriting the code with ErrorCodes.ERROR_FAIL_CODE makes the check below skip the
            // code suffix. An unrecognized code such as "12345" is therefore never shown to the
            // user.
            errorCode = ErrorCodes.ERROR_FAIL_CODE;
        }

        // Only codes that matched a branch reach this point unchanged, so only they get the label
        // line with the code.
        if (!TextUtils.isEmpty(errorCode) && !errorCode.equals(ErrorCodes.ERROR_FAIL_CODE)) {
            errorMsg += "\n" + AApplication.getInstance().getString(R.string.native_device_error_code) + errorCode;
        }

        return errorMsg;
    }

    /**
     * Resolves a provisioning code that may carry a sub-code after the first "+". For
     * "101607+61701", code becomes "101607" and subError "61701", which selects the no-device-AP
     * message instead of the generic provisioning timeout. A null or empty code skips all matching
     * and returns the retry message set below. Main codes are compared with equalsIgnoreCase,
     * except "999308" and "999103", which use equals. 999103 yields an empty string.
     */
    public static final String errorCodeToMessage(String code) {
        String errorMsg;
        ALog.d(TAG, "errorCodeToMessage errorCode:" + code);
        String subError = "";
        // Default result. It is returned as is for null or empty input, and it is kept by branches
        // whose sub-code check finds no match, such as 101616 or 101618 with an unknown sub-code.
        errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_retry_noretry);
        if (!TextUtils.isEmpty(code)) {
            // Splits at the first "+" only: with "a+b+c" the code is "a" and subError is "b+c",
            // which matches no sub-code branch. Without a "+", subError stays "", so every
            // sub-code test fails and the branch's own default applies.
            if (code.contains("+")) {
                subError = code.substring(code.indexOf("+") + 1);
                code = code.substring(0, code.indexOf("+"));

            }
            // 101600, 101603 and 101604 set the same retry message as the default. Matching them
            // here keeps them out of the system-failure fallback at the end.
            if ("101600".equalsIgnoreCase(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_retry_noretry);
            } else if ("101603".equalsIgnoreCase(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_retry_noretry);
            } else if ("101601".equalsIgnoreCase(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_retry_noretry);
                // Sub-codes 60101 to 60104 refine 101601 into network-specific messages; any other
                // sub-code keeps the retry message.
                if ("60101".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_no_support_currentnetwork);
                } else if ("60102".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_is_off_noretry);
                } else if ("60103".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_gprs_not_ready);
                } else if ("60104".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_phone_ap_is_off_noretry);
                }
            } else if ("101604".equalsIgnoreCase(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_retry_noretry);
            } else if ("101607".equalsIgnoreCase(code)) {
                // 101617 below repeats this exact default and 61701–61705 table, so the two codes
                // currently produce identical messages.
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_provision_timeout_noretry);
                if ("61701".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_device_ap_found_noretry);
                } else if ("61702".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_bt_device_fund_noretry);
                } else if ("61703".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_bt_device_connect_fail_noretry);
                } else if ("61704".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_bt_device_get_device_info_fail_noretry);
                } else if ("61705".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_device_connect_to_phone_ap_noretry);
                }
            } else if ("101617".equalsIgnoreCase(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_provision_timeout_noretry);
                if ("61701".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_device_ap_found_noretry);
                } else if ("61702".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_bt_device_fund_noretry);
                } else if ("61703".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_bt_device_connect_fail_noretry);
                } else if ("61704".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_bt_device_get_device_info_fail_noretry);
                } else if ("61705".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_device_connect_to_phone_ap_noretry);
                }
            } else if ("101609".equalsIgnoreCase(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_net_request_fail_noretry);
            } else if ("101616".equalsIgnoreCase(code)) {
                // 101616 sets no message of its own, so an unmatched sub-code leaves the retry
                // message assigned at the top.
                if ("61601".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_bt_connection_fail_or_disconnected_noretry);
                } else if ("61602".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_unstable_noretry);
                } else if ("61605".equalsIgnoreCase(subError)) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_bt_get_device_info_fail_noretry);
                }
            } else if ("101618".equalsIgnoreCase(code)) {
                // These sub-codes and resources match diagnosticErrorCodeToMessage, but the result
                // carries no error-code line. An unmatched sub-code keeps the retry message rather
                // than the after-sales text. Comparison here uses case-sensitive equals, unlike
                // the other sub-code checks.
                if (subError.equals("50272") || subError.equals("50176") ||
                        subError.equals("50208")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_add_fail);
                } else if (subError.equals("50273")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_conn_phone_timeout);
                } else if (subError.equals("50274")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_conn_wifi_timeout);
                } else if (subError.equals("50276") || subError.equals("50277")
                        || subError.equals("50435") || subError.equals("50275")
                        || subError.equals("50438") || subError.equals("50441")
                        || subError.equals("50442") || subError.equals("50443")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_work_error);
                } else if (subError.equals("50278")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_switch_fail);
                } else if (subError.equals("50400")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_no_wifi) + "\n"
                            + AApplication.getInstance().getString(R.string.deviceadd_error_signal_error) + "\n"
                            + AApplication.getInstance().getString(R.string.deviceadd_error_router_device_far) + "\n"
                            + AApplication.getInstance().getString(R.string.deviceadd_error_wifi_currect);
                } else if (subError.equals("50401")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_fail_problem) + "\n"
                            + AApplication.getInstance().getString(R.string.deviceadd_error_signal_error) + "\n"
                            + AApplication.getInstance().getString(R.string.deviceadd_error_router_device_far);
                } else if (subError.equals("50403")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_router_setting);
                } else if (subError.equals("50404")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_worke_error);
                } else if (subError.equals("50439") || subError.equals("50432")
                        || subError.equals("50436")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_initializate_fail);
                } else if (subError.equals("50433")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_domain_error);
                } else if (subError.equals("50434") || subError.equals("50437")
                        || subError.equals("50440")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_error);
                } else if (subError.equals("50402")) {
                    errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_wifi_password_error);
                }
            } else if ("999304".equalsIgnoreCase(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_provision_timeout_noretry);
            } else if ("999102".equalsIgnoreCase(code) || "999308".equals(code)) {
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_system_fail);
            } else if ("999103".equals(code)) {
                ALog.d(TAG, "api error");
                // 999103 returns an empty string instead of a message; only the log line records
                // it.
                errorMsg = "";
            } else {
                // Any other non-empty code falls back to the system-failure message.
                errorMsg = AApplication.getInstance().getString(R.string.deviceadd_error_system_fail);
            }
            // Logs the split code and sub-code with the chosen message; this line is not reached
            // for null or empty input.
            ALog.d(TAG, "errorCodeToMessage code:" + code + " subCode:" + subError + " errorMsg:" + errorMsg);
        }
        return errorMsg;
    }
}
