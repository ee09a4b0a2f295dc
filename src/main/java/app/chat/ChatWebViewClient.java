/*
 * Drives what the chat fragment's binding shows while the page loads. A page start hides the
 * WebView and shows the progress bar. Main-frame load or HTTP errors write a message into the
 * error text and show it. A page finish hides the progress bar and shows the WebView only when no
 * error text is visible. All of this relies on the binding having been created in onCreateView
 * before any callback fires.
 */
package app.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebResourceErrorCompat;
import androidx.webkit.WebViewClientCompat;
import androidx.webkit.WebViewFeature;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.resources.ResourceIds;

public final class ChatWebViewClient extends WebViewClientCompat {

    public final ChatFragment chatFragment;

    public ChatWebViewClient(ChatFragment f) {
        super();
        this.chatFragment = f;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceErrorCompat error) {
        // Handled here only when both error-detail features are supported and the error hit the
        // main frame; otherwise the default handling applies.
        if (WebViewFeature.isFeatureSupported("WEB_RESOURCE_ERROR_GET_CODE") &&
                WebViewFeature.isFeatureSupported("WEB_RESOURCE_ERROR_GET_DESCRIPTION") &&
                request.isForMainFrame()) {
            String description = error.getDescription().toString();
            // The message is the localized loading-error text, with the trimmed error description
            // on the next line.
            chatFragment.binding.titleView.setText(CurrencyUtils.joinNonEmpty("\n", // NON-NLS
                    ResourceStrings.getString(view.getContext(), ResourceIds.dataLoadingError),
                            description != null ? description.trim() : null));
            chatFragment.binding.titleView.setVisibility(View.VISIBLE);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Depends on the error callbacks having made the error text visible before the page
        // finishes.
        boolean isError = (chatFragment.binding.titleView.getVisibility() == View.VISIBLE);
        chatFragment.binding.webView.setVisibility(isError ? View.GONE : View.VISIBLE);
        chatFragment.binding.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        chatFragment.binding.webView.setVisibility(View.GONE);
        chatFragment.binding.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP errors on subresources are ignored entirely, and super is not called for them.
        if (request.isForMainFrame()) {
            String reasonPhrase = errorResponse.getReasonPhrase();
            chatFragment.binding.titleView.setText(CurrencyUtils.joinNonEmpty("\n", // NON-NLS
                    ResourceStrings.getString(view.getContext(), ResourceIds.dataLoadingError),
                            reasonPhrase != null ? reasonPhrase.trim() : null));
            chatFragment.binding.titleView.setVisibility(View.VISIBLE);
        }
    }

}
