/*
 * Drives a WebPageFragment's views while its web view loads a page. Loading hides the page and
 * shows a progress bar, and main-frame errors write a message into titleView and make it visible.
 * On finish, that visibility decides whether the page is shown. After a load without errors it can
 * run checkScript, whose result ScriptResultCallback uses to run hideScript and hide a button of
 * the dialog field; it can also set a minimum body height.
 */
package com.valritix.mbcphone.dialogs;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebResourceErrorCompat;
import androidx.webkit.WebViewClientCompat;
import androidx.webkit.WebViewFeature;

import app.document.actions.CurrencyUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

public final class WebPageClient extends WebViewClientCompat {

    public final WebPageFragment fragment;
    public final String         hideScript;
    public final String         checkScript;
    public final String         minHeight;

    /**
     * Assigned from outside; ScriptResultCallback reads it and skips hiding the button while it is
     * null.
     */
    public AlertDialog dialog;

    public WebPageClient(WebPageFragment fragment, String hideScript, String checkScript, String minHeight) {
        this.fragment    = fragment;
        this.hideScript  = hideScript;
        this.checkScript = checkScript;
        this.minHeight   = minHeight;
    }

    @Override //Запуск процесса загрузки веб-страницы
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        WebPageFragment fragment = this.fragment;
        fragment.binding.webView.setVisibility(View.GONE);            //Прячем содержимое страницы
        fragment.binding.progressBar.setVisibility(View.VISIBLE); //Отображаем индикатор процесса загрузки

        super.onPageStarted(view, url, favicon);
    }

    @Override //Завершение загрузки веб-страницы
    public void onPageFinished(WebView view, String url) {

        WebPageFragment fragment      = this.fragment;
        // titleView visibility is the error flag set by the two error callbacks below; this class
        // only ever makes it visible.
        boolean isError = (fragment.binding.titleView.getVisibility() == View.VISIBLE); //Ошибки имеют более высокий приоритет

        fragment.binding.webView.setVisibility(isError ? View.GONE : View.VISIBLE); //Прячем содержимое страницы, если произошла ошибка
        fragment.binding.progressBar.setVisibility(View.GONE);                    //Прячем индикатор процесса загрузки

        if(!isError) //Если не было ошибок при загрузке
        {
            //Выполнение проверки на допустимость существующего контента на странице
            if(!TextUtils.isEmpty(hideScript) && !TextUtils.isEmpty(checkScript))
                view.evaluateJavascript(checkScript, new ScriptResultCallback(this, view));
        }

        // Runs whether or not an error occurred. minHeight goes into the script verbatim inside
        // single quotes: "300px" gives document.body.style.minHeight = '300px';.
        if(!TextUtils.isEmpty(minHeight)) {
            String script = String.format("document.body.style.minHeight = '%s';", minHeight);
            view.evaluateJavascript(script, null);
        }

        super.onPageFinished(view, url);
    }

    @Override //Произошла ошибка при загрузке веб-страницы
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceErrorCompat error) {

        // Only main-frame errors on WebViews that support reading the error code and description
        // are shown. Subresource errors and unsupported cases go to the default handling.
        if(WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_CODE) && WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_DESCRIPTION) && request.isForMainFrame()) {

            WebPageFragment fragment = this.fragment;
            String description = error.getDescription().toString();
            fragment.binding.titleView.setText(CurrencyUtils.joinNonEmpty("\n",
                ResourceStrings.getString(view.getContext(), ResourceIds.dataLoadingError), description != null ? description.trim() : null));
            fragment.binding.titleView.setVisibility(View.VISIBLE);   //Отображаем сообщение об ошибке при загрузке

        } else
            super.onReceivedError(view, request, error);
    }

    @Override //Получена ошибка при сетевом запросе
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        // HTTP errors of subresources are ignored, and unlike onReceivedError no case is passed to
        // super. The trimmed reason phrase is joined after the loading-error text with a line
        // break; a null phrase is passed as null.
        if(request.isForMainFrame()) {

            WebPageFragment fragment = this.fragment;
            String reasonPhrase = errorResponse.getReasonPhrase();

            fragment.binding.titleView.setText(CurrencyUtils.joinNonEmpty("\n",
                ResourceStrings.getString(view.getContext(), ResourceIds.dataLoadingError),
                reasonPhrase != null ? reasonPhrase.trim() : null));
            fragment.binding.titleView.setVisibility(View.VISIBLE);   //Отображаем сообщение об ошибке при загрузке
        }
    }
}
