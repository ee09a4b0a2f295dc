package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.resources.ViewIds;
import bankserver.MainPageRoutes;
import bankserver.MainPageState;
import start.SignIn;
import start.StartApp;

/** Stories (job 37): the previews on the main page, the viewer with the story's slides, the close event. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @Test
    public void storyOpensFromItsPreviewShowsItsSlidesAndCountsAsViewedWhenClosed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "stories"));
        try {
            MainPageState page = MainPageRoutes.state(signIn.server);
            RecyclerView previews = signIn.main.findViewById(ViewIds.stories_recycler_view);
            previews.getChildAt(0).findViewById(ViewIds.image).performClick();
            ActivityController<StoriesActivity> stories = SignIn.startedActivity(StoriesActivity.class, signIn.main);
            String screen = StartApp.screen(stories.get());
            assertTrue(screen, screen.contains("\"Pay less for payments to other banks.\""));
            assertFalse(page.story("s1").viewed);

            stories.get().findViewById(ViewIds.close_button).performClick();
            SignIn.settle(() -> stories.get().isFinishing());
            assertTrue(page.story("s1").viewed);
            assertArrayEquals(new String[] {"stories.close", "101", "s1", null, null}, page.storyEvents.get(0));
        } finally {
            signIn.close();
        }
    }
}
