/*
 * Tests the SDK's request helpers in ApiCalls, along with KyzhLib.startPay and SdkInitializer's
 * update check, against a local PlatformServer under Robolectric. Before each test a fresh server
 * becomes AppConfig.baseUrl, appId is set to 1001, a plain Activity is built, and a login as
 * player fills AppConfig.token. Results arrive on callbacks, so tests capture them in
 * AtomicReferences or lists and wait with Idle.until. Failures are checked by the text of the
 * toast they show. Expected values such as uid 10001, the payment total 104 and the gift code come
 * from the data the server holds for this player.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.alibaba.fastjson.JSONObject;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Coupon;
import com.tellerel.sdk2.beans.Gift;
import com.tellerel.sdk2.beans.NewsListItem;
import com.tellerel.sdk2.beans.Service;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.BallListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.listener.UserInfoListener;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {
    private PlatformServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = new PlatformServer();
        // Must be set before the first request so every call reaches the local server.
        AppConfig.baseUrl = server.url();
        AppConfig.appId = "1001";
        // A bare Activity serves as the context; MainActivity is not needed for these calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        login("player", "secret");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Logs in at the stand-in as KyzhLib's login screen does, and returns the token. */
    private String login(String account, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("username", account);
        map.put("password", password);
        // The request map is encoded as JSON, encrypted with RequestUtils.aesEcb, and sent as the
        // data field with an empty token because none exists yet.
        Code<String> answer = NetworkClient.getApi().postData(ApiPaths.loginPath, RequestUtils.aesEcb(JSONObject.toJSONString(map)), "").execute().body();
        // Code 1 means success; any other code leaves the token empty, which tests use to detect a
        // refused login.
        AppConfig.token = answer.code == 1 ? answer.data : "";
        return AppConfig.token;
    }

    private static <T> T await(AtomicReference<T> result) throws Exception {
        // Null means the callback has not fired yet, so a listener must set a non-null value to be
        // seen.
        Idle.until(() -> result.get() != null);
        return result.get();
    }

    private static void awaitToast(String text) throws Exception {
        // Only the newest toast is compared, so a test can wait for a message shown after earlier
        // ones.
        Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Only the one-argument ball callback is captured; the two-argument form is ignored here.
     */
    private static BallListener into(AtomicReference<BallInfo> info) {
        return new BallListener() {
            public void ball(BallInfo ballInfo) {
                info.set(ballInfo);
            }

            public void ball(BallInfo ballInfo, boolean loaded) {
            }
        };
    }

    private BallInfo ballInfo() throws Exception {
        AtomicReference<BallInfo> info = new AtomicReference<>();
        ApiCalls.getBallData(activity, into(info));
        return await(info);
    }

    private String emailSession(String email) throws Exception {
        AtomicReference<String> session = new AtomicReference<>();
        // Bind, unbind and password calls need the returned session id together with the code.
        ApiCalls.sendEmailCode(activity, email, session::set);
        return await(session);
    }

    @Test
    public void messagesArePagedAndOneIsRead() throws Exception {
        AtomicReference<List<NewsListItem.News>> page = new AtomicReference<>();
        // Asks for page 2, whose first message has id 3 in the server's data.
        ApiCalls.getNewsList(activity, 2, (p, maxP, list) -> page.set(list));
        assertEquals("3", await(page).get(0).id);
        AtomicReference<NewsListItem.News> news = new AtomicReference<>();
        ApiCalls.getNews(activity, "2", news::set);
        assertEquals("维护公告", await(news).title);
        // An unknown id ends in a toast showing the server's message.
        ApiCalls.getNews(activity, "9", news::set);
        awaitToast("消息不存在");
    }

    @Test
    public void payHistoryCountsAndSumsThePaidOrders() throws Exception {
        server.setPaid(true);
        AtomicReference<String> paid = new AtomicReference<>();
        PayListener payListener = new PayListener() {
            public void success(String result) {
                paid.set(result);
            }

            public void error(String message) {
            }
        };
        // Three paid orders of 6 + 30 + 68 = 104, so the history reports num 3 and money 104.
        for (String money : new String[]{"6", "30", "68"}) {
            // Reset so that await waits for this order's callback rather than the previous one.
            paid.set(null);
            KyzhLib.startPay(activity, money, "钻石", "钻石", "sn" + money, "", payListener);
            // A successful payment reports the game's order number, for example sn30.
            assertEquals("sn" + money, await(paid));
        }
        AtomicReference<Object[]> history = new AtomicReference<>();
        // Page 2 of 2 holds one order, so the three orders are split two and one.
        ApiCalls.getPayHistory(activity, 2, (num, money, p, maxP, list) -> history.set(new Object[]{num, money, p, maxP, list.size()}));
        assertEquals("[3, 104, 2, 2, 1]", java.util.Arrays.toString(await(history)));
    }

    @Test
    public void accountInfoLoadsWithTheTokenAndTheCachedToken() throws Exception {
        assertEquals("player", ballInfo().username);
        AtomicReference<BallInfo> info = new AtomicReference<>();
        // getBallInfo returns the same account, checked here by uid.
        ApiCalls.getBallInfo(activity, into(info));
        assertEquals("10001", await(info).uid);

        List<String> loads = new ArrayList<>();
        BallListener cached = new BallListener() {
            public void ball(BallInfo ballInfo) {
            }

            public void ball(BallInfo ballInfo, boolean loaded) {
                loads.add(ballInfo.username + " " + loaded);
            }
        };
        // When cachedToken equals the live token, the load reports the username with loaded true.
        AppConfig.cachedToken = AppConfig.token;
        ApiCalls.loadBallInfo(activity, cached);
        Idle.until(() -> loads.size() == 1);
        AppConfig.cachedToken = "stale";
        ApiCalls.loadBallInfo(activity, cached);
        Idle.until(() -> loads.size() == 2);
        // A stale cached token and a stopped server both report a null username with loaded false.
        server.stop();
        ApiCalls.loadBallInfo(activity, cached);
        Idle.until(() -> loads.size() == 3);
        assertEquals("[player true, null false, null false]", loads.toString());
    }

    @Test
    public void giftsAreListedAndACodeIsShown() throws Exception {
        AtomicReference<List<Gift>> gifts = new AtomicReference<>();
        ApiCalls.loadGiftList(activity, gifts::set);
        assertEquals("新手礼包", await(gifts).get(0).name);
        // Once the progress dialog gives way, the code appears in an alert dialog: LB12-10001
        // joins gift 12 and uid 10001.
        ApiCalls.getGift(activity, "12");
        Idle.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LB12-10001", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        ApiCalls.getGift(activity, "99");
        awaitToast("礼包不存在");
    }

    @Test
    public void aCouponIsReceivedOnce() throws Exception {
        AtomicReference<Boolean> received = new AtomicReference<>();
        // The first receipt succeeds. The second for the same coupon only shows an
        // already-received toast; the final assertion confirms received was never set to false.
        ApiCalls.receiveCoupon(activity, "21", () -> received.set(true));
        assertTrue(await(received));
        ApiCalls.receiveCoupon(activity, "21", () -> received.set(false));
        awaitToast("已领取过该代金券");
        AtomicReference<List<Coupon>> coupons = new AtomicReference<>();
        // Coupon 21 is listed first with received 1, and the next one still has 0.
        ApiCalls.getCouponList(activity, true, coupons::set);
        assertEquals(1, await(coupons).get(0).received);
        assertEquals(0, coupons.get().get(1).received);
        assertTrue(received.get());
    }

    @Test
    public void noticeCheckAndCustomerService() throws Exception {
        AtomicReference<String> notice = new AtomicReference<>();
        NoticeListener listener = new NoticeListener() {
            public void success() {
                notice.set("ok");
            }

            public void error(String message) {
                notice.set(message);
            }
        };
        // The notice check passes only for the uid that matches the token's user; 10002 is refused
        // with a user-mismatch message.
        AppConfig.uid = "10001";
        AppConfig.noticeKey = "notice";
        ApiCalls.getNotice(activity, listener);
        assertEquals("ok", await(notice));
        notice.set(null);
        AppConfig.uid = "10002";
        ApiCalls.getNotice(activity, listener);
        assertEquals("用户信息不符", await(notice));

        AtomicReference<Service> service = new AtomicReference<>();
        ApiCalls.getService(activity, service::set);
        assertEquals("800001", await(service).qq);
    }

    @Test
    public void emailIsBoundWithItsCodeThenUnboundAndResetsThePassword() throws Exception {
        String session = emailSession("player@mail.example");
        AtomicReference<Boolean> done = new AtomicReference<>();
        // A wrong code is refused with a toast; the server's real code for this session, from
        // codeFor, binds the email.
        ApiCalls.bindPhone(activity, "player@mail.example", "000000", session, () -> done.set(false));
        awaitToast("验证码错误");
        ApiCalls.bindPhone(activity, "player@mail.example", server.codeFor(session), session, () -> done.set(true));
        assertTrue(await(done));
        assertEquals("player@mail.example", ballInfo().email);

        // Changing the password finishes the activity and replaces the old password.
        ApiCalls.changePassword(activity, "player@mail.example", "newsecret", server.codeFor(session), session);
        awaitToast("密码修改成功");
        assertTrue(activity.isFinishing());
        // login returns an empty token when refused, so the old password fails and the new one
        // works.
        assertEquals("", login("player", "secret"));
        assertFalse(login("player", "newsecret").isEmpty());

        done.set(null);
        // Unbinding uses the same session's code, after which the account's email is empty again.
        ApiCalls.unbindPhone(activity, "player@mail.example", server.codeFor(session), session, () -> done.set(true));
        assertTrue(await(done));
        assertEquals("", ballInfo().email);
    }

    @Test
    public void mobileIsBoundAndUnbound() throws Exception {
        // Mobile binding reuses the session from the email-code request.
        String session = emailSession("player@mail.example");
        AtomicReference<Boolean> done = new AtomicReference<>();
        ApiCalls.bindMobile(activity, "13800000000", server.codeFor(session), session, () -> done.set(true));
        assertTrue(await(done));
        assertEquals("13800000000", ballInfo().mobile);
        done.set(null);
        ApiCalls.unbindMobile(activity, "13800000000", server.codeFor(session), session, () -> done.set(true));
        assertTrue(await(done));
        assertEquals("", ballInfo().mobile);
    }

    @Test
    public void realNameIsVerified() throws Exception {
        // Reset first, because AppConfig is static and another test may have set it.
        AppConfig.realNameVerified = false;
        AtomicReference<Boolean> done = new AtomicReference<>();
        // bindEmail takes a real name and an ID number here; on success realNameVerified becomes
        // true and realname is stored on the account.
        ApiCalls.bindEmail(activity, "张三", "11010119900101123X", () -> done.set(true));
        assertTrue(await(done));
        assertTrue(AppConfig.realNameVerified);
        assertEquals("张三", ballInfo().realname);
    }

    @Test
    public void inputChecksShowTheirMessage() {
        // Each call fails one local check before any request, in the order listed: a 10-character
        // ID fails the format check, and an empty session asks for a code first.
        Runnable[] checks = {
                () -> ApiCalls.bindEmail(activity, "", "11010119900101123X", null),
                () -> ApiCalls.bindEmail(activity, "张三", "", null),
                () -> ApiCalls.bindEmail(activity, "张三", "1101011990", null),
                () -> ApiCalls.bindPhone(activity, "", "1", "s", null),
                () -> ApiCalls.bindPhone(activity, "a@b.c", "1", "", null),
                () -> ApiCalls.changePassword(activity, "", "p", "1", "s"),
                () -> ApiCalls.changePassword(activity, "a@b.c", "", "1", "s"),
                () -> ApiCalls.changePassword(activity, "a@b.c", "p", "", "s"),
                () -> ApiCalls.changePassword(activity, "a@b.c", "p", "1", ""),
                () -> ApiCalls.bindMobile(activity, "", "1", "s", null),
                () -> ApiCalls.bindMobile(activity, "138", "", "s", null),
                () -> ApiCalls.bindMobile(activity, "138", "1", "", null),
                () -> ApiCalls.unbindPhone(activity, "a@b.c", "", "s", null),
                () -> ApiCalls.unbindPhone(activity, "a@b.c", "1", "", null),
                () -> ApiCalls.unbindMobile(activity, "138", "", "s", null),
                () -> ApiCalls.unbindMobile(activity, "138", "1", "", null),
        };
        List<String> toasts = new ArrayList<>();
        for (Runnable check : checks) {
            check.run();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals("[姓名不能为空, 身份证号不能为空, 身份证号格式不对, 手机号不能为空, 请先获取验证码, 手机号不能为空, 密码不能为空, "
                + "验证码不能为空, 请先获取验证码, 手机号不能为空, 验证码不能为空, 请先获取验证码, 验证码不能为空, 请先获取验证码, "
                + "验证码不能为空, 请先获取验证码]", toasts.toString());
        // One toast per call confirms that no check showed two messages or none.
        assertEquals(checks.length, ShadowToast.shownToastCount());
    }

    @Test
    public void roleInfoChecksItsFieldsAndUploadsForTheUid() throws Exception {
        List<String> results = new ArrayList<>();
        GuestLoginListener listener = new GuestLoginListener() {
            public void success() {
                results.add("ok");
            }

            public void error(String message) {
                results.add(message);
            }
        };
        // uid, role name, role id, level, server id and server name are checked in that order; the
        // fifth argument is not checked and, left empty, is sent as power 0.
        ApiCalls.uploadRoleInfo("", "r", "c", "1", "", "s", "n", listener);
        ApiCalls.uploadRoleInfo("10001", "", "c", "1", "", "s", "n", listener);
        ApiCalls.uploadRoleInfo("10001", "r", "", "1", "", "s", "n", listener);
        ApiCalls.uploadRoleInfo("10001", "r", "c", "", "", "s", "n", listener);
        ApiCalls.uploadRoleInfo("10001", "r", "c", "1", "", "", "n", listener);
        ApiCalls.uploadRoleInfo("10001", "r", "c", "1", "", "s", "", listener);
        ApiCalls.uploadRoleInfo("10001", "剑客", "c9", "30", "", "s1", "一区", listener);
        // Waits for all seven results, the last of them from the server.
        Idle.until(() -> results.size() == 7);
        assertEquals("[uid不能为空, 角色名不能为空, 角色Id不能为空, 等级不能为空, 区服ID不能为空, 区服名不能为空, ok]", results.toString());
        assertEquals("0", server.roles.get(0).get("power"));
        assertEquals("剑客", server.roles.get(0).get("role_name"));
        // With a token the server does not know, the upload is refused with a please-log-in
        // message.
        AppConfig.token = "stale";
        ApiCalls.uploadRoleInfo("10001", "剑客", "c9", "30", "", "s1", "一区", listener);
        Idle.until(() -> results.size() == 8);
        assertEquals("请先登录", results.get(7));
    }

    @Test
    public void loginCheckSetsTheUid() throws Exception {
        // Logging in as second switches the token; getUserInfo must resolve it to uid 10002 and
        // store it in AppConfig.uid.
        login("second", "pw");
        AppConfig.uid = "";
        AtomicReference<String> uid = new AtomicReference<>();
        ApiCalls.getUserInfo(new UserInfoListener() {
            public void success(String id) {
                uid.set(id);
            }

            public void error(String message) {
                uid.set(message);
            }
        });
        assertEquals("10002", await(uid));
        assertEquals("10002", AppConfig.uid);
    }

    @Test
    public void updateCheckReportsAChangedAppName() throws Exception {
        List<String> results = new ArrayList<>();
        InitListener listener = new InitListener() {
            public void success() {
                results.add("update " + SdkInitializer.h5Url);
            }

            public void error() {
                results.add("none");
            }
        };
        // The installed version code is 1 in the test build.
        assertEquals("1", SdkInitializer.getAppVersionCode(activity));
        // Expected outcomes in order: none, then an update with h5Url at baseUrl plus h5/1001,
        // then none after the stored state is changed, and none again once the server is stopped.
        SdkInitializer.checkUpdate(activity, listener);
        Idle.until(() -> results.size() == 1);
        SdkInitializer.checkUpdate(activity, listener);
        Idle.until(() -> results.size() == 2);
        SPUtils sp = new SPUtils(activity);
        sp.putString(SPUtils.KYZH_VERSION, "0");
        sp.putString(SPUtils.KYZH_APPNAME, "old");
        // With version 0 and name old stored, the check writes back the name game1001_v0 and the
        // installed version 1.
        SdkInitializer.checkUpdate(activity, listener);
        Idle.until(() -> results.size() == 3);
        assertEquals("game1001_v0", sp.getString(SPUtils.KYZH_APPNAME, ""));
        assertEquals("1", sp.getString(SPUtils.KYZH_VERSION, ""));
        server.stop();
        SdkInitializer.checkUpdate(activity, listener);
        Idle.until(() -> results.size() == 4);
        assertEquals("[none, update " + AppConfig.baseUrl + "h5/1001, none, none]", results.toString());
    }
}
