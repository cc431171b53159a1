/*
 * Keeps at most one floating ball on screen through static fields shared by all callers: the
 * current FloatBall, the FloatView it shows, and the click listener. open builds a ball only when
 * none is stored. create first calls close, then builds a ball from the activity's window manager,
 * shows the view and attaches the stored listener. setClickListener must therefore run before
 * create for its listener to reach the ball.
 */
package com.tellerel.sdk2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.listener.EmptyListener;

/**
 * 这个是悬浮球的管理类
 */
public class FloatBallManager {

    public static FloatBall floatBall;
    public static View.OnClickListener clickListener;
    public static FloatView floatView;


    /**
     * Returns null when activity is null, and create passes that null straight to the FloatBall
     * constructor.
     */
    public static WindowManager getWindowManager(Activity activity) {

        Log.e("xuanfuqiu", "getWindowManager: ");

        if (activity != null) {
            Log.e("xuanfuqiu", "getWindowManager: 1");
            return activity.getWindowManager();
        } else {
            Log.e("xuanfuqiu", "getWindowManager: 2");
            return null;
        }

    }

    /**
     * Clears the fields only when the ball is showing; a stored ball that is not showing stays
     * stored, so open will not build a new one.
     */
    public static void close() {
        Log.e("xuanfuqiu", "closeFloatWindow");
        if (floatBall != null && floatBall.isShowing()) {
            floatBall.hide(floatView);
            floatBall = null;
            floatView = null;
        }
    }

    public static void setClickListener(View.OnClickListener onClickListener) {
        Log.e("xuanfuqiu", "setListener: ");
        FloatBallManager.clickListener = onClickListener;
    }


    @SuppressLint("WrongConstant")
    public static void create(Activity activity) {
        close();
        FloatView.getInstance(activity).setVisibility(View.VISIBLE);
        floatBall = new FloatBall(activity, getWindowManager(activity));
        floatView = FloatView.getInstance(activity);
        floatBall.show(floatView);
        // Passes the listener stored at this moment, so a later setClickListener does not change a
        // ball that is already showing.
        floatBall.setListener(clickListener, new EmptyListener() {
            @Override
            public void notice() {
                Log.e("xuanfuqiu", "g: ");
            }
        });
    }


    public static void open(Activity activity) {

        Log.e("xuanfuqiu", "打开悬浮球: ");

        if (floatBall == null) {
            Log.e("xuanfuqiu", "打开悬浮球: 11");
            create(activity);
        }

    }


}
