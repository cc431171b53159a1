/*
 * Wraps each backend request the app makes in a static method that enqueues a Retrofit call from
 * NetworkClient.getApi(), using a path from ApiPaths and values read from the shared static
 * AppConfig (token, appId, uid and others). Every callback follows one pattern: a null body is
 * handled locally, a body whose code (or state) equals 1 counts as success and its data goes to
 * the caller's listener or adapter, and any other code surfaces the server's message. Write
 * requests put their fields in a map, serialize it to JSON with fastjson and encrypt it with
 * RequestUtils.aesEcb before sending it as one data value. Some replies arrive encrypted and are
 * decoded with RequestUtils.aesEcbDecode before parsing. getUserInfo writes AppConfig.uid, which
 * getNotice later sends, and bindEmail sets AppConfig.realNameVerified.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Codes;
import com.tellerel.sdk2.beans.Coupon;
import com.tellerel.sdk2.beans.Gift;
import com.tellerel.sdk2.beans.NewsListItem;
import com.tellerel.sdk2.beans.PayHistory;
import com.tellerel.sdk2.beans.Service;
import com.tellerel.sdk2.beans.StateCode;
import com.tellerel.sdk2.beans.UserInfo;
import com.tellerel.sdk2.listener.BallListener;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.GiftListAdapter;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.ListCouponAdapter;
import com.tellerel.sdk2.listener.NewListener;
import com.tellerel.sdk2.listener.NewsListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.PayHistoryListener;
import com.tellerel.sdk2.listener.ServiceListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.listener.UserInfoListener;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stateless holder of static request methods; each call returns at once and reports its result
 * later through the Retrofit callback.
 */
