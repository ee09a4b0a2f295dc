package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import app.auth.ui.MenuSection;
import app.model.AppSection;
import app.resources.ViewIds;
import app.screens.MenuFragment;
import app.screens.NewDocumentFragment;
import app.screens.ServicesFragment;
import app.ui.list.CheckableItem;
import app.ui.list.MenuItemsAdapter;
import start.SignIn;
import start.StartApp;

/**
 * The main screen after sign-in: its bottom bar with the new-document chooser and the main
 * menu with its unread markers and licence gating.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void bottomBarOffersServicesAndTheNewDocumentChooserWhereTheLicencesAllow() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            // Credits are one of the services the Services tab gathers.
            SignIn.tap(signIn.main.findViewById(itemOf(signIn.main, AppSection.SERVICES)));
            SignIn.settle(() -> shown(signIn.main) instanceof ServicesFragment);
            assertTrue(StartApp.screen(signIn.main), shown(signIn.main) instanceof ServicesFragment);
            Integer newDocument = itemOf(signIn.main, AppSection.NEW_DOCUMENT);
            assertTrue(StartApp.screen(signIn.main), newDocument != null);
            SignIn.tap(signIn.main.findViewById(newDocument));
            SignIn.settle(() -> shown(signIn.main) instanceof NewDocumentFragment);
            assertTrue(StartApp.screen(signIn.main), shown(signIn.main) instanceof NewDocumentFragment);
        } finally {
            signIn.close();
        }
    }

    @Test
    public void menuListsTheLicensedSectionsWithUnreadMarkersAndOpensThem() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "cc");
            state.unread.put("News", new int[] {3, 0});
        });
        try {
            assertNull(itemOf(signIn.main, AppSection.NEW_DOCUMENT));
            // The bar's Menu item carries the unread marker of the news it holds.
            int menu = itemOf(signIn.main, AppSection.MENU);
            assertTrue(signIn.main.navigator.navigationView.getBadge(menu).isVisible());
            SignIn.tap(signIn.main.findViewById(menu));
            SignIn.settle(() -> shown(signIn.main) instanceof MenuFragment);
            RecyclerView list = shown(signIn.main).getView().findViewById(ViewIds.recyclerView);
            List<String> titles = new ArrayList<>();
            boolean newsMarked = false;
            for (Object row : ((MenuItemsAdapter) list.getAdapter()).items) {
                titles.add(((CheckableItem) row).title);
                newsMarked |= "News".equals(((CheckableItem) row).title) && ((CheckableItem) row).checked;
            }
            assertTrue(titles.toString(), titles.contains("CorpCards") && newsMarked);
            // Free documents and templates need licences the bank did not grant.
            assertFalse(titles.toString(), titles.contains("FreeDocs") || titles.contains("Templates"));
            tap(list, list.findViewHolderForAdapterPosition(titles.indexOf("News")).itemView);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MenuSection.NEWS, started.getSerializableExtra("TARGET_FRAGMENT"));
        } finally {
            signIn.close();
        }
    }

    /** The bottom bar item of the section, or null when the bar does not show it. */
    private static Integer itemOf(MainScreenActivity main, AppSection section) {
        SparseArray types = main.navigator.itemTypesById;
        int index = types.indexOfValue(section);
        return index < 0 || !main.navigator.navigationView.getMenu().findItem(types.keyAt(index)).isVisible()
                ? null : types.keyAt(index);
    }

    /** A finger's tap on the row, as the menu's touch listener reads it. */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Fragment shown(MainScreenActivity main) {
        return main.getSupportFragmentManager().findFragmentById(ViewIds.content);
    }
}
