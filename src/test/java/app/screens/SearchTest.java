package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.valritix.mbcphone.activities.ContainerActivity;

import app.resources.ViewIds;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import start.SignIn;
import start.StartApp;

/** Search across documents: the main page's search card, what is typed, what the bank finds. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void findsTheDocumentsThatHoldWhatWasTyped() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv");
            state.setting("ui", "mainPage_elasticSearch", "1");
        });
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            synchronized (signIn.server.state) {
                for (String receiver : new String[] {"OOO Vector", "OOO Romashka", "IP Vectorov", "AO Vectorservice", "ZAO Vectorlab"}) {
                    store.create("PaymentOrder").fields.put("Receiver", receiver);
                }
            }
            SignIn.tap((View) signIn.main.findViewById(ViewIds.icon_search).getParent());
            ActivityController<ContainerActivity> search = SignIn.startedActivity(ContainerActivity.class, signIn.main);
            SignIn.type(search.get().findViewById(androidx.appcompat.R.id.search_src_text), "vector");
            SignIn.settle(() -> StartApp.screen(search.get()).contains("IP Vectorov"));
            String screen = StartApp.screen(search.get());
            assertTrue(screen, screen.contains("#title \"Payment orders\"") && screen.contains("#title \"OOO Vector\""));
            assertFalse(screen, screen.contains("Romashka\""));
            // More than a group's first three were found: "Show all" lists all of them.
            assertTrue(search.get().findViewById(ViewIds.show_all_btn).isShown());
            SignIn.tap(search.get().findViewById(ViewIds.show_all_btn));
            ActivityController<ContainerActivity> details = SignIn.startedActivity(ContainerActivity.class, search.get());
            RecyclerView all = details.get().findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4);
            assertEquals(4, all.getAdapter().getItemCount());
            assertTrue(StartApp.screen(details.get()).contains("#title \"Payment orders\""));
        } finally {
            signIn.close();
        }
    }
}
