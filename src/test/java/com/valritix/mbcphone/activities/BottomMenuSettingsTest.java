package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bottommenu.MenuItem2;
import app.bottommenu.MenuItemTouchCallback;
import app.resources.ViewIds;
import app.settings.SettingsTest;
import start.SignIn;
import start.StartApp;

/** Bottom menu settings: a section switched off and a new order show in the bar once the user saves. */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuSettingsTest {

    @Test
    public void sectionSwitchedOffAndNewOrderShowInTheMainScreensBarOnceSaved() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            List<String> before = new ArrayList<>(signIn.main.navigator.visibleItems);
            assertTrue(before.remove("Chat"));
            // Menu -> Settings -> Bottom menu.
            ContainerActivity settingsScreen = SettingsTest.openSettings(signIn);
            SignIn.tap(settingsScreen.findViewById(ViewIds.settings_item_bottom_menu));
            ActivityController<BottomMenuSettingsActivity> settings =
                    SignIn.startedActivity(BottomMenuSettingsActivity.class, settingsScreen);
            RecyclerView bar = settings.get().findViewById(ViewIds.bottomItemsRecyclerView);
            assertEquals(5, bar.getAdapter().getItemCount());
            RecyclerView sections = settings.get().findViewById(ViewIds.allItemsRecyclerView);
            CompoundButton chat = null;
            for (int i = 0; i < sections.getChildCount(); i++) {
                if ("Chat with bank".equals(((TextView) sections.getChildAt(i).findViewById(ViewIds.name)).getText().toString())) {
                    chat = sections.getChildAt(i).findViewById(ViewIds.used);
                }
            }
            assertTrue(chat.isChecked() && chat.isEnabled());
            SignIn.tap(chat);
            assertEquals(4, bar.getAdapter().getItemCount());
            // The second icon dragged onto the third (the drag helper's move).
            SignIn.settle(() -> bar.findViewHolderForAdapterPosition(2) != null);
            new MenuItemTouchCallback(settings.get().bottomItemsAdapter)
                    .onMove(bar, bar.findViewHolderForAdapterPosition(1), bar.findViewHolderForAdapterPosition(2));
            List<String> order = new ArrayList<>();
            for (Object item : settings.get().bottomItemsAdapter.items) {
                order.add(((MenuItem2) item).code);
            }

            settings.get().onBackPressed();
            SignIn.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            MainScreenActivity main = SignIn.startedActivity(MainScreenActivity.class, settings.get()).get();
            SignIn.settle(() -> main.navigator.visibleItems != null);
            assertFalse(StartApp.screen(main), main.navigator.visibleItems.contains("Chat"));
            assertNotEquals(before, order);
            assertEquals(order, main.navigator.visibleItems);
        } finally {
            signIn.close();
        }
    }
}