public class ApiCalls {
    /**
     * Requests page p of the news list. On success the listener receives the page number and the
     * highest page number the server reports, so a caller can stop paging when they match.
     */
    public static void getNewsList(final Activity activity, int p, final NewsListener listener){
        NetworkClient.getApi().newsList(ApiPaths.newsPath,AppConfig.appId,p,AppConfig.token).enqueue(new Callback<Code<NewsListItem>>() {
            @Override
            public void onResponse(Call<Code<NewsListItem>> call, Response<Code<NewsListItem>> response) {
                // Retrofit returns a null body for a non-2xx HTTP status or an empty converted
                // body, so this case covers server errors that did not fail at transport level.
                if (response.body() == null){
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                // Code 1 is the success marker for every Code-wrapped reply in this class. Any
                // other value carries a readable message in the message field.
                if (response.body().code == 1){
                    listener.listener(response.body().data.p,response.body().data.max_p,response.body().data.list);
                }else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<NewsListItem>> call, Throwable t) {
                // onFailure covers transport and conversion errors. The exception text goes into
                // the dialog, and null is passed as the follow-up listener, unlike getBallInfo,
                // which finishes the activity.
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Fetches page p of the payment history for the current token and appId.
     */
    public static void getPayHistory(final Activity activity, int p, final PayHistoryListener listener){
        NetworkClient.getApi().payHistory(ApiPaths.payPath, AppConfig.token,AppConfig.appId,p).enqueue(new Callback<Code<PayHistory>>() {
            @Override
            public void onResponse(Call<Code<PayHistory>> call, Response<Code<PayHistory>> response) {
                if (response.body() == null){
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1){
                    // Unpacks the wrapper's data into five separate arguments: a count, an amount,
                    // the current page, the last page and the records on this page.
                    listener.payHistory(response.body().data.num,response.body().data.money,response.body().data.p,response.body().data.max_p,response.body().data.list);
                }else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<PayHistory>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Loads the floating-ball data from ApiPaths.userPath. It opens no loading dialog itself but
     * dismisses one in onResponse, so the caller is expected to have opened it. Failure here ends
     * the screen instead of leaving it empty.
     */
    public static void getBallInfo(final Activity activity, final BallListener listener){
        NetworkClient.getApi().ballInfo(ApiPaths.userPath, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                // Dismissed before any branch, so the dialog closes whether the reply is empty, a
                // success or an error code.
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null){
                    // An empty body finishes the activity right after the toast, because the
                    // screen cannot be shown without ball data.
                    ToastUtils.showL(activity, "加载失败,请重新进入");
                    activity.finish();
                    return;
                }
                if (response.body().code == 1){
                    // The data field is an encrypted string rather than JSON. It is decoded first
                    // and then parsed into BallInfo, and neither step is inside a try, unlike in
                    // loadBallInfo.
                    String data = RequestUtils.aesEcbDecode(response.body().data);
                    BallInfo ballInfo = JSONObject.parseObject(data,BallInfo.class);
                    listener.ball(ballInfo);
                }else {
                    ToastUtils.showL(activity,response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                // The listener given to the exception dialog finishes the activity, so a transport
                // error also closes the screen once the dialog reports back.
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), new EmptyListener() {
                    @Override
                    public void notice() {
                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Fetches the gift packs for the current app. A loading dialog opens before the request and is
     * dismissed in both onResponse and onFailure, so every callback path closes it.
     */
    public static void loadGiftList(final Activity activity, final GiftListAdapter listAdapter){
        DialogUtils.loadingStart(activity, "正在获取礼包,请稍后...");
        NetworkClient.getApi().giftList(ApiPaths.lbPath, AppConfig.appId,AppConfig.token).enqueue(new Callback<Codes<Gift>>() {
            @Override
            public void onResponse(Call<Codes<Gift>> call, Response<Codes<Gift>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null){
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                // Codes differs from Code in that its data is handed over directly as the
                // adapter's list.
                if (response.body().code == 1){
                    listAdapter.getListGift(response.body().data);
                }else {
                    // On a non-success code the adapter is given null so it can treat the list as
                    // empty. An empty body returns before this point and never touches the
                    // adapter.
                    listAdapter.getListGift(null);
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Codes<Gift>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Checks a notice for AppConfig.uid and AppConfig.noticeKey. AppConfig.uid is the value
     * getUserInfo assigns, so that call has to succeed first or a stale or default uid is sent.
     */
    public static void getNotice(final Activity activity, final NoticeListener listener){
        NetworkClient.getApi().checkNotice(ApiPaths.checkWhuidPath,AppConfig.uid,AppConfig.noticeKey,AppConfig.token).enqueue(new Callback<StateCode>() {
            @Override
            public void onResponse(Call<StateCode> call, Response<StateCode> response) {
                // This reply type uses a state field instead of code. With an empty body the
                // method returns without calling either success or error, so the listener hears
                // nothing.
                if (response.body() == null) return;
                if (response.body().state == 1){
                    listener.success();
                }else {
                    listener.error(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<StateCode> call, Throwable t) {
                // Transport failures collapse into one fixed error string, and the exception
                // itself is not passed on.
                listener.error("失败");
            }
        });
    }


    /**
     * Fetches customer-service contact details and passes the parsed Service object to the
     * listener on success.
     */
    public static void getService(final Activity activity, final ServiceListener listener){
        NetworkClient.getApi().contact(ApiPaths.contactPath, AppConfig.token).enqueue(new Callback<Code<Service>>() {
            @Override
            public void onResponse(Call<Code<Service>> call, Response<Code<Service>> response) {
                if (response.body() == null){
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1) {
                    listener.getService(response.body().data);
                }else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<Service>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }


    /**
     * Fetches the coupon list. The notice flag only decides whether a loading dialog opens first.
     * It is a boxed Boolean that gets unboxed, so a null argument throws before any request is
     * made.
     */
    public static void getCouponList(final Activity activity, Boolean notice, final ListCouponAdapter listAdapter){
        if (notice){
            DialogUtils.loadingStart(activity, "正在查询代金券,请稍后...");
        }
        NetworkClient.getApi().couponList(ApiPaths.couponPath, AppConfig.token,AppConfig.appId).enqueue(new Callback<Codes<Coupon>>() {
            @Override
            public void onResponse(Call<Codes<Coupon>> call, Response<Codes<Coupon>> response) {
                // Called whatever notice was, so with notice false it still calls
                // DialogUtils.dismissLoadingDialog.
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null){
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1){
                    listAdapter.getCouponList(response.body().data);
                }else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Codes<Coupon>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Claims the gift pack with id lbid. On success the returned data string is shown in a gift
     * dialog instead of being passed to a listener, so callers get no completion callback.
     */
    public static void getGift(final Activity activity, String lbid){
        DialogUtils.loadingStart(activity, "正在获取礼包,请稍后...");
        NetworkClient.getApi().receiveGift(ApiPaths.getLbPath, AppConfig.token,lbid).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null){
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1){
                    DialogUtils.showGiftDialog(activity,response.body().data);
                }else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Claims the coupon with the given id. The EmptyListener fires only on code 1, after the
     * loading dialog closes. An empty body or an error code shows a toast instead.
     */
    public static void receiveCoupon(final Activity activity, String id, final EmptyListener listener){
        DialogUtils.loadingStart(activity, "正在领取代金券,请稍后...");
        NetworkClient.getApi().receiveCoupon(ApiPaths.getCouponPath, AppConfig.token,id,AppConfig.appId).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null){
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1){
                    listener.notice();
                }else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Loads one news item by id. The reply's data is a single NewsListItem.News rather than a
     * page.
     */
    public static void getNews(final Activity activity, String id, final NewListener listener){
        NetworkClient.getApi().newsInfo(ApiPaths.newsInfoPath, id,AppConfig.token).enqueue(new Callback<Code<NewsListItem.News>>() {
            @Override
            public void onResponse(Call<Code<NewsListItem.News>> call, Response<Code<NewsListItem.News>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                    return;
                }
                if (response.body().code == 1) {
                    listener.getNew(response.body().data);
                }else{
                    // The closing brace sits on the toast line, but the else branch still holds
                    // only this toast.
                    ToastUtils.showL(activity, response.body().message);}
            }

            @Override
            public void onFailure(Call<Code<NewsListItem.News>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Asks the server to send a verification code to email, with a loading dialog around the
     * request.
     */
    public static void sendEmailCode(final Activity activity, String email, final StringListener listener){
        DialogUtils.loadingStart(activity,"正在发送邮箱验证码......");
        NetworkClient.getApi().sendEmailCode(ApiPaths.emailCodePath,email,AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity,"发送失败");
                    return;
                }
                // The server message is shown for any non-empty reply, success or not. Only code 1
                // goes on to hand the data string to listener.token.
                ToastUtils.showL(activity,response.body().message);
                if (response.body().code == 1){
                    listener.token(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }

    /**
     * Submits a real-name check with name and idcard. Both strings must be non-null, since isEmpty
     * is called on them directly. The checks run in order and the first one that fails shows its
     * toast and stops.
     */
    public static void bindEmail(final Activity activity, String name, String idcard, final EmptyListener listener){
        if (name.isEmpty()){
            ToastUtils.showL(activity,"姓名不能为空");
            return;
        }
        if (idcard.isEmpty()){
            ToastUtils.showL(activity,"身份证号不能为空");
            return;
        }
        // Only a minimum length is checked. For example, a 17-character idcard is rejected here,
        // while 18 or more characters pass on to the server.
        if (idcard.length() < 18){
            ToastUtils.showL(activity,"身份证号格式不对");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("name",name);
        map.put("idcard",idcard);
        String json = JSONObject.toJSONString(map);
        // The JSON map is encrypted as one string, and the server receives only that string plus
        // the token as request values.
        String data = RequestUtils.aesEcb(json);
        NetworkClient.getApi().postData(ApiPaths.idcardPath, data,AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null){
                    ToastUtils.showL(activity,"实名认证失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity,response.body().message);
                if (response.body().code == 1){
                    // The flag is set before the listener runs, so code in notice() already sees
                    // the account as verified.
                    AppConfig.realNameVerified = true;
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                // No loading dialog was opened for this request, so failure only shows the
                // exception dialog.
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }
    /**
     * Binds a phone number using a code and the sessionid from an earlier code request. It posts
     * to ApiPaths.bindEmailPath.
     */
    public static void bindPhone(final Activity activity, String phone, String code, String sessionid, final EmptyListener listener){
        // An empty phone and an empty code share this single check and the same toast text.
        if (phone.isEmpty() || code.isEmpty()){
            ToastUtils.showL(activity,"手机号不能为空");
            return;
        }
        // An empty sessionid means no code request was made first, so the call stops before
        // sending anything.
        if (sessionid.isEmpty()){
            ToastUtils.showL(activity,"请先获取验证码");
            return;
        }
        DialogUtils.loadingStart(activity,"正在绑定邮箱......");
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        map.put("sessionid",sessionid);
        String json = JSONObject.toJSONString(map);
        String data = RequestUtils.aesEcb(json);
        // Same encrypt-and-post scheme as bindEmail, but with a loading dialog that both callbacks
        // dismiss.
        NetworkClient.getApi().postData(ApiPaths.bindEmailPath, data,AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity,"发送失败");
                    return;
                }
                ToastUtils.showL(activity,response.body().message);
                if (response.body().code == 1){
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }
    /**
     * Resets the password without the session token: the reply to retrievePassword is checked
     * against a signature instead. All four inputs must be non-empty, checked in the order phone,
     * passwd, code, sessionid.
     */
    public static void changePassword(final Activity activity, String phone, String passwd, String code, String sessionid){
        if (phone.isEmpty()){
            ToastUtils.showL(activity,"手机号不能为空");
            return;
        }
        if (passwd.isEmpty()){
            ToastUtils.showL(activity,"密码不能为空");
            return;
        }
        if (code.isEmpty()){
            ToastUtils.showL(activity,"验证码不能为空");
            return;
        }
        if (sessionid.isEmpty()){
            ToastUtils.showL(activity,"请先获取验证码");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("passwd",passwd);
        map.put("code",code);
        map.put("sessionid",sessionid);
        // The same time string goes into the map and into the signature, so the server can rebuild
        // the signature from the fields it receives.
        String time = RequestUtils.getTime();
        map.put("time",time);

        // The concatenation order (phone, passwd, sessionid, code, time, then the fixed suffix)
        // differs from the map's insertion order. The server has to concatenate in exactly this
        // order, or the md5 will not match.
        String sign = phone+passwd+sessionid+code+time+"YOUR_SIGN_KEY";
        map.put("sign",RequestUtils.md5(sign));

        // fastjson serializes the map, HashMap iteration order does not matter here, and the
        // server reads fields by key.
        String json = JSONObject.toJSONString(map);
        String data = RequestUtils.aesEcb(json);
        NetworkClient.getApi().retrievePassword(ApiPaths.retrievePath,data).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity,"修改密码失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity,response.body().message);
                if (response.body().code == 1){
                    // Success finishes the activity after the toast. A failure code leaves the
                    // form open so the user can retry.
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }
    /**
     * Loads ball data with AppConfig.cachedToken from ApiPaths.userInfoPath and never shows UI.
     * Every outcome the code handles reports through the two-argument ball callback, with true
     * only for a parsed payload and false with an empty BallInfo otherwise.
     */
    public static void loadBallInfo(Context context, final BallListener listener){
        NetworkClient.getApi().ballInfo(ApiPaths.userInfoPath,AppConfig.cachedToken).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null){
                    listener.ball(new BallInfo(),false);
                    return;
                }
                if (response.body().code == 1){
                   // Decoding happens before the try, so only the JSON parse below is caught and
                   // turned into a failed load.
                   String data = RequestUtils.aesEcbDecode(response.body().data);
                    // an unparsable payload is reported as a failed load
                    try {
                        BallInfo ball = JSONObject.parseObject(data,BallInfo.class);
                        listener.ball(ball,true);
                    }catch (Exception e){
                        listener.ball(new BallInfo(),false);
                    }
                }else {
                    listener.ball(new BallInfo(),false);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                listener.ball(new BallInfo(),false);
            }
        });
    }

    /**
     * Fetches the logged-in user with a fixed third argument of "1". On success it decrypts and
     * parses the reply and stores the uid in AppConfig before reporting it.
     */
    public static void getUserInfo(final UserInfoListener listener){
        NetworkClient.getApi().userInfo(ApiPaths.userLoginPath, AppConfig.token,"1").enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null){
                    listener.error("获取失败");
                    return;
                }
                if (response.body().code == 1){
                    String data = RequestUtils.aesEcbDecode(response.body().data);
                    UserInfo userInfo = JSONObject.parseObject(data,UserInfo.class);
                    // Stored globally first, so the listener and later calls such as getNotice
                    // read the same uid.
                    AppConfig.uid = userInfo.uid;

                    listener.success(AppConfig.uid);
                }else {
                    listener.error(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                // The listener gets the throwable's localized message, which may be null for
                // exceptions created without a message.
                listener.error(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Uploads a game role's details. Every field except power must be non-empty (TextUtils.isEmpty
     * treats null as empty), and the first missing one is reported through listener.error without
     * any request.
     */
    public static void uploadRoleInfo(String uid, String roleName, String charId, String level, String power, String serverid, String servername, final GuestLoginListener listener){
        if (TextUtils.isEmpty(uid)){
            listener.error("uid不能为空");
            return;
        }
        if (TextUtils.isEmpty(roleName)){
            listener.error("角色名不能为空");
            return;
        }
        if (TextUtils.isEmpty(charId)){
            listener.error("角色Id不能为空");
            return;
        }
        if (TextUtils.isEmpty(level)){
            listener.error("等级不能为空");
            return;
        }
        if (TextUtils.isEmpty(serverid)){
            listener.error("区服ID不能为空");
            return;
        }
        if (TextUtils.isEmpty(servername)){
            listener.error("区服名不能为空");
            return;
        }
        // power is optional and defaults to "0", and that default is part of the signature below.
        if (TextUtils.isEmpty(power)){
            power = "0";
        }
        Map<String,String> map = new HashMap<>();
        map.put("appid",AppConfig.appId);

        map.put("role_name",roleName);
        map.put("charid",charId);
        map.put("level",level);
        map.put("power",power);
        map.put("serverid",serverid);
        map.put("servername",servername);
        // The uid is used only in the signature and is not a map field. Worked example: uid "7",
        // charId "c1", level "10" and an empty power becoming "0" sign the string "7c1100"
        // followed by AppConfig.appKey.
        map.put("sign",RequestUtils.md5(uid+charId+level+power+AppConfig.appKey));
        String json = JSONObject.toJSONString(map);
        String data = RequestUtils.aesEcb(json);
        // The encrypted payload is posted with the session token, and the result goes only to the
        // listener, with no toast or dialog.
        NetworkClient.getApi().postData(ApiPaths.rolePath, data,AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null){
                    listener.error("网络原因,上传失败");
                    return;
                }
                if (response.body().code == 1){
                    listener.success();
                }else {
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
     * Same flow as getBallInfo but reads ApiPaths.userInfoPath. It also relies on the caller
     * having opened the loading dialog and finishes the activity on an empty body or a transport
     * error.
     */
    public static void getBallData(final Activity activity, final BallListener listener){
        NetworkClient.getApi().ballInfo(ApiPaths.userInfoPath, AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null){
                    ToastUtils.showL(activity, "加载失败,请重新进入");
                    activity.finish();
                    return;
                }
                if (response.body().code == 1){
                    String data = RequestUtils.aesEcbDecode(response.body().data);
                    BallInfo ballInfo = JSONObject.parseObject(data,BallInfo.class);
                    listener.ball(ballInfo);
                }else {
                    ToastUtils.showL(activity,response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), new EmptyListener() {
                    @Override
                    public void notice() {
                        activity.finish();
                    }
                });
            }
        });
    }


    /**
     * Binds a mobile number after separate checks for an empty mobile, code and sessionid. The
     * number is sent under the key "phone".
     */
    public static void bindMobile(final Activity activity, String mobile, String code, String sessionid, final EmptyListener listener){
        if (mobile.isEmpty()){
            ToastUtils.showL(activity,"手机号不能为空");
            return;
        }
        if (code.isEmpty()){
            ToastUtils.showL(activity,"验证码不能为空");
            return;
        }
        if (sessionid.isEmpty()){
            ToastUtils.showL(activity,"请先获取验证码");
            return;
        }
        DialogUtils.loadingStart(activity,"正在绑定手机号.....");
        Map<String,String> map = new HashMap<>();
        map.put("phone",mobile);
        map.put("code",code);
        map.put("sessionid",sessionid);
        String json = JSONObject.toJSONString(map);
        String data = RequestUtils.aesEcb(json);
        NetworkClient.getApi().postData(ApiPaths.bindMobilePath,data,AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null){
                    ToastUtils.showL(activity,"绑定手机失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity,response.body().message);
                if (response.body().code == 1){
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                // Here the exception dialog is shown before the loading dialog is dismissed, the
                // reverse of the order in unbindPhone.
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
                DialogUtils.dismissLoadingDialog();
            }
        });
    }
    /**
     * Unbinds using a verification code and its sessionid. phone is not checked and goes into the
     * payload as given, and the request posts to ApiPaths.clearEmailPath.
     */
    public static void unbindPhone(final Activity activity, String phone, String code, String sessionid, final EmptyListener listener){
        if (code.isEmpty()){
            ToastUtils.showL(activity,"验证码不能为空");
            return;
        }
        if (sessionid.isEmpty()){
            ToastUtils.showL(activity,"请先获取验证码");
            return;
        }
        DialogUtils.loadingStart(activity,"正在解除绑定......");
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        map.put("sessionid",sessionid);
        String json = JSONObject.toJSONString(map);
        String data = RequestUtils.aesEcb(json);
        NetworkClient.getApi().postData(ApiPaths.clearEmailPath, data,AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                // Dismissed first so the toast and any listener work run without the loading
                // dialog on screen.
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity,"解除绑定失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity,response.body().message);
                if (response.body().code == 1){
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
            }
        });
    }
    /**
     * Same checks and encrypted payload as unbindPhone, but posts to ApiPaths.removeMobilePath.
     * The EmptyListener fires only on code 1.
     */
    public static void unbindMobile(final Activity activity, String phone, String code, String sessionid, final EmptyListener listener) {
        if (code.isEmpty()){
            ToastUtils.showL(activity,"验证码不能为空");
            return;
        }
        if (sessionid.isEmpty()){
            ToastUtils.showL(activity,"请先获取验证码");
            return;
        }
        DialogUtils.loadingStart(activity,"正在解除绑定.....");
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("code",code);
        map.put("sessionid",sessionid);
        String json = JSONObject.toJSONString(map);
        String data = RequestUtils.aesEcb(json);
        NetworkClient.getApi().postData(ApiPaths.removeMobilePath, data,AppConfig.token).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(activity,"解除绑定失败,请稍后重试");
                    return;
                }
                ToastUtils.showL(activity,response.body().message);
                if (response.body().code == 1) {
                    listener.notice();
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                // On transport failure the loading dialog is still dismissed, after the exception
                // dialog is shown, so it does not stay open.
                DialogUtils.showExceptionDialog(activity,"UnKnown",t.toString(),null);
                DialogUtils.dismissLoadingDialog();
            }
        });
    }
}
