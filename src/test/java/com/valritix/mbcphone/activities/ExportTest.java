package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import app.screens.StatementFragment;
import app.screens.StatementTest;
import bankserver.AccountRoutes;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

import static app.accountdetails.AccountDetailsTest.find;
import static org.robolectric.Shadows.shadowOf;

/** The statement of the period sent by e-mail from the statement screen's export, or downloaded as a file. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    @Test
    public void sendsTheStatementByMail() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            BankState.Account account = signIn.server.state.user().accounts.get(0);
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.item_statement).get();
            StatementFragment statement = (StatementFragment) screen.getSupportFragmentManager().getFragments().get(0);
            SignIn.settle(() -> screen.findViewById(ViewIds.actionsButton).isEnabled(), 5000);
            SignIn.tap(screen.findViewById(ViewIds.actionsButton));
            ExportActivity export = SignIn.startedActivity(ExportActivity.class, screen).get();
            // Without an address the form says so and sends nothing.
            SignIn.tap(export.findViewById(ViewIds.exportPDF));
            SignIn.tap(export.findViewById(ViewIds.export_button));
            SignIn.settle(SignIn::dialogShown, 2000);
            assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "empty email"));
            ShadowDialog.getLatestDialog().dismiss();
            SignIn.type(export.findViewById(ViewIds.exportEmail), "accountant@company.example");
            SignIn.tap(export.findViewById(ViewIds.export_button));
            SignIn.settle(SignIn::dialogShown, 2000);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> !AccountRoutes.state(signIn.server.state).exports.isEmpty(), 5000);
            SignIn.settle(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "export success") != null, 3000);
            assertNotNull(StartApp.screen(export), find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "export success"));
            assertEquals(1, AccountRoutes.state(signIn.server.state).exports.size());
            Map<String, String> sent = AccountRoutes.state(signIn.server.state).exports.get(0);
            assertEquals("accountant@company.example", sent.get("e"));
            assertEquals("pdf", sent.get("f"));
            assertEquals(statement.filterState.startDatePeriod, sent.get("s"));
            assertTrue(sent.get("text"), sent.get("text").contains(account.number) && sent.get("text").contains("Electricity for November"));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void downloadsTheStatementAsAFileAndOpensIt() throws Exception {
        // The bank's setting that makes the statement's action a download.
        SignIn signIn = SignIn.signIn(state -> state.setting("statement", "download", "1"));
        try {
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.item_statement).get();
            SignIn.settle(() -> screen.findViewById(ViewIds.actionsButton).isEnabled(), 5000);
            assertEquals("Statement download", ((TextView) screen.findViewById(ViewIds.actionsButton)).getText().toString());
            SignIn.tap(screen.findViewById(ViewIds.actionsButton));
            ExportActivity export = SignIn.startedActivity(ExportActivity.class, screen).get();
            SignIn.tap(export.findViewById(ViewIds.exportPDF));
            SignIn.tap(export.findViewById(ViewIds.export_button));
            // The file the bank made is saved and handed to a viewer.
            Intent[] view = new Intent[1];
            SignIn.settle(() -> {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    view[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : view[0];
                }
                return view[0] != null;
            }, 5000);
            assertNotNull(StartApp.screen(export), view[0]);
            assertTrue(view[0].getData().toString(), view[0].getData().toString().endsWith(".pdf"));
            assertTrue(signIn.server.received().contains("dictionary/statement/download"));
        } finally {
            signIn.close();
        }
    }
}
