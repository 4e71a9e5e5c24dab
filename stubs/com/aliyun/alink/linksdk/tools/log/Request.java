// Stand-in for the link SDK's Alink request payload: {"id","version","method","params"}, built with
// a Builder; toString gives the JSON text.
package com.aliyun.alink.linksdk.tools.log;

import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;

public class Request<T> {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public String id;
    public String version;
    public String method;
    public T params;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Builder<T> {
        private final Request<T> request = new Request<>();

        public Builder<T> method(String method) {
            request.method = method;
            return this;
        }

        public Builder<T> version(String version) {
            request.version = version;
            return this;
        }

        public Builder<T> params(T params) {
            request.params = params;
            return this;
        }

        public Request<T> build() {
            request.id = String.valueOf(NEXT_ID.getAndIncrement());
            return request;
        }
    }
}
