package com.example.h5;

import android.webkit.JavascriptInterface;

/**
 * The page's "android" bridge: hands pay and role info to MainActivity.handler.
 */
public class JSInterface {
    public JSInterface(MainActivity activity) {
    }

    @JavascriptInterface
    public void doPay(String info) {
        MainActivity.handler.obtainMessage(1, info).sendToTarget();
    }

    @JavascriptInterface
    public void uploadInfo(String info) {
        MainActivity.handler.obtainMessage(2, info).sendToTarget();
    }
}
