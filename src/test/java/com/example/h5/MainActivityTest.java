/*
 * Drives MainActivity under Robolectric against a local PlatformServer that is created fresh for
 * each test and stopped afterwards, together with the float ball. Tests that need a signed-in
 * player skip the licence check: they point AppConfig.baseUrl at the server, call the private
 * doLogin through reflection, and type into the login dialog it opens. The tests cover start-up,
 * login and the game URL, the pay and role bridges, the tyy_web_game bridge, the float ball's
 * fading, tucking, dragging and snapping, and the back-key exit dialog.
 */
package com.example.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.tellerel.sdk2.AppConfig;
import com.tellerel.sdk2.FloatBall;
import com.tellerel.sdk2.FloatBallManager;
import com.tellerel.sdk2.Idle;
import com.tellerel.sdk2.PlatformServer;
import com.tellerel.sdk2.init.KyzhSdk;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Made fresh for each test, so orders and roles recorded by one test never show up in another.
     */
    private PlatformServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = new PlatformServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        // FloatBallManager holds the ball statically, so closing it here keeps one test's ball out
        // of the next test.
        FloatBallManager.close();
        server.stop();
    }

    /** What InitListener.success leads to, once the licence check has passed: doLogin, at the stand-in. */
    private Dialog loginScreen() throws Exception {
        // Must be set before doLogin runs, so its login requests go to the local server.
        AppConfig.baseUrl = server.url();
        // doLogin is private, so reflection calls it directly instead of waiting for a passed
        // licence check.
        Method doLogin = MainActivity.class.getDeclaredMethod("doLogin");
        doLogin.setAccessible(true);
        doLogin.invoke(activity);
        // The login dialog that doLogin opens is the newest dialog Robolectric has recorded.
        return ShadowDialog.getLatestDialog();
    }

    private static void enter(Dialog login, String account, String password) {
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The click runs the same checks and request that a real tap would.
        login.findViewById(R.id.btLogin).performClick();
    }

    private Object bridge(String name) throws Exception {
        // Returns the object registered under a JavaScript name on the WebView that mWebView
        // wraps.
        return shadowOf((WebView) activity.mWebView.getView()).getJavascriptInterface(name);
    }

    /**
     * Joins the chosen values of one recorded request in key order, separated by spaces; a missing
     * key appears as the text null.
     */
    private static String fields(Map<String, String> record, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(record.get(key));
        }
        return String.join(" ", values);
    }

    private void loggedIn() throws Exception {
        enter(loginScreen(), "player", "secret");
        // A non-null page URL means login succeeded and the game page has started loading.
        Idle.until(() -> activity.mWebView.getUrl() != null);
    }

    /**
     * Package-private so Launch can use it too; it needs the whole message to match, not just a
     * prefix.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsTheWebViewAndTheLicenceCheckRefusesInit() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Tests the FLAG_FULLSCREEN bit of the window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView web = (WebView) activity.mWebView.getView();
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        assertNotNull(shadowOf(web).getJavascriptInterface("tyy_web_game"));
        // appId is already filled in from the app's config when setup() returns.
        assertEquals("1001", AppConfig.appId);
        // At this point the newest dialog is the start-up loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);

        // The licence check is expected to fail at start-up: the init fal log appears first, then
        // the loading dialog closes, and init suc never appears.
        Idle.until(() -> logged("tianshu", "init fal"));
        Idle.until(() -> !loading.isShowing());
        assertFalse(logged("tianshu", "init suc"));
    }

    @Test
    public void loginLoadsTheGamePageAndOpensTheFloatBall() throws Exception {
        Dialog login = loginScreen();
        // An empty account is refused locally with a toast before any request is made.
        enter(login, "", "secret");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        enter(login, "player", "secret");
        Idle.until(() -> activity.mWebView.getUrl() != null);
        // sessionid is the token just received, and author carries 10001, the uid the server gives
        // this player.
        assertEquals("https://release.h5portal.example/h5game/1001.html?sessionid=" + AppConfig.token + "&author=10001",
                activity.mWebView.getUrl());
        WebView web = (WebView) activity.mWebView.getView();
        // False means the WebView keeps loading further game pages itself instead of handing them
        // off.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://release.h5portal.example/h5game/next.html"));
        assertFalse(login.isShowing());
        assertTrue(FloatBallManager.floatBall.isShowing());
        // After init runs again, cachedToken is expected to equal the token from this login.
        KyzhSdk.init(activity.getApplication());
        assertEquals(AppConfig.token, AppConfig.cachedToken);

        // A second login with a wrong password logs the server's error and leaves that dialog
        // open.
        Dialog again = loginScreen();
        enter(again, "player", "wrong");
        Idle.until(() -> logged("tianshu", "login err :密码错误"));
        assertTrue(again.isShowing());
    }

    @Test
    public void payBridgeOrdersThroughTheWallet() throws Exception {
        loggedIn();
        JSInterface android = (JSInterface) bridge("android");
        // Pipe-separated fields: the server records fields 1, 2, 10, 9 and 4 as money, goods_name,
        // subject, cp_order_sn and ext_info, plus the logged-in uid.
        android.doPay("6|60钻石|cb|gift-60|ext|r1|剑客|s1|cp-1|钻石充值|http://notify");
        // While the server reports the order as unpaid, the order is still recorded but an error
        // is logged.
        Idle.until(() -> logged("tianshu", "pay err :未支付"));
        assertEquals("6 60钻石 钻石充值 cp-1 gift-60 10001", fields(server.orders.get(0), "money", "goods_name", "subject", "cp_order_sn", "ext_info", "uid"));
        server.setPaid(true);
        android.doPay("30|300钻石|cb|gift-300|ext|r1|剑客|s1|cp-2|钻石充值|http://notify");
        // After setPaid(true), success is logged with the game's order number cp-2.
        Idle.until(() -> logged("tianshu", "pay suc :cp-2"));
    }

    @Test
    public void roleBridgeUploadsTheRoleForTheUid() throws Exception {
        loggedIn();
        JSInterface android = (JSInterface) bridge("android");
        // The server records field 5 as role_name, field 2 as charid, field 8 as level, and fields
        // 6 and 7 as serverid and servername; the uid comes from the login, not from the string.
        android.uploadInfo("30|r1|剑客|一区|memo|p1|天下会|12|gm");
        Idle.until(() -> logged("tianshu", "sub suc"));
        assertEquals("10001 memo r1 12 p1 天下会", fields(server.roles.get(0), "uid", "role_name", "charid", "level", "serverid", "servername"));
        // An empty fifth field leaves role_name empty; the expected log line is sub suc followed
        // by the empty-role-name message.
        android.uploadInfo("30|r1|剑客|一区||p1|天下会|12|gm");
        Idle.until(() -> logged("tianshu", "sub suc :角色名不能为空"));
    }

    @Test
    public void changeActivityAsksForTheOrderNumberAndIgnoresTheRest() throws Exception {
        TYJS tyy = (TYJS) bridge("tyy_web_game");
        // Input that is not JSON, and any action other than orderpay, must show nothing.
        tyy.changeActivity("not json");
        tyy.changeActivity("{\"action\":\"share\",\"params\":\"{}\"}");
        assertEquals(0, ShadowToast.shownToastCount());
        // An orderpay action whose params have no order number shows a toast instead.
        tyy.changeActivity("{\"action\":\"orderpay\",\"params\":\"{}\"}");
        assertEquals("_未获取订单号_", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatBallFadesTucksInIsDraggedAndSnapsToTheNearerSide() throws Exception {
        List<View> clicks = new ArrayList<>();
        // Records clicks so the test can check that the ball passes them on.
        FloatBallManager.setClickListener(clicks::add);
        FloatBallManager.open(activity);
        FloatBall ball = FloatBallManager.floatBall;
        assertTrue(ball.isShowing());
        ball.floatView.performClick();
        assertEquals(1, clicks.size());
        // After 4 idle seconds the ball is at 0.7 alpha; after 3 more it is tucked behind the left
        // edge.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0.7f, ball.floatView.getAlpha(), 0.001f);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        int width = ball.floatView.getMeasuredWidth();
        assertTrue(width > 0);
        // The ball is tucked by two thirds of its width using integer division: a 120 px ball
        // gives -(120 / 3 * 2) = -80.
        assertEquals(-(width / 3 * 2), ball.floatView.getTranslationX(), 0.001f);

        // Touching a tucked ball brings it fully back before any drag.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        assertEquals(0f, ball.floatView.getTranslationX(), 0.001f);
        // Waits 100 ms between down and move, as a real drag would.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(ball, MotionEvent.ACTION_MOVE, 100, 300);
        // While dragging, x follows the finger minus half the ball's width, so the finger stays at
        // the ball's centre.
        assertEquals(100 - width / 2, ball.layoutParams.x);
        // Releasing at x 100 snaps the ball back to x 0, and onTouch reports the event as handled.
        assertTrue(touch(ball, MotionEvent.ACTION_UP, 100, 300));
        assertEquals(0, ball.layoutParams.x);

        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Released at x 300, the ball is expected on the right: atLeft becomes false and x is set
        // to the display metrics' heightPixels.
        touch(ball, MotionEvent.ACTION_MOVE, 300, 300);
        touch(ball, MotionEvent.ACTION_UP, 300, 300);
        assertFalse(ball.atLeft);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, ball.layoutParams.x);

        FloatBallManager.close();
        assertFalse(ball.isShowing());
        // close also clears the static reference.
        assertEquals(null, FloatBallManager.floatBall);
    }

    private static boolean touch(FloatBall ball, int action, float x, float y) {
        // Builds a single-pointer event at (x, y) with no meta state and passes it straight to the
        // ball's touch handler.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        return ball.onTouch(ball.floatView, event);
    }

    @Test
    public void backKeyAsksBeforeExitingAndCancelCloses() {
        // Keys other than back go to default handling and leave the start-up loading dialog as the
        // newest dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // Back is consumed and opens an exit confirmation instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出吗?", shadowOf(exit).getTitle().toString());
        // The negative button only dismisses the dialog; idling the looper lets the dismissal run.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
