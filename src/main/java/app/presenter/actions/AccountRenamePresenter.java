/*
 * Runs one of two flows chosen by the constructor: with a CarouselController it renames an
 * account, with only a fragment it fills a WebView with a page built from a Profile. Rename goes
 * from onConfirmDialogResult to an edit worker and back through onRequestDone or onRequestFailed,
 * each ending in a dialog wired to AccountRefreshCallback. In the WebView flow a success loads the
 * page and a failure closes the activity. The payload field is shared by both flows and changes
 * type with the mode.
 */
package app.presenter.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.screens.CarouselController;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;

import app.parse.FragmentStringUtils;

import app.util.DialogHelper;

import app.format.DateFormatter;

import app.screens.BaseFragment;

import listeners.ConfirmDialogListener;
import listeners.RequestCallback;

import app.auth.ui.MenuSection;

import app.resources.ResourceIds;
import app.resources.ViewIds;

import app.attachment.upload.ResourceStrings;

import app.model.Profile;
import app.model.BankData;

/**
 * Mode 0: renaming an account; mode 1: loading the chat page into a WebView.
 */
public final class AccountRenamePresenter implements ConfirmDialogListener, RequestCallback {
    public final int mode;
    public final BaseFragment fragment;
    public final BankData resultHandler;
    /**
     * Holds the CarouselController in mode 0 and the Profile after a successful request in mode 1;
     * AccountRefreshCallback reads it as the controller.
     */
    public Object payload;

    public AccountRenamePresenter(BaseFragment fragment) {
        mode = 1;
        this.fragment = fragment;
        resultHandler = MBSClient.instance.workerManager.bankData;
    }

    public final void openAccountScreen(MenuSection target, int accountId) {
        Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
        intent.putExtra("AccountID", accountId);
        intent.putExtra("TARGET_FRAGMENT", target);
        fragment.startActivity(intent);
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        String actionId = bundle.getString("ActionID");
        // Only a confirmed dialog whose action id is RENAME starts the worker; cancellations and
        // other actions are ignored.
        if (confirmed && "RENAME".equals(actionId)) {
            DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
            int accountId = bundle.getInt("AccountID");
            // The worker params carry the action id, the new name typed in the dialog (Text) and
            // the account id; the action id is what the result callbacks check later.
            Bundle params = FragmentStringUtils.bundleOf("ActionID", actionId);
            params.putString("Name", bundle.getString("Text"));
            params.putInt("AccountID", accountId);
            String tag = DateFormatter.concat("com.valritix.mbcphone.threads.worker.EditAccountDataWorker.", accountId);
            // The root view is tagged with the worker tag and this presenter before startWorker,
            // and the same tag string is passed to the worker.
            fragment.rootView.setTag(tag);
            fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
            MBSClient.instance.workerManager.startWorker(fragment, tag, resultHandler, 127, params);
        }
    }

    @Override
    public final void onRequestDone(Bundle bundle, Object result) {
        switch (mode) {
            case 0:
                {
                    String actionId = bundle.getString("ActionID");
                    // Skips the dialogs when the fragment is no longer attached to an activity by
                    // the time the worker answers.
                    if (fragment.getActivity() != null && "RENAME".equals(actionId)) {
                        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                        String title = ResourceStrings.get(fragment.getContext(), ResourceIds.done);
                        String message = ResourceStrings.get(fragment.getContext(), ResourceIds.accountRenamedSuccessful);
                        // On success the progress dialog is replaced by a result dialog whose
                        // listener is a mode 1 AccountRefreshCallback, so its result reloads the
                        // carousel.
                        DialogHelper.showResultDialog(fragment.getActivity(), title, message, title, true,
                                new AccountRefreshCallback(this, 1), bundle);
                    }
                    return;
                }
            default:
                {
                    this.payload = (Profile) result;
                    WebView view = (WebView) fragment.rootView.findViewById(ViewIds.webView);
                    // The four arguments fill the template's placeholders in order: script source
                    // (HTML-encoded name), baseUrl, data (email) and merchant (phone); the last
                    // three sit inside single-quoted script strings and go through escapeJsString.
                    Object[] args = new Object[4];
                    Profile settings = (Profile) this.payload;
                    String baseUrl = settings.address;
                    args[0] = TextUtils.htmlEncode(String.valueOf(settings.name));
                    args[1] = escapeJsString(baseUrl);
                    args[2] = escapeJsString(settings.email);
                    args[3] = escapeJsString(settings.phone);
                    // The profile address is also the page's base URL, against which relative URLs
                    // in the page resolve.
                    view.loadDataWithBaseURL(baseUrl,
                            String.format("<!DOCTYPE html>\n<html>\n   <head>\n       <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n   </head>\n   <body>\n       <script src=\"%s\"></script>\n       <script>\n           Aimee.init({\n               baseUrl: '%s',\n               data: '%s',\n               merchant: '%s',\n               mode: 'fullPage',\n               opened: true,\n               notificationInTitle: false,\n               enableChangeSize: false,\n               enableUpload: false,\n               enableVideoCalls: false,\n               showVideoFullScreen: false,\n               showOpenButton: false,\n               showVideoOpenButton: false,\n               showCloseButton: false\n           });\n       </script>\n   </body>\n</html>",
                            args), "text/html", "UTF-8", null);
                    return;
                }
        }
    }

    @Override
    public final void onRequestFailed(Bundle bundle, String message, String details) {
        switch (mode) {
            case 0:
                {
                    String actionId = bundle.getString("ActionID");
                    if (fragment.getActivity() != null && "RENAME".equals(actionId)) {
                        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
                        // On rename failure the server message is shown in an info dialog wired to
                        // a mode 0 callback, which refreshes nothing.
                        DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(), message, bundle,
                                new AccountRefreshCallback(this, 0), false);
                    }
                    return;
                }
            default:
                // In the WebView flow a failure shows the message as a toast and finishes the
                // hosting activity, unless the fragment is already detached.
                if (fragment.getActivity() == null) {
                    return;
                }
                DialogHelper.showToast(fragment.getContext(), message);
                fragment.getActivity().finish();
                return;
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public AccountRenamePresenter(BaseFragment fragment, CarouselController controller) {
        mode = 0;
        this.fragment = fragment;
        this.payload = controller;
        resultHandler = MBSClient.instance.workerManager.bankData;
    }
}
