package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.callbacks.TargetCallback;

import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.screens.MellelorSessionController;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.forms.IFormController;

import app.hosts.ActivityHost;
import app.forms.ChatFormController;

/**
 * Chat host. It picks the MelleLor controller when the chat type setting says so; otherwise it needs
 * a license and chat permission for the current customer.
 */
public class ChatActivity extends StatusBarColorActivity implements ActivityHost {

    public ChatFormController chatController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hasInitialized) {
            return;
        }

        setContentView(LayoutIds.chat_activity);
        View appBar = findViewById(ViewIds.appbar);
        PermissionChecker permChecker = PermissionChecker.getInstance();

        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        if (FragmentStringUtils.settingEquals(ConfigKey.CHAT_TYPE, settings, "Chat", "MelleLor")) {
            MellelorSessionController mellelorController = new MellelorSessionController();
            mellelorController.activity = this;
            chatController = mellelorController;
            // The MelleLor chat draws its own header, so the app bar is hidden.
            appBar.setVisibility(View.GONE);

        } else if (!permChecker.hasAnyLicense() || !permChecker.canUseAimeeChat(AccountUtils.getCurrentCustomerId())) {

            // Without a license or chat permission the activity closes before a controller is
            // created, so onDestroy skips closeChat.
            finish();
            return;

        } else {
            chatController = new TargetCallback(this);
        }
        chatController.drawForm();
    }

    @Override
    public final void onBackPressed() {
        // The chat is closed before the default back handling finishes the activity; onDestroy
        // closes it again.
        this.chatController.closeChat();
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        if (this.chatController != null) {
            this.chatController.closeChat();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final IFormController getFormController() {
        return chatController;
    }
}
