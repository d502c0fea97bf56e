/*
 * Wraps one shared, lazily built OkHttpClient and a fluent request builder. Callers chain url,
 * then optionally setHeader and post, then buildReq, and finally execute. buildReq must come
 * before execute, because execute sends the request that buildReq built. On success the body is
 * parsed by fastjson into the type argument that the callback's class declares. Every outcome,
 * followed by complete, is delivered on the main looper.
 */
package com.callavo.yyny.common.network.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.callavo.yyny.common.network.base.BCode;
import com.callavo.yyny.common.network.base.IRequestCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {
    /**
     * Created eagerly, and shared by every caller.
     */
    private static final OkHttpManager INSTANCE = new OkHttpManager();
    private OkHttpClient client;

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    // Built on first use, so proxy / trust-store settings made before that apply.
    public synchronized OkHttpClient getClient() {
        // The method is synchronized on the manager, so concurrent first calls still build only
        // one client.
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public ReqBuilder url(String url) {
        return new ReqBuilder(url);
    }

    public static class ReqBuilder {
        private final Request.Builder builder;
        /**
         * Stays null until buildReq runs.
         */
        private Request request;

        ReqBuilder(String url) {
            builder = new Request.Builder().url(url);
        }

        /**
         * header replaces any earlier value of the same name instead of adding a second one.
         */
        public ReqBuilder setHeader(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /**
         * Without a call to post the request keeps the builder's default method, GET.
         */
        public ReqBuilder post(String body, String contentType) {
            builder.post(RequestBody.create(body, MediaType.parse(contentType)));
            return this;
        }

        /**
         * Freezes the builder's current state, so setHeader or post calls made afterwards take
         * effect only after buildReq runs again.
         */
        public ReqBuilder buildReq() {
            request = builder.build();
            return this;
        }

        // Sends asynchronously; callbacks run on the main thread, complete() last in every case.
        @SuppressWarnings("unchecked")
        public void execute(IRequestCallback callback) {
            // enqueue runs these callbacks on an OkHttp worker thread, which is why each outcome
            // is handed over through post.
            getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    post(() -> callback.exception(e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A status outside 2xx becomes failure with the status code and message,
                        // and the body is not read.
                        if (!response.isSuccessful()) {
                            BCode error = new BCode(response.code(), response.message());
                            post(() -> callback.failure(error));
                            return;
                        }
                        String body = response.body().string();
                        Type type = typeArg(callback);
                        // With a declared type, for example a callback class implementing
                        // IRequestCallback<LoginData>, the body becomes a LoginData; with no
                        // usable type, JSON.parse returns fastjson's generic objects.
                        Object data = type == null ? JSON.parse(body) : JSON.parseObject(body, type);
                        post(() -> callback.success(data));
                    } catch (Exception e) {
                        post(() -> callback.exception(e));
                    } finally {
                        // Closes the response on every path, including the early return for an
                        // error status.
                        response.close();
                    }
                }

                // The finally makes complete run after the outcome even when the outcome throws.
                private void post(Runnable outcome) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            outcome.run();
                        } finally {
                            callback.complete();
                        }
                    });
                }
            });
        }
    }

    // The T of IRequestCallback<T> as declared by the callback's class, or null.
    private static Type typeArg(Object callback) {
        // Checks only interfaces that the callback's own class implements directly, so a class
        // that merely inherits IRequestCallback from a superclass gives null.
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == IRequestCallback.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                // A type variable, as in a class Foo<T> implementing IRequestCallback<T>, is
                // skipped, and the method then returns null.
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return null;
    }
}
