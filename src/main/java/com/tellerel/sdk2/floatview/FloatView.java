package com.tellerel.sdk2.floatview;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.example.h5.R;

/**
 * 悬浮球的视图
 */
public class FloatView extends ImageView {
    private static FloatView instance;

    private FloatView(Context context) {
        super(context);
        setImageResource(R.drawable.kyzh_xuanfuqiu);
    }

    public static FloatView getInstance(Activity activity) {
        if (instance == null || instance.getContext() != activity) {
            instance = new FloatView(activity);
        }
        return instance;
    }
}
