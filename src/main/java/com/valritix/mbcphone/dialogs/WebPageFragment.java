/*
 * Shows a web page in a non-cancelable dialog with a close button, loading the URL given as
 * "DATA_LINK" into an InputWebView. When a close-event message name is supplied, a
 * JsCloseEventHandler is exposed to the page's JavaScript. WebPageClient then receives two
 * scripts: one forwards window.parent message events to the handler, the other looks for elements
 * that post that message. A message containing the name dismisses the dialog; the client and the
 * handler get the dialog reference only after it is created. JavaScript is enabled only when a
 * handler exists or a minimum height is given.
 */
package com.valritix.mbcphone.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.WebViewBinding;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

import com.valritix.mbcphone.view.InputWebView;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

import app.format.DateFormatter;

import views.ViewFinder;

public class WebPageFragment extends DialogFragment {

    public static final String TAG = DateFormatter.buildTag(WebPageFragment.class, new StringBuilder(), "_TAG");

    /**
     * Holds the inflated views; it is built in onCreateDialog once all required views are found.
     */
    public WebViewBinding binding;

    public AlertDialog dialog;

    public static class JsCloseEventHandler {

        /**
         * The script listens for message events on window.parent and passes each event's data as
         * JSON to receiveMessage on the object registered under this class's simple name, the same
         * name used when the handler is added to the WebView.
         */
        public static final String INJECTED_SCRIPT =
                FragmentStringUtils.concatThree(
                        "(function() {window.parent.addEventListener ('message', function(event) {",
                        JsCloseEventHandler.class.getSimpleName(),
                        ".receiveMessage(JSON.stringify(event.data));});})()");

        /**
         * Matched as a substring of each incoming message.
         */
        public final String messageName;
        /**
         * Null until onCreateDialog assigns it, so a matching message arriving before then
         * dismisses nothing.
         */
        public AlertDialog dialog;

        public JsCloseEventHandler(String messageName) {
            this.messageName = messageName;
        }

        /**
         * The annotation makes this method callable from page JavaScript. For example, the name
         * pageClosed matches the message {"type":"pageClosed"}, and that match dismisses the
         * dialog.
         */
        @JavascriptInterface
        public void receiveMessage(String msg) {
            if (msg != null
                    && msg.contains(messageName)) {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
            }
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws when no arguments are set, while absent keys give null.
        String path = requireArguments().getString("DATA_LINK");
        String messageName = requireArguments().getString("WEB_PAGE_CLOSE_EVENT_MESSAGE_NAME");
        String minHeight = requireArguments().getString("WEB_PAGE_MIN_HEIGHT");
        JsCloseEventHandler messageHandler = null;
        // A null or empty name leaves both scripts null, so the page gets no bridge object.
        if (!TextUtils.isEmpty(messageName)) {
            messageHandler = new JsCloseEventHandler(messageName);
        }

        String injectedScript = null;
        if (messageHandler != null) {
            injectedScript = JsCloseEventHandler.INJECTED_SCRIPT;
        }
        String checkScript = null;
        if (messageHandler != null) {
            // %s becomes the message name; the script returns true when a direct child of body has
            // an onclick handler whose attribute mentions both postMessage and that name.
            checkScript = String.format(
                    "(function() {" +
                            "const bc = document.body.children;\n" +
                            "for (let i = 0; i < bc.length; i++) {\n" +
                            "    const c = bc[i];\n" +
                            "    if (typeof c.onclick === 'function') {\n" +
                            "        const onClickData = c.getAttribute('onclick');\n" +
                            "        const hasTargetData = onClickData !== null && onClickData.includes('postMessage') && onClickData.includes('%s');\n" +
                            "        if (hasTargetData) {" +
                            "            return true;" +
                            "        }\n" +
                            "    }\n" +
                            "}\n" +
                            "return false;" +
                            "})()",
                    messageHandler.messageName);
        }

        // The client is created before the views exist and gets the dialog reference further down.
        WebPageClient webPageClient = new WebPageClient(WebPageFragment.this, injectedScript, checkScript, minHeight);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.dialog_web_page, null);
        // all three views of the layout are required for the binding
        int id = ViewIds.error;
        // Each view found moves id on to the next one, so when the chain stops, id names the first
        // missing view for the exception below.
        StyledAppCompatTextView errorView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (errorView != null) {
            id = ViewIds.progressBar;
            StyledProgressBar progressBar = (StyledProgressBar) ViewFinder.findChildViewById(view, id);
            if (progressBar != null) {
                id = ViewIds.webView;
                InputWebView webView = (InputWebView) ViewFinder.findChildViewById(view, id);
                if (webView != null) {
                    binding = new WebViewBinding((LinearLayout) view, errorView, progressBar, webView, 1);
                    webView.setWebViewClient(webPageClient);
                    // Otherwise JavaScript is left at the WebView default.
                    if (messageHandler != null
                            || !TextUtils.isEmpty(minHeight)) {
                        binding.webView.getSettings().setJavaScriptEnabled(true);
                    }
                    if (messageHandler != null) {
                        binding.webView.addJavascriptInterface(messageHandler, JsCloseEventHandler.class.getSimpleName());
                    }
                    binding.webView.loadUrl(path);

                    StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(),
                            Styles.BasicAlertDialog);
                    int btnClr = binding.kind;
                    builder.setView(binding.root);
                    String closeBtnText = ResourceStrings.getString(getContext(), ResourceIds.close);
                    // AlertDialog dismisses on any button press, so an empty listener is enough
                    // for the close button.
                    builder.setPositiveButton(closeBtnText, (dialogInt, i) -> {
                    });
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    setCancelable(false);
                    // The client and the handler get the dialog only here, once it exists.
                    webPageClient.dialog = dialog;
                    if (messageHandler != null) {
                        messageHandler.dialog = dialog;
                    }
                    return dialog;
                }
            }
        }
        // Reached only when a required view is missing, and the message carries that view's
        // resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        // Button layout has to wait until super.onStart has shown the dialog.
        super.onStart();
        // позиционируем кнопки на диалоге
        DialogHelper.centerDialogButtons(dialog);
    }
}
