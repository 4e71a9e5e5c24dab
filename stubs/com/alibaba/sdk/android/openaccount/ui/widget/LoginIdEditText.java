// Stand-in for the sign-in SDK's login id box: an InputBox that remembers the last five login ids in
// SharedPreferences and offers them as a list adapter (the login page shows it under the box).
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginIdEditText extends InputBox {
    private static final String PREFS = "ali_sdk_openaccount_history";
    private static final String KEY = "login_ids";
    private static final int MAX = 5;

    private ArrayAdapter<String> historyAdapter;

    public LoginIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Earlier login ids, latest first. */
    public ArrayAdapter<String> getHistoryAdapter() {
        if (historyAdapter == null) {
            historyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, load());
        }
        return historyAdapter;
    }

    public void saveInputHistory(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        List<String> ids = load();
        ids.remove(loginId);
        ids.add(0, loginId);
        while (ids.size() > MAX) {
            ids.remove(ids.size() - 1);
        }
        prefs().edit().putString(KEY, TextUtils.join("\n", ids)).apply();
        getHistoryAdapter().clear();
        getHistoryAdapter().addAll(ids);
    }

    private List<String> load() {
        String saved = prefs().getString(KEY, "");
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
