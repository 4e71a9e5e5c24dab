// In-process stand-in for the sign-in (OpenAccount) server behind RpcUtils: keeps accounts (phone number with country
// code, or e-mail; password) in memory, issues each verification code itself and answers each API by name.
// Login ids: "e-mail", "countrycode-number", or a bare number (country code 86). Answers: code Result.SUCCESS (1) and a
// data object, or an error code below with a message. Session answers carry data sid, userId, loginId, nick, mobile,
// mobileLocationCode, email (RpcUtils signs those in).
//   login                          loginId, password                       -> session
//   sendsmscodeforregister         mobile, mobileLocationCode              -> {} (ACCOUNT_EXISTS / cancelled region)
//   checksmscodeforregister        mobile, mobileLocationCode, smsCode     -> {token}
//   register                       token, password                         -> session (account created)
//   sendemailcodeforregister       email                                   -> {} (ACCOUNT_EXISTS / cancelled region)
//   checkemailcodeforregister      email, code                             -> {emailToken}
//   emailregister                  email, emailToken or code, password     -> session (account created)
//   sendsmscodeforresetpassword    mobile, mobileLocationCode              -> {} (ACCOUNT_NOT_FOUND)
//   checksmscodeforresetpassword   mobile, mobileLocationCode, smsCode     -> {token, smsCheckTrustToken}
//   resetpassword                  token, password                         -> {}
//   sendemailcodeforresetpassword  email                                   -> {} (ACCOUNT_NOT_FOUND)
//   checkemailcodeforresetpassword email, code                             -> {emailToken}
//   emailresetpassword             email, emailToken or code, password     -> {}
//   oauthlogin                     (none)                                  -> session of the OAuth account, or refusal
//   cancelaccount                  loginId, region                         -> {} (the account is removed)
//   unregister                     userId (the signed-in account's)        -> {} (the account is removed)
// "mail" is taken for "email", and "code"/"smsCode" for each other. A code is six digits, only the latest one per
// (target, purpose) counts, it lasts CODE_LIFETIME_MS and is used up by the register/reset call it allowed.
package signin;

