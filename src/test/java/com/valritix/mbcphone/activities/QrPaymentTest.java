package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
 * Pay by a payment QR code. The camera is the device's: the user picks a picture of the code
 * from the gallery instead (the test plays the picker's answer); the app reads the code, the bank turns
 * its text into a payment, and the payment form opens filled; saved, the bank keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {

    @Test
    public void aQrCodePictureFromTheGalleryFillsThePayment() throws Exception {
        ShareFileTest.GalleryProvider.picture = qrPicture("ST00012|Name=OOO Vasilek|PersonalAcc=40702810000000000009|BankName=Other Bank|BIC=044525225"
                + "|CorrespAcc=30101810400000000226|PayeeINN=7707083893|Sum=432109|Purpose=For parts, VAT 20% 720.18");
        Robolectric.setupContentProvider(ShareFileTest.GalleryProvider.class, "gallery.example");
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "payQR"));
        try {
            // the device: the camera allowed, a gallery app that answers "pick a file"
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            ResolveInfo gallery = new ResolveInfo();
            gallery.activityInfo = new ActivityInfo();
            gallery.activityInfo.packageName = "gallery.example";
            gallery.activityInfo.name = "Picker";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), gallery);

            BottomMenuHelper.openItem(signIn.main, AppSection.NEW_DOCUMENT);
            ContainerActivity newDocument = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(newDocument, ViewIds.btn_qr_pay));
            SignIn.tap(newDocument.findViewById(ViewIds.btn_qr_pay));
            QrScannerActivity scanner = SignIn.startedActivity(QrScannerActivity.class, newDocument).get();
            SignIn.tap(scanner.findViewById(ViewIds.galleryButton));
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/qr.png")));
            SignIn.settle(() -> SignIn.isShown(scanner, ViewIds.decodeButton));
            SignIn.tap(scanner.findViewById(ViewIds.decodeButton));
            SignIn.settle(() -> StartApp.screen(scanner).contains("\"QR scanner OK\""));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            PaymentFormActivity form = SignIn.startedActivity(PaymentFormActivity.class, scanner).get();
            PaymentFormActivityTest.boxAt(form, 1, "Receiver BIC");
            SignIn.settle(() -> StartApp.screen(form).contains("#fieldValue \"Other Bank\""));

            String screen = StartApp.screen(form);
            assertTrue(screen, screen.contains("\"OOO Vasilek\"") && screen.contains("\"40702810000000000009\"")
                    && screen.contains("\"7707083893\""));
            PaymentFormActivityTest.boxAt(form, 0, "Number");
            DocumentActionsTest.tap(form, "Payer account");
            SignIn.settle(() -> DocumentActionsTest.shown(form, "40702...00001") != null);
            DocumentActionsTest.tap(form, "40702...00001");
            // 20% is not this year's rate, which the VAT rule picker offers: the user picks another
            ((RecyclerView) form.findViewById(ViewIds.recyclerView)).scrollToPosition(2);
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "VAT rule") != null);
            PhotoPaymentTest.choose(form, "VAT rule", "Another NDS");
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false);
            assertEquals(1, saved.size());
            assertEquals("OOO Vasilek", saved.get(0).field("Receiver"));
            assertEquals("40702810900000000001", saved.get(0).field("PayerAccount"));
            assertEquals(4321.09, saved.get(0).amount(), 0.001);
            // the VAT as the QR code and the form give it, to the kopeck
            assertEquals("720.18", saved.get(0).field("NDS"));
            assertEquals(20, Double.parseDouble(saved.get(0).field("NDSPercent")), 0.001);
        } finally {
            signIn.close();
        }
    }

    @Test
    public void withoutTheCameraAllowedTheScannerOpensWithItsGalleryButton() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "payQR"));
        try {
            // the device: the camera not (yet) allowed
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            BottomMenuHelper.openItem(signIn.main, AppSection.NEW_DOCUMENT);
            ContainerActivity newDocument = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(newDocument, ViewIds.btn_qr_pay));
            SignIn.tap(newDocument.findViewById(ViewIds.btn_qr_pay));
            QrScannerActivity scanner = SignIn.startedActivity(QrScannerActivity.class, newDocument).get();

            assertTrue(StartApp.screen(scanner), SignIn.isShown(scanner, ViewIds.galleryButton));
        } finally {
            signIn.close();
        }
    }

    /** A PNG picture of a QR code holding this text, made with zxing's encoder. */
    public static byte[] qrPicture(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
