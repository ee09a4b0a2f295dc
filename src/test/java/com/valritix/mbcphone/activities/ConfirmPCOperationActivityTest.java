package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;

/** Confirming a PC operation (several transactions at once) picked from the ElbeTor transactions list. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPCOperationActivityTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private SignIn signIn;

    @Test
    public void theChosenTransactionsOfAnOperationAreConfirmed() throws Exception {
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
        String first = routes.pc.addTransaction(issued.userId, "Payment 100.00 to Stand-in Ltd");
        String second = routes.pc.addTransaction(issued.userId, "Payment 250.00 to Other Ltd");
        String operation = routes.pc.addOperation(first, second);
        String other = routes.pc.addOperation(routes.pc.addTransaction(issued.userId, "Payment 75.00 to Third Ltd"));
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        // The first load learns the PC server's API version (health check); operations are asked
        // for from API 7 on, so they show once the list is loaded again (keys tab, then back).
        ElbeTorFragmentTest.openTransactions(list, issued.userId, "secret1");
        SignIn.settle(() -> textView(list, "Payment 250.00 to Other Ltd") != null);
        SignIn.tap(list.findViewById(ViewIds.btn_one));
        // the PC server answers for the first operation last, once the list has taken the three
        // transactions and the other operation: the list still holds both operations
        routes.pc.holdBack(operation);
        ElbeTorFragmentTest.openTransactions(list, issued.userId, "secret1");
        SignIn.settle(() -> ElbeTorFragmentTest.taken(list) == 4, 5000);
        routes.pc.release(operation);
        SignIn.settle(() -> textView(list, other) != null);
        // the operation held back is the last row: the user scrolls down to it
        RecyclerView rows = list.findViewById(ViewIds.recyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        SignIn.settle(() -> textView(list, operation) != null, 3000);
        assertEquals("PC operation quantity 2", textView(list, "PC operation quantity 2").getText().toString());

        SignIn.tap((View) textView(list, operation).getParent());
        ConfirmPCOperationActivity screen = SignIn.startedActivity(ConfirmPCOperationActivity.class, list).get();
        SignIn.settle(() -> textView(screen, second) != null);
        // each row shows its transaction's text under its id
        assertNotNull(textView(screen, "Payment 250.00 to Other Ltd"));
        SignIn.tap(screen.findViewById(ViewIds.btn_select_all));
        SignIn.settle(() -> textView(screen, "2") != null, 3000);
        SignIn.tap(screen.findViewById(ViewIds.button));
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction confirm") != null, 3000);
        View confirm = ElbeTorFragmentTest.dialogText("PC transaction confirm");
        SignIn.tap(confirm.hasOnClickListeners() ? confirm : (View) confirm.getParent());
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC operation processing result 2 2 0") != null);
        assertEquals("confirmed", routes.pc.transactions.get(first).status);
        assertEquals("confirmed", routes.pc.transactions.get(second).status);
    }
}
