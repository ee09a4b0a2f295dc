package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;

/** Confirming a PC transaction picked from the ElbeTor screen's transactions list. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPCTransactionActivityTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private SignIn signIn;

    @Test
    public void aListedTransactionIsConfirmedWithTheKey() throws Exception {
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
        String id = routes.pc.addTransaction(issued.userId, "Payment 100.00 to Stand-in Ltd");
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        ElbeTorFragmentTest.openTransactions(list, issued.userId, "secret1");
        SignIn.settle(() -> textView(list, "Payment 100.00 to Stand-in Ltd") != null);

        SignIn.tap((View) textView(list, "Payment 100.00 to Stand-in Ltd").getParent());
        ConfirmPCTransactionActivity screen = SignIn.startedActivity(ConfirmPCTransactionActivity.class, list).get();
        assertEquals("Payment 100.00 to Stand-in Ltd", textView(screen, "Payment 100.00 to Stand-in Ltd").getText().toString());

        SignIn.tap(screen.findViewById(ViewIds.actionsButton));
        SignIn.settle(SignIn::dialogShown, 3000);
        View confirm = ElbeTorFragmentTest.dialogText("PC transaction confirm");
        SignIn.tap(confirm.hasOnClickListeners() ? confirm : (View) confirm.getParent());
        SignIn.settle(() -> !"created".equals(routes.pc.transactions.get(id).status));
        assertEquals("confirmed", routes.pc.transactions.get(id).status);
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction confirmed") != null, 10000);
        assertNotNull(ElbeTorFragmentTest.dialogText("PC transaction confirmed"));
    }

    @Test
    public void aListedTransactionIsDeclinedWithTheKey() throws Exception {
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
        String id = routes.pc.addTransaction(issued.userId, "Payment 100.00 to Stand-in Ltd");
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        ElbeTorFragmentTest.openTransactions(list, issued.userId, "secret1");
        SignIn.settle(() -> textView(list, "Payment 100.00 to Stand-in Ltd") != null);

        SignIn.tap((View) textView(list, "Payment 100.00 to Stand-in Ltd").getParent());
        ConfirmPCTransactionActivity screen = SignIn.startedActivity(ConfirmPCTransactionActivity.class, list).get();
        SignIn.tap(screen.findViewById(ViewIds.actionsButton));
        SignIn.settle(SignIn::dialogShown, 3000);
        View decline = ElbeTorFragmentTest.dialogText("PC transaction decline");
        SignIn.tap(decline.hasOnClickListeners() ? decline : (View) decline.getParent());
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction declined") != null);
        assertEquals("declined", routes.pc.transactions.get(id).status);
    }
}
