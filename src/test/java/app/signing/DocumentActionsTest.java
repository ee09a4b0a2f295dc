package app.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.action.SmsState;
import app.auth.ui.MenuSection;
import app.location.LocationFinder;
import app.model.BankData;
import app.resources.ViewIds;
import app.screens.Screens;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.SignRoutes;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DocumentImageDialogFragment;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import start.SignIn;
import start.StartApp;

/**
 * A payment order opened from the account's payments list is acted on (signed with
 * the SMS code the bank sends and the stand-in keeps in SignRoutes, confirmed first where the bank asks it, its
 * place checked, sent, saved with a name, forwarded).
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentActionsTest {

    private DocumentStore.Document document;
    private String commission;
    /** The action screen {@link #sign} started, for a test that signs twice to close it. */
    private ActivityController<ActionFormActivity> signing;

    /** "Sign" (after the commission), the code typed, the bank's signed status shown and stored. */
    @Test
    public void signsAPaymentOrderWithTheSentCode() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ActionFormActivity action = openCodeScreen(signIn);
            // the stand-in's tariff for another bank: 0.1% of 1 500.50, at least 25
            assertTrue(commission, commission.contains("Commission: 25.00 RUB"));
            typeCodeAndSeeItSigned(action, SignRoutes.of(signIn.server).lastCode);
        } finally {
            signIn.close();
        }
    }

    /** A wrong code leaves the document unsigned and shows the attempts left. */
    @Test
    public void aWrongCodeShowsTheAttemptsLeft() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ActionFormActivity action = openCodeScreen(signIn);
            String sent = SignRoutes.of(signIn.server).lastCode;
            SignIn.type(action.findViewById(ViewIds.code), sent.startsWith("1") ? sent.replaceFirst("1", "2") : "1" + sent.substring(1));
            SignIn.settle(() -> StartApp.screen(action).contains("Error wrong verification code"));

            String screen = StartApp.screen(action);
            assertEquals(screen, DocumentStore.SAVED, document.status);
            assertTrue(screen, screen.contains("Error wrong verification code " + (SignRoutes.ATTEMPTS - 1)));
        } finally {
            signIn.close();
        }
    }

    /** With two signing profiles the user chooses one; the code is sent for that one. */
    @Test
    public void choosesTheCryptoProfileToSignWith() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            // Added after the sign-in, which would otherwise ask for the profile to sign in with.
            synchronized (signIn.server.state) {
                signIn.server.state.user().profiles.add(new BankState.CryptoProfile(1, "P2", "Second SMS"));
            }
            ContainerActivity list = openPayment(signIn);
            ActionFormActivity action = sign(list);
            SignIn.settle(() -> shown(action, "Second SMS") != null);
            tap(action, "Second SMS");
            SignIn.settle(() -> SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code));
            assertTrue(StartApp.screen(action), SignIn.isShown(action, ViewIds.code));
        } finally {
            signIn.close();
        }
    }

    /**
     * With the bank's geo check on, "Sign" first asks the device for its location. Without
     * Play services the app's own LocationFinder asks GPS and network; when neither answers in 7 s its
     * time-out gives up, and the screen shows the bank's geo-check error; the order is not signed.
     */
    @Test
    public void aLocationThatDoesNotComeStopsTheSigning() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv");
            state.setting("law", "checkGeo", "1");
            state.setting("law", "checkGeoError1", "Location unavailable, signing refused");
        });
        try {
            // the device: GPS on, location allowed, but no fix comes
            gpsOn();
            ContainerActivity list = openPayment(signIn);
            ActionFormActivity action = sign(list);
            LocationFinder finder = action.formController.geolocationManager.gpsProvider;
            SignIn.settle(() -> finder.singleRequesting);
            // no Play services on this device: the app's own finder asks, and waits for its time-out
            assertTrue(StartApp.screen(action), finder.singleRequesting && action.formController.geolocationManager.currentProvider == finder
                    && !StartApp.screen(action).contains("Location unavailable"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            SignIn.settle(() -> StartApp.screen(action).contains("Location unavailable"));

            String screen = StartApp.screen(action);
            assertTrue(screen, screen.contains("Location unavailable, signing refused"));
            assertEquals(screen, DocumentStore.SAVED, document.status);
            assertTrue(signIn.server.received().toString(), !signIn.server.received().contains("document/PaymentOrder/put"));
        } finally {
            signIn.close();
        }
    }

    /**
     * With the bank's geo check on, the device's location goes to the bank before signing:
     * from outside the bank's area the bank refuses (its Law text shows and the order stays unsigned),
     * from inside it the order is signed.
     */
    @Test
    public void theBankChecksWhereTheOrderIsSigned() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv");
            state.setting("law", "checkGeo", "1");
            state.setting("law", "checkGeoError2", "Signing from this place is not allowed");
        });
        try {
            gpsOn();
            SignRoutes routes = SignRoutes.of(signIn.server);
            ContainerActivity list = openPayment(signIn);

            // in Berlin, outside the bank's area
            ActionFormActivity outside = signAt(list, 52.52, 13.405);
            SignIn.settle(() -> StartApp.screen(outside).contains("Signing from this place is not allowed"));
            String screen = StartApp.screen(outside);
            assertTrue(screen, screen.contains("Signing from this place is not allowed"));
            assertEquals(52.52, routes.lastLocation[0], 1e-6);
            assertEquals(screen, DocumentStore.SAVED, document.status);
            assertTrue(signIn.server.received().toString(), !signIn.server.received().contains("document/PaymentOrder/put"));
            tap(outside, "Dialog OK");
            signing.pause().stop().destroy();

            // in Moscow, inside it
            tapLastRow(list);
            SignIn.settle(() -> shown(list, "Sign") != null);
            ActionFormActivity inside = signAt(list, 55.7558, 37.6173);
            SignIn.settle(() -> routes.lastCode != null && SignIn.isShown(inside, ViewIds.code));
            assertEquals(37.6173, routes.lastLocation[1], 1e-6);
            typeCodeAndSeeItSigned(inside, routes.lastCode);
        } finally {
            signIn.close();
        }
    }

    /** The device has GPS, switched on, and the app may ask it for the location. */
    private static void gpsOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** "Sign" on the order's view, the device at this place once the app asks it for its location. */
    private ActionFormActivity signAt(ContainerActivity list, double latitude, double longitude) throws InterruptedException {
        ActionFormActivity action = sign(list);
        LocationFinder finder = action.formController.geolocationManager.gpsProvider;
        SignIn.settle(() -> finder.singleRequesting);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) action.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return action;
    }

    /**
     * Confirm-sign and confirm-send: the bank asks the customer to confirm the signing and the
     * sending of payment orders (its profile says so). "Sign" lists the confirm methods; by SMS a wrong
     * code shows the attempts left, once the code's lifetime has passed "Repeat" brings a new code, which confirms it, and the order is
     * signed with its own code;
     * "Send" is confirmed with the code the eToken shows, and the order is sent.
     */
    @Test
    public void confirmsTheSigningAndTheSendingOfAPaymentOrder() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv");
            state.user().customers.get(0).confirmSign.add("PaymentOrder");
            state.user().customers.get(0).confirmSend.add("PaymentOrder");
            state.user().confirmProfiles.add(new BankState.CryptoProfile(SignRoutes.ETOKEN, "T9", "Confirm eToken"));
        });
        try {
            SignRoutes routes = SignRoutes.of(signIn.server);
            document = payment(signIn, DocumentStore.SAVED);
            ActivityController<ContainerActivity> listController = openPayments(signIn);
            ContainerActivity list = listController.get();
            tapLastRow(list);
            SignIn.settle(() -> shown(list, "Sign") != null);
            ActionFormActivity action = sign(list);
            SignIn.settle(() -> shown(action, "Confirm eToken") != null);
            assertTrue(StartApp.screen(action), SignIn.dialogShows("Confirm sign message") && shown(action, "SMS") != null);
            tap(action, "SMS");
            SignIn.settle(() -> routes.lastCode != null && SignIn.isShown(action, ViewIds.code));
            String sent = routes.lastCode;
            SignIn.type(action.findViewById(ViewIds.code), sent.startsWith("1") ? sent.replaceFirst("1", "2") : "1" + sent.substring(1));
            SignIn.settle(() -> StartApp.screen(action).contains("Error wrong verification code"));
            assertTrue(StartApp.screen(action), StartApp.screen(action).contains("Error wrong verification code " + (SignRoutes.ATTEMPTS - 1)));
            tap(action, "Dialog OK");
            // the code's lifetime passes: the box closes, the countdown label goes and "Repeat" shows; the bank sends a
            // new code, which confirms, and the countdown (circle and label) shows again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
            SignIn.settle(() -> SignIn.isShown(action, ViewIds.btn_repeat));
            assertFalse(StartApp.screen(action), action.findViewById(ViewIds.code).isEnabled());
            assertFalse(StartApp.screen(action), SignIn.isShown(action, ViewIds.label_code_action_time));
            SignIn.tap(action.findViewById(ViewIds.btn_repeat));
            SMSActionFixPresenter code = (SMSActionFixPresenter) action.formController.presenter;
            SignIn.settle(() -> code.state == SmsState.ENTER_CODE);
            assertTrue(StartApp.screen(action), code.state == SmsState.ENTER_CODE
                    && signIn.server.received().stream().filter("confirm/start/user"::equals).count() == 2);
            assertTrue(StartApp.screen(action), SignIn.isShown(action, ViewIds.circle_timer)
                    && SignIn.isShown(action, ViewIds.label_code_action_time) && !SignIn.isShown(action, ViewIds.btn_repeat));
            SignIn.type(action.findViewById(ViewIds.code), routes.lastCode);
            // confirmed: the order is put for signing (its keys offered), then its own code is sent
            SignIn.settle(() -> signIn.server.received().stream().filter("document/PaymentOrder/put"::equals).count() == 2
                    && SignIn.isShown(action, ViewIds.code));
            typeCodeAndSeeItSigned(action, routes.lastCode);
            tap(action, "Dialog OK");
            signing.pause().stop().destroy();

            listController.pause().resume();
            SignIn.settle(() -> StartApp.screen(list).contains("Status " + SignRoutes.SIGNED));
            tapLastRow(list);
            SignIn.settle(() -> shown(list, "Send") != null);
            ActionFormActivity send = act(list, "Send", "Confirm eToken");
            assertTrue(StartApp.screen(send), SignIn.dialogShows("Confirm send message"));
            tap(send, "Confirm eToken");
            SignIn.settle(() -> shown(send, "Device T9") != null);
            SignIn.type(send.findViewById(ViewIds.code), routes.lastCode);
            SignIn.settle(() -> document.status == DocumentStore.DELIVERED && SignIn.dialogShows("Send result ok"));

            String screen = StartApp.screen(send);
            assertEquals(screen, DocumentStore.DELIVERED, document.status);
            assertTrue(screen, screen.contains("Send result ok Status " + DocumentStore.DELIVERED));
            // each confirmation was used by its operation
            assertTrue(routes.confirmed.toString(), routes.confirmed.values().iterator().next().isEmpty());
            listController.pause().stop().destroy();
        } finally {
            signIn.close();
        }
    }

    /** Signed with an eToken: the code the token shows is typed on the eToken screen. */
    @Test
    public void signsWithTheEtokenCode() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            synchronized (signIn.server.state) {
                signIn.server.state.user().profiles.add(new BankState.CryptoProfile(SignRoutes.ETOKEN, "T7", "eToken"));
            }
            ContainerActivity list = openPayment(signIn);
            ActionFormActivity action = sign(list);
            SignIn.settle(() -> shown(action, "eToken") != null);
            tap(action, "eToken");
            SignIn.settle(() -> shown(action, "Device T7") != null);
            String code = SignRoutes.of(signIn.server).lastCode;
            assertEquals(StartApp.screen(action), 6, code.length());
            typeCodeAndSeeItSigned(action, code);
        } finally {
            signIn.close();
        }
    }

    /** A signed payment order is sent ("Send", the bank's permission to process it). */
    @Test
    public void sendsASignedPaymentOrder() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ContainerActivity list = openPayment(signIn, SignRoutes.SIGNED, "Send");
            tap(list, "Send");
            String screen = result(list, "Send result ok");

            assertEquals(screen, DocumentStore.DELIVERED, document.status);
            assertTrue(screen, screen.contains("Send result ok Status " + DocumentStore.DELIVERED));
        } finally {
            signIn.close();
        }
    }

    /** Bulk: two signed orders selected in the list ("Select all") and sent with one "Send". */
    @Test
    public void sendsTwoSelectedOrdersAtOnce() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            DocumentStore.Document first = payment(signIn, SignRoutes.SIGNED);
            document = payment(signIn, SignRoutes.SIGNED);
            ActivityController<ContainerActivity> listController = openPayments(signIn);
            ContainerActivity list = listController.get();
            selectIn(list, "New");
            SignIn.settle(() -> SignIn.isShown(list, ViewIds.btn_select_all));
            SignIn.tap(list.findViewById(ViewIds.btn_select_all));
            SignIn.settle(() -> "2".equals(((TextView) list.findViewById(ViewIds.counter)).getText().toString()));
            SignIn.tap(list.findViewById(ViewIds.selection_actions_button).findViewById(ViewIds.button));
            SignIn.settle(() -> shown(list, "Send") != null);
            tap(list, "Send");
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, list).get();
            SignIn.settle(() -> first.status == DocumentStore.DELIVERED && document.status == DocumentStore.DELIVERED
                    && SignIn.dialogShown());

            String screen = StartApp.screen(action);
            assertEquals(screen + signIn.server.received(), DocumentStore.DELIVERED, first.status);
            assertEquals(screen, DocumentStore.DELIVERED, document.status);
            assertTrue(screen, screen.contains("Multi send success message 2"));

            // "Dialog OK" closes the action screen; the list the user returns to reloads: both orders,
            // delivered, have left the "New" category it shows
            tap(action, "Dialog OK");
            assertTrue(action.isFinishing());
            listController.pause().resume();
            SignIn.settle(() -> !StartApp.screen(list).contains("OOO Vasilek"));
            String reloaded = StartApp.screen(list);
            assertFalse(reloaded, reloaded.contains("OOO Vasilek") || reloaded.contains("Status " + SignRoutes.SIGNED));
        } finally {
            signIn.close();
        }
    }

    /** Save with name: "Save to template" on a saved order, the template's name typed: the bank keeps it. */
    @Test
    public void savesThePaymentOrderAsANamedTemplate() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ContainerActivity list = openPayment(signIn, DocumentStore.SAVED, "Save to template");
            ActionFormActivity action = act(list, "Save to template", "Dialog enter template name");
            Dialog dialog = ShadowDialog.getLatestDialog();
            SignIn.type(dialog.findViewById(ViewIds.inputText), "Rent");
            SignIn.tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            SignIn.settle(() -> StartApp.screen(action).contains("Save template result ok"));

            String screen = StartApp.screen(action);
            assertTrue(screen, screen.contains("Save template result ok"));
            List<DocumentStore.Document> templates = DocumentRoutes.of(signIn.server).store.list("PaymentOrder", true);
            assertEquals(screen, 1, templates.size());
            assertEquals("Rent", templates.get(0).field("TemplateName"));
            assertEquals("OOO Vasilek", templates.get(0).field("Receiver"));
        } finally {
            signIn.close();
        }
    }

    /** "Remove sign" on a signed order, the signing profile chosen: it is saved (unsigned) again. */
    @Test
    public void removesTheSignature() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ContainerActivity list = openPayment(signIn, SignRoutes.SIGNED, "Remove sign");
            ActionFormActivity action = act(list, "Remove sign", "SMS");
            tap(action, "SMS");
            SignIn.settle(() -> StartApp.screen(action).contains("Remove sigh result ok"));

            String screen = StartApp.screen(action);
            assertEquals(screen, DocumentStore.SAVED, document.status);
            assertTrue(screen, screen.contains("Remove sigh result ok Status " + DocumentStore.SAVED));
        } finally {
            signIn.close();
        }
    }

    /** "Verify sign" shows the bank's check of each signature of the order. */
    @Test
    public void verifiesTheSignature() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ContainerActivity list = openPayment(signIn, SignRoutes.SIGNED, "Verify sign");
            tap(list, "Verify sign");
            String screen = result(list, "is valid");

            assertTrue(screen, screen.contains("Signature of " + signIn.server.state.user().fullName + " is valid"));
            assertEquals(screen, SignRoutes.SIGNED, document.status);
        } finally {
            signIn.close();
        }
    }

    /** "Document forward" as PDF: the bank's PDF of the order is written and shared with another app. */
    @Test
    public void forwardsThePaymentOrderAsAPdf() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ContainerActivity list = openPayment(signIn, DocumentStore.DELIVERED, "Document forward");
            ActionFormActivity action = act(list, "Document forward", "PDF");
            tap(action, "PDF");
            Intent[] chooser = new Intent[1];
            SignIn.settle(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

            assertTrue(StartApp.screen(action), chooser[0] != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // the app's file provider hands out the file it wrote to its print forms folder
            File written = new File(new File(action.getFilesDir(), "print_forms"), file.getLastPathSegment());
            String pdf = new String(Files.readAllBytes(written.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("OOO Vasilek"));
        } finally {
            signIn.close();
        }
    }

    /** Print form: a saved invoice's "Print form" shows the bank's PNG of it (written to the print forms folder) until closed. */
    @Test
    public void showsTheInvoicesPrintForm() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                document = store.create("OutgoingInvoice");
                document.fields.put("PayerName", "OOO Vasilek");
                document.fields.put("DocSum", "1200.50");
                document.number = store.nextNumber("OutgoingInvoice");
                document.status = DocumentStore.SAVED;
                document.date = System.currentTimeMillis();
            }
            ContainerActivity invoices = app.screens.StatementTest.openFromDetails(signIn, 0, ViewIds.item_document_flow).get();
            SignIn.settle(() -> StartApp.screen(invoices).contains("OOO Vasilek"));
            tapLastRow(invoices);
            SignIn.settle(() -> shown(invoices, "Print form") != null);
            tap(invoices, "Print form");
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, invoices).get();
            SignIn.settle(() -> action.getSupportFragmentManager().findFragmentByTag("printForm") != null);

            DocumentImageDialogFragment form = (DocumentImageDialogFragment) action.getSupportFragmentManager().findFragmentByTag("printForm");
            assertTrue(StartApp.screen(action), form != null && form.bitmap != null);
            File[] written = new File(action.getFilesDir(), "print_forms").listFiles();
            assertEquals(1, written.length);
            assertTrue(written[0].getName(), written[0].getName().endsWith(".png"));
            assertEquals(600, form.bitmap.getWidth());
            // its close button ends the action
            SignIn.tap(form.dialog.findViewById(ViewIds.close_button));
            SignIn.settle(action::isFinishing);
            assertTrue(action.isFinishing());
        } finally {
            signIn.close();
        }
    }

    /** Taps this action on the order's view: the action screen it starts, once it shows this view text. */
    private static ActionFormActivity act(ContainerActivity list, String action, String shows) throws InterruptedException {
        tap(list, action);
        ActionFormActivity screen = SignIn.startedActivity(ActionFormActivity.class, list).get();
        SignIn.settle(() -> shown(screen, shows) != null);
        return screen;
    }

    /** Types the code on the action screen: the bank signs the order and the screen says so. */
    private void typeCodeAndSeeItSigned(ActionFormActivity action, String code) throws InterruptedException {
        SignIn.type(action.findViewById(ViewIds.code), code);
        SignIn.settle(() -> document.status == SignRoutes.SIGNED && SignIn.dialogShown());

        String screen = StartApp.screen(action);
        assertEquals(screen, SignRoutes.SIGNED, document.status);
        assertTrue(screen, screen.contains("Sigh result ok Status " + SignRoutes.SIGNED));
    }

    /** The action screen the list started, once it shows this text. */
    private static String result(ContainerActivity list, String text) throws InterruptedException {
        ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, list).get();
        SignIn.settle(() -> StartApp.screen(action).contains(text));
        return StartApp.screen(action);
    }

    /**
     * "Sign" on the order's view: the bank's commission for the payment shows first (kept in
     * {@link #commission}); its OK starts the action screen.
     */
    private ActionFormActivity sign(ContainerActivity list) throws InterruptedException {
        tap(list, "Sign");
        SignIn.settle(() -> shown(list, "Commission title") != null);
        commission = StartApp.screen(list);
        tap(list, "Dialog OK");
        signing = SignIn.startedActivity(ActionFormActivity.class, list);
        return signing.get();
    }

    /** The payments list, the saved payment order tapped, "Sign" tapped: the SMS code screen. */
    private ActionFormActivity openCodeScreen(SignIn signIn) throws Exception {
        ContainerActivity list = openPayment(signIn);
        ActionFormActivity action = sign(list);
        SignIn.settle(() -> SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code));
        // the bank's code: 6 places, typed before its countdown ends ("Repeat" shows after it)
        PinEditText box = action.findViewById(ViewIds.code);
        assertTrue(StartApp.screen(action) + signIn.server.received(), box.isShown() && box.isEnabled() && box.getPinCount() == 6
                && SignRoutes.of(signIn.server).lastCode.length() == 6 && !SignIn.isShown(action, ViewIds.btn_repeat));
        return action;
    }

    /** Puts a saved payment order into the bank's store, opens the account's payments list and taps it. */
    private ContainerActivity openPayment(SignIn signIn) throws Exception {
        return openPayment(signIn, DocumentStore.SAVED, "Sign");
    }

    /** As above, for a payment order in this status; returns once the action {@code shows} shows. */
    private ContainerActivity openPayment(SignIn signIn, int status, String shows) throws Exception {
        document = payment(signIn, status);
        return openList(signIn, shows);
    }

    /** A payment order of the customer's first account in the bank's store, in this status. */
    public static DocumentStore.Document payment(SignIn signIn, int status) {
        synchronized (signIn.server.state) {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            DocumentStore.Document document = store.create("PaymentOrder");
            document.fields.put("PaymentType", "2");
            document.fields.put("PayerAccount", "40702810900000000001");
            document.fields.put("Receiver", "OOO Vasilek");
            document.fields.put("ReceiverAccount", "40702810200000000009");
            document.fields.put("ReceiverBIC", "044525225");
            document.fields.put("Amount", "1500.50");
            document.fields.put("Ground", "For goods");
            // VAT as the payment form saves it: calculated at the rate of the bank's VAT type
            document.fields.put("NDSCalculationType", "1");
            document.fields.put("NDSPercent", "22.0");
            document.fields.put("NDSSystemName", "Vat1");
            document.number = store.nextNumber("PaymentOrder");
            document.status = status;
            if (status == SignRoutes.SIGNED) {
                SignRoutes.of(signIn.server).sign(DocumentRoutes.of(signIn.server), document, signIn.server.state.user().fullName, "SIGN");
            }
            document.date = System.currentTimeMillis();
            return document;
        }
    }

    /** Opens the account's payments list and taps its last payment; returns once the action {@code shows} shows. */
    public static ContainerActivity openList(SignIn signIn, String shows) throws Exception {
        ContainerActivity list = openPayments(signIn).get();
        tapLastRow(list);
        SignIn.settle(() -> shown(list, shows) != null);
        return list;
    }

    /** The account sheet's "Payments" item, as PaymentsListFragmentTest opens it: the list, once it shows the order. */
    static ActivityController<ContainerActivity> openPayments(SignIn signIn) throws InterruptedException {
        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        Intent intent = new Intent(signIn.main, ContainerActivity.class);
        intent.putExtra("AccountID", bankData.findAccountInCustomer("40702810900000000001", "101").documentId);
        intent.putExtra("TARGET_FRAGMENT", MenuSection.PAYMENTS);
        signIn.main.startActivity(intent);
        ActivityController<ContainerActivity> list = SignIn.startedActivity(ContainerActivity.class, signIn.main);
        SignIn.settle(() -> StartApp.screen(list.get()).contains("OOO Vasilek"));
        return list;
    }

    /**
     * The user filters the list to the category {@code category} (the list opens with all of them,
     * where nothing is selected) and taps the three dots that then show: the selection bar.
     */
    static void selectIn(ContainerActivity list, String category) throws InterruptedException {
        SignIn.tap(list.findViewById(ViewIds.main_action));
        SignIn.settle(() -> Screens.box(list.getWindow().getDecorView(), "Category") != null);
        SignIn.tap(Screens.box(list.getWindow().getDecorView(), "Category"));
        SignIn.settle(() -> shown(list, category) != null);
        tap(list, category);
        SignIn.settle(() -> !SignIn.dialogShown()
                && category.equals(Screens.box(list.getWindow().getDecorView(), "Category").getText().toString()));
        SignIn.tap(list.findViewById(ViewIds.main_action));
        SignIn.settle(() -> SignIn.isShown(list, ViewIds.optional_action));
        SignIn.tap(list.findViewById(ViewIds.optional_action));
    }

    /** A finger's tap on the list's last row (TouchInterceptor reads it through a GestureDetector). */
    private static void tapLastRow(ContainerActivity list) {
        RecyclerView rows = find(list.getWindow().getDecorView(), RecyclerView.class);
        View row = rows.getChildAt(rows.getChildCount() - 1);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the view on the screen or a dialog over it that shows this text (or its clickable parent). */
    public static void tap(Activity activity, String text) throws InterruptedException {
        View view = shown(activity, text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on\n" + StartApp.screen(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        SignIn.tap(view);
        SignIn.settle(() -> false, 500);
    }

    public static View shown(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            view = view != null || !dialog.isShowing() ? view : withText(dialog.getWindow().getDecorView(), text);
        }
        return view;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        return find(view, view2 -> withText(view2, text));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return type.isInstance(view) && view.isShown() ? type.cast(view) : find(view, child -> find(child, type));
    }

    private static <T extends View> T find(View view, java.util.function.Function<View, T> inChild) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = inChild.apply(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
