/*
 * A WebView subclass built on the com.tencent.smtt.sdk engine, so it can be inflated from layout
 * XML.
 */
package com.example.h5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
