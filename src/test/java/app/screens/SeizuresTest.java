package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.structures.PaymentOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import start.SignIn;
import start.StartApp;

import static app.accountdetails.AccountDetailsTest.find;

/** The restrictions and filings on an account, from the restriction icon of its details. */
@RunWith(RobolectricTestRunner.class)
public class SeizuresTest {

    @Test
    public void showsTheAccountsRestrictionsAndFilings() throws Exception {
        // The bank's licences for restrictions and for recalling a filed payment order (advanced
        // services, cancellation requests) and its recall setting; the stand-in holds a seizure and
        // a filing on the first account.
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("warn", "adv", "req");
            state.setting("paymentOrder", "recallFromWarningCard", "1");
        });
        try {
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.icon_restrictions).get();
            View root = screen.getWindow().getDecorView();
            SignIn.settle(() -> find(root, "77/2026-15") != null, 5000);
            assertNotNull(StartApp.screen(screen), find(root, "77/2026-15"));
            // The restriction's card.
            StatementTest.tap(find(root, "77/2026-15"));
            SignIn.settle(SignIn::dialogShown, 3000);
            View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(StartApp.screen(screen), find(card, "Tax inspectorate No. 5"));
            ShadowDialog.getLatestDialog().dismiss();
            // The filings tab lists the account's filing instead.
            SignIn.tap(screen.findViewById(ViewIds.btn_two));
            SignIn.settle(() -> find(root, "Federal Treasury") != null, 5000);
            assertNotNull(StartApp.screen(screen), find(root, "Federal Treasury"));
            assertNull(find(root, "77/2026-15"));
            // The filed payment order's card offers its recall: a cancellation request for it.
            StatementTest.tap(find(root, "Federal Treasury"));
            SignIn.settle(SignIn::dialogShown, 3000);
            View filing = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(StartApp.screen(screen), find(filing, "40101810400000010001"));
            SignIn.tap(filing.findViewById(ViewIds.action_item_revoke));
            Intent recall = SignIn.startedActivity(CancellationRequestFormActivity.class, screen).getIntent();
            assertEquals("WarningCard", recall.getStringExtra("REVOKE_DOCUMENT_TYPE"));
            assertEquals("341", ((PaymentOrder) recall.getParcelableExtra("CancelDocument")).documentNumber);
        } finally {
            signIn.close();
        }
    }
}
