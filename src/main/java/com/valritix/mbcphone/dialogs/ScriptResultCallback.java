/*
 * Receives the result of WebPageClient's checkScript. When the result reports true, it runs the
 * owner's hideScript in the same page and hides the owner dialog's button.
 */
package com.valritix.mbcphone.dialogs;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

public final class ScriptResultCallback implements ValueCallback {

    public final WebPageClient owner;
    public final WebView       webView;

    public ScriptResultCallback(WebPageClient owner, WebView webView) {
        this.owner   = owner;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object o) {

        WebPageClient owner = this.owner;
        WebView            webView = this.webView;

        String value = (String)o;

        // evaluateJavascript delivers a JSON value, so only a script ending in the boolean true
        // yields "true". A returned string gives "\"true\"" with quotes, which parses as false, as
        // do null and any other value.
        boolean val = Boolean.parseBoolean(value);
        if(val) {

            //Если успешная обработка получена, скрываем основную кнопку диалога
            webView.evaluateJavascript(owner.hideScript, null);
            AlertDialog dialog = owner.dialog;
            if(dialog != null)
                dialog.getButton(-1).setVisibility(View.GONE);
        }
    }
}
