// Helpers shared by the sign-in stand-in's pages: status bar mode, the country code chooser of an input box,
// login ids ("countrycode-number" or e-mail) and RPC calls whose failures show as toasts.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.RequestCode;
import com.alibaba.sdk.android.openaccount.ui.task.TaskWithToastMessage;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.alibaba.sdk.android.openaccount.util.RpcUtils;

import org.json.JSONObject;

import java.util.Map;

final class SdkPages {
    interface Done {
        void onDone(JSONObject data);
    }

    private SdkPages() {
    }

    static void hint(Activity page, InputBox box, String stringName) {
        box.getEditText().setHint(ResourceUtils.getString(page, stringName));
    }

    static void applyStatusBar(Activity page) {
        if (OpenAccountUIConfigs.statusBarDarkMode && Build.VERSION.SDK_INT >= 23) {
            page.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Tapping the box's country code opens the country list; applyCountry takes its answer. */
    static void bindCountryChooser(final Activity page, InputBox box) {
        View.OnClickListener choose = v -> page.startActivityForResult(new Intent(page, SelectCountryActivity.class),
                RequestCode.SELECT_COUNTRY_REQUEST_CODE);
        box.findViewById("edt_chosed_country_num").setOnClickListener(choose);
        box.findViewById("country_choose_btn").setOnClickListener(choose);
    }

    static void applyCountry(InputBox box, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("countryCode") != null) {
            ((TextView) box.findViewById("edt_chosed_country_num")).setText(data.getStringExtra("countryCode"));
        }
    }

    static String countryCode(InputBox box) {
        return ((TextView) box.findViewById("edt_chosed_country_num")).getText().toString().trim();
    }

    static boolean isEmail(String loginId) {
        return loginId.contains("@");
    }

    static String loginId(InputBox box) {
        String typed = box.getEditTextContent().trim();
        return isEmail(typed) ? typed : countryCode(box) + "-" + typed;
    }

    /** Calls the API; done runs on the main thread with the answer's data, a failure shows its message. */
    static void call(Activity page, final String api, final Map<String, Object> params, final Done done) {
        new TaskWithToastMessage<JSONObject>(page) {
            @Override
            protected Result<JSONObject> asyncExecute(Void... ignored) {
                return parseJsonResult(RpcUtils.invoke(api + "Request", params, api));
            }

            @Override
            protected JSONObject parseData(JSONObject data) {
                return data;
            }

            @Override
            protected void doSuccessAfterToast(Result<JSONObject> result) {
                done.onDone(result.data);
            }
        }.execute();
    }
}
