/*
 * onSuccess checks the answer and parses it on the calling thread, and only then switches to the
 * UI thread for onResponse. Every problem goes through onFail, so subclasses see one failure path,
 * also on the UI thread. parse needs getClass()'s direct superclass to be this type with a
 * concrete argument; otherwise the cast or lookup throws, and the try in onSuccess turns that into
 * onFail.
 */
package com.aliyun.iot.ilop.page.scene.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.data.ResponseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Scene request callback that reads the answer's data as T (the type argument of the subclass)
 * and hands it to onResponse on the UI thread; a failed answer, or data that can't be read, goes
 * to onFailureOverrideThis there.
 */
public abstract class IoTCallbackAdapter<T> extends IotCallbackBase<T> {

    public IoTCallbackAdapter(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(final ResponseModel response) {
        final T data;
        try {
            // A null answer or any code other than 200 counts as a failure. The answer's localized
            // message becomes the exception text.
            if (response == null || response.code != 200) {
                throw new Exception(response == null ? "" : response.localizedMsg);
            }
            data = parse(response);
        } catch (final Exception e) {
            // Parse errors land here too, so onResponse is never called with a value that wasn't
            // read.
            onFail(e);
            return;
        }
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResponse(data);
            }
        });
    }

    @Override
    public void onFail(final Exception e) {
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailureOverrideThis(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public T parse(ResponseModel response) {
        // For a class X extends IoTCallbackAdapter<Foo>, this yields Foo, and the data is read as
        // a Foo.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return JSON.parseObject(String.valueOf(response.data), type);
    }
}
