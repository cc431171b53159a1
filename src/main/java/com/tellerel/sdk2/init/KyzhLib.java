/*
 * Public entry points a game calls: init stores the Activity, keys and float-ball choice in static
 * fields and runs the licence check, startLogin shows a login dialog, startPay places an order and
 * pushRoleInfo reports role data. Every request body is a JSON map encrypted by
 * RequestUtils.aesEcb and sent through NetworkClient, whose callbacks arrive on the main thread.
 * Login writes AppConfig.token, which startPay sends, so the order is init, then login, then pay.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.h5.R;
import com.tellerel.sdk2.ApiCalls;
import com.tellerel.sdk2.ApiPaths;
import com.tellerel.sdk2.AppConfig;
import com.tellerel.sdk2.FloatBallManager;
import com.tellerel.sdk2.NetworkClient;
import com.tellerel.sdk2.SdkInitializer;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.BooleanListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.listener.UserInfoListener;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KyzhLib {
    /**
     * Set only by init; startLogin and login read it, so init has to run before them.
     */
    private static Activity activity;
    /**
     * Used only inside the md5 pay sign in startPay; it is not put in the request map.
     */
    private static String payKey;
    private static boolean showFloatBall;

    public static void init(Activity activity, String appId, String appKey, String payKey, boolean landscape, boolean showFloatBall, final InitListener listener) {
        KyzhLib.activity = activity;
        KyzhLib.payKey = payKey;
        KyzhLib.showFloatBall = showFloatBall;
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        DialogUtils.loadingStart(activity, "正在初始化,请稍后...");
        // The InitListener gets success only when verifyAuthor reports true, otherwise error.
        SdkInitializer.verifyAuthor(new BooleanListener() {
            @Override
            public void result(boolean result) {
                if (result) {
                    listener.success();
                } else {
                    listener.error();
                }
            }
        });
    }

    public static void startLogin(final AccountListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.kyzh_activity_login);
        // Not cancelable: the dialog closes only after a successful login, in the user-info
        // callback.
        dialog.setCancelable(false);
        final EditText etAccount = dialog.findViewById(R.id.etAccount);
        final EditText etPassword = dialog.findViewById(R.id.etPassword);
        dialog.findViewById(R.id.btLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is sent exactly as typed, spaces
                // included; either being empty stops here with a toast and no request.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (account.isEmpty() || password.isEmpty()) {
                    ToastUtils.showL(activity, "账号或密码不能为空");
                    return;
                }
                login(dialog, account, password, listener);
            }
        });
        dialog.show();
    }

    /**
     * Sends username and password as encrypted JSON with an empty token, as no session exists yet.
     * On code 1 the returned token goes to AppConfig and preferences, then user info is fetched;
     * only when that succeeds are the dialog dismissed and the listener told, so any failure
     * leaves the dialog open for another try.
     */
    private static void login(final Dialog dialog, String account, String password, final AccountListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        String data = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        NetworkClient.getApi().postData(ApiPaths.loginPath, data, "").enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                // Retrofit leaves body() null for a non-2xx status, which is reported as a generic
                // login failure.
                if (response.body() == null) {
                    listener.error("登录失败");
                    return;
                }
                if (response.body().code != 1) {
                    listener.error(response.body().message);
                    return;
                }
                final String token = response.body().data;
                AppConfig.token = token;
                // Saved under KYZH_TOKEN so KyzhSdk.init can read it back into
                // AppConfig.cachedToken on a later start.
                new SPUtils(activity).putString(SPUtils.KYZH_TOKEN, token);
                ApiCalls.getUserInfo(new UserInfoListener() {
                    @Override
                    public void success(String uid) {
                        dialog.dismiss();
                        listener.success(token, uid);
                        // The float ball opens only after the game has been handed token and uid.
                        if (showFloatBall) {
                            FloatBallManager.open(activity);
                        }
                    }

                    @Override
                    public void error(String message) {
                        listener.error(message);
                    }
                });
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                listener.error(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Signs with md5(uid + cpOrderSn + money + payKey) joined with no separators; e.g. uid "7",
     * order "A1", money "6" hash "7A16" followed by payKey, and swapping any two parts changes the
     * sign. AppConfig.uid and AppConfig.token are read as they stand at call time, so this belongs
     * after login.
     */
    public static void startPay(Activity activity, String money, String goodsName, String subject, String cpOrderSn, String extInfo, final PayListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.appId);
        map.put("money", money);
        map.put("goods_name", goodsName);
        map.put("subject", subject);
        map.put("cp_order_sn", cpOrderSn);
        map.put("ext_info", extInfo);
        map.put("sign", RequestUtils.md5(AppConfig.uid + cpOrderSn + money + payKey));
        String data = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        // Unlike login, this request carries the session token from AppConfig.
        NetworkClient.getApi().postData(ApiPaths.walletPath, data, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null) {
                    listener.error("支付失败");
                } else if (response.body().code == 1) {
                    listener.success(response.body().data);
                } else {
                    listener.error(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                listener.error(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reports the role for the current AppConfig.uid; uploadRoleInfo takes roleId before level,
     * the reverse of this method's parameter order.
     */
    public static void pushRoleInfo(String roleName, String level, String roleId, String power, String serverId, String serverName, GuestLoginListener listener) {
        ApiCalls.uploadRoleInfo(AppConfig.uid, roleName, roleId, level, power, serverId, serverName, listener);
    }
}
