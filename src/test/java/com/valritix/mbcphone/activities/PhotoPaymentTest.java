package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model2.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import start.SignIn;
import start.StartApp;

/**
 * Job 54: pay by a photo or file of an invoice. The user picks the invoice's picture from the gallery
 * (the test plays the picker's answer, a picture holding the invoice's payment QR code); the app sends
 * it to the bank for recognition, asks again until the bank has read it, and opens the payment form
 * filled with what the bank read.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPaymentTest {

    @Test
    public void anInvoicePictureFromTheGalleryIsRecognizedIntoAPayment() throws Exception {
        ShareFileTest.GalleryProvider.picture = QrPaymentTest.qrPicture("ST00012|Name=OOO Vasilek|PersonalAcc=40702810000000000009"
                + "|BIC=044525225|PayeeINN=7707083893|Sum=150050|Purpose=For goods, VAT 20% 250.08");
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
            newDocument.findViewById(ViewIds.btn_photo).performClick();
            Intent pick = shadowOf(newDocument).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(newDocument).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/invoice.png")));
            PaymentFormActivity preview = SignIn.startedActivity(PaymentFormActivity.class, newDocument).get();
            SignIn.settle(() -> SignIn.isShown(preview, ViewIds.send_button));
            preview.findViewById(ViewIds.send_button).performClick();
            SignIn.settle(() -> signIn.server.received().contains("photopay/start/abbyy"));
            // the bank tells the app to ask again in a second
            SignIn.settle(() -> false, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.settle(() -> StartApp.screen(preview).contains("Message document recognized check data"));
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            PaymentFormActivity form = SignIn.startedActivity(PaymentFormActivity.class, preview).get();
            SignIn.settle(() -> StartApp.screen(form).contains("#fieldValue \"Other Bank\""));

            String screen = StartApp.screen(form);
            assertEquals("NEW_FROM_PHOTO", form.getIntent().getStringExtra("ActionID"));
            assertTrue(screen, screen.contains("\"OOO Vasilek\"") && screen.contains("\"40702810000000000009\"")
                    && screen.contains("\"7707083893\"") && screen.contains("\"044525225\""));
        } finally {
            signIn.close();
        }
    }
}
