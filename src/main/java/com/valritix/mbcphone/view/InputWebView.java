/*
 * A WebView that always reports itself as a text editor, for soft-keyboard input to web content.
 */
package com.valritix.mbcphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class InputWebView extends WebView {

    public InputWebView(Context context) {
        super(context);
    }

    public InputWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true makes the input method treat this view as accepting text.
     */
    @Override
    public final boolean onCheckIsTextEditor() {
        return true;
    }

}
