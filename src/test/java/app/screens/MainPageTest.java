package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.auth.ui.MenuSection;
import app.resources.ViewIds;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.MainPageRoutes;
import bankserver.MainPageState;
import start.SignIn;
import start.StartApp;

/** The main page after sign-in: its cards, blocking notices and banners, in the block and full screen. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private static MainPageFragment page(SignIn signIn) {
        return (MainPageFragment) signIn.main.getSupportFragmentManager().findFragmentById(ViewIds.content);
    }

    /** Pulls the page down, as the user does to reload it, and waits for the reload. */
    private static void refresh(SignIn signIn) throws InterruptedException {
        page(signIn).mainAdapter.onRefresh();
        SignIn.settle(() -> false, 2000);
    }

    @Test
    public void cardsShowBalancesAndPaymentCountersOfTheStoredDocuments() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            String screen = StartApp.screen(signIn.main);
            assertTrue(screen, screen.contains("#account \"40702...00001\"") && screen.contains("\"152 300.45 \u20bd\""));
            assertTrue(screen, screen.contains("#amount \"153 550.45\""));
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            synchronized (signIn.server.state) {
                for (int status : new int[] {6, 6, 15}) {
                    DocumentStore.Document order = store.create("PaymentOrder");
                    order.status = status;
                    order.fields.put("PayerAccount", "40702810900000000001");
                }
            }
            refresh(signIn);
            screen = StartApp.screen(signIn.main);
            assertTrue(screen, screen.contains("\"New\"\n") && screen.contains("#DocumentsCategoryCount \"2\""));
            assertTrue(screen, screen.contains("\"Rejected\"\n") && screen.contains("#DocumentsCategoryCount \"1\""));
            // Below the cards: the recent operations of the accounts, by day.
            RecyclerView cards = signIn.main.findViewById(ViewIds.recyclerView);
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            SignIn.settle(() -> StartApp.screen(signIn.main).contains("#ground "));
            screen = StartApp.screen(signIn.main);
            assertTrue(screen, screen.contains("#date ") && screen.contains("#ground "));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void mandatoryLettersAndNewsBlockThePageUntilReadAndAFraudBlockIsShown() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("dfb"));
        try {
            synchronized (signIn.server.state) {
                signIn.server.state.unread.put("FreeDocFromBank", new int[] {1, 1});
                signIn.server.state.unread.put("News", new int[] {1, 1});
            }
            refresh(signIn);
            assertFalse(signIn.main.findViewById(ViewIds.data_layout).isShown());
            // Letters from the bank come first.
            TextView notice = signIn.main.findViewById(ViewIds.warning_text);
            assertEquals("Warning must read free documents", notice.getText().toString());
            SignIn.tap(signIn.main.findViewById(ViewIds.action_button));
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MenuSection.FREE_DOCUMENTS, opened.getSerializableExtra("TARGET_FRAGMENT"));

            synchronized (signIn.server.state) {
                signIn.server.state.unread.remove("FreeDocFromBank");
            }
            refresh(signIn);
            notice = signIn.main.findViewById(ViewIds.warning_text);
            assertEquals("Warning must read news", notice.getText().toString());
            SignIn.tap(signIn.main.findViewById(ViewIds.action_button));
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MenuSection.NEWS, opened.getSerializableExtra("TARGET_FRAGMENT"));

            synchronized (signIn.server.state) {
                signIn.server.state.unread.clear();
                signIn.server.state.fraudBlocking = "Your payments are stopped: call the bank";
            }
            refresh(signIn);
            assertTrue(signIn.main.findViewById(ViewIds.data_layout).isShown());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Your payments are stopped: call the bank",
                    ((TextView) dialog.findViewById(ViewIds.messageText)).getText().toString());
        } finally {
            signIn.close();
        }
    }

    @Test
    public void bannerOpensItsLinkAndHidesForTheReasonChosen() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "bn"));
        try {
            MainPageState state = MainPageRoutes.state(signIn.server);
            RecyclerView banners = signIn.main.findViewById(ViewIds.banners_list);
            assertEquals(2, banners.getAdapter().getItemCount());
            SignIn.tap(banners.getChildAt(0));
            SignIn.settle(() -> state.banner("b1").clicks == 1);
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("http://bank.example/deposits", link.getDataString());

            SignIn.tap(banners.getChildAt(0).findViewById(ViewIds.bannerCloseButton));
            ViewGroup reasons = ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container);
            assertEquals("Not interesting", ((TextView) reasons.getChildAt(0)).getText().toString());
            SignIn.tap(reasons.getChildAt(0));
            SignIn.settle(() -> state.banner("b1").hidden);
            assertEquals("Not interesting", state.banner("b1").hideReason);
            assertEquals(1, banners.getAdapter().getItemCount());
            refresh(signIn);
            assertEquals(1, ((RecyclerView) signIn.main.findViewById(ViewIds.banners_list)).getAdapter().getItemCount());
        } finally {
            signIn.close();
        }
    }

    @Test
    public void fullScreenBannerStaysForItsSecondsBeforeThePage() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "bn"));
        try {
            synchronized (signIn.server.state) {
                MainPageRoutes.state(signIn.server).banners.add(new MainPageState.Banner("f1", "Welcome", true, 1, null));
            }
            refresh(signIn);
            assertFalse(signIn.main.findViewById(ViewIds.data_layout).isShown());
            assertEquals("Label transition to accounts 3",
                    ((TextView) signIn.main.findViewById(ViewIds.banner_timer)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            SignIn.settle(() -> signIn.main.findViewById(ViewIds.data_layout).isShown());
            assertFalse(signIn.main.findViewById(ViewIds.notice_container).isShown());
        } finally {
            signIn.close();
        }
    }
}
