package com.valritix.mbcphone.activities;

import static app.screens.ElbeTorFragmentTest.dialogText;
import static app.screens.ElbeTorFragmentTest.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import bankserver.PcKeyRoutes;
import start.SignIn;
import start.StartApp;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PcUser;

/** A new PC key requested from the ElbeTor screen's "add key" button, activated and added. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPCKeyActivityTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private SignIn signIn;

    @Test
    public void aKeyIsIssuedActivatedAndAdded() throws Exception {
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        RegisterPCKeyActivity screen = issueFromJson(signIn);

        // "Next" registers the key with the PC server, then asks for its name and protection.
        nameAndPassword(screen, "Office key", "secret1");
        assertNotNull(dialogText("PC key register complete Office key"));

        // The device holds the key under its name and password; the PC server has its public key,
        // and the bank its record, added under its PC user id.
        PcUser stored = (PcUser) KeyManager.getAllKeys().get(0);
        assertEquals("Office key", stored.name);
        PcKeyRoutes.IssuedKey issued = routes.keys.values().iterator().next();
        assertEquals(stored.userId, issued.deviceKeyId);
        assertTrue(routes.pc.keys.get(issued.userId).publicKey != null);
    }

    /**
     * Protection "without password": the key is stored under its PC user id, and its pending
     * transactions then open with no password asked.
     */
    @Test
    public void aKeyWithoutPasswordOpensWithoutAsking() throws Exception {
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        RegisterPCKeyActivity screen = issueFromJson(signIn);
        nameAndProtection(screen, "Open key", 0, null);
        SignIn.settle(() -> dialogText("PC key register complete Open key") != null, 15000);
        assertNotNull(dialogText("PC key register complete Open key"));

        PcKeyRoutes.IssuedKey issued = routes.keys.values().iterator().next();
        routes.pc.addTransaction(issued.userId, "Payment 100.00 to Stand-in Ltd");
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        SignIn.settle(() -> textView(list, "Open key") != null);
        SignIn.tap(list.findViewById(ViewIds.btn_two));
        SignIn.settle(() -> textView(list, "Payment 100.00 to Stand-in Ltd") != null, 10000);
        assertNotNull(StartApp.screen(list), textView(list, "Payment 100.00 to Stand-in Ltd"));
    }

    /**
     * Protection by fingerprint: "Next" opens the biometric prompt; the finger on the sensor (the
     * device: Robolectric's biometric shadows) gives the key's password, and "Next" adds the key.
     */
    @Test
    public void aKeyUnderTheFingerprintIsAdded() throws Exception {
        org.robolectric.shadows.ShadowBiometricManager sensor = org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class));
        sensor.setCanAuthenticate(true);
        sensor.setAuthenticatorType(android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG);
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        RegisterPCKeyActivity screen = issueFromJson(signIn);
        nameAndProtection(screen, "Finger key", 2, null);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        SignIn.settle(() -> org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt() != null, 5000);
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        SignIn.settle(() -> SignIn.dialogShows("PC key register fingerprint recognized"), 5000);
        assertTrue(StartApp.screen(screen), SignIn.dialogShows("PC key register fingerprint recognized"));
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));

        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        SignIn.tap(screen.findViewById(ViewIds.nextStepButton));
        SignIn.settle(() -> dialogText("PC key register complete Finger key") != null, 15000);
        assertNotNull(StartApp.screen(screen), dialogText("PC key register complete Finger key"));
        assertEquals("Finger key", ((PcUser) KeyManager.getAllKeys().get(0)).name);
    }

    /**
     * The QR import: the key that the bank hands out (its QR) is read by the scanner, and its
     * activation code is typed on the screen; then it is checked with the bank and registered.
     */
    @Test
    public void aKeyIsImportedFromAQrCode() throws Exception {
        signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = routes.issueKey();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        SignIn.settle(() -> textView(list, "Elbetor add key") != null);
        SignIn.tap(list.findViewById(ViewIds.action_button));
        SignIn.settle(() -> dialogText("PC key import from QR code action") != null, 5000);
        SignIn.tap(dialogText("PC key import from QR code action"));
        ActivityController<RegisterPCKeyActivity> controller = SignIn.startedActivity(RegisterPCKeyActivity.class, list);
        RegisterPCKeyActivity screen = controller.get();

        // The scanner (the camera, a device) covers the screen and hands back what it read.
        Intent scanner = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(QrScannerActivity.class.getName(), scanner.getComponent().getClassName());
        controller.pause().stop();
        Shadows.shadowOf(screen).receiveResult(scanner, -1, new Intent().putExtra("DATA", issued.json));
        controller.restart().start().resume();
        SignIn.settle(() -> screen.findViewById(ViewIds.activation_code) != null, 5000);
        SignIn.type(screen.findViewById(ViewIds.activation_code), issued.activationCode);
        SignIn.tap(screen.findViewById(ViewIds.nextStepButton));
        SignIn.settle(() -> screen.findViewById(ViewIds.key_type) != null, 10000);
        assertEquals("AES/ECDSA", ((TextView) screen.findViewById(ViewIds.key_type)).getText().toString());

        // Registered with the PC server, then named and kept under a password (the button takes one
        // tap a second).
        nameAndPassword(screen, "Scanned key", "secret2");
        assertNotNull(dialogText("PC key register complete Scanned key"));
        PcUser stored = (PcUser) KeyManager.getAllKeys().get(0);
        assertEquals(issued.userId, stored.userId);
        assertEquals(stored.userId, issued.deviceKeyId);
    }

    /**
     * "Next" on the key's details, then its name and protection by password (the protection
     * dictionary's second row) with the password twice, and "Next" (one tap a second) until the
     * key is registered.
     */
    private static void nameAndPassword(RegisterPCKeyActivity screen, String name, String password) throws Exception {
        nameAndProtection(screen, name, 1, password);
        SignIn.settle(() -> dialogText("PC key register complete " + name) != null, 15000);
    }

    /** The same with the protection dictionary's {@code row}, without a password for a null one, up to "Next". */
    static void nameAndProtection(RegisterPCKeyActivity screen, String name, int row, String password) throws Exception {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        SignIn.tap(screen.findViewById(ViewIds.nextStepButton));
        SignIn.settle(() -> screen.findViewById(ViewIds.key_name) != null, 10000);
        SignIn.tap(screen.findViewById(ViewIds.selectProtectionTypeBtn));
        SignIn.settle(SignIn::dialogShown, 5000);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(ViewIds.recyclerView);
        SignIn.tap(rows.getChildAt(row).findViewById(ViewIds.dict_item_layout));
        SignIn.settle(() -> !SignIn.dialogShown(), 5000);
        SignIn.type(screen.findViewById(ViewIds.key_name), name);
        if (password != null) {
            SignIn.type(screen.findViewById(ViewIds.pwd), password);
            SignIn.type(screen.findViewById(ViewIds.pwd2), password);
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        SignIn.tap(screen.findViewById(ViewIds.nextStepButton));
    }

    /** The ElbeTor screen's "add key", "PC key import from JSON action": the key the bank issues, activated, shown. */
    private static RegisterPCKeyActivity issueFromJson(SignIn signIn) throws Exception {
        ContainerActivity list = ElbeTorFragmentTest.openElbeTor(signIn);
        SignIn.settle(() -> textView(list, "Elbetor add key") != null);
        SignIn.tap(list.findViewById(ViewIds.action_button));
        SignIn.settle(() -> dialogText("PC key import from JSON action") != null, 5000);
        SignIn.tap(dialogText("PC key import from JSON action"));
        RegisterPCKeyActivity screen = SignIn.startedActivity(RegisterPCKeyActivity.class, list).get();

        // The issue warning; "Yes" asks the bank for a key, which it issues through the PC server with
        // its activation code encrypted. The key is activated with it and checked with the bank.
        SignIn.settle(SignIn::dialogShown, 5000);
        assertTrue(StartApp.screen(screen), SignIn.dialogShows("The bank issues a new PC key to this device"));
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        SignIn.settle(() -> screen.findViewById(ViewIds.key_type) != null, 10000);
        assertEquals("AES/ECDSA", ((TextView) screen.findViewById(ViewIds.key_type)).getText().toString());
        return screen;
    }
}
