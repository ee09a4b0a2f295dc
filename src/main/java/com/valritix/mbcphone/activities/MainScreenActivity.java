package com.valritix.mbcphone.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.attachment.upload.BottomMenuController;
import app.auth.ui.StatusBarColorActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * The main screen after login: the sections of the bottom bar (main page, services, new
 * document, chat, menu, or the user's own choice) shown one at a time above the bar.
 */
public class MainScreenActivity extends StatusBarColorActivity {

    /** Which section is shown and the order they were opened in. */
    public BottomMenuController navigator;

    /**
     * The main page's broadcasts: its data loaded (the menu dictionary and the profile's licences
     * among it) rebuilds the bar and the toolbar's menu, and changed unread counts update its badges.
     */
    private final BroadcastReceiver mainDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MAIN_DATA_LOADED_ACTION".equals(intent.getAction())) {
                navigator.reloadMenu();
                invalidateOptionsMenu();
            }
            updateBadges();
        }
    };

    /** The main screen in a fresh task, so going back from it leaves the app. */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.main_screen_activity);
        navigator = new BottomMenuController(this, (BottomNavigationView) findViewById(ViewIds.navigation));
        navigator.reloadMenu();
        // After recreation the fragment manager restores the section that was shown.
        if (savedInstanceState == null) {
            navigator.openDefaultScreen();
        }
        IntentFilter filter = new IntentFilter("MAIN_DATA_LOADED_ACTION");
        filter.addAction("UNREAD_DOCS_UPDATED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mainDataReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBadges();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainDataReceiver);
        super.onDestroy();
    }

    /** The badges need the bar built from the menu dictionary, which the main page loads first. */
    private void updateBadges() {
        if (navigator != null && navigator.visibleItems != null) {
            navigator.updateUnreadBadges();
        }
    }

    /** Back returns to the section opened before; from the main page it leaves the screen. */
    @Override
    public void onBackPressed() {
        if (navigator == null || navigator.isAtMainScreen() || navigator.backStack.size() < 2) {
            super.onBackPressed();
            return;
        }
        navigator.backStack.pop();
        navigator.selectMenuItem((Integer) navigator.backStack.pop());
    }

    /** Settings (request 104) may change the bottom bar: the screen is rebuilt. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104 && resultCode == RESULT_OK) {
            recreate();
        }
    }
}
