/*
 * Bridges a web page and native code. A page calls changeActivity with a JSON string naming an
 * action and its params. The loadFunc overloads call back into the page by running a named
 * JavaScript function, posted to the WebView's thread. The activity serves as the context for
 * toasts.
 */
package com.example.h5;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

public class TYJS {
    private MainActivity mActivity;
    private X5WebView mWebView;

    public TYJS(MainActivity activity, X5WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Exposed to page JavaScript. The params value is parsed again as JSON, so it may be a nested
     * object or a string holding one, e.g. {"action":"orderpay","params":{"order_no":"1"}}.
     */
    @JavascriptInterface
    public void changeActivity(String param) {
        // A parse failure, a missing key or an unknown action is thrown and caught below, so
        // nothing is returned to the page.
        try {
            JSONObject object = new JSONObject(param);
            if (!object.has("action") || !object.has("params")) {
                throw new Exception("参数错误");
            }
            final String params = object.getString("params");
            final JSONObject contentJson = new JSONObject(params);
            String action = object.getString("action");
            switch (action){
                case "orderpay":
                    String order_no = contentJson.optString("order_no");
                    // A missing or empty order_no shows a long toast and returns.
                    if(TextUtils.isEmpty(order_no)){
                        Toast.makeText(mActivity, "_未获取订单号_",
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    break;
                default:
                    throw new Exception("未知的方法");
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns early for a null view, an empty name or the literal "undefined". Otherwise it posts
     * so loadUrl runs on the view's thread, e.g. func "cb" and value "ok" give javascript:
     * cb('ok').
     */
    public void loadFunc(final WebView webView, final String func, final String value) {

        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(func)) {
            return;
        }
        if (TextUtils.equals("undefined", func)) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript: " + func + "('" + value
                        + "')");
            }
        });
    }


    /**
     * Uses the same checks but passes index then value as two quoted arguments, e.g. cb('2','ok').
     */
    public void loadFunc(final WebView webView, final String func, final String index, final String value) {

        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(func)) {
            return;
        }
        if (TextUtils.equals("undefined", func)) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript: " + func + "('" + index
                        + "','" + value + "')");
            }
        });
    }
}
