/*
 * drawForm is the entry point. It reads the server push id and the Chat feature settings from the
 * client session manager at call time. The resulting chat session is placed in a new ChatFragment
 * that replaces the activity's content container. activity must be set before drawForm, because
 * the builder and the fragment transaction both use it. The controller registers itself as the
 * session's fatal error handler, so onError is how chat failures reach showErrorDialog. closeChat
 * and saveState do nothing.
 */
package app.ui.screens;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ResourceStrings;
import app.forms.ChatFormController;
import app.chat2.ChatFragment;
import app.document.actions.AccountUtils;
import app.model.ConfigKey;
import app.model.ScreenState;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.actions.MultiActionHandler;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;

import ru.mellelor.android.sdk.FatalErrorHandler;
import ru.mellelor.android.sdk.Mellelor;
import ru.mellelor.android.sdk.MellelorError;
import ru.mellelor.android.sdk.MellelorSession;

/**
 * Builds a Mellelor chat session from server and feature settings and shows it in a ChatFragment;
 * fatal chat errors become dialogs.
 */
public final class MellelorSessionController implements ChatFormController, FatalErrorHandler {

    /**
     * Must be assigned before drawForm. showErrorDialog does nothing while it is null.
     */
    public AppCompatActivity activity;

    /**
     * title and desc are string resource ids. When details is non-empty, desc is used as a format
     * template filled with details; otherwise it is shown as plain text.
     */
    public final void showErrorDialog(int title, int desc, String details) {
        if (activity == null) return;

        String titleStr = ResourceStrings.getString(activity, title);
        String message;
        if (!TextUtils.isEmpty(details)) {
            message = ResourceStrings.format(activity, desc, details);
        } else {
            message = ResourceStrings.getString(activity, desc);
        }

        // The dialog arguments carry the resolved title under the Title key. The button handler is
        // built with this controller.
        DialogHelper.showAlertDialog(activity, message,
                app.util.DialogArgs.create(2, "Title", titleStr),
                new MultiActionHandler(28, this));
    }

    @Override
    public final void closeChat() {
    }

    @Override
    public final void drawForm() {
        ServerSettings serverSettings = MBSClient.instance.sessionManager.getServerSettings();
        // A missing server settings object or push id becomes an empty token, which skips push
        // setup below.
        String pushToken = serverSettings != null ? serverSettings.pushId : null;
        if (pushToken == null) pushToken = "";

        FunctionalitySettings featuresSettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        // The account name and location both come from the Chat section of the feature settings.
        String accountName = featuresSettings.getSetting("Chat", ConfigKey.ACCOUNT.toString());
        String location = featuresSettings.getSetting("Chat", ConfigKey.LOCATION.toString());

        Mellelor.SessionBuilder sessionBuilder = Mellelor.newSessionBuilder()
                .setContext(activity)
                .setErrorHandler(this)
                .setAccountName(accountName)
                .setLocation(location);
        if (!TextUtils.isEmpty(pushToken)) {
            sessionBuilder
                    .setPushSystem(Mellelor.PushSystem.FCM)
                    .setPushToken(pushToken);
        }

        // Visitor fields are attached only when the client reports push as ready.
        if (MBSClient.instance.isPushReady()) {
            String customerId;
            featuresSettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
            // When the Chat ONE_ORG_IN_REQUEST setting equals 1, visitor fields are looked up
            // under the current customer id. Otherwise they are looked up under an empty key.
            if (FragmentStringUtils.settingEquals(ConfigKey.ONE_ORG_IN_REQUEST, featuresSettings, "Chat", "1")) {
                customerId = AccountUtils.getCurrentCustomerId();
            } else {
                customerId = "";
            }

            // selectedItems maps a customer id to the string passed as visitor fields JSON. An
            // absent or empty entry leaves the builder without visitor fields.
            String fields = (String) ((ScreenState) MBSClient.instance.pushController.screenState).selectedItems.get(customerId);
            if (!TextUtils.isEmpty(fields)) {
                sessionBuilder.setVisitorFieldsJson(fields);
            }
        }

        MellelorSession mellelorSession = sessionBuilder.build();

        ChatFragment fragment = new ChatFragment();
        // Refuses to overwrite a session that the fragment already holds.
        if (fragment.chatSession != null) {
            throw new IllegalStateException("Mellelor session is already set");
        }
        fragment.chatSession = mellelorSession;

        FragmentActivity activity = this.activity;
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // The chat fragment replaces whatever occupies the content container. No back-stack entry
        // is added here.
        androidx.fragment.app.FragmentTransaction transaction = FragmentStringUtils.newFragmentTransaction(supportFragmentManager, supportFragmentManager);
        transaction.replace(ViewIds.content, fragment, null);
        transaction.commit();
    }

    @Override
    public final void onError(MellelorError mellelorError) {
        int title;
        int desc;
        // Only account-blocked and visitor-banned errors have dedicated texts. Every other type
        // shows the generic template with the error string inserted.
        FatalErrorHandler.FatalErrorType errorType = (FatalErrorHandler.FatalErrorType) mellelorError.getErrorType();
        switch (errorType) {
            case ACCOUNT_BLOCKED:
                title = ResourceIds.errorAccountBlockedHeader;
                desc = ResourceIds.errorAccountBlockedDesc;
                break;
            case VISITOR_BANNED:
                title = ResourceIds.errorUserBannedHeader;
                desc = ResourceIds.errorUserBannedDesc;
                break;
            default:
                showErrorDialog(ResourceIds.errorUnknownHeader, ResourceIds.errorUnknownDescTmpl, mellelorError.getErrorString());
                return;
        }

        // Known errors pass null details, so their description resource is shown unformatted.
        showErrorDialog(title, desc, null);
    }

    @Override
    public final void saveState(Bundle outState) {
    }
}
