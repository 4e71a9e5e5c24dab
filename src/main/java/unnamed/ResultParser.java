/*
 * Extracts the signed-in account from a sign-in page's result intent and wraps it in a
 * SignInResult. A null intent and a missing extra both yield a result whose account is null.
 */
package unnamed;

import android.content.Intent;

/**
 * Reads the result intent of a third-party sign-in page: parse(data).getResult() is the account
 * the page signed in with (extra EXTRA_ACCOUNT), or null when there is none (no data, the page was
 * cancelled, or the result belongs to another page).
 */
public class ResultParser {
    public static final String EXTRA_ACCOUNT = "oauth_account";
    /**
     * Shared instance; parse keeps no state, so one instance serves every caller.
     */
    public static final ResultParser parser = new ResultParser();

    public SignInResult parse(Intent data) {
        return new SignInResult(data == null ? null : data.getStringExtra(EXTRA_ACCOUNT));
    }

    public static class SignInResult {
        private final String result;

        SignInResult(String result) {
            this.result = result;
        }

        /** The signed-in account, or null. */
        public String getResult() {
            return result;
        }
    }
}
