// Stand-in for the sign-in SDK's page task: runs asyncExecute (an RPC) on the SDK's background thread, then on the
// main thread shows the answer's message as a toast when toastMessageRequired says so, and hands the result to
// doSuccessAfterToast or doFailAfterToast. Nothing is shown once the page is gone.
package com.alibaba.sdk.android.openaccount.ui.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.executor.ExecutorService;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.rpc.model.RpcResponse;

import org.json.JSONObject;

public abstract class TaskWithToastMessage<T> {
    protected final Activity activity;

    public TaskWithToastMessage(Activity activity) {
        this.activity = activity;
    }

    public void execute(final Void... params) {
        final ExecutorService executor = OpenAccountSDK.getService(ExecutorService.class);
        executor.postTask(() -> {
            Result<T> result;
            try {
                result = asyncExecute(params);
            } catch (Exception e) {
                Log.e("TaskWithToastMessage", "call failed", e);
                result = new Result<>();
                result.code = -1;
                result.message = e.getMessage();
            }
            final Result<T> answer = result;
            executor.postUITask(() -> onPostExecute(answer));
        });
    }

    private void onPostExecute(Result<T> result) {
        if (result == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (toastMessageRequired(result) && !TextUtils.isEmpty(result.message)) {
            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
        }
        if (result.code == Result.SUCCESS) {
            doSuccessAfterToast(result);
        } else {
            doFailAfterToast(result);
        }
    }

    protected abstract Result<T> asyncExecute(Void... params);

    /** The answer's data object as T. */
    protected abstract T parseData(JSONObject data);

    /** Failures are shown by default. */
    protected boolean toastMessageRequired(Result<T> result) {
        return result.code != Result.SUCCESS;
    }

    protected void doSuccessAfterToast(Result<T> result) {
    }

    protected void doFailAfterToast(Result<T> result) {
    }

    protected Result<T> parseJsonResult(RpcResponse response) {
        Result<T> result = new Result<>();
        result.code = response.code;
        result.message = response.message;
        result.data = response.data == null ? null : parseData(response.data);
        return result;
    }
}
