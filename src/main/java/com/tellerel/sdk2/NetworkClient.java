/*
 * Supplies one shared Retrofit ApiService and rebuilds it whenever AppConfig.baseUrl differs from
 * the URL it was built with, so a server change takes effect on the next getApi call.
 */
package com.tellerel.sdk2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {
    private static ApiService api;
    private static String apiUrl;

    public static synchronized ApiService getApi() {
        if (api == null || !AppConfig.baseUrl.equals(apiUrl)) {
            final Handler main = new Handler(Looper.getMainLooper());
            apiUrl = AppConfig.baseUrl;
            api = new Retrofit.Builder()
                    .baseUrl(apiUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }
}
