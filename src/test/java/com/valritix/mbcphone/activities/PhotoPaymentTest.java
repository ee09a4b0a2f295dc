package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.model.AppSection;
import app.resources.ViewIds;
import app.screens.Screens;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import start.SignIn;
import start.StartApp;

/**
 * Pay by a photo or file of an invoice. The user picks the invoice's picture from the gallery
 * (the test plays the picker's answer, a picture holding the invoice's payment QR code); the app sends
 * it to the bank for recognition, asks again until the bank has read it, and opens the payment form
 * filled with what the bank read.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPaymentTest {

    /**
     * An invoice with no VAT on it: the form shows the VAT rule "Another NDS" and its VAT box at 0,
     * and Save is refused with the check's error on that box; the user picks "No NDS" and the
     * payment saves without VAT, its purpose as the form shows it.
     */
    @Test
    public void anInvoicePictureFromTheGalleryIsRecognizedIntoAPayment() throws Exception {
        ShareFileTest.GalleryProvider.picture = QrPaymentTest.qrPicture("ST00012|Name=OOO Lipa|PersonalAcc=40702810000000000009"
                + "|BIC=044525225|PayeeINN=7707083893|Sum=870000|Purpose=Rent for May, no VAT");
        Robolectric.setupContentProvider(ShareFileTest.GalleryProvider.class, "gallery.example");
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "ph"));
        try {
            ResolveInfo gallery = new ResolveInfo();
            gallery.activityInfo = new ActivityInfo();
            gallery.activityInfo.packageName = "gallery.example";
            gallery.activityInfo.name = "Picker";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), gallery);

            BottomMenuHelper.openItem(signIn.main, AppSection.NEW_DOCUMENT);
            ContainerActivity newDocument = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(newDocument, ViewIds.btn_photo));
            // the device has no camera: the gallery is the only way offered
            SignIn.tap(newDocument.findViewById(ViewIds.btn_photo));
            Intent pick = shadowOf(newDocument).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(newDocument).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/invoice.png")));
            PaymentFormActivity preview = SignIn.startedActivity(PaymentFormActivity.class, newDocument).get();
            SignIn.settle(() -> SignIn.isShown(preview, ViewIds.send_button));
            DocumentActionsTest.tap(preview, "Send");
            PaymentFormActivity form = assertFilledFromTheInvoice(signIn, preview, "OOO Lipa");
            View decor = payerAccountPicked(form, "VAT");
            assertEquals("Another NDS", Screens.box(decor, "VAT rule").getText().toString());

            refused(form, "No NDS amount value");
            SignIn.settle(() -> StartApp.screen(form).contains("#fieldError"));
            String onForm = StartApp.screen(form);
            int error = onForm.indexOf("#fieldError \"No NDS amount value\"");
            assertTrue(onForm, error > onForm.indexOf("hint \"VAT\"") && error < onForm.indexOf("hint \"Purpose of payment\""));
            assertEquals(0, DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false).size());

            choose(form, "VAT rule", "No NDS");
            SignIn.settle(() -> !StartApp.screen(form).contains("hint \"VAT\""));
            String purpose = Screens.box(decor, "Purpose of payment").getText().toString();
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false).get(0);
            assertEquals("OOO Lipa", saved.field("Receiver"));
            assertEquals(8700.00, saved.amount(), 0.001);
            assertEquals(0, Double.parseDouble(saved.field("NDS")), 0.0);
            assertEquals("3", saved.field("NDSCalculationType"));
            assertEquals(purpose, saved.field("Ground"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A device with a camera offers it beside the gallery: "Open camera" (the permission granted)
     * hands the camera a file of the app's FileProvider; the test does the camera's part, writing
     * the shot there. The shot goes to the bank without a preview. Its 20% is no VAT rule the form
     * offers this year, so Save asks for one; with "Another NDS" picked the payment filled from it
     * saves with the VAT the bank read on the invoice.
     */
    @Test
    public void aCameraShotOfAnInvoiceIsRecognizedIntoAPayment() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "ph"));
        try {
            Application application = RuntimeEnvironment.getApplication();
            shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = "camera.example";
            camera.activityInfo.name = "Camera";
            shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

            BottomMenuHelper.openItem(signIn.main, AppSection.NEW_DOCUMENT);
            ContainerActivity newDocument = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(newDocument, ViewIds.btn_photo));
            SignIn.tap(newDocument.findViewById(ViewIds.btn_photo));
            SignIn.settle(() -> DocumentActionsTest.shown(newDocument, "Open camera") != null);
            DocumentActionsTest.tap(newDocument, "Open camera");
            Intent shot = shadowOf(newDocument).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
            Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = application.getContentResolver().openOutputStream(output)) {
                out.write(QrPaymentTest.qrPicture("ST00012|Name=OOO Berezka|PersonalAcc=40702810000000000009"
                        + "|BIC=044525225|PayeeINN=7707083893|Sum=1234500|Purpose=Invoice 15 for paper, VAT 20% 2057.50"));
            }
            shadowOf(newDocument).receiveResult(shot, Activity.RESULT_OK, new Intent());
            PaymentFormActivity sending = SignIn.startedActivity(PaymentFormActivity.class, newDocument).get();
            PaymentFormActivity form = assertFilledFromTheInvoice(signIn, sending, "OOO Berezka");
            // 20% is not this year's rate: the rule it gives is none the picker offers, so the user picks one
            View decor = payerAccountPicked(form, "VAT rule");
            assertEquals("", Screens.box(decor, "VAT rule").getText().toString());
            refused(form, "NDS type not specified");
            choose(form, "VAT rule", "Another NDS");
            assertEquals("2057.50", Screens.box(decor, "VAT").getText().toString());
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false).get(0);
            assertEquals("OOO Berezka", saved.field("Receiver"));
            assertEquals(12345.00, saved.amount(), 0.001);
            assertEquals(2057.50, Double.parseDouble(saved.field("NDS")), 0.0);
        } finally {
            signIn.close();
        }
    }

    /** The payer account picked (the first), the form scrolled to its VAT fields until this box shows; the form's window. */
    private static View payerAccountPicked(PaymentFormActivity form, String box) throws InterruptedException {
        PaymentFormActivityTest.boxAt(form, 0, "Number");
        DocumentActionsTest.tap(form, "Payer account");
        SignIn.settle(() -> DocumentActionsTest.shown(form, "40702...00001") != null);
        DocumentActionsTest.tap(form, "40702...00001");
        View decor = form.getWindow().getDecorView();
        ((RecyclerView) form.findViewById(ViewIds.recyclerView)).scrollToPosition(2);
        SignIn.settle(() -> Screens.box(decor, box) != null);
        return decor;
    }

    /** "Actions", "Save" refused by the form's check: its message shown, then closed. */
    private static void refused(PaymentFormActivity form, String message) throws InterruptedException {
        // the actions button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SignIn.tap(form.findViewById(ViewIds.actionsButton));
        SignIn.settle(() -> DocumentActionsTest.shown(form, "Save") != null);
        DocumentActionsTest.tap(form, "Save");
        SignIn.settle(() -> SignIn.dialogShows(message));
        assertTrue(StartApp.screen(form), SignIn.dialogShows(message));
        DocumentActionsTest.tap(form, "Dialog OK");
    }

    /** Taps the dropdown box of this hint and, in the list it opens, the row showing {@code item}. */
    static void choose(Activity form, String hint, String item) throws InterruptedException {
        AutoCompleteTextView box = (AutoCompleteTextView) Screens.box(form.getWindow().getDecorView(), hint);
        SignIn.tap(box);
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
        SignIn.settle(() -> list != null && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).trim().equals(item)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        SignIn.settle(() -> false, 500);
        assertEquals(item, box.getText().toString());
    }

    /** The picture sent, the bank asked again a second later: the payment form filled with what it read, to this receiver. */
    private static PaymentFormActivity assertFilledFromTheInvoice(SignIn signIn, PaymentFormActivity sending, String receiver)
            throws InterruptedException {
        SignIn.settle(() -> signIn.server.received().contains("photopay/start/abbyy"));
        // the bank tells the app to ask again in a second
        SignIn.settle(() -> false, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SignIn.settle(() -> StartApp.screen(sending).contains("Message document recognized check data"));
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        PaymentFormActivity form = SignIn.startedActivity(PaymentFormActivity.class, sending).get();
        PaymentFormActivityTest.boxAt(form, 1, "Receiver BIC");
        SignIn.settle(() -> StartApp.screen(form).contains("#fieldValue \"Other Bank\""));

        String screen = StartApp.screen(form);
        assertEquals("NEW_FROM_PHOTO", form.getIntent().getStringExtra("ActionID"));
        assertTrue(screen, screen.contains("\"" + receiver + "\"") && screen.contains("\"40702810000000000009\"")
                && screen.contains("\"7707083893\"") && screen.contains("\"044525225\""));
        return form;
    }
}
