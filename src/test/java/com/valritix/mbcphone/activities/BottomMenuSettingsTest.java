package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import start.SignIn;
import start.StartApp;

/** Bottom menu settings (job 35): a section switched off leaves the bar once the user saves. */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuSettingsTest {

    @Test
    public void sectionSwitchedOffAndSavedLeavesTheMainScreensBar() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            assertTrue(signIn.main.navigator.visibleItems.contains("Chat"));
            // Settings opens the screen with this intent (SettingsMenuTask).
            ActivityController<BottomMenuSettingsActivity> settings = Robolectric.buildActivity(BottomMenuSettingsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BottomMenuSettingsActivity.class)).setup();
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
            chat.performClick();
            assertEquals(4, bar.getAdapter().getItemCount());

            settings.get().onBackPressed();
            SignIn.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            MainScreenActivity main = SignIn.startedActivity(MainScreenActivity.class, settings.get()).get();
            SignIn.settle(() -> main.navigator.visibleItems != null);
            assertFalse(StartApp.screen(main), main.navigator.visibleItems.contains("Chat"));
        } finally {
            signIn.close();
        }
    }
}
