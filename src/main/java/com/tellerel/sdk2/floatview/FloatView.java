/*
 * An ImageView that shows the float-ball image and draws a centred white label over it.
 * getInstance keeps one static view and builds a new one whenever it is asked for a different
 * Activity, because a view is bound to the context it was created with.
 */
package com.tellerel.sdk2.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.ImageView;

import com.example.h5.R;

/**
 * 悬浮球的视图
 */
public class FloatView extends ImageView {
    private static FloatView instance;
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FloatView(Context context) {
        super(context);
        setImageResource(R.drawable.kyzh_xuanfuqiu);
        label.setColor(Color.WHITE);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public static FloatView getInstance(Activity activity) {
        if (instance == null || instance.getContext() != activity) {
            instance = new FloatView(activity);
        }
        return instance;
    }

    // 悬浮球上的文字,居中
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is centred by removing ascent (negative) and descent from the height: for a
        // 100 px view with ascent -13 and descent 3, y = (100 + 13 - 3) / 2 = 55.
        canvas.drawText("账号", getWidth() / 2f, (getHeight() - label.ascent() - label.descent()) / 2f, label);
    }
}
