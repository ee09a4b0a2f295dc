package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.android.controller.ActivityController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.valritix.mbcphone.dialogs.CodeExpiredDialog;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import bankserver.BankServer;
import bankserver.BankState;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;

/** Confirming a transaction that the PC shows as a QR code, scanned from the PIN sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class PcQrConfirmTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private BankServer server;
    private PcKeyRoutes routes;
    private String id;
    private ActivityController<ConfirmPCTransactionActivity> controller;

    @Test
    public void aScannedTransactionIsConfirmed() throws Exception {
        ConfirmPCTransactionActivity screen = scan();
        confirm(screen);
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction confirmed") != null);
        assertEquals("confirmed", routes.pc.transactions.get(id).status);
    }

    /** The phone is turned on the scanned transaction: no second scan, and it is confirmed. */
    @Test
    public void aScannedTransactionIsConfirmedAfterTheScreenTurns() throws Exception {
        scan();
        Shadows.shadowOf(controller.get()).clearNextStartedActivities();
        ConfirmPCTransactionActivity screen = controller.recreate().get();
        for (Intent started; (started = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNotEquals(QrScannerActivity.class.getName(), started.getComponent().getClassName());
        }
        SignIn.settle(() -> textView(screen, "Payment 100.00 to Stand-in Ltd") != null);
        confirm(screen);
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction confirmed") != null);
        assertEquals("confirmed", routes.pc.transactions.get(id).status);
    }

    /**
     * Offline: the PC server cannot be reached when the scanned transaction is confirmed, so
     * the screen shows the confirmation code, and the user types it on the PC.
     */
    @Test
    public void offlineTheCodeToTypeOnThePcIsShown() throws Exception {
        ConfirmPCTransactionActivity screen = scan();
        routes.pc.stop();
        confirm(screen);
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction online confirm failed") != null, 10000);
        String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.confirmation_code)).getText().toString();
        // the code lives one step of the key's confirmation codes (30 000 ms)
        assertEquals("PC transaction code valid time 30",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.code_valid_time_text)).getText().toString());
        assertEquals("created", routes.pc.transactions.get(id).status);
        assertTrue(code, routes.pc.typeCode(id, code));
        // The dialog's ring counts the seconds of the code's life gone by: 5 s on, 5 s more.
        CodeExpiredDialog failed = (CodeExpiredDialog) screen.getSupportFragmentManager().findFragmentByTag("PCOnlineConfirmFailedDialog");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(failed.startSeconds + 5, failed.remainingSeconds, 1);
    }

    /**
     * Signs in with a PIN, logs out, taps "Scan PC QR code" on the PIN form and hands the scanner's
     * reading of the PC's QR in; then types the key's password.
     */
    private ConfirmPCTransactionActivity scan() throws Exception {
        server = device.closing(BankServer.start(), BankServer::stop);
        routes = PcKeyRoutes.of(server);
        ActivityController<AuthActivity> auth = SignIn.openForm(server);
        SignIn.tap(auth.get().findViewById(ViewIds.set_pin));
        SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
        SignIn.typeSentCode(auth.get(), server);
        SessionTest.typePin(auth.get(), "1357");
        SessionTest.typePin(auth.get(), "1357");
        SignIn.settle(() -> SignIn.isShown(auth.get(), ViewIds.action_button));
        SignIn.tap(auth.get().findViewById(ViewIds.action_button));
        ActivityController<MainScreenActivity> main = SignIn.openMain(auth.get());
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
        id = routes.pc.addTransaction(issued.userId, "Payment 100.00 to Stand-in Ltd");
        AuthActivity form = SessionTest.logOut(main);
        SignIn.settle(() -> SignIn.isShown(form, ViewIds.label_scan_pc_qr_code));
        SignIn.tap(form.findViewById(ViewIds.label_scan_pc_qr_code));
        controller = SignIn.startedActivity(ConfirmPCTransactionActivity.class, form);
        ConfirmPCTransactionActivity screen = controller.get();
        // The scanner (the camera, a device) covers the screen and hands back what it read.
        Intent scanner = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(QrScannerActivity.class.getName(), scanner.getComponent().getClassName());
        controller.pause().stop();
        Shadows.shadowOf(screen).receiveResult(scanner, -1, new Intent().putExtra("DATA", routes.pc.qr(id)));
        controller.restart().start().resume();
        SignIn.settle(SignIn::dialogShown);
        android.app.Dialog password = ShadowDialog.getLatestDialog();
        SignIn.type((TextView) password.getWindow().getDecorView().findViewWithTag(issued.userId), "secret1");
        SignIn.tap(password.findViewById(ViewIds.btn_ready));
        SignIn.settle(() -> textView(screen, "Payment 100.00 to Stand-in Ltd") != null);
        return screen;
    }

    /** "Document actions", then "PC transaction confirm". */
    private static void confirm(ConfirmPCTransactionActivity screen) throws InterruptedException {
        SignIn.tap(screen.findViewById(ViewIds.actionsButton));
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction confirm") != null, 3000);
        View confirm = ElbeTorFragmentTest.dialogText("PC transaction confirm");
        SignIn.tap(confirm.hasOnClickListeners() ? confirm : (View) confirm.getParent());
    }
}
