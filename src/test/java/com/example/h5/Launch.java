/*
 * Runs the app's start-up under Robolectric, apart from the assertion tests, and prints what
 * resulted. It prints the Application class, whether the window is full screen, the class behind
 * each JavaScript bridge, the appId read from config, and the whole view tree with sizes.
 */
package com.example.h5;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tellerel.sdk2.AppConfig;

import com.tellerel.sdk2.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the launcher does, under Robolectric: MyApplication, then MainActivity.
 * Prints the app's log and what the screen holds. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout so the app's log appears in the run.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start-up finishes asynchronously, so the run waits for either init log line and lets the
        // licence check end before printing anything.
        Idle.until(() -> MainActivityTest.logged("tianshu", "init suc") || MainActivityTest.logged("tianshu", "init fal"));
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("screen: " + activity.getLocalClassName() + ", full screen: "
                + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        WebView web = (WebView) activity.mWebView.getView();
        for (String bridge : new String[]{"android", "tyy_web_game"}) {
            System.out.println("bridge " + bridge + ": " + shadowOf(web).getJavascriptInterface(bridge).getClass().getName());
        }
        System.out.println("config read: AppId " + AppConfig.appId);
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view without an id prints no name, because getResourceEntryName needs a real resource
        // id.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            // Recurses depth-first, adding two spaces of indent per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
