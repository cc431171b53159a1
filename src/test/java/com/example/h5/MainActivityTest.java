package com.example.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tellerel.sdk2.AppConfig;
import com.tellerel.sdk2.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView web = (WebView) activity.mWebView.getView();
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));
        assertNotNull(shadowOf(web).getJavascriptInterface("tyy_web_game"));
        assertEquals("1001", AppConfig.appId);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);

        Idle.until(() -> logged("tianshu", "init fal"));
        Idle.until(() -> !loading.isShowing());
        assertFalse(logged("tianshu", "init suc"));
    }
}
