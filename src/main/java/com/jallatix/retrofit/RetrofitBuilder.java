/*
 * Builds a Retrofit instance for the given base URL. Its OkHttp client adds one fixed
 * Authorization header to every request, and its callbacks are posted to the main looper. The
 * header value is computed once per getClient call, not per request. Each call builds a new client
 * and a new Retrofit instance, so a caller that wants reuse must keep the result.
 */
package com.jallatix.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.jallatix.utils.Constant;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with Gson replies. Every request carries Constant.credentials as HTTP Basic
 * authorization, and callbacks run on the main thread, as the UI code expects.
 */
public class RetrofitBuilder {

    public static Retrofit getClient(String baseUrl) {
        // NO_WRAP keeps the value on one line; the DEFAULT flag would add a line break, which is
        // not valid inside a header.
        final String authorization = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // header replaces any Authorization already on the request rather than
                        // adding a second one.
                        Request request = chain.request().newBuilder()
                                .header("Authorization", authorization)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main looper lets onResponse touch views and dialogs
                        // directly.
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
