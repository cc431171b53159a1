/*
 * Shows a draggable floating view as an overlay window, snaps it to the left or right screen edge
 * on release, and after idle periods dims it and slides it partly past that edge. Touch handling
 * and a main-looper Handler cooperate through message codes: 2 enables dragging shortly after a
 * press, 1 records which side the view rests on and starts the idle chain, 0 dims the view, and 3
 * shifts it by two thirds of its width. show or showWithDelay must run before setListener, touches
 * or messages, since those dereference floatView.
 */
package com.tellerel.sdk2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.listener.EmptyListener;

public class FloatBall implements View.OnTouchListener, Handler.Callback {
    public static final String TAG = "b";
    public FloatView floatView;
    public final WindowManager windowManager;
    /**
     * Written under lock in show and hide; volatile so isShowing can read it from another thread.
     */
    public volatile boolean showing = false;
    /**
     * Set by message 2 or 3 and cleared on ACTION_UP; ACTION_MOVE ignores events until it is true.
     */
    public volatile boolean dragging = false;
    public final WindowManager.LayoutParams layoutParams;
    public final Handler handler;
    /**
     * True while the view is shifted sideways by message 3, so the next press knows to undo the
     * shift.
     */
    public boolean translated;
    /**
     * Side used by message 3 to pick the shift direction; recomputed on every move and by message
     * 1.
     */
    public boolean atLeft = true;
    public EmptyListener listener;


    public FloatBall(Context context, WindowManager windowManager) {
        this.windowManager = windowManager;
        layoutParams = new WindowManager.LayoutParams();
        // Bound to the main looper so every message, and the view changes it triggers, runs on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        initLayoutParams();
    }

    public void initLayoutParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        // Starts at the left edge, a quarter of the way down, e.g. y = 600 on a 2400-pixel-high
        // display.
        layoutParams.y = displayHeight / 4;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setListener(View.OnClickListener clickListener, EmptyListener listener) {
        // Does nothing unless a view is already shown, because the click listener is attached to
        // floatView itself.
        if (floatView != null && listener != null) {
            this.listener = listener;
            floatView.setOnClickListener(clickListener);
        }
    }

    //隐藏悬浮球
    public void hide(View view) {
        synchronized (lock) {
            // The shift is reset here, so the view is unshifted when it is added again.
            translated = true;
            floatView.setTranslationX(0);
            windowManager.removeView(view);
            showing = false;
        }
    }

    //显示悬浮球
    public void show(FloatView floatView) {
        showWithDelay(floatView, 1000);
    }

    /**
     * @param delayMills 透明化延迟时间
     */
    public void showWithDelay(FloatView floatView, long delayMills) {
        synchronized (lock) {
            this.floatView = floatView;
            this.floatView.setOnTouchListener(this);
            windowManager.addView(this.floatView, layoutParams);
            showing = true;
        }
        // Message 1 fires after delayMills and starts the idle chain: 3 seconds later message 0
        // dims, then 3 seconds after that message 3 slides the view.
        handler.sendMessageDelayed(handler.obtainMessage(1), delayMills);
    }

    //悬浮球状态
    public boolean isShowing() {
        return this.showing;
    }

    public void resetHideTimer() {
        handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
    }

    /**
     * Zero-length array used only as the monitor for show and hide; field initializers run before
     * the constructor body, so it exists before any call.
     */
    public byte[] lock = new byte[0];

    @Override
    public boolean handleMessage(Message msg) {

        // Integer division runs first, e.g. a measured width of 91 gives 30 * 2 = 60 pixels of
        // shift.
        int width = floatView.getMeasuredWidth() / 3 * 2;
        switch (msg.what) {
            case 0:
                floatView.setAlpha(0.7f);
                Log.e(TAG, "handleMessage: 0");
                // 3秒后将悬浮球向边缘偏移
                handler.sendMessageDelayed(handler.obtainMessage(3), 3000);
                break;
            case 1:

                Log.e(TAG, "handleMessage:1");

                if (layoutParams.x > 0) {
                    Log.e(TAG, "handleMessage:4");

                    atLeft = false;
                } else {
                    Log.e(TAG, "handleMessage:5---" + layoutParams.x);

                    atLeft = true;
                }
                // Clearing pending 1 and 0 first keeps only one idle chain queued.
                handler.removeMessages(1);
                handler.removeMessages(0);
                handler.sendMessageDelayed(handler.obtainMessage(0), 3000);
                break;
            case 2:
                Log.e(TAG, "handleMessage:2");

                // Posted 100 ms after a press, so a quick tap never turns into a drag.
                dragging = true;
                break;
            case 3:

                translated = true;
                if (atLeft) {
                    floatView.setTranslationX(-width);
                } else {
                    floatView.setTranslationX(width);
                }
                dragging = true;
                break;
        }
        return true;
    }

    public Point downPosition = new Point();

    public float downX, downY;
    public float upX, upY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (translated) {
                    floatView.setTranslationX(0);
                    translated = false;
                }
                handler.removeMessages(1);
                handler.removeMessages(0);
                handler.removeMessages(2);

                // Dragging is enabled only if the finger stays down for 100 ms; ACTION_UP removes
                // this message.
                handler.sendEmptyMessageDelayed(2, 100);


                // Saved window position is compared after snapping to decide whether the gesture
                // was a click.
                downPosition.x = layoutParams.x;
                downPosition.y = layoutParams.y;

                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:

                // Stops a pending slide so it cannot shift the view right after release.
                handler.removeMessages(3);

                upX = event.getRawX();
                upY = event.getRawY();
                // Restarts the idle chain only if the finger moved at all; a motionless tap leaves
                // no message 1 queued.
                if (!(Math.abs(upX - downX) == 0 && Math.abs(upY - downY) == 0)) {
                    handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
                }

                handler.removeMessages(2);
                dragging = false;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int displayWidth = displayMetrics.widthPixels;
                //左右两边吸附效果
                if (layoutParams.x + (v.getMeasuredWidth() / 2) <= displayWidth / 2) {

                    layoutParams.x = 0;
                } else {
                    int displayHeight = displayMetrics.heightPixels;
                    // Taking the larger dimension puts x at least a full display width across in
                    // either orientation.
                    layoutParams.x = Math.max(displayWidth, displayHeight);
                }
                windowManager.updateViewLayout(floatView, layoutParams);

                /*
                 * 这里标记手指放开的位置距离按下去的位置的距离 如果很小，则认为是点击
                 */
                int movedX = Math.abs(downPosition.x - layoutParams.x);
                int movedY = Math.abs(downPosition.y - layoutParams.y);
                // True consumes the event and suppresses the click; a tap at the left edge has
                // down x 0 and snapped x 0, so it returns false and the click listener runs.
                return movedX >= 5 || movedY >= 5;

            case MotionEvent.ACTION_MOVE:
                // 如果没有开始拖动，那么久不处理把该事件交给其它View处理
                if (!dragging) {
                    return false;
                }
                int w = v.getMeasuredWidth() / 2;
                // Centres the view under the finger using raw screen coordinates, which do not
                // change as the window moves.
                layoutParams.x = (int) event.getRawX() - w;
                layoutParams.y = (int) event.getRawY() - (v.getMeasuredHeight() / 2);
                windowManager.updateViewLayout(floatView, layoutParams);

                DisplayMetrics displayMetrics1 = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics1);
                //移动声明是在左边还是右边
                if (layoutParams.x + (w / 2) <= displayMetrics1.widthPixels / 2) {
                    atLeft = true;
                } else {
                    atLeft = false;
                }
                break;
        }
        return false;
    }
}