import android.os.SystemClock;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Accounts {
    public static final int BAD_REQUEST = 400;
    public static final int UNKNOWN_API = 404;
    public static final int ACCOUNT_NOT_FOUND = 4010;
    public static final int WRONG_PASSWORD = 4011;
    public static final int BAD_PASSWORD = 4012;
    public static final int ACCOUNT_EXISTS = 4013;
    public static final int WRONG_CODE = 4020;
    public static final int CODE_EXPIRED = 4021;
    public static final int BAD_TOKEN = 4022;
    public static final int OAUTH_REFUSED = 4030;
    /** Region of a cancelled account; logging in to it (or registering it again) answers its region. */
    public static final int CANCELLED_GERMANY = 28610;
    public static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    public static final int MIN_PASSWORD_LENGTH = 6;

    private static final class Account {
        String key;
        String password;
        String userId;
        int cancelledRegion;
    }

    private static final class Code {
        String target;
        String purpose;
        String value;
        String token;
        long issuedAt;
    }

    private static final class Fault extends Exception {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Random RANDOM = new Random();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    /** Latest code per purpose + "|" + target. */
    private static final Map<String, Code> CODES = new HashMap<>();
    private static final Map<String, String> LAST_CODE = new HashMap<>();
    private static String oauthEmail;
    private static int nextUser = 1;

    private Accounts() {
    }

    // ---- test hooks ----

    /** Makes an account; loginId as above. */
    public static synchronized void createAccount(String loginId, String password) {
        Account account = new Account();
        account.key = key(loginId);
        account.password = password;
        account.userId = "user" + nextUser++;
        ACCOUNTS.put(account.key, account);
    }

    public static synchronized boolean exists(String loginId) {
        return ACCOUNTS.containsKey(key(loginId));
    }

    /** Marks the account cancelled in a region, e.g. CANCELLED_GERMANY. */
    public static synchronized void markCancelled(String loginId, int region) {
        Account account = ACCOUNTS.get(key(loginId));
        if (account == null) {
            throw new IllegalArgumentException("no account " + loginId);
        }
        account.cancelledRegion = region;
    }

    /** The Google account the user picks at the provider: oauthlogin signs it in (made on first use). */
    public static synchronized void registerOAuthAccount(String email) {
        oauthEmail = email;
    }

    /** The last code sent to the phone number or e-mail (loginId form), or null. */
    public static synchronized String lastCode(String target) {
        return LAST_CODE.get(key(target));
    }

    /** The userId of the account with this login id (forms as above), or null. */
    public static synchronized String userIdOf(String loginId) {
        Account account = ACCOUNTS.get(key(loginId));
        return account == null ? null : account.userId;
    }

    /** The login id of the account with this userId (e-mail or "cc-number"), or null. */
    public static synchronized String loginIdOf(String userId) {
        for (Account account : ACCOUNTS.values()) {
            if (account.userId.equals(userId)) {
                return account.key;
            }
        }
        return null;
    }

    public static synchronized void resetForTests() {
        ACCOUNTS.clear();
        CODES.clear();
        LAST_CODE.clear();
        oauthEmail = null;
        nextUser = 1;
    }

    // ---- the server ----

    public static synchronized RpcResponse call(String api, Map<String, Object> params) {
        try {
            return new RpcResponse(Result.SUCCESS, null, answer(api, params));
        } catch (Fault fault) {
            return new RpcResponse(fault.code, fault.getMessage(), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject answer(String api, Map<String, Object> params) throws Fault, JSONException {
        switch (api) {
            case "login": {
                Account account = ACCOUNTS.get(key(require(params, "loginId")));
                if (account == null) {
                    throw new Fault(ACCOUNT_NOT_FOUND, "This account does not exist");
                }
                active(account);
                if (account.password == null || !account.password.equals(params.get("password"))) {
                    throw new Fault(WRONG_PASSWORD, "Wrong password");
                }
                return session(account);
            }
            case "sendsmscodeforregister":
            case "sendemailcodeforregister": {
                String target = target(params);
                Account account = ACCOUNTS.get(target);
                if (account != null) {
                    active(account);
                    throw new Fault(ACCOUNT_EXISTS, "This account already exists");
                }
                issue(target, "register");
                return new JSONObject();
            }
            case "sendsmscodeforresetpassword":
            case "sendemailcodeforresetpassword": {
                String target = target(params);
                Account account = ACCOUNTS.get(target);
                if (account == null) {
                    throw new Fault(ACCOUNT_NOT_FOUND, "This account does not exist");
                }
                active(account);
                issue(target, "reset");
                return new JSONObject();
            }
            case "checksmscodeforregister":
            case "checksmscodeforresetpassword": {
                Code code = check(target(params), api.endsWith("register") ? "register" : "reset", code(params));
                return new JSONObject().put("token", code.token).put("smsCheckTrustToken", code.token);
            }
            case "checkemailcodeforregister":
            case "checkemailcodeforresetpassword": {
                Code code = check(target(params), api.endsWith("register") ? "register" : "reset", code(params));
                return new JSONObject().put("emailToken", code.token);
            }
            case "register":
            case "emailregister": {
                Code code = api.equals("register") ? byToken(require(params, "token"), "register")
                        : check(target(params), "register", emailToken(params));
                String password = password(params);
                if (ACCOUNTS.containsKey(code.target)) {
                    throw new Fault(ACCOUNT_EXISTS, "This account already exists");
                }
                createAccount(code.target, password);
                CODES.values().remove(code);
                return session(ACCOUNTS.get(code.target));
            }
            case "resetpassword":
            case "emailresetpassword": {
                Code code = api.equals("resetpassword") ? byToken(require(params, "token"), "reset")
                        : check(target(params), "reset", emailToken(params));
                String password = password(params);
                ACCOUNTS.get(code.target).password = password;
                CODES.values().remove(code);
                return new JSONObject();
            }
            case "oauthlogin": {
                if (oauthEmail == null) {
                    throw new Fault(OAUTH_REFUSED, "Sign-in with the provider was not authorised");
                }
                if (!ACCOUNTS.containsKey(key(oauthEmail))) {
                    createAccount(oauthEmail, null);
                }
                Account account = ACCOUNTS.get(key(oauthEmail));
                active(account);
                return session(account);
            }
            case "cancelaccount": {
                if (ACCOUNTS.remove(key(require(params, "loginId"))) == null) {
                    throw new Fault(ACCOUNT_NOT_FOUND, "This account does not exist");
                }
                return new JSONObject();
            }
            case "unregister": {
                String userId = require(params, "userId");
                for (Map.Entry<String, Account> entry : ACCOUNTS.entrySet()) {
                    if (userId.equals(entry.getValue().userId)) {
                        ACCOUNTS.remove(entry.getKey());
                        return new JSONObject();
                    }
                }
                throw new Fault(ACCOUNT_NOT_FOUND, "This account does not exist");
            }
            default:
                throw new Fault(UNKNOWN_API, "Unknown API " + api);
        }
    }

    /** "a@b.c" stays (lower case), "cc-number" stays, a bare number gets country code 86; a leading "+" goes. */
    private static String key(String loginId) {
        String id = loginId.trim();
        if (id.contains("@")) {
            return id.toLowerCase(Locale.ROOT);
        }
        if (id.startsWith("+")) {
            id = id.substring(1);
        }
        return id.contains("-") ? id : "86-" + id;
    }

    private static String target(Map<String, Object> params) throws Fault {
        String email = opt(params, "email", "mail");
        if (email != null) {
            return key(email);
        }
        String country = opt(params, "mobileLocationCode");
        return (country == null ? "86" : country) + "-" + require(params, "mobile");
    }

    private static String opt(Map<String, Object> params, String... names) {
        for (String name : names) {
            Object value = params.get(name);
            if (value != null && !value.toString().trim().isEmpty()) {
                return value.toString().trim();
            }
        }
        return null;
    }

    private static String require(Map<String, Object> params, String name) throws Fault {
        String value = opt(params, name);
        if (value == null) {
            throw new Fault(BAD_REQUEST, "Missing " + name);
        }
        return value;
    }

    private static String code(Map<String, Object> params) throws Fault {
        String value = opt(params, "smsCode", "code");
        if (value == null) {
            throw new Fault(BAD_REQUEST, "Missing verification code");
        }
        return value;
    }

    private static String emailToken(Map<String, Object> params) throws Fault {
        String value = opt(params, "emailToken", "code", "smsCode");
        if (value == null) {
            throw new Fault(BAD_REQUEST, "Missing verification code");
        }
        return value;
    }

    private static String password(Map<String, Object> params) throws Fault {
        Object password = params.get("password");
        if (password == null || password.toString().length() < MIN_PASSWORD_LENGTH) {
            throw new Fault(BAD_PASSWORD, "Use at least " + MIN_PASSWORD_LENGTH + " characters for the password");
        }
        return password.toString();
    }

    private static void active(Account account) throws Fault {
        if (account.cancelledRegion != 0) {
            throw new Fault(account.cancelledRegion, "This account has been cancelled");
        }
    }

    private static void issue(String target, String purpose) {
        Code code = new Code();
        code.target = target;
        code.purpose = purpose;
        code.value = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        code.token = UUID.randomUUID().toString();
        code.issuedAt = SystemClock.elapsedRealtime();
        CODES.put(purpose + "|" + target, code);
        LAST_CODE.put(target, code.value);
    }

    /** The latest code of the target and purpose when value is it (or its token) and it has not expired. */
    private static Code check(String target, String purpose, String value) throws Fault {
        Code code = CODES.get(purpose + "|" + target);
        if (code == null || !(code.value.equals(value) || code.token.equals(value))) {
            throw new Fault(WRONG_CODE, "Wrong verification code");
        }
        if (SystemClock.elapsedRealtime() - code.issuedAt > CODE_LIFETIME_MS) {
            throw new Fault(CODE_EXPIRED, "The verification code has expired");
        }
        return code;
    }

    private static Code byToken(String token, String purpose) throws Fault {
        for (Code code : CODES.values()) {
            if (code.purpose.equals(purpose) && code.token.equals(token)) {
                return check(code.target, purpose, token);
            }
        }
        throw new Fault(BAD_TOKEN, "The verification has expired, please ask for a new code");
    }

    private static JSONObject session(Account account) throws JSONException {
        boolean email = account.key.contains("@");
        String[] phone = account.key.split("-", 2);
        return new JSONObject().put("sid", UUID.randomUUID().toString()).put("userId", account.userId)
                .put("loginId", account.key).put("nick", account.key)
                .put("email", email ? account.key : null)
                .put("mobile", email ? null : phone[1])
                .put("mobileLocationCode", email ? null : phone[0]);
    }
}
