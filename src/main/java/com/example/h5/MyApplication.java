/*
 * Initializes the KyzhSdk library with the application instance when the app process starts,
 * before activities or services are created.
 */
package com.example.h5;

import android.app.Application;
import android.content.Context;

import com.tellerel.sdk2.init.KyzhSdk;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so the SDK receives a fully set-up Application.
        KyzhSdk.init(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Only delegates to the framework; nothing is added here.
        super.attachBaseContext(base);
    }
}
