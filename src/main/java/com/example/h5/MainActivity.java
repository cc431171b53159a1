/*
 * Hosts an H5 game in a full-screen web view and bridges it to a login and payment SDK. onCreate
 * clears cookies, sets up the web view with two JavaScript interfaces, reads the sdk_p object from
 * the config_p.json asset and starts SDK init. A successful init starts login, and a successful
 * login loads the game page with the returned token and uid. Payment and role-info requests arrive
 * on the static handler as pipe-delimited strings and are forwarded to the SDK through the static
 * activity reference, so onCreate must have run before any message is handled.
 */
package com.example.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.PayListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    public X5WebView mWebView;
    /**
     * Assigned in onCreate; the static pay and upload methods and the exit dialog all use it.
     */
    private static Activity activity;
    String config_file_name = "config_p.json";
    String url = "http://m.h5portal.example/index/h5game_jump.html?game_id=";
    String mUser_token = "";
    private int height;
    private int width;
    private JSONObject mJsonObject;
    /**
     * The sdk_p object from the config asset; the SDK keys and the game's UrlId are all read from
     * it.
     */
    private static JSONObject mSdk_p;
    private String appid;

    /**
     * Dispatches on msg.what: 1 starts a payment and 2 uploads role info, both from the
     * pipe-delimited string in msg.obj. Any other value is ignored.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    doPay(msg.obj);
                    break;
                case 2:
                    uploadInfo(msg.obj);
                    break;

            }
        }
    };
    private static String uids;
    private String mConfigJson;

    private static void doPay(Object obj) {

        Log.e("TYLOG", "pay begin" + obj);
        // String.split takes a regex, so the pipe is escaped. At least 11 fields are required, and
        // split drops trailing empty fields, so the last field must be non-empty or the index
        // reads below throw.
        String[] tempObj = obj.toString().split("\\|");
        String amounts = tempObj[0];
        String goods_name = tempObj[1];
        String callback = tempObj[2];
        String goodsInfo = tempObj[3];
        String extendsInfo = tempObj[4];
        String roleId = tempObj[5];
        String roleName = tempObj[6];
        String roleSev = tempObj[7];
        String cp_order_sn = tempObj[8];
        String subject = tempObj[9];
        String notify_url = tempObj[10];


        // Only five fields reach the SDK. For example, "6|Gems|cb|info|ext|r1|Hero|s1|ord9|Gems
        // x60|u" passes amount "6", name "Gems", subject "Gems x60", order "ord9" and goods info
        // "info".
        KyzhLib.startPay(activity, amounts, goods_name, subject, cp_order_sn, goodsInfo, new PayListener() {
            @Override
            public void success(String result) {
                Log.w("tianshu", "pay suc :" + result);
            }

            @Override
            public void error(String message) {
                Log.w("tianshu", "pay err :" + message);
            }
        });
    }

    public static void uploadInfo(Object obj) {
        Log.e("TYLOG", "upload begin" + obj);

        String[] tempObj = obj.toString().split("\\|");
        // Nine fields are expected, and the first must parse as an int or a NumberFormatException
        // is thrown.
        int level = Integer.parseInt(tempObj[0]);
        String roleId = tempObj[1];
        String roleName = tempObj[2];
        String gameAreaName = tempObj[3];
        String memo = tempObj[4];
        String partyId = tempObj[5];
        String partyName = tempObj[6];
        String headImg = tempObj[7];
        String gramMasterId = tempObj[8];

        // Sends memo, head image, role id, an empty string, party id and party name, in that
        // order.
        KyzhLib.pushRoleInfo(memo, headImg, roleId, "", partyId, partyName, new GuestLoginListener() {
            @Override
            public void success() {
                Log.w("tianshu", "sub suc");
            }

            @Override
            public void error(String message) {
                Log.w("tianshu", "sub suc :" + message);
            }
        });


    }


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so these window changes come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        height = getWindowManager().getDefaultDisplay().getHeight();
        width = getWindowManager().getDefaultDisplay().getWidth();

        setContentView(R.layout.main_webview);

        // Clears every cookie, so each launch starts without the previous session.
        removeCookie(this);

        activity = this;
        mWebView = findViewById(R.id.webview);

        // The page sees this object as "android"; setWebView adds a second one named
        // "tyy_web_game".
        mWebView.addJavascriptInterface(new JSInterface(this), "android");
        setWebView(mWebView);

        mConfigJson = readAssetsJson(this, config_file_name);

        try {
            mJsonObject = new JSONObject(mConfigJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Everything from here on needs the parsed config, so the asset must contain an sdk_p
        // object.
        mSdk_p = mJsonObject.optJSONObject("sdk_p");
        appid = mSdk_p.optString("AppId");

        // Starts the init-then-login chain that eventually loads the game URL.
        doInit();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Returns "" for a null context, an empty file name or any read failure. Otherwise it decodes
     * the whole asset as UTF-8.
     */
    public static String readAssetsJson(Context mContext, String fileName) {
        if (mContext == null) {
            return "";
        }
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        try {
            AssetManager assetManager = mContext.getAssets();
            InputStream input = assetManager.open(fileName);
            // The buffer is sized from available() and filled with a single read call.
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 配置WebView配置
     *
     * @param view web的对象
     */
    @SuppressLint("SetJavaScriptEnabled")
    void setWebView(final X5WebView view) {

        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setBlockNetworkImage(false);
        // The marker is appended with no separator, giving a string such as
        // "...Safari/537.36tyy_web_game".
        view.getSettings().setUserAgentString(view.getSettings().getUserAgentString() + "tyy_web_game");

        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //适配https和http混合模式
            // Mixed-content mode exists only from Lollipop on, so older devices skip this call.
            view.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        view.setWebChromeClient(new WebChromeClient());

        view.setWebContentsDebuggingEnabled(true);

        view.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("TYYTAG", url);

                // Returning false lets the web view load every URL itself; the URL is only logged.
                return false;
            }
        });

        view.addJavascriptInterface(new TYJS(this, view), "tyy_web_game");
    }


    /**
     * 同步一下cookie
     *
     * @param context
     * @param url
     */
    @SuppressWarnings("deprecation")
    public void synCookies(Context context, String url) {

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Session cookies are removed before the login cookie is set on the ".h5portal.example"
        // domain and synced.
        cookieManager.removeSessionCookie();// 移除

        cookieManager.setCookie(".h5portal.example", "tianyuyou_logininfo=" + mUser_token);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 清除Cookie
     *
     * @param context
     */
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The back key is consumed here and a confirmation dialog is shown. All other keys go to
        // the default handling.
        new AlertDialog.Builder(activity)
                .setTitle("确定要退出吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();


                        // After sending the user home and finishing the activity, this ends the
                        // whole process.
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void doLogin() {
        doAddLis();
    }

    private void doAddLis() {
        Log.w("tianshu", "login before");
        // On success the game page is built from UrlId, token and uid. For example, UrlId "g42",
        // token "abc" and uid "7" give .../h5game/g42.html?sessionid=abc&author=7. The logged URL
        // leaves out the session id.
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                Log.w("tianshu", "login suc &uid :" + uid);
                String urlId = mSdk_p.optString("UrlId");
                Log.w("92hwan", "https://release.h5portal.example/h5game/" + urlId + ".html?author=" + uid);
                mWebView.loadUrl("https://release.h5portal.example/h5game/" + urlId + ".html?sessionid=" + token + "&author=" + uid);
            }

            @Override
            public void error(String message) {
                Log.w("tianshu", "login err :" + message);
            }
        });
    }

    private void doH5Pager(String path) {
        String game_id = mSdk_p.optString("game_id");
        String agent_id = mSdk_p.optString("agent_id");
        String agent_app_id = mSdk_p.optString("agent_app_id");


    }

    private void doInit() {

        // Credentials come from sdk_p keys APP_ID, LOGIN_KEY and PAY_KEY. Login runs only from the
        // success callback, so a failed init leaves the web view without a game page.
        KyzhLib.init(this, mSdk_p.optString("APP_ID"), mSdk_p.optString("LOGIN_KEY"), mSdk_p.optString("PAY_KEY"), false, true, new InitListener() {
            @Override
            public void success() {
                Log.w("tianshu", "init suc");
                doLogin();
            }

            @Override
            public void error() {
                Log.w("tianshu", "init fal");
            }
        });
    }

    public void setViewGone() {
        // INVISIBLE hides the web view but keeps its space in the layout, unlike GONE.
        mWebView.setVisibility(View.INVISIBLE);


    }
}
