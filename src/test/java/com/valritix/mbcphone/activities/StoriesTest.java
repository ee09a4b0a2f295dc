package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.resources.ViewIds;
import bankserver.MainPageRoutes;
import bankserver.MainPageState;
import start.SignIn;
import start.StartApp;

/** Stories: the previews on the main page, the viewer with the story's slides, the link and close events. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @Test
    public void storyOpensFromItsPreviewShowsItsSlidesAndCountsAsViewedWhenClosed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "stories"));
        try {
            MainPageState page = MainPageRoutes.state(signIn.server);
            RecyclerView previews = signIn.main.findViewById(ViewIds.stories_recycler_view);
            SignIn.tap(previews.getChildAt(0).findViewById(ViewIds.image));
            ActivityController<StoriesActivity> stories = SignIn.startedActivity(StoriesActivity.class, signIn.main);
            String screen = StartApp.screen(stories.get());
            assertTrue(screen, screen.contains("\"Pay less for payments to other banks.\""));
            assertFalse(page.story("s1").viewed);

            // Next: the second slide, whose button follows the slide's link.
            SignIn.tap(stories.get().findViewById(ViewIds.next_button));
            SignIn.settle(() -> StartApp.screen(stories.get()).contains("\"How to switch\""));
            SignIn.tap(stories.get().findViewById(ViewIds.actionsButton));
            SignIn.settle(() -> !page.storyEvents.isEmpty());
            assertArrayEquals(new String[] {"stories.redirect", "101", "s1", "s1-2", "bank.example/tariffs"}, page.storyEvents.get(0));
            SignIn.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("http://bank.example/tariffs", link.getDataString());

            SignIn.tap(stories.get().findViewById(ViewIds.close_button));
            SignIn.settle(() -> stories.get().isFinishing());
            assertTrue(page.story("s1").viewed);
            assertArrayEquals(new String[] {"stories.close", "101", "s1", null, null}, page.storyEvents.get(page.storyEvents.size() - 1));
        } finally {
            signIn.close();
        }
    }
}
