/*
 * Loads the token saved by a previous login into AppConfig.cachedToken; needs only an Application
 * context.
 */
package com.tellerel.sdk2.init;

import android.app.Application;

import com.tellerel.sdk2.AppConfig;
import com.tellerel.sdk2.utils.SPUtils;

public class KyzhSdk {
    public static void init(Application application) {
        AppConfig.cachedToken = new SPUtils(application).getString(SPUtils.KYZH_TOKEN, "");
    }
}
